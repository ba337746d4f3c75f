/*
 * Sends one HTTP or HTTPS request through an Apache DefaultHttpClient and turns the reply into a
 * typed response event for the requester's handler. execute calls HttpProc, which runs work and
 * then posts removeReq to the main-thread handler. work builds the full URL from the HttpReqInfo
 * and calls requestDirectURL to run a GET or POST with the queued headers. It then calls
 * recvHttpHead to read the status, headers and entity stream, lets the request info take the body,
 * maps the command to an event with buildRspEvent and sends it. Failures show a toast through
 * sendReqFail and come back as HttpState codes. clearAllDatas must run before putHttpHead or a
 * request, because it creates the header maps.
 */
package com.calvedor.net;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.welnovel.news.R;
import com.calvedor.event.EventObj;
import com.calvedor.event.EventObj.HttpState;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.HttpRspEvent;
import com.calvedor.event.HttpRspInfo;
import com.calvedor.event.RspAddAddressInfoEvt;
import com.calvedor.event.RspAddConmentEvt;
import com.calvedor.event.RspAddQAEvt;
import com.calvedor.event.RspAddpriseEvt;
import com.calvedor.event.RspAddressInfosEvt;
import com.calvedor.event.RspCategoryEvt;
import com.calvedor.event.RspChangePinEvt;
import com.calvedor.event.RspConmentInfosEvt;
import com.calvedor.event.RspDelFavEvt;
import com.calvedor.event.RspDeleteAddressInfoEvt;
import com.calvedor.event.RspDeleteCarInfoEvt;
import com.calvedor.event.RspFeedbackEvt;
import com.calvedor.event.RspGetIssuesEvt;
import com.calvedor.event.RspGetMyCommentEvt;
import com.calvedor.event.RspGetQAEvt;
import com.calvedor.event.RspGetVerifyCodeEvt;
import com.calvedor.event.RspLoginEvt;
import com.calvedor.event.RspNewsDetailEvt;
import com.calvedor.event.RspNewsEvt;
import com.calvedor.event.RspOrderDetailEvt;
import com.calvedor.event.RspOrderRemoveEvt;
import com.calvedor.event.RspPasswordResetEvt;
import com.calvedor.event.RspPersonDataEvt;
import com.calvedor.event.RspRegisterEvt;
import com.calvedor.event.RspUpdateAddressInfoEvt;
import com.calvedor.event.RspUpdateCarInfoEvt;
import com.calvedor.event.RspUpdateEvt;
import com.calvedor.tool.LinkeHashMap;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Runs one request per instance. Results, from HttpState: SUCCESS done, Cancel cancelled,
 * ConnectWirelessFail timeout, GetHttpHeadersFail header read failed, CONNSERVERERROR other
 * failure. Call clearAllDatas first, and connectServer or setHttpClient.
 */
public class DirectHttp {

	/**
	 * Log tag used by sendReqFail and cancelConnection.
	 */
	public static final String tag = "Http";
	/**
	 * Seconds; the static block multiplies by 1000, so the shared params carry a 15000 ms
	 * connection timeout.
	 */
	public static final int CONNECTION_TIMEOUT = 15;

	public static class FileInfo {
		public String filepath_;
		public String req_;
	}
	
	public enum HttpMethod{
		POST,
		GET
	}	
	
