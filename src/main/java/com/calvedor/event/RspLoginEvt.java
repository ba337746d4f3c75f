package com.calvedor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class RspLoginEvt extends HttpRspEvent{
	
	private int resultcode=-1;
	private String token="";
	private String msg="";
    private JSONObject resultJson;
    
    public int getResultCode(){
    	
    	return resultcode;
    }
    
    public String getToken(){
    	
    	return token;
    }
    
    public String getMsg(){
    	
    	return msg;
    }
	
	public boolean parserResponseJson(HttpRspInfo rsp){
		
		if (rsp==null||rsp.httpBody==null||rsp.httpBody.length<=0) {
			isValid=false;
			return isValid;
		}
		
		String result=new String(rsp.httpBody);
		
		try {
			resultJson=new JSONObject(result);
			
		} catch (JSONException e) {
			
			isValid=false;
			return isValid;
		}
		
		// A missing msg keeps its default. A missing or mistyped code or token only prints a trace:
		// fields read before it keep their parsed values, later ones keep their defaults, and
		// isValid is not changed here.
		try {
			  
			resultcode=resultJson.getInt("code");
			msg= resultJson.optString("msg", msg);
			token= resultJson.getString("token");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return isValid;
	}

}
