package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data container for all local services, sorted by weight. See
 * {@link LocalService} for a single entry.
 * 
 */
public class LocalServices implements Serializable {

	private static final long serialVersionUID = 6328167139498303493L;

	public List<LocalService> services;

	public static List<LocalService> filterOnlyAdvertising(List<LocalService> services){
		// A null list gives null. Otherwise a new list keeps only the advertising entries, in
		// their original order.
		if(services==null)return null;
		List<LocalService> advertising = new ArrayList<LocalService>();
		for(LocalService service:services){
			if (service.isAdvertising()){
				advertising.add(service);
			}
		}
		return advertising;
	}

	public static List<LocalService> filterOutAdvertising(List<LocalService> services){
		// A null list gives null. Otherwise a new list keeps the non-advertising entries, in their
		// original order.
		if(services==null)return null;
		List<LocalService> nonAdvertising = new ArrayList<LocalService>();
		for(LocalService service:services){
			if (!service.isAdvertising()){
				nonAdvertising.add(service);
			}
		}
		return nonAdvertising;
	}

	private static Map<String, String> getTokens(SearchLocation location) {
		Map<String, String> tokenMap = new HashMap<String, String>();

		SearchAddress addressData = location.getAddress();

		// Missing address parts become "", so a placeholder is replaced by nothing rather than by
		// "null".
		tokenMap.put("{streetNumber}", wrapNull(addressData.streetNumber));
		tokenMap.put("{street}", wrapNull(addressData.route));
		tokenMap.put("{postCode}", wrapNull(addressData.postCode));
		tokenMap.put("{suburb}", wrapNull(addressData.locality));
		tokenMap.put("{state}", wrapNull(addressData.state));
		tokenMap.put("{country}", wrapNull(addressData.country));

		GpsCoordinates posData = location.getGpsCoordinates();
		// Without GPS coordinates, both latitude and longitude tokens become "0".
		tokenMap.put("{latitude}", posData == null ? "0" : String.valueOf(posData.lat));
		tokenMap.put("{longitude}", posData == null ? "0" : String.valueOf(posData.lng));

		return tokenMap;
	}

	private static String wrapNull(String addressPart) {
		return addressPart == null?"":addressPart;
	}

	/**
	 * Parse the entire set of data from local service
	 * 
	 * @param json
	 *            The JsonObject to parse
	 * @param location
	 *            The location used for the service url tokens
	 * @return The parsed LocalServices data
	 * @throws JSONException
	 *             Thrown if any of the data is malformed
	 */
	public static LocalServices parseLocalServicesService(JSONObject json, SearchLocation location) throws JSONException {
		LocalServices localServices = new LocalServices();

		// "Services" is required. A missing array throws JSONException.
		JSONArray jservices = json.getJSONArray("Services");

		List<LocalService> services = new ArrayList<LocalService>(jservices.length());

		Map<String, String> replaceTokens = getTokens(location);

		for (int i = 0; i < jservices.length(); i++) {
			services.add(LocalService.parseLocalService(jservices.getJSONObject(i),replaceTokens));
		}

		// Collections.sort is stable, so services with equal weight keep the server's order.
		Collections.sort(services);
		
		localServices.services = services;

		return localServices;
	}

}