	/**
	 * Null until connectServer or setHttpClient runs; setTimeout, requestDirectURL and the request
	 * path dereference it without a check.
	 */
	public DefaultHttpClient mHttpClient = null;	
	/**
	 * work reads command_, url_, httpMethod_ and the progress flag from it, writes
	 * downloadFilePath_, and after the body is received takes data_ as the response body.
	 */
	public HttpReqInfo pHttpReqInfo_;
	/**
	 * Set by cancel and cleared by clearAllDatas; connectServer, work and recvHttpHead return
	 * HTTPSTATE_Cancel when it is set.
	 */
	public boolean isCancel_;
	/**
	 * Static, so the value in milliseconds is shared by all instances, though setTimeout applies
	 * it only to this instance's client.
	 */
	private static int timeOut_;
	/** 标示接收数据总长度*/
	public int recvContentLength_;
	/**
	 * Static and shared; connectServer passes it to each client it creates, so every such client
	 * gets the same connection timeout.
	 */
	public static HttpParams params = new BasicHttpParams();
	/**
	 * After recvHttpHead this holds the raw HTTP status, such as 200, which is handed to
	 * recvDirectData and recvDirectDataComplete; setHttpStatus overwrites it with an HttpState
	 * code when reading the headers fails.
	 */
	private int httpState_;
	/**
	 * The last POST and GET built by requestDirectURL are kept so cancelConnection can abort a
	 * request that is still running.
	 */
	protected HttpPost postMethod = null;
	protected HttpGet getMethod = null;
	public byte[] lock = new byte[0];
	private HttpResponse response_;
	private HttpEntity httpEntry_ = null;
	/**
	 * Content stream of the response entity, opened by recvHttpHead.
	 */
	public InputStream is = null;
	/**
	 * Filled by putHttpHead and replaced by clearAllDatas, so headers put before clearAllDatas are
	 * lost; requestDirectURL copies every entry onto the request.
	 */
	private HashMap<String, String> sHeaders_;
	/**
	 * Keys are lowercased by getHttpReponseHead, so lookups must use lowercase names such as
	 * HTTP.CONTENT_TYPE.toLowerCase().
	 */
	private LinkeHashMap rHeaders_;
	/**
	 * work sets this to "POST" or "GET" from the request info, replacing anything setReqMethod
	 * stored.
	 */
	private String httpMethod_;
	/**
	 * Only a POST sends it; work clears it after the request so a later call does not send it
	 * again.
	 */
	private HttpEntity httpBody_;
	private int connectManagerType_;

	/**
	 *  https连接使用的套接字工厂，校验服务器证书
	 */
	private static SSLSocketFactory socketFactory = null;
	static {
		/**
		 * 设置连接超时时间
		 */
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT
				* 1000);
	}
/**
 * 设置套接字读取超时时间(秒)
 */
	public void setTimeout(int to) {
		// Example: setTimeout(20) stores 20000 and sets it as the socket read timeout; mHttpClient
		// must already exist.
		timeOut_ = to * 1000;
		mHttpClient.getParams().setIntParameter("http.socket.timeout", timeOut_);
	}
