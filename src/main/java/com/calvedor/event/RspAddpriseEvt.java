package com.calvedor.event;

import org.json.JSONObject;

/**
 * Built for Market_ADD_PRASE (praise) and Market_ADD_FAVORITE (favourite); only a praise answer carries praise_count.
 */
public class RspAddpriseEvt extends HttpRspEvent {
	private int bannerList = 0;

	public int bannerList() {
		return bannerList;
	}

	@Override
	protected void parserData(JSONObject resData) {
		bannerList = resData.optInt("praise_count");
	}
}
