/*
 * Turns the server's array of modules into one object whose public fields hold the parsed data.
 * Each entry has a "ModuleName" and a "Response"; the name picks which parser reads the response
 * and which field it fills. After the loop, manual events stand in for council collections if
 * those are missing or empty. The raw array is kept for jsonString but is transient, so it is not
 * serialized with the rest.
 */
package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for parsing the JSON response that contains all bin collection information
 * for a particular location.
 */
public class AllBinServices implements Serializable{

	private static final long serialVersionUID = -1409079500619215557L;

	public CouncilBinService councilBinService;

	public CustomEventService customEventService;

	public LocalServices localServices;
	
	public WasteMaterials wasteMaterials;

	public boolean usesManualEvents = false;
	
	/**
	 * Default is 3600*24*7 = 604800 seconds, one week; only a DataExpiryModule entry overwrites
	 * it.
	 */
	public int expirySeconds = 3600*24*7;

	transient JSONArray modules;


	public AllBinServices(JSONArray modules,SearchLocation location) throws JSONException {
		this.modules = modules;
		parseModules(modules,location);
	}

	private void parseModules(JSONArray json,SearchLocation location) throws JSONException {
		// Held aside rather than assigned at once, so it can replace the council data only after
		// every module is read, whatever their order.
		CouncilBinService manualEvents = null;
		for(int i = 0; i < json.length(); i++) {
			JSONObject module = json.getJSONObject(i);
			// A module without "ModuleName" throws and aborts the whole parse; names that match no
			// branch are skipped.
			String moduleName = module.getString("ModuleName");

			if (moduleName.equals("CouncilBinModule")) {
				JSONObject response = module.getJSONObject("Response");
				councilBinService = CouncilBinService.parseCouncilBinService(response);
				
			} else if (moduleName.equals("ManualEventsModule")) {
				JSONObject response = module.getJSONObject("Response");
				manualEvents = CouncilBinService.parseCouncilBinService(response);
                
			} else if (moduleName.equals("CustomEventsPickupModule")) {
				JSONObject response = module.getJSONObject("Response");
				customEventService = CustomEventService.parseCustomEventService(response);

			} else if (moduleName.equals("LocalServiceModule")) {
				JSONObject response = module.getJSONObject("Response");
				localServices = LocalServices.parseLocalServicesService(response,location);

			} else if (moduleName.equals("WasteMaterialsModule")) {
				JSONObject response = module.getJSONObject("Response");
				wasteMaterials = WasteMaterials.parseWasteMaterials(response);
			
			} else if (moduleName.equals("DataExpiryModule")) {
				JSONObject response = module.getJSONObject("Response");
				expirySeconds = response.getInt("ExpirySeconds");
				
			}
		}
		
		// if the server didn't return any data, but has the manual events tag 
		// we can use the manual events data in place of the real data
		if (!isValid()&&manualEvents!=null&&manualEvents.items.size()>0) {
			councilBinService = manualEvents;
			usesManualEvents = true;
		}
	}

	public Date getExpiry() {
		// A negative value is clamped to 0, so expiry is never before now; with the default it is
		// now plus seven days.
		return DateTime.now().plusSeconds(Math.max(0,expirySeconds)).toDate();
	}
	
	public Boolean isValid() {
		// A null councilBinService or items list throws here and is caught, so missing data counts
		// as invalid just like an empty list.
		try {
			return councilBinService.items.size() > 0;
		} catch (Exception e) {
			return Boolean.FALSE;
		}
	}

	public String jsonString() {
        try {
            return modules.toString(2);
        } catch (JSONException e) {
            return null;
        }
	}
}
