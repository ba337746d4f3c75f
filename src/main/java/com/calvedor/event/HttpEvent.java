/*
 * Base type for one HTTP request: it carries the command code, URL, method, headers, body bytes,
 * timeout and the context and Handler to report back to. The constructor sets the method to GET
 * with an empty header map and no body. getEventJson writes taskid_ and reporttype_ into a JSON
 * string and stores it in the same field that getEventXML returns. The class also defines the
 * integer command codes that callers pass as the type.
 */
package com.calvedor.event;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.calvedor.net.DirectConnectManager;
import com.calvedor.net.DirectHttp;
import com.calvedor.tool.LinkeHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有http事件的基类
 * 
 */
public class HttpEvent {
	// 事件类型
	public int cmdType;

	// 事件表单内容
	protected String xmlContent;

	/**
	 * Written by setReportType and sent as "reporttype" by getEventJson.
	 */
	public int reporttype_ = 0;

	/**
	 * -1 is the default, set before any dialog id is assigned.
	 */
	public int dlgid_ = -1;

	public String reportid = "";

	public String taskid_ = "";

	public String statusnotify_ = "";

	public int reportTimes = 0;

	public String requestData;

	public String url_ = "";

	// 头信息
	public LinkeHashMap headerMaps_;

	// 数据信息
	public byte[] data_;

	public DirectHttp.HttpMethod httpMethod_;

	public boolean isShowProgress_ = false;

	/**
	 * Starts from DirectConnectManager.SO_TIMEOUT but belongs to this instance, so changing it
	 * affects only this event.
	 */
	public int timeOut = DirectConnectManager.SO_TIMEOUT;

	public Context mcontext;
	public Handler mHandler;
	public int downloadType;
	public String downloadImagePath;

	/**
	 * 事件构造器
	 * 
	 * @param type
	 *            事件类型
	 */
	public HttpEvent(int type) {
		this.cmdType = type;
		this.xmlContent = "";
		this.statusnotify_ = "";
		this.url_ = "";
		// A fresh header map per event, so headers added to one request never leak into another.
		this.headerMaps_ = new LinkeHashMap();
		this.data_ = null;
		this.httpMethod_ = DirectHttp.HttpMethod.GET;
	}

	/**
	 * 获取事件类型
	 * 
	 * @return
	 */
	public int getCmdType() {
		return cmdType;
	}

	/**
	 * 获取事件表单XML
	 * 
	 * @return
	 */
	public String getEventXML() {
		return xmlContent;
	}

	public void setReportType(int type) {
		this.reporttype_ = type;
	}

	/**
	 * Overwrites xmlContent, so after this call getEventXML returns JSON text. Every call also
	 * logs the result at error level.
	 */
	public String getEventJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("taskid", taskid_);
			json.put("reporttype", reporttype_);
		} catch (JSONException e) {
			// On failure the earlier xmlContent is returned unchanged, so a caller cannot tell
			// from the result whether encoding worked.
			e.printStackTrace();
			return xmlContent;
		}
		xmlContent = json.toString();
		Log.e("@@@@@@@@@@@@@@@@@@locdata===", xmlContent);
		return xmlContent;
	}
	
	
    /**********************事件类型定义************************/	
	public final static int INCALID_EVENT 			= 0;
	/**
	 * Codes 1–3 are unused between INCALID_EVENT and these.
	 */
	public final static int	CANCELLOCATION_EVENT 	= 4;
	public final static int	QUERYTASK_EVENT 		= 5;
	public final static int	UPLOADXLOG_EVENT 		= 6;	
	public final static int	TASKCHECK_EVENT 		= 7;
	public final static int	UPLOADIMMEDXLOCREQ_EVENT = 8;
	
	
	
	
	/**
	 * Result codes in the 2000s, separate from the request types, so a result and a type cannot be
	 * confused.
	 */
	public final static int	SUCC_OPERATE 			= 2001;
	public final static int	FAIL_OPERATE 			= 2002;


	/**
	 * A fixed declaration for UTF-8 documents, to be put before XML bodies.
	 */
	protected static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	/**
	 * Download types take 1001–1003 and the Market codes go on from 1004 to 1040 with no gaps or
	 * repeats, so a new code should use 1041 or above.
	 */
	public final static int	DOWNLOAD_APP 			= 1001;
	public final static int	DOWNLOAD_FILE 			= 1002;
	public final static int	DOWNLOAD_IMG 			= 1003;
	
	public final static int Market_GET_NEWSBYTERM = 1004;
	public final static int Market_GET_ZHONGLEI = 1005;
	public final static int Market_GET_SHANPINXINXI = 1006;
	public final static int Market_GET_SHANPINLIEBIAO = 1007;
	public final static int Market_GET_ISSUES = 1008;
	public final static int Market_interuput = 1009;
	public final static int Market_GET_NEWS_DETAIL = 1010;
	public final static int Market_LOGIN = 1011;
	public final static int Market_REGISTER = 1012;
	public final static int Market_GET_PRODUCTDETAIL = 1013;
	public final static int Market_GET_CONMENT = 1014;
	public final static int Market_ADD_CONMENT = 1015;
	public final static int Market_UPDADE_CARINFO = 1016;
	public final static int Market_DELETE_CARINFO = 1017;
	public final static int Market_SEARCH = 1018;
	public final static int Market_GET_ADDRESS = 1019;
	public final static int Market_ADD_ADDRESS = 1020;
	public final static int Market_UPDADE_ADDRESS = 1021;
	public final static int Market_DELETE_ADDRESS = 1022;
	public final static int Market_CHANGE_PIN = 1023;
	public final static int Market_ADD_PRASE = 1024;
	public final static int Market_ORDER_DETAIL = 1025;
	public final static int Market_ORDER_REMOVE = 1026;
	public final static int Market_GET_LATEST = 1027;
	public final static int Market_UPDATE = 1028;
	public final static int Market_FEEDBACK = 1029;
	public final static int Market_POST = 1030;
	public final static int Market_GET_FAVORITE = 1031;
	public final static int Market_ADD_FAVORITE = 1032;
	public final static int Market_DEL_FAVORITE = 1033;
	public final static int Market_GET_VERIFYCODE = 1034;
	public final static int Market_GET_PERSON_DATA = 1035;
	public final static int Market_ADD_QA_ONLINE	= 1036;
	public final static int Market_GET_QA_ONLINE = 1037;
	public final static int Market_PASSWORD_RESET = 1038;
	public final static int Market_GET_MY_COMMENT = 1039;
	public final static int Market_LOGIN_TOKEN = 1040;
	
	
}
