package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains information about a single recurrent manual event (not a specific 
 * single one time pickup)
 */
public class ManualPickupEvent implements Serializable {
	private static final long serialVersionUID = 6196482724893643437L;

	private static final String dateFormat = "yyyy-MM-dd";

	public LocalDate startDate = null;
	public String binType = null;
	/**
	 * The repeat interval in days, sent to the server as DaysInterval.
	 */
	public int interval = 0;
	
	public JSONObject asJsonObject() throws JSONException {
		JSONObject out = new JSONObject();
		// startDate must be set before this call, or it throws NullPointerException.
		out.put("StartDate",startDate.toString(dateFormat));
		out.put("DaysInterval",interval);
		// A null binType is sent as "".
		out.put("BinType",binType==null?"":binType);
		return out;
	}
}
