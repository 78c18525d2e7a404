package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Data container for a single local service.
 * 
 */
public class LocalService implements Serializable,Comparable<LocalService> {

	private static final long serialVersionUID = 2796962731534771318L;

	public int id;

	public String name;

	public String teaser;

	public String description;

	public String imageUrl;

	public String serviceUrl;

	public Boolean submitLocation;

	public Boolean isDirect;

	public Boolean isPost;

	public Map<String, String> replaceTokens;

	public String displayType;  // used to differentiate advertising from non-advertising entries

	/**
	 * Lower weights sort first in LocalServices. Missing weight defaults to 0.
	 */
	public int weight = 0;

	/**
	 * Parse the entire set of data of type local service
	 * 
	 * @param json
	 *            The JsonObject to parse
	 * @param replaceTokens
	 *            Place the tokens for service url replacement (address etc)
	 * @return The parsed LocalService data
	 */
	public static LocalService parseLocalService(JSONObject json,Map<String, String> replaceTokens) {
		LocalService service = new LocalService();

		// A missing id becomes -1. Other strings default to "" and flags default to false.
		service.id = json.optInt("id", -1);
		service.name = json.optString("name", "");
		service.teaser = json.optString("teaser", "");
		service.description = json.optString("description", "");
		service.imageUrl = json.optString("imageUrl", "");
		service.serviceUrl = json.optString("serviceUrl", "");
		service.isDirect = json.optBoolean("isDirect", false);
		service.isPost = json.optBoolean("isPost", false);
		service.submitLocation = json.optBoolean("submitLocation", false);
		// Every service parsed in one LocalServices call shares this same map instance.
		service.replaceTokens = replaceTokens;
		service.displayType = json.optString("displayType","");
		service.weight = json.optInt("weight", 0);
		
		return service;
	}

	
	@Override
	public int compareTo(LocalService another) {
		// Ascending order by weight, so the lower weight comes first.
		return weight-another.weight;
	}

	public String getServiceUrl() {
		String url = serviceUrl;
		for (String token : replaceTokens.keySet()) {
			try {
				// Each value is URL-encoded before substitution, so "Main St" becomes "Main+St".
				// UTF-8 is always supported, so the catch is not reached.
				url = url.replace(token, URLEncoder.encode(replaceTokens.get(token), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
		return url;
	}

	public boolean isAdvertising(){
		// The comparison ignores case, so "Advertising" also matches.
		if (displayType==null) return false;
		return displayType.equalsIgnoreCase("advertising");
	}
}
