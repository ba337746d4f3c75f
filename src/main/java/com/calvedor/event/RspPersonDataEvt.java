/*
 * Holds three counters read from the top level of a response: favourites, comments and integral.
 * Each one stays 0 until parserData runs.
 */
package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class RspPersonDataEvt extends HttpRspEvent {
	private int favoriteCnt = 0;
	private int commentCnt = 0;
	private int integralCnt = 0;

	public int getFavoriteCnt() {
		return favoriteCnt;
	}

	public int getCommentCnt() {
		return commentCnt;
	}

	public int getIntegralCnt() {
		return integralCnt;
	}

	@Override
	protected void parserData(JSONObject resData) throws JSONException {
		// getInt throws JSONException on a missing key, so a partial response can leave the later
		// counters at their earlier values.
		favoriteCnt = resData.getInt("favorite_count");
		commentCnt = resData.getInt("comment_count");
		integralCnt = resData.getInt("integral");
	}
}
