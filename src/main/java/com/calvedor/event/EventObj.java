/*
 * Holds shared constants as public static fields: server request paths, file and directory names,
 * property and HTTP header keys, content-type values, and numeric codes for content kinds and
 * connection states. The class has no methods and no instances are needed. Nothing ties the
 * constants together at compile time, so a composite such as "data/db" does not follow when its
 * parts change. Callers compare keys and values with String.equals, which is case-sensitive.
 */
package com.calvedor.event;

/**
 * 系统相关变量定义
 * 
 */
public class EventObj {

	/**
	 * Each path starts with "/" and has no host part. A path ending in "=" expects its value to be
	 * appended last, e.g. COMMAND_LOGIN + "abc" gives "...action=login&username=abc". A path
	 * without "=" is used as is or gets more parameters added.
	 */
	public static final String COMMAND_LOGIN = "/wp-admin/web/index.php?action=login&username=";
	public static final String COMMAND_LOGIN_TOKEN = "/wp-admin/web/index.php?action=login&token=";
	public static final String COMMAND_GET_ISSUES  = "/wp-admin/web/index.php?action=getIssues";
	public static final String COMMAND_GET_CATEGORY = "/wp-admin/web/index.php?action=getItems";
	public static final String COMMAND_GETNEWSBYTERM = "/wp-admin/web/index.php?action=getNews";//按分类查找新闻
	/**
	 * Unlike its neighbours this field is not final, so any code can reassign it at run time, and
	 * every read sees the current value.
	 */
	public static String COMMAND_GETNEWSBYHOT  = "/wp-admin/web/index.php?action=getRecommendPost";//查找热门新闻
	public static final String COMMAND_GET_NEWS_DETAIL = "/wp-admin/web/index.php?action=getNewsDetail";
	public static final String COMMAND_GET_CONMENT = "/wp-admin/web/index.php?action=getComments";
	public static final String COMMAND_ADD_CONMENT = "/wp-admin/web/index.php?action=addComments";
	
	/**
	 * These use the "/index.php?route=web/..." form instead of
	 * "/wp-admin/web/index.php?action=...", so the two groups address different entry scripts.
	 */
	public static final String COMMAND_GET_SHANPINXINXI  	 	= "/index.php?route=web/product&product_id=";
	public static final String COMMAND_GET_SHANPINLIEBIAO  	 	= "/index.php?route=web/productlist&path=";
	public static final String COMMAND_GET_LATEST  	 			= "/index.php?route=web/filter/latest";
	public static final String COMMAND_UPDATE_CARINFO  	 		= "/index.php?route=web/cart/update";
	public static final String COMMAND_DELETE_CARINFO  	 		= "/index.php?route=web/cart/remove&remove=";
	/**
	 * The sort field and descending order are fixed. Only the search text is appended, as the last
	 * parameter.
	 */
	public static final String COMMAND_SEARCH  	 				= "/index.php?route=web/search&sort=p.name&order=DESC&search=";
	public static final String COMMAND_ADD_ADDRESS  	 		= "/index.php?route=web/address/add";
	public static final String COMMAND_UPDATE_ADDRESS  	 		= "/index.php?route=web/address/update";
	public static final String COMMAND_GET_ADDRESS  	 		= "/index.php?route=web/address&token=";
	public static final String COMMAND_DELETE_ADDRESS  	 		= "/index.php?route=web/address/remove&address_id=";
	public static final String COMMAND_ORDER_DETAIL  	 		= "/index.php?route=web/order/info&order_id=";
	public static final String COMMAND_ORDER_REMOVE  	 		= "/index.php?route=web/order/remove&order_id=";
	/**
	 * The phone number is appended after "telphone=", spelled exactly as the server parameter
	 * expects.
	 */
	public static final String COMMAND_GET_VERIFYCODE  	 		= "/wp-admin/web/index.php?action=sendSmsCode&telphone=";
	public static final String COMMAND_REGISTER 	 			= "/wp-admin/web/index.php?action=registUser";
	public static final String COMMAND_CHANGE_PIN 	 			= "/wp-admin/web/index.php?action=updatePWD&token=";	
	public static final String COMMAND_UPDATE 	 				= "/wp-admin/web/index.php?action=getLatestVersion";
	public static final String COMMAND_FEEDBACK  	 			= "/wp-admin/web/index.php?action=addFeedback&feed_content=";
	public static final String COMMAND_POST  	 				= "/wp-admin/web/index.php?action=addPost&content=";
	public static final String COMMAND_ADD_FAV  	 			= "/wp-admin/web/index.php?action=addFavoriteNews&token=";
	public static final String COMMAND_DELETE_FAV  	 			= "/wp-admin/web/index.php?action=deleteFavoriteNews&token=";
	public static final String COMMAND_GETNEWSFAV  	 			= "/wp-admin/web/index.php?action=getFavoriteNews&token=";
	public static final String COMMAND_GET_PERSON_DATA  	 	= "/wp-admin/web/index.php?action=getUserData&token=";
	public static final String COMMAND_GET_MY_COMMENT  	 		= "/wp-admin/web/index.php?action=getCommentList&token=";
	public static final String COMMAND_GET_QA_ONLINE 	 		= "/wp-admin/web/index.php?action=getUserChats&token=";
	public static final String COMMAND_ADD_QA_ONLINE 	 		= "/wp-admin/web/index.php?action=addUserChat&token=";
	public static final String COMMAND_ADD_PRASE 	 			= "/wp-admin/web/index.php?action=addPraise&token=";
	/**
	 * Has no trailing parameter, so any reset data must be sent apart from the path.
	 */
	public static final String COMMAND_PASSWORD_RESET 	 		= "/wp-admin/web/index.php?action=resetPwd";
	