/**
 * 连接服务器
 */
	public int connectServer( ){
		int result = HttpState.HTTPSTATE_SUCCESS;
		// A cancelled instance returns before any client is created.
		if (isCancel()) {
			return HttpState.HTTPSTATE_Cancel;
		}
		// 建立一个http客户端
		if (mHttpClient == null) {
			// An existing client is kept, so https schemes and timeouts already set on it survive
			// repeated calls.
			mHttpClient = new DefaultHttpClient(params);
		}
		return result;
	}
	/**
	 * Returns an HttpState code. Every failure path marks the request complete, calls sendReqFail
	 * and closes the progress view if one is shown. Success returns HTTPSTATE_SUCCESS after the
	 * event has been sent to the handler.
	 */
	public int work(final Context context) {
		int result = HttpState.HTTPSTATE_SUCCESS;
		try {
			String url = null;
			// DOWNLOAD_IMG and DOWNLOAD_APP may carry an absolute URL and get a cache file path;
			// all other commands are always prefixed with the server base.
			if (pHttpReqInfo_.command_ == HttpEvent.DOWNLOAD_IMG ||
				pHttpReqInfo_.command_ == HttpEvent.DOWNLOAD_APP) {  //获取图片url
				if (pHttpReqInfo_.url_.startsWith("http")) {
					url = pHttpReqInfo_.url_;
				} else {
					url = Global.Url_server_base_ + pHttpReqInfo_.url_;
				}
				//获取点击按钮图片的保存路径
				pHttpReqInfo_.downloadFilePath_ = Global.getInstance().getCacheFilePath(url, pHttpReqInfo_.command_);
			} else {
				url = Global.Url_server_base_ + pHttpReqInfo_.url_;
			}
			
			// Only POST maps to "POST"; every other method value falls through to "GET".
			if (pHttpReqInfo_.httpMethod_==DirectHttp.HttpMethod.POST) {				
				httpMethod_ = "POST";
			} else {
				httpMethod_ = "GET";
			}
			Log.d("Direct---------requestDirectURL== ", url);
			// The returned code is ignored. requestDirectURL clears response_ first, so a null
			// response_ below means no response was obtained. A non-200 status still leaves
			// response_ set and continues down the normal path.
			requestDirectURL(httpMethod_,url,sHeaders_, httpBody_, true);
			httpBody_= null;
			if (isCancel_){
				return HttpState.HTTPSTATE_Cancel;
			}
			if (response_ == null) {
				// Same failure handling as the catch blocks: mark the request complete, show the
				// toast, close the progress view, then return.
				pHttpReqInfo_.setComplete(true);
				sendReqFail(404, context);
				if(pHttpReqInfo_.isShowProgress) {
					pHttpReqInfo_.closeProgressMsgToNcView();
				}	
				return HttpState.HTTPSTATE_CONNSERVERERROR;
			}
			// Reads the status, headers and stream; only HTTPSTATE_SUCCESS lets the body be
			// received.
			int ret = recvHttpHead();
			if (ret != HttpState.HTTPSTATE_SUCCESS) {
				if (ret == HttpState.HTTPSTATE_GetContentLengthError) {
					setHttpStatus(HttpState.HTTPSTATE_GetContentLengthError);
					return HttpState.HTTPSTATE_GetContentLengthError;
				} else if (ret == HttpState.HTTPSTATE_Cancel) {
					setHttpStatus(HttpState.HTTPSTATE_Cancel);
					return HttpState.HTTPSTATE_Cancel;
				} else {
					setHttpStatus(HttpState.HTTPSTATE_GetHttpHeadersFail);
					return HttpState.HTTPSTATE_GetHttpHeadersFail;
				}
			}			
			//download file
			pHttpReqInfo_.recvDirectData(httpState_);
			// recvDirectDataComplete runs later on the main-thread handler, while the event below
			// is built and sent on the current thread.
			Utils.getOpenPageHander().post(new Runnable() {
				public void run() {
					pHttpReqInfo_.recvDirectDataComplete(httpState_,rHeaders_,context);
				}
			});
		
				// set httpRsp
				HttpRspInfo httpRsp = new HttpRspInfo();
				httpRsp.rHeaders_ = rHeaders_;
				// Always HTTPSTATE_SUCCESS here, because every other result of recvHttpHead
				// returned above.
				httpRsp.resultcode_ = ret;
				httpRsp.contentLength=recvContentLength_;
				String contenttype = rHeaders_.get(HTTP.CONTENT_TYPE.toLowerCase());
				
				httpRsp.contentType =Utils.getContentType(contenttype);
				String contentcoding = rHeaders_.get(HTTP.CONTENT_ENCODING.toLowerCase());
				// Only an exact, lowercase "gzip" sets enc_ to 1; any other value or a missing
				// header gives 0.
				if (contentcoding != null && contentcoding.equals("gzip")) {
					httpRsp.enc_ = 1;
				} else {
					httpRsp.enc_ = 0;
				}
				httpRsp.httpBody =  pHttpReqInfo_.data_;
				// The event type depends on the command; parserResponseJson fills it from the body
				// before it is sent with SUCC_OPERATE.
				HttpRspEvent rspEvent = buildRspEvent(pHttpReqInfo_.command_);
				rspEvent.parserResponseJson(httpRsp);
				rspEvent.downLoadImgPath = pHttpReqInfo_.downloadFilePath_;
				postOperationResult(rspEvent, true);
		} catch (ConnectTimeoutException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if(pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}	
			return HttpState.HTTPSTATE_ConnectWirelessFail;
		} catch (SocketTimeoutException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if(pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}	
			return HttpState.HTTPSTATE_ConnectWirelessFail;
		} catch (ClientProtocolException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if(pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}	
			return HttpState.HTTPSTATE_CONNSERVERERROR;
		} catch (InterruptedIOException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if(pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}	
			return HttpState.HTTPSTATE_CONNSERVERERROR;
		}catch (SocketException e) {
			pHttpReqInfo_.setComplete(true);
			// The only failure that passes 1001 instead of 404; sendReqFail only logs this number.
			sendReqFail(1001, context);
			if(pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}	
			return HttpState.HTTPSTATE_CONNSERVERERROR;
		} catch (IllegalStateException e) {
		    pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if(pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}	
			return HttpState.HTTPSTATE_CONNSERVERERROR;
		} catch (Exception e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if(pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}	
			e.printStackTrace();
			return HttpState.HTTPSTATE_CONNSERVERERROR;
		} 
	    // Reached only when the response was received and sent.
	    return result;
	}
	/**
	 * Some commands share one event type (Market_GET_ISSUES/Market_GET_LATEST,
	 * Market_LOGIN/Market_LOGIN_TOKEN, Market_ADD_PRASE/Market_ADD_FAVORITE). Unlisted commands
	 * get a plain HttpRspEvent.
	 */
	public HttpRspEvent buildRspEvent(int cmd) {
		// A new event object is built on each call, so parsed data is never shared between
		// responses.
		HttpRspEvent rspEvent = null;
		switch (cmd) {
		case HttpEvent.Market_GET_NEWSBYTERM:			
			rspEvent = new RspNewsEvt();
			break;
		case HttpEvent.Market_GET_ZHONGLEI:
			rspEvent = new RspCategoryEvt();
			break;
		case HttpEvent.Market_GET_ISSUES:
		case HttpEvent.Market_GET_LATEST:
			rspEvent = new RspGetIssuesEvt();
			break;
		case HttpEvent.Market_GET_NEWS_DETAIL:
			rspEvent =new RspNewsDetailEvt();
		    break;
		case HttpEvent.Market_LOGIN:	
		case HttpEvent.Market_LOGIN_TOKEN:	
			rspEvent = new RspLoginEvt();
			break;
		case HttpEvent.Market_REGISTER:	
			rspEvent = new RspRegisterEvt();
			break;
		case HttpEvent.Market_GET_CONMENT:
			rspEvent = new RspConmentInfosEvt();
			break;
		case HttpEvent.Market_ADD_CONMENT:
			rspEvent = new RspAddConmentEvt();
			break;
		case HttpEvent.Market_UPDADE_CARINFO:
			rspEvent = new RspUpdateCarInfoEvt();
			break;
		case HttpEvent.Market_DELETE_CARINFO:	
			rspEvent = new RspDeleteCarInfoEvt();
			break;
		case HttpEvent.Market_GET_ADDRESS:
			rspEvent = new RspAddressInfosEvt();
			break;
		case HttpEvent.Market_ADD_ADDRESS:
			rspEvent = new RspAddAddressInfoEvt();
			break;		
		case HttpEvent.Market_UPDADE_ADDRESS:
			rspEvent = new RspUpdateAddressInfoEvt();
			break;
		case HttpEvent.Market_DELETE_ADDRESS:
			rspEvent = new RspDeleteAddressInfoEvt();
			break;
		case HttpEvent.Market_CHANGE_PIN:
			rspEvent = new RspChangePinEvt();
			break;
		case HttpEvent.Market_ADD_PRASE:
		case HttpEvent.Market_ADD_FAVORITE:
			rspEvent = new RspAddpriseEvt();
			break;
		case HttpEvent.Market_ORDER_DETAIL:
			rspEvent = new RspOrderDetailEvt();
			break;
		case HttpEvent.Market_ORDER_REMOVE:
			rspEvent = new RspOrderRemoveEvt();
			break;
		case HttpEvent.Market_UPDATE:
			rspEvent = new RspUpdateEvt();
			break;
		case HttpEvent.Market_FEEDBACK:
			rspEvent = new RspFeedbackEvt();
			break;
		case HttpEvent.Market_DEL_FAVORITE:
			rspEvent = new RspDelFavEvt();
			break;
		case HttpEvent.Market_GET_VERIFYCODE:	
			rspEvent = new RspGetVerifyCodeEvt();
			break;
		case HttpEvent.Market_GET_PERSON_DATA:	
			rspEvent = new RspPersonDataEvt();
			break;
		case HttpEvent.Market_ADD_QA_ONLINE:	
			rspEvent = new RspAddQAEvt();
			break;
		case HttpEvent.Market_GET_QA_ONLINE:	
			rspEvent = new RspGetQAEvt();
			break;
		case HttpEvent.Market_PASSWORD_RESET:
			rspEvent = new RspPasswordResetEvt();
			break;		
		case HttpEvent.Market_GET_MY_COMMENT:
			rspEvent = new RspGetMyCommentEvt();
			break;
		default:
			rspEvent = new HttpRspEvent();
			break;
		}
		return rspEvent;
	}
	
	/**
	 * arg1 is SUCC_OPERATE on success and FAIL_OPERATE on failure; arg2 carries the download type.
	 * With no handler the result is dropped.
	 */
	private void postOperationResult(HttpRspEvent result, boolean success) {			
		Message msg = new Message();		
		// what is the command id, so one handler can tell several request types apart.
		msg.what = pHttpReqInfo_.command_;
		msg.obj = result;
		if (success) {
			msg.arg1 = HttpEvent.SUCC_OPERATE;
		} else {
			msg.arg1 = HttpEvent.FAIL_OPERATE;
		}
		msg.arg2 = pHttpReqInfo_.downLoadType_;
		if (pHttpReqInfo_.mHandler_ != null) {
			pHttpReqInfo_.mHandler_.sendMessage(msg);
		}
	}

	/**
	 * The toast is posted to the main-thread handler because this can run on the request thread.
	 * httpState is only written to the log.
	 */
	public void sendReqFail(final int httpState, final Context context) {
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(context, R.string.network_fail);
			}
		});		
		Log.e(tag, "sendReqFail-----" + httpState);
		// Only Market_GET_ZHONGLEI gets a failure message; other callers' handlers hear nothing on
		// failure.
		if(HttpEvent.Market_GET_ZHONGLEI == pHttpReqInfo_.command_){
			HttpRspEvent rspEvent = buildRspEvent(pHttpReqInfo_.command_);	
			postOperationResult(rspEvent, false);
		}
	}

	

	/**
	 * Stores an HttpState code in the same field that otherwise holds the HTTP status.
	 */
	public void setHttpStatus(int state) {
		httpState_ = state;
	}

	/**
	 * Returns 0 when the status equals EventObj.HTTP_SUCCESS, the status code otherwise, and -1
	 * when https scheme setup fails. Network exceptions are rethrown to work, which turns them
	 * into HttpState codes.
	 */
	public int requestDirectURL(String method, String hostUrl,
			HashMap<String, String> headers, HttpEntity httpbody,boolean bUsePort) 
			throws ClientProtocolException, SocketTimeoutException, InterruptedIOException, ConnectTimeoutException, Exception {
			int result = -1;
			// Cleared first so a response from an earlier call on this instance cannot be mistaken
			// for this one.
			response_ = null;
			if(hostUrl.startsWith("https://")){//https 验证证书 连接处理
				int port = Utils.parseToInt(hostUrl.split(":")[1], 443);
				try {
				    // Created once and kept in a static field, so every instance reuses the same
				    // factory.
				    if (socketFactory == null) {
				        socketFactory = SSLSocketFactory.getSocketFactory();
	                }	
			        Scheme sch = new Scheme("https",socketFactory, port);
					// Registering under the name "https" replaces any earlier https scheme in this
					// client's registry, so the port from the latest URL is the one used.
					mHttpClient.getConnectionManager().getSchemeRegistry()
						.register(sch);		
				} catch (Exception e) {	
					// Returns -1 with response_ still null, which work turns into a 404 failure
					// and HTTPSTATE_CONNSERVERERROR.
					return result;
				}		
			}
			mHttpClient.setCookieStore(null);
			if(method.equalsIgnoreCase("POST")){ 
				postMethod = new HttpPost(hostUrl);
				
				//add Headers
				Iterator iter = sHeaders_.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					postMethod.addHeader(key.toString(), val.toString());
				}
				//add Body
                if(httpbody != null){
					// The body is attached only to a POST; the GET branch never uses httpbody.
					postMethod.setEntity(httpbody);
				}
				try{
				    response_ = mHttpClient.execute(postMethod);
				    if(response_.getStatusLine().getStatusCode() != EventObj.HTTP_SUCCESS) {
				    	result = response_.getStatusLine().getStatusCode();
					}else{
						result = 0;	
					}						
				} catch (ClientProtocolException ce) {
				    throw ce;
				} catch (SocketTimeoutException se) {
					throw se;
				} catch (ConnectTimeoutException ce) {
					throw ce;
				} catch (InterruptedIOException e) {
				    throw e;				
				}catch (Exception e) {
					throw e;
				}
			} else {
				getMethod = new HttpGet(hostUrl);

				//add Headers
				Iterator iter = sHeaders_.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					getMethod.addHeader(key.toString(), val.toString());
				}
				try{
				    response_ = mHttpClient.execute(getMethod);
				    if(response_.getStatusLine().getStatusCode() != EventObj.HTTP_SUCCESS) {
				    	result = response_.getStatusLine().getStatusCode();
				    }else{
						result = 0;						
				    }
				} catch (ClientProtocolException ce) {
				    throw ce;
				} catch (SocketTimeoutException se) {
					throw se;
				} catch (ConnectTimeoutException ce) {
					throw ce;
				} catch (InterruptedIOException e) {
				    throw e;				
				}catch (Exception e) {
					throw e;
				}
			}		
			return result;
	}
	/**
	 * execute passes this, so pHttp is normally the same instance. removeReq is posted after work
	 * returns, whatever the result, so DirectConnectManager drops the request on the main thread.
	 */
	public int HttpProc(Object pHttp ,final Context context) {
		int result = -1;
		DirectHttp http = (DirectHttp) pHttp;
		result = http.work(context);
		
		Utils.getOpenPageHander().post(new Runnable() {    
			@Override
			public void run() {
				DirectConnectManager.Instance_.removeReq();
			}
		});
		return result;
	}
	private boolean isCancel() {
		return isCancel_;
	}

	/**
	 * The flag is set before aborting, so code that resumes after the aborted call sees the
	 * cancel.
	 */
	public void cancel() {
		isCancel_ = true;
		cancelConnection();
	}

	public void cancelConnection() {
		Log.e(tag, "direct---------cancelConnection");
		// Each request is aborted only if it is not already aborted, then dropped so a later
		// cancel skips it.
		if ((postMethod != null) && (!postMethod.isAborted())) {
			postMethod.abort();
			postMethod = null;
		}
		if ((getMethod != null) && (!getMethod.isAborted())) {
			getMethod.abort();
			getMethod = null;
		}	
		// Skipped if mHttpClient was never created.
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().closeExpiredConnections();
		}
	}
	/**
	 * Resets the cancel flag, the length and both header maps; httpBody_, response_ and the client
	 * are left as they are.
	 */
	public void clearAllDatas() {	
		isCancel_ = false;
		recvContentLength_ = -1;
		sHeaders_ = new HashMap<String, String>();
		rHeaders_ = new LinkeHashMap();
		connectManagerType_ = -1;
	}
	
	/**
	 * work overwrites httpMethod_ from the request info, so this value lasts only until work runs.
	 */
	public void setReqMethod(HttpMethod m) {
		if (m == HttpMethod.GET)
			httpMethod_ = "get";
		else
			httpMethod_ = "post";
	}
	public void putHttpHead(String name, String val) {
		sHeaders_.put(name, val);
	}
	public void setConnectManagerType(int type) {
		connectManagerType_ = type;
	}
	public void setHttpBody(HttpEntity sendBodyData) {
		httpBody_ = sendBodyData;
	}
	public int execute(Context context) {
		return HttpProc(this,context);
	}

	/**
	 * Header names are lowercased so lookups do not depend on the case the server used.
	 */
	public  LinkeHashMap getHttpReponseHead( HttpResponse response) {
		LinkeHashMap hm = new LinkeHashMap();
		Header[] headers = response.getAllHeaders();
		int hsz = headers.length;
		for (int i = 0; i < hsz; i++)
			hm.put(headers[i].getName().toLowerCase(),
					headers[i].getValue());
		return hm;
	}
	/**
	 * Order matters: check for cancel, check that a response exists, record status and headers,
	 * then open the stream and read the length.
	 */
	public int recvHttpHead(){
		int result = HttpState.HTTPSTATE_SUCCESS;
		if (isCancel_){
			return HttpState.HTTPSTATE_Cancel;
		}
		if (response_ == null) {
			return HttpState.HTTPSTATE_GetHttpHeadersFail;
		}		
		
		httpEntry_ = response_.getEntity();		
		// Example: a 404 reply stores 404 here and still returns HTTPSTATE_SUCCESS, because the
		// status is not checked in this method.
		httpState_ = response_.getStatusLine().getStatusCode();
		Log.d("Direct---------httpState_== ", httpState_+"");
		rHeaders_ = getHttpReponseHead(response_);
		try {
			is = httpEntry_.getContent();
		 	// getContentLength gives a negative value when the length is unknown, so this can be
		 	// negative even on success.
		 	recvContentLength_ = (int) httpEntry_.getContentLength();			
		    // get content Length and content Type
			HttpRspEvent httpRsp = new HttpRspEvent();
			httpRsp.ct_ = Utils.getContentType(rHeaders_.get(HTTP.CONTENT_TYPE.toLowerCase()));
		} catch (IllegalStateException e1) {
			return HttpState.HTTPSTATE_GetHttpHeadersFail;						
		} catch (IOException e1) {
			return HttpState.HTTPSTATE_GetHttpHeadersFail;
		} catch (Exception e1) {
			return HttpState.HTTPSTATE_GetHttpHeadersFail;
		}	
  
		return result;
	}
    /**
     * Holds the response headers after recvHttpHead; before that it returns the empty map from
     * clearAllDatas.
     */
    public LinkeHashMap getHeaders(){
	    return rHeaders_;
    }
    /**
     * Used instead of connectServer to supply a client, which may be shared with other instances
     * along with its registered schemes.
     */
    public void setHttpClient(DefaultHttpClient httpClient){
    	mHttpClient = httpClient;
    }
}
