/*
 * Reads praise_count only on success; optInt gives 0 when the field is missing.
 */
package com.calvedor.event;

import org.json.JSONObject;

/**
 * Built for Market_ADD_PRASE (praise) and Market_ADD_FAVORITE (favourite); only a praise answer
 * carries praise_count.
 */
public class RspAddpriseEvt extends HttpRspEvent {
	private int praiseCount = 0;

	public int getPraiseCount() {
		return praiseCount;
	}

	@Override
	protected void parserData(JSONObject resData) {
		praiseCount = resData.optInt("praise_count");
	}
}