	/** 应用路径格式模版 **/
	public final static String DELIMITERS = ".@%#*";

	// 字符编码
	public final static String PROPERTY_CHARSET = "charset";

	/**
	 * RELATEURL, RELATEURL_EMP and WAPURL are path fragments starting with "/", meant to be joined
	 * to a base address.
	 */
	public final static String RELATEURL = "/process/c";

	public final static String RELATEURL_EMP = "/client";

	public final static String WAPURL = "/process/w";

	public final static String SYSTEM_DIRECTORY_DATA = "data";
	public final static String SYSTEM_DIRECTORY_IMG = "img";
	public final static String SYSTEM_DIRECTORY_RES = "res";
	public final static String SYSTEM_DIRECTORY_SYS = "sys";
	public final static String SYSTEM_DIRECTORY_DOWNLOAD = "download";
	public final static String SYSTEM_DIRECTORY_TMP = "tmp";
	public final static String SYSTEM_DIRECTORY_DATABASE = "db";
	public final static String SYSTEM_DIRECTORY_APPS = "apps";

	/**
	 * Written out as literals rather than built from SYSTEM_DIRECTORY_DATA and the others, so
	 * renaming a single directory above does not update these.
	 */
	public final static String SYSTEM_DIRECTORY_DATA_DATABASE = "data/db";
	public final static String SYSTEM_DIRECTORY_DATA_SYS = "data/sys";
	public final static String SYSTEM_DIRECTORY_DATA_DOWNLOAD = "data/download";
	public final static String SYSTEM_DIRECTORY_DATA_TMP = "data/tmp";
	public final static String SYSTEM_DIRECTORY_RES_IMG = "res/img";

	// 文件缓存名字
	public final static String DOWNLOADDIR = "sys:data/download";

	public final static String DOWNLOADMNGWINDOW = "download_exmobi@fiberhome";

	public final static String DEFAULTHOME = "home_exmobi@fiberhome";

	public final static String LICENCE_SHOWJUDGE = "showlicense";
	/**
	 * Stored as strings "1" and "2", not ints, so they must be compared with equals against string
	 * values.
	 */
	public final static String LICENCE_RIGHTYPE = "1";
	public final static String LICENCE_ERRTYPE = "2";

