/*
 * Parses a category answer into ChannelItem entries, in the order the items array lists them.
 */
package com.calvedor.event;

import com.calvedor.grid.bean.ChannelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspCategoryEvt extends HttpRspEvent {
	public String categorysJson = "";
	private ArrayList<ChannelItem> bannerList = new ArrayList<ChannelItem>();

	public ArrayList<ChannelItem> bannerList() {
		return bannerList;
	}

	@Override
	protected void parserData(JSONObject resData) throws JSONException {
		// items is kept as JSON text in categorysJson and then parsed again. An entry missing id,
		// name or orderId throws, which leaves the earlier entries in bannerList while the
		// response counts as invalid.
		categorysJson = resData.getString("items");
		JSONArray retJsonArra = new JSONArray(categorysJson);
		for (int i = 0; i < retJsonArra.length(); i++) {
			JSONObject item = retJsonArra.getJSONObject(i);
			ChannelItem info = new ChannelItem();
			info.id = item.getInt("id");
			info.name = item.getString("name");
			info.orderId = item.getInt("orderId");
			bannerList.add(info);
		}
	}
}
