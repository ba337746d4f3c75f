package com.calvedor.event;

import com.calvedor.grid.bean.ChannelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RspCategoryEvt extends HttpRspEvent {
	private int resultcode = -1;
	public String categorysJson = "";
	private ArrayList<ChannelItem> bannerList = new ArrayList<ChannelItem>();

	public int getResultCode() {
		return resultcode;
	}

	public ArrayList<ChannelItem> bannerList() {
		return bannerList;
	}

	@Override
	public boolean parserResponseJson(HttpRspInfo rsp) {
		if (rsp == null || rsp.httpBody == null || rsp.httpBody.length <= 0) {
			isValid = false;
			return isValid;
		}
		try {
			JSONObject resData = new JSONObject(new String(rsp.httpBody));
			resultcode = resData.getInt("code");
			if (resultcode != 0) {
				isValid = false;
				return isValid;
			}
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
		} catch (JSONException e) {
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}
}