	// 文件信息
	public final static String APPMANIFEST = "MANIFEST.data";
	public final static String EXCEL = "excel";
	public final static String HTML = "html";

	public final static String FAULT = "fault";
	public final static String TEMPFILENAME = "temp.data";
	/**
	 * Java escapes make the runtime value \data\tmp\appinfo.zip with single backslashes, unlike
	 * the forward-slash paths above.
	 */
	public final static String DOWNLOADAPPFILEPATH = "\\data\\tmp\\appinfo.zip";

	/**
	 * Equals π/180 to 13 decimal places, so degrees times this give radians; e.g. 90 ×
	 * 0.0174532925199 ≈ 1.5708.
	 */
	public static final double Radian = 0.0174532925199;
	// 清单信息
	public final static String PROPERTY_MANIFESTDATAPATH = "manifes.data.path";
	public final static String PROPERTY_UPDATETIEM = "updatetime";
	// 配置信息
	public final static String PROPERTY_CLIENTCONFIGURL = "clientconfigurl";
	/**
	 * 200 and 500 match the standard HTTP status codes for OK and internal server error. 7001 lies
	 * outside the HTTP status range, so it cannot clash with a server status.
	 */
	public final static int HTTP_SUCCESS = 200;
	public final static int HTTP_FAIL = 500;
	public final static int HTTP_SPECIALCONNFAIL = 7001;
	// 基本信息
	public final static String PROPERTY_CLIENTID = "clientid";
	public final static String PROPERTY_ESN = "esn";
	public final static String PROPERTY_IMSI = "imsi";
	public final static String PROPERTY_PHONENUM = "phonenumber";
	public final static String PROPERTY_OSTYPE = "ostype";
	public final static String PROPERTY_OSVERSION = "osversion";
	public final static String PROPERTY_MD5 = "md5";
	public final static String PROPERTY_LOGUPLOAD = "logupload";
	public final static String PROPERTY_FOPMSUBMITID = "formsubmitid";
	public final static String PROPERTY_PUSHIDENTIFIER = "pushidentifier";

	// 服务控制结构信息
	public final static String PROPERTY_DEVICETYPE = "devicetype";
	public final static String PROPERTY_CONTENTTYPE = "contenttype";
	public final static String PROPERTY_INTERFACEVERSION = "interfaceversion";
	public final static String PROPERTY_CLIENTVERSION = "clientversion";
	public final static String PROPERTY_APPLICATIONID = "applicationid";
	public final static String PROPERTY_CHANNELID = "channelid";
	public final static String PROPERTY_TRANSID = "transid";
	public final static String PROPERTY_LICENSE = "license";
	public final static String PROPERTY_PLATFORMID = "platformid";

	public final static String PROPERTY_VERSION = "version";
	public final static String PROPERTY_VERSIONID = "versionid";
	public final static String PROPERTY_DEVICEDPI = "dpi";
	/**
	 * Unlike the other keys this one starts with a capital letter. Lookups are case-sensitive, so
	 * "secretflag" would not match.
	 */
	public final static String PROPERTY_SECRETFLAG = "Secretflag";
	public final static String PROPERTY_CTRLID = "ctrlid";
	public final static String PROPERTY_CTRLNAME = "ctrlname";
	public final static String PROPERTY_ACTIONID = "actionid";

	// 基本信息
	public final static int CT_NULL = 0;
	public final static int CT_PAGE = 1;
	public final static int CT_PNG = 2;
	public final static int CT_JPG = 3;
	public final static int CT_GIF = 4;
	public final static int CT_BINARY = 5;
	public final static int CT_XML = 6;
	public final static int CT_JSON = 7;
	public final static int CT_FAULT = 8;
	public final static int CT_APPPACK = 9;
	public final static int CT_RESETAPP = 10;
	// 获取APP列表
	public final static int CT_APPLIST = 11;
	// 不支持的返回模板
	public final static int CT_UNKOWN = -1;
	// 屏幕宽度
	public final static String PROPERTY_SCREENWIDTH = "screenwidth";
	// 屏幕高度
	public final static String PROPERTY_SCREENHEIGHT = "screenheight";

