/*
 * Keeps the url and version strings from a response. Both are empty strings until parserData sets
 * them, and a missing key throws JSONException.
 */
package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class RspUpdateEvt extends HttpRspEvent {
	private String url = "";
	private String version = "";

	public String geturl() {
		return url;
	}

	public String getversion() {
		return version;
	}

	@Override
	protected void parserData(JSONObject resData) throws JSONException {
		url = resData.getString("url");
		version = resData.getString("version");
	}
}
