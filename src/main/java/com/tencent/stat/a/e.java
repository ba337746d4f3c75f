/*
 * Base class for events that serialize to JSON. The constructor captures the context, a timestamp
 * in seconds, the event type and several values read from StatConfig and helper classes.
 * b(JSONObject) writes the common fields, then calls the subclass hook a(JSONObject) for its own
 * fields. d() builds a fresh object through b and returns its string form. Failures are swallowed:
 * b reports false, and d still returns whatever had been written.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.DeviceInfo;
import com.tencent.stat.StatConfig;
import com.tencent.stat.n;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类为基类
 */
public abstract class e{

	/**
	 * These fields are set once in the constructor and read later by b(JSONObject).
	 */
	protected String appKey = null;
	protected DeviceInfo deviceInfo = null;

	protected String customUserId = null;
	protected String installChannel = null;

	protected String i = null;

	protected String j = null;


	public abstract f a();

	protected Context context = null;
	protected int idx;
	protected int eventType;
	protected long timestamp;

	/**
	 * Returns the creation time in whole seconds.
	 */
	public long b(){
		return this.timestamp;
	}

	private static volatile boolean a = false;

	/**
	 * The constructor is package-private, so subclasses must live in this package.
	 */
	e(Context ctx,int eventType){
		this.context = ctx;
		// Integer division drops the milliseconds, so 12345678 ms becomes 12345.
		this.timestamp = System.currentTimeMillis()/1000;
		this.eventType = eventType;

		this.appKey = StatConfig.getAppKey(ctx);

		this.customUserId = StatConfig.getCustomUserId(ctx);

		this.deviceInfo = n.a(ctx).b(ctx);
		idx = com.tencent.stat.common.k.w(ctx);
		i = com.tencent.stat.common.k.n(ctx);
		installChannel = StatConfig.getInstallChannel(ctx);
	}

	public boolean b(JSONObject jsonObject){
		boolean success = false;
		try{
			com.tencent.stat.common.k.a(jsonObject, "", this.appKey);
			jsonObject.put("", this.a().a());
			if(deviceInfo != null){
				jsonObject.put("", this.deviceInfo.getImei());
				com.tencent.stat.common.k.a(jsonObject, "", this.deviceInfo.getMac());
				jsonObject.put("", this.deviceInfo.getUserType());
			}

			com.tencent.stat.common.k.a(jsonObject, "", this.customUserId);
			// Events whose kind is SESSION_ENV leave out the i and installChannel fields; all
			// other kinds include them.
			if(a()!=f.SESSION_ENV){
				com.tencent.stat.common.k.a(jsonObject, "", this.i);
				com.tencent.stat.common.k.a(jsonObject, "", this.installChannel);
			}


			String mid = StatConfig.getMid(this.context);
			com.tencent.stat.common.k.a(jsonObject, "mid", mid);

			jsonObject.put("idx", this.idx);
			jsonObject.put("", this.eventType);
			jsonObject.put("", this.timestamp);
			
			// The extra field is written only when device info exists, its user type is 0 and
			// k.E(context) returns 1.
			if(deviceInfo != null && deviceInfo.getUserType() == 0 && com.tencent.stat.common.k.E(context) == 1){
				jsonObject.put("", 1);
			}
			
			// The result comes only from the subclass hook. Any Throwable before or inside the
			// hook leaves the result false, and the object may already hold some of the fields.
			success = a(jsonObject);

		}catch(Throwable t){

		}

		return success;
	}


	/**
	 * Subclass hook that adds event-specific fields; its return value becomes the result of
	 * b(JSONObject).
	 */
	public abstract boolean a(JSONObject jsonObject) throws JSONException ;

	public Context c(){
		return this.context;
	}

	public String d(){
		String str = "";
		try {

			JSONObject jsonObject = new JSONObject();

			// The boolean from b is ignored, so a failed subclass hook still produces the JSON
			// written so far.
			this.b(jsonObject);

			str = jsonObject.toString();
		} catch (Throwable t) {

		}
		return str;
	}

}