	// 服务控制命令信息
	public final static String PROPERTY_CMD = "cmd";
	public final static String PROPERTY_SCRIPT = "script";
	public final static String PROPERTY_METHOD = "method";
	public final static String PROPERTY_PATH = "path";
	public final static String PROPERTY_TYPE = "type";
	public final static String PROPERTY_PORT = "port";
	public final static String PROPERTY_USERNAME = "username";
	public final static String PROPERTY_TARGET = "target";
	public final static String PROPERTY_PAGENUMBER = "pagenumber";
	public final static String PROPERTY_PAGENUM = "pagenum";
	public final static String PROPERTY_PAGESIZE = "pagesize";
	public final static String PROPERTY_DATATYPE = "datatype";
	public final static String PROPERTY_ISPAD = "ispad";
	public final static String PROPERTY_FORCE = "force";

	// 参数补充说明
	public final static String PROPERTY_GETSRVLIST = "1";
	public final static String PROPERTY_GETAPP = "2";
	public final static String PROPERTY_EC = "ec";
	public final static String PROPERTY_PAGEID = "pageid";
	public final static String PROPERTY_SRCFILEMD5 = "srcfilemd5";
	public final static String PROPERTY_SRCFILEURL = "srcfileurl";
	public final static String PROPERTY_FILENAME = "filename";
	public final static String PROPERTY_MSGTYPE = "msgtype";
	public final static String PROPERTY_GETTYPE = "gettype";
	public final static String PROPERTY_NEWVER = "newver";
	public final static String PROPERTY_URL = "url";
	public final static String PROPERTY_ACTION = "action";

	public final static String PROPERTY_APPID = "appid";
	public final static String PROPERTY_CONTENT = "content";

	public final static String PROPERTY_CID = "cid";

	public final static String PROPERTY_ENCTYPE = "enctype";

	public final static String PROPERTY_TITLE = "title";
	/**
	 * Same header as PROPERTY_CR but in a different case. HTTP treats header names
	 * case-insensitively, but String.equals does not, so code matching headers must pick one
	 * spelling or ignore case.
	 */
	public final static String PROPERTY_CONTENT_RANGE = "Content-Range";
	public final static String PROPERTY_NAME = "name";
	public final static String PROPERTY_EMAIL = "email";

	/**
	 * This and the standard HTTP header names below are the exact names, for use as keys in
	 * request and response header maps.
	 */
	public final static String PROPERTY_ENCODE = "Content-Encoding";

	// 请求属性类型
	public final static String PROPERTY_ACCEPT_LANGUAGE = "Accept-Language";
	public final static String PROPERTY_ACCEPT_CHARSET = "Accept-Charset";
	public final static String PROPERTY_CT = "Content-Type";
	public final static String PROPERTY_USER_AGENT = "User-Agent";
	public final static String PROPERTY_CONNECTION = "Connection";
	public final static String PROPERTY_RANGE = "Range";
	public final static String PROPERTY_COOKIE = "Cookie";
	public final static String PROPERTY_HOST = "Host";
	public final static String PROPERTY_SETCOOKIE = "Set-Cookie";
	public final static String PROPERTY_ACCEPT_ENCODING = "Accept-Encoding";
	public final static String PROPERTY_CL = "Content-Length";
	public final static String PROPERTY_CD = "Content-Disposition";

	/**
	 * Lower-case names, matching how such headers and values are often written. They differ from
	 * the mixed-case header constants above.
	 */
	public final static String PROPERTY_TRANSFER_ENCODE = "transfer-encoding";

	public final static String PROPERTY_KEEP_ALIVE = "keep-alive";
	public final static String PROPERTY_CLOSE = "close";
	public final static String PROPERTY_SESSION_KEEPCOOKIE = "session-keepcookie";

	public final static String PROPERTY_GZIP = "gzip";
	/**
	 * Comma-separated list in the form an Accept-Encoding header value takes.
	 */
	public final static String PROPERTY_GZIPANDDEFLATE = "gzip,deflate";

