/*
 * Reads the chats array of a response into QAEntity objects, each holding the message text and the
 * is_send flag, in array order.
 */
package com.calvedor.event;

import com.calvedor.bean.QAEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspGetQAEvt extends HttpRspEvent {
	private ArrayList<QAEntity> bannerList = new ArrayList<QAEntity>();

	public ArrayList<QAEntity> bannerList() {
		return bannerList;
	}

	@Override
	protected void parserData(JSONObject resData) throws JSONException {
		JSONArray retJsonArra = resData.getJSONArray("chats");
		for (int i = 0; i < retJsonArra.length(); i++) {
			JSONObject item = retJsonArra.getJSONObject(i);
			QAEntity info = new QAEntity();
			info.chat_content = item.getString("chat_content");
			// is_send is read as an int. A value that is neither a number nor a numeric string
			// makes getInt throw JSONException.
			info.is_send = item.getInt("is_send");
			bannerList.add(info);
		}
	}
}
