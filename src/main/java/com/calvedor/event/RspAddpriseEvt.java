package com.calvedor.event;

import org.json.JSONObject;

/**
 * Built for 1024 (praise) and 1032 (favourite); only a praise answer carries praise_count.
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
