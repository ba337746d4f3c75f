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

	protected String b = null;
	protected DeviceInfo e = null;

	protected String g = null;
	protected String h = null;

	protected String i = null;

	protected String j = null;


	public abstract f a();

	protected Context k_3 = null;
	protected int f_6;
	protected int d;
	protected long c;

	public long b(){
		return this.c;
	}

	private static volatile boolean a = false;

	e(Context ctx,int eventType){
		this.k_3 = ctx;
		this.c = System.currentTimeMillis()/1000;
		this.d = eventType;

		this.b = StatConfig.getAppKey(ctx);

		this.g = StatConfig.getCustomUserId(ctx);

		this.e = n.a(ctx).b(ctx);
		f_6 = com.tencent.stat.common.k.w(ctx);
		i = com.tencent.stat.common.k.n(ctx);
		h = StatConfig.getInstallChannel(ctx);
	}

	public boolean b(JSONObject jsonObject){
		boolean success = false;
		try{
			com.tencent.stat.common.k.a(jsonObject, "", this.b);
			jsonObject.put("", this.a().a());
			if(e != null){
				jsonObject.put("", this.e.getImei());
				com.tencent.stat.common.k.a(jsonObject, "", this.e.getMac());
				jsonObject.put("", this.e.getUserType());
			}

			com.tencent.stat.common.k.a(jsonObject, "", this.g);
			if(a()!=f.SESSION_ENV){
				com.tencent.stat.common.k.a(jsonObject, "", this.i);
				com.tencent.stat.common.k.a(jsonObject, "", this.h);
			}


			String mid = StatConfig.getMid(this.k_3);
			com.tencent.stat.common.k.a(jsonObject, "mid", mid);

			jsonObject.put("idx", this.f_6);
			jsonObject.put("", this.d);
			jsonObject.put("", this.c);
			
			if(e != null && e.getUserType() == 0 && com.tencent.stat.common.k.E(k_3) == 1){
				jsonObject.put("", 1);
			}
			
			success = a(jsonObject);

		}catch(Throwable t){

		}

		return success;
	}


	public abstract boolean a(JSONObject paramJSONObject) throws JSONException ;

	public Context c(){
		return this.k_3;
	}

	public String d(){
		String str = "";
		try {

			JSONObject jsonObject = new JSONObject();

			this.b(jsonObject);

			str = jsonObject.toString();
		} catch (Throwable localJSONException) {

		}
		return str;
	}

}