	// 请求属性参数值
	public final static String PROPERTY_CT_FORM = "application/x-www-form-urlencoded";
	public final static String PROPERTY_CT_IMG = "image";
	public final static String PROPERTY_CT_JSON = "application/json";
	public final static String PROPERTY_CT_PAGE = "application/uixml+xml";
	public final static String PROPERTY_CT_XML = "text/xml";
	public final static String PROPERTY_CT_PNG = "image/png";
	public final static String PROPERTY_CT_JPG = "image/jpeg";
	public final static String PROPERTY_CT_GIF = "image/gif";
	public final static String PROPERTY_CT_BINARY = "application/octet-stream";
	public final static String PROPERTY_CT_SIGNATURE = "signature";
	public final static String PROPERTY_CT_HTML = "xhtml";
	public final static String PROPERTY_CT_FILEPREVIEW = "filepreview";

	// 扩展属性
	public final static String PROPERTY_CR = "content-range";
	public final static String PROPERTY_ENC_EC = "encec";
	public final static String PROPERTY_GAEA_CLIENT = "GAEA-Client";
	public final static String PROPERTY_MSISDN = "msisdn";
	public final static String PROPERTY_IP = "ip";
	public final static String PROPERTY_MAC = "mac";
	public final static String PROPERTY_OS = "os";
	public final static String PROPERTY_ACCEPT_FEATURE = "accept-feature";
	public final static String PROPERTY_ENC_NAME = "encname";
	
	/**
	 * Codes for the stages and outcomes of a request. All values are distinct, so they can be used
	 * as switch labels. 200 and -200 mark success and failure, 0 means no state, and 100 lies
	 * apart from the 1–23 range.
	 */
	public static class HttpState {
		public final static int HTTPSTATE_SUCCESS = 200;
		/**
		 * Placed out of numeric order; 17 sits between 16 and 18 in the 1–23 sequence.
		 */
		public final static int HTTPSTATE_Cancel = 17;
		public final static int HTTPSTATE_NULL = 0;
		public final static int HTTPSTATE_Fail = -200;
		public final static int HTTPSTATE_Connecting = 1;
		public final static int HTTPSTATE_Connected = 2;
		public final static int HTTPSTATE_Sending = 3;
		public final static int HTTPSTATE_ReadRsp = 4;
		public final static int HTTPSTATE_Finish = 5;
		public final static int HTTPSTATE_SendHead = 6;
		public final static int HTTPSTATE_SendReq = 7;
		public final static int HTTPSTATE_SendFile = 8;
		public final static int HTTPSTATE_GetContentLengthError = 9;
		public final static int HTTPSTATE_ConnectWirelessFail = 10;
		public final static int HTTPSTATE_ConnectServerFail = 11;
		public final static int HTTPSTATE_SendHeadFail = 12;
		public final static int HTTPSTATE_SendBodyFail = 13;
		public final static int HTTPSTATE_SendFileFail = 14;
		public final static int HTTPSTATE_GetHttpHeadersFail = 15;
		public final static int HTTPSTATE_GetHttpDataFail = 16;
		public final static int HTTPSTATE_MoveReqToDownLoadCmm = 18;
		public final static int HTTPSTATE_NeedReSend = 19;
		public final static int HTTPSTATE_FILECHANGEED = 20;
		public final static int HTTPSTATE_InsufficientMemory = 21;
		public final static int HTTPSTATE_CONNSERVERTIMEOUT = 22;
		public final static int HTTPSTATE_CONNSERVERERROR = 23;
		public final static int HTTPSTATE_NOPERMISSION = 100;
	}
	
	/**
	 * Six styles with ordinals 0 to 5. Reordering them changes ordinal() and any value saved from
	 * it.
	 */
	public enum ShowProgressState {
		ShowNorCircle,     
		ShowMessCircle,   
		ShowNorRectangle,   
		ShowMessRectangle,   
		ShowNorStatusRectangle, 
		ShowMessStatusRectangle 
	}
	
}
