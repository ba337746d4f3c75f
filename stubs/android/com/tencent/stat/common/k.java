package com.tencent.stat.common;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the analytics SDK's helper class: puts a value only when it is not empty. */
public class k {
	public static void a(JSONObject json, String key, String value) throws JSONException {
		if (value != null && value.length() > 0) {
			json.put(key, value);
		}
	}

	public static int w(Context context) {
		return 0;
	}

	public static String n(Context context) {
		return null;
	}

	public static int E(Context context) {
		return 0;
	}
}
