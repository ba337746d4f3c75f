/*
 * Queues HTTP requests built from events and sends them through one shared Apache HttpClient.
 * dispatchMessage hands listed command types to the singleton from getInstance, which also
 * overwrites the static managerType_. handleDirectHttpReqEvent copies the event into an
 * HttpReqInfo and inserts it in requestList_. sendRequest then prunes finished entries and starts
 * the first unsent one. Requests without a progress display are sent on the calling thread; the
 * others are posted to HttpTaskThread, whose looper handles them one after another. Adds and
 * removes on requestList_ hold lock, but reads and iteration do not.
 */
package com.calvedor.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calvedor.event.AjaxValueInfo;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.InterruptEvent;
import com.calvedor.tool.LinkeHashMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DirectConnectManager {

	public static final String tag = "ConnectManager";
	private static int filenum = 0;	
	/**
	 * Values for managerType_, on which handleDirectHttpReqEvent, clearAllReqs and
	 * handleInterruptEvent branch.
	 */
	public static final int BackGround = 2;
	public static final int ForeGround = 3;
	/**
	 * Static and shared by the single instance, so it always holds the type passed to the latest
	 * getInstance call.
	 */
	public static int managerType_;
	public static final int DownLoad = 1;
	public static HttpParams params = new BasicHttpParams();
	public static final int CONNECTION_TIMEOUT = 15;
	public static final int SO_TIMEOUT = 45;
	static {
		// 15 seconds becomes 15000 ms; the constructor also sets HTTP/1.1 on these shared params
		// before building the client.
		HttpConnectionParams
				.setConnectionTimeout(params, 1000 * CONNECTION_TIMEOUT);
	}
	public boolean isQuit_;
	public HttpTaskThread hThread_;
	/**
	 * While true, sendRequest prunes finished requests but starts none; handleInterruptEvent sets
	 * it back to false.
	 */
	public static boolean isGetClient = false;
	public static DirectConnectManager Instance_ = null;
	public Context context_;
	
	public ArrayList<DirectHttpSession>mSessions;
	class DirectHttpSession{
		public int dlgId;
		public AjaxValueInfo ajaxInfo;
		public DirectHttpSession(){
			this.dlgId = 0;
			ajaxInfo = null;
		}
	}
	public ArrayList<HttpReqInfo> requestList_;//待发送请求链表
	/**
	 * Zero-length array used only as the monitor for changes to requestList_.
	 */
	public Object[] lock = new Object[0];
	public static String directHttpUseAgent = "Mozilla/5.0 (Linux; U; OS_VESION; zh-cn; PHONE_MODEL Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	public DefaultHttpClient mHttpClient = null;
	HttpReqInfo httpReqInfo = null;
	/**
	 * Registers only plain http on port 80; the thread-safe connection manager lets the task
	 * thread and calling threads share mHttpClient. The task thread starts here, before any
	 * request exists.
	 */
	public DirectConnectManager() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		mHttpClient = new DefaultHttpClient(cm, params);
		if (requestList_ == null) {
			requestList_ = new ArrayList<HttpReqInfo>();
		}
		if (null == hThread_) {
			hThread_ = new HttpTaskThread();
			hThread_.start();
		}
		if(mSessions == null){
			mSessions = new ArrayList<DirectHttpSession>();
		}
	}

	/**
	 * Cancels every request that already has a DirectHttp, then empties the list under lock; the
	 * cancel loop itself runs without the lock.
	 */
	public void clearAllReqs() {
		if (managerType_ == DownLoad) {
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo httpReq = requestList_.get(i);
				if (httpReq.directHttp_ != null) {
					httpReq.directHttp_.cancel();
				}
			}
		} else {
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo httpReq = requestList_.get(i);
				if (httpReq.directHttp_ != null) {
					httpReq.directHttp_.cancel();
				}
			}
		}
		if (requestList_ != null) {
			synchronized (lock) {
				requestList_.clear();
			}
		}
	}

	public void changeConnect() {
		clearAllReqs();
	}

	/**
	 * stopThread posts EVENT_EXIT, so requests posted before it are still sent; with hThread_
	 * null, the next foreground sendRequest starts a fresh thread.
	 */
	public void exitClient() {
		clearAllReqs();
		if (null != hThread_) {
			hThread_.stopThread();
			hThread_ = null;
		}
	}

	/**
	 * Builds the HttpReqInfo from the event, encoding requestData as UTF-8. Background requests go
	 * to the front of the list, so with [A] queued, a new B gives [B, A]. Foreground and download
	 * requests are appended. Returns false only when a background request is placed ahead of a
	 * head that is null or has no htmlPageUniqueIdentifier_; the request is queued either way.
	 */
	public boolean handleDirectHttpReqEvent(HttpEvent request){
		HttpReqInfo reqInfo = new HttpReqInfo();
		reqInfo.transactionID_ = getTransactionID();
		reqInfo.dlgid_ = request.dlgid_;
		reqInfo.directRqHeader_ = request.headerMaps_;
		reqInfo.command_ = request.cmdType;
		if(request.requestData!=null){
			try {
				reqInfo.directReqdata_ = request.requestData.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		reqInfo.downloadFilename_ = request.downloadImagePath;
		reqInfo.connectManagerType_ = managerType_;
		reqInfo.isAjaxShowProgress_ = request.isShowProgress_;
        reqInfo.url_ = request.url_;
        reqInfo.httpMethod_ = request.httpMethod_;
        reqInfo.requestData = request.requestData;
        reqInfo.timeOut = request.timeOut;
        reqInfo.mHandler_ = request.mHandler;
        reqInfo.downLoadType_ = request.downloadType;
		if (managerType_ == BackGround) {
			if (requestList_.size()<=0){
				setReqInfo(reqInfo, -1);
			} else {
				HttpReqInfo headReq = requestList_.get(0);
				if(headReq == null){
					setReqInfo(reqInfo, 0);
					return false;
				}
				if (headReq.htmlPageUniqueIdentifier_ == null) {
					setReqInfo(reqInfo, 0);
					return false;
				} else {
					setReqInfo(reqInfo, 0);
				}
			}
		} else {//downLoad foreGround manager
			setReqInfo(reqInfo, -1);
		}
		return true;
	}

	/**
	 * A negative location appends; otherwise the request is inserted at that index. A failed
	 * insert, such as an index past the end, is logged and the request is dropped.
	 */
	private void setReqInfo(HttpReqInfo reqInfo, int location) {
		synchronized (lock) {
			try {
				if (location >= 0) {
					requestList_.add(location, reqInfo);
				} else {
					requestList_.add(reqInfo);
				}
			} catch (Exception e) {
				Log.e("ConnectManager setReqInfo(): ", e.getMessage());
			}
		}
	}

	/**
	 * Walks from the end so each removal does not shift entries not yet visited.
	 */
	public void removeReq() {
			for (int i = requestList_.size() - 1; i >= 0; i--) {
				HttpReqInfo pReqInfo = requestList_.get(i);
				if (pReqInfo.isComplete()) {
					synchronized (lock) {
						requestList_.remove(i);
					}
				}
			}
	}

	/**
	 * Stores context for the task thread, then drops completed requests. It starts at most one
	 * request per call: the first one with no DirectHttp that is not complete. Because background
	 * requests are inserted at index 0, the newest background request is started first. Returns 0
	 * on every path.
	 */
	public int sendRequest(Context context) {
		context_ = context;
		for (int i = requestList_.size() - 1; i >= 0; i--) {
			HttpReqInfo pReqInfo = requestList_.get(i);
			if (pReqInfo.isComplete()) {
				synchronized (lock) {
					requestList_.remove(i);
				}
			}
		}
		if (isGetClient) {
			return 0;
		}
		int len = requestList_.size();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				HttpReqInfo HttpReq = requestList_.get(i);
				DirectHttp pHttp = new DirectHttp();
				if (HttpReq.directHttp_ == null
						&& !HttpReq.isComplete()) {
							
							pHttp
									.setHttpClient(this.mHttpClient);
							pHttp.setTimeout(HttpReq.timeOut);
							// Passes the entity to setHttpBody even when addNormalHttpBody returns
							// null.
							ByteArrayEntity httpentity = addNormalHttpBody(HttpReq);
							pHttp.setHttpBody(httpentity);
							HttpReq.setDirectHttp(pHttp);
							HttpReq.setHttpDirectDatas();
							// Without a progress display, the request is sent on the caller's
							// thread before this method returns.
							if(!HttpReq.isAjaxShowProgress_){//后台
								HttpReq.sendDirectBackgroundHttpRequest(context);
								return 0;
							} else{//前台

								// Recreates the task thread if exitClient or stopHttpThread
								// cleared it; sendMessage waits until the new looper is ready.
								if (null != hThread_) {
									Message msg = new Message();
									msg.what = HttpTaskThread.EVENT_DIRECTSENDREQUEST;
									msg.obj = HttpReq;
									hThread_.sendMessage(msg);
								} else {
									hThread_ = new HttpTaskThread();
									hThread_.start();
									Message msg = new Message();
									msg.what = HttpTaskThread.EVENT_DIRECTSENDREQUEST;
									msg.obj = HttpReq;
									hThread_.sendMessage(msg);
								}
								return 0;
							}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Returns 0 for every request, so all queued requests share transaction ID 0.
	 */
	public int getTransactionID(){
		return 0;
	}

	/**
	 * Creates the instance once, but overwrites managerType_ on every call, so the type in effect
	 * is the last caller's.
	 */
	public static DirectConnectManager getInstance(int mtype) {
		managerType_ = mtype;
		if (Instance_ == null) {
			Instance_ = new DirectConnectManager();
		}
		return Instance_;
	}
	/**
	 * Repeated header names keep only the last value: two Set-Cookie headers leave just the second
	 * in the map.
	 */
	public HashMap<String,String> getHttpReponseHead(HttpResponse response){
    	HashMap<String,String> hm = new HashMap<String, String>();
    	Header[] headers = response.getAllHeaders();
    	int hsz = headers.length;
    	for(int i=0;i<hsz;i++){
    		hm.put(headers[i].getName(), headers[i].getValue());
    	}
    	return hm;
    }

	public void showProgress(HttpReqInfo httpReqInfo) {
		if (managerType_ == DirectConnectManager.ForeGround) {
			int command_ = httpReqInfo.command_;
		}
		
	}

	/**
	 * Interrupts the thread, then posts EVENT_EXIT; if the thread has already died, the exit
	 * message is dropped.
	 */
	public void stopHttpThread() {
		if (null != hThread_) {
			hThread_.interrupt();
			hThread_.stopThread();
			hThread_ = null;
		}
	}
	/**
	 * Casts msg to InterruptEvent, which throws for any other HttpEvent. Every request whose ID
	 * matches is flagged cancelByUser, but only the ForeGround type cancels and completes it and
	 * removes it from the list. An exception from the iterator ends the scan early. Returns true
	 * if any request matched.
	 */
	public boolean handleInterruptEvent(HttpEvent msg, Context context){
		InterruptEvent event = (InterruptEvent)msg;
		int TransID = event.transId_;
		boolean flag = false;
		ArrayList<HttpReqInfo> tmpHttpList = new ArrayList<HttpReqInfo>();
		HttpReqInfo httpReq;
		for (Iterator iterator = requestList_.iterator(); iterator.hasNext();) {
			try {
				httpReq = (HttpReqInfo)iterator.next();
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			if(httpReq.transactionID_ == TransID){
				flag = true;
				httpReq.cancelByUser = true;
				switch(managerType_){
				case ForeGround:
					if(httpReq.directHttp_!=null)
						httpReq.directHttp_.cancel();
					httpReq.setComplete(true);
					tmpHttpList.add(httpReq);
					break;
				case BackGround:
				case DownLoad:
					break;
				}
				
			}
		}
		// Matches are collected first and removed after the loop so the iterator is not
		// invalidated; isGetClient is reset only when the list was not empty.
		try {
			 if(requestList_.size()>0){
				synchronized (lock) {
					 requestList_.removeAll(tmpHttpList);
				}
				isGetClient = false;
			}
		} catch (ConcurrentModificationException e) {
		}catch(Exception e){
		}
		return flag;
	}
	
	/**
	 * Owns a Looper and a Handler so that foreground requests are sent one at a time off the
	 * caller's thread.
	 */
	class HttpTaskThread extends Thread {

		public static final int EVENT_EXIT = 100;
		public static final int EVENT_DIRECTSENDREQUEST = 101;//正常发送请求
		private Handler mHandler;
		private volatile boolean inited_;

		public HttpTaskThread() {
		}

		public void stopThread() {
			Message msg = new Message();
			msg.what = EVENT_EXIT;
			sendMessage(msg);
		}

		/**
		 * While the thread is alive, waits for run() to build mHandler and set inited_, so a
		 * message sent right after start() is not dropped.
		 */
		public void sendMessage(Message msg) {
			waitInited();
			if (inited_ && mHandler != null)
				mHandler.sendMessage(msg);
		}

		/**
		 * Same wait as sendMessage; the message is silently dropped if the thread ended before its
		 * handler was ready.
		 */
		public void sendMessageDelayed(Message msg, long delayMillis) {
			waitInited();
			if (inited_ && mHandler != null)
				mHandler.sendMessageDelayed(msg, delayMillis);
		}

		/**
		 * Spins with yield until run() sets inited_; it returns at once if the thread was never
		 * started or has died.
		 */
		private void waitInited() {
			while (!inited_ && isAlive())
				Thread.yield();
		}

		public void run() {
		    try{
		    	Looper.prepare();
		    	// The handler is created after Looper.prepare, so it is bound to this thread's
		    	// looper.
		    	mHandler = new Handler() {
		
		    		public void handleMessage(Message msg) {
		    			if (EVENT_EXIT == msg.what) {
		    				// quit ends loop() and discards any messages still queued behind this
		    				// one.
		    				Looper.myLooper().quit();
		    			} else if (EVENT_DIRECTSENDREQUEST == msg.what) {
		    				try {
		    					if (msg.obj != null) {
		    						HttpReqInfo httpReqInfo = (HttpReqInfo)msg.obj;
		    						// Rechecks completion because the request may have been
		    						// cancelled between posting and handling.
		    						if (null != httpReqInfo && !httpReqInfo.isComplete_) {
		    							showProgress(httpReqInfo);
		    							// Holds the request's monitor during the send, so other
		    							// code synchronizing on the same HttpReqInfo waits until
		    							// it finishes.
		    							synchronized (httpReqInfo) {
		    								httpReqInfo.sendDirectHttpRequest(context_);
		    							}
		    						}
		    					}
		    				} catch (Throwable t) {
		    					t.printStackTrace();
		    				}
		    			} else {
		    				super.handleMessage(msg);
		    			}
		    		}
		    	}; 
		    	// Set only after mHandler is assigned; the volatile write makes the handler
		    	// visible to threads waiting in waitInited.
		    	inited_ = true;
		    	Looper.loop();
		    	// Cleared after quit so that later sends are dropped instead of queued to a dead
		    	// looper.
		    	inited_ = false;
			}catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	/**
	 * Wraps the bytes written to httpBody; when the buffer is empty, no entity is built and null
	 * is returned.
	 */
	public static ByteArrayEntity addNormalHttpBody(HttpReqInfo httpReqInfo){
		ByteArrayOutputStream httpBody = new ByteArrayOutputStream();
		ByteArrayEntity reqEntity = null;
		if (httpBody != null && httpBody.size() > 0) {
			reqEntity = new ByteArrayEntity(httpBody.toByteArray());
			try {
				httpBody.close();
			} catch (IOException e) {
			}
		}
		return reqEntity;
	}
	
	/**
	 * Removes the newest session whose dlgId matches the response; the other arguments are not
	 * used.
	 */
	public void processDirectAjaxRsp(HttpEvent response, Context context) {
		int index = findSession(response.dlgid_);
		if(index>=0){
			mSessions.remove(index);
		}
	}
	
	/**
	 * Searches from the end so that, among duplicate dlgIds, the most recently added session is
	 * found; -1 means none.
	 */
	public int findSession(int dlgId){
		for(int i=mSessions.size()-1; i>=0; i--){
			DirectHttpSession as = mSessions.get(i);
			if(as.dlgId == dlgId) return i;
		}
		return -1;
	}
	
	public void setDirectDefaultHeard(LinkeHashMap headerMaps_){
		String tmpData = headerMaps_.get("Accept");
		if(tmpData.length()<=0){
			headerMaps_.put("Accept", "*/*");
		}
		tmpData = headerMaps_.get("Accept-Language");
		if(tmpData.length()<=0){
			headerMaps_.put("Accept-Language", "zh-cn");
		}
		tmpData = headerMaps_.get("Accept-Encoding");
		if(tmpData.length()<=0){
			headerMaps_.put("Accept-Encoding", "gzip");
		}
		tmpData = headerMaps_.get("Accept-Charset");
		if(tmpData.length()<=0){
			headerMaps_.put("Accept-Charset", "utf-8");
		}
		tmpData = headerMaps_.get("User-Agent");
		if(tmpData.length() >= 0){
			headerMaps_.put("User-Agent", tmpData);
		}
		tmpData = headerMaps_.get("Connection");
		if(tmpData.length()<=0){
			headerMaps_.put("Connection", "Keep-Alive");
		}
	}
	/**
	 * Commands outside the list return 0 without queuing anything.
	 */
	public int dispatchMessage(HttpEvent msg, Context context){
		int res = 0;
		int type = msg.cmdType;
		switch (type) {
		case HttpEvent.DOWNLOAD_APP:
		case HttpEvent.DOWNLOAD_IMG:
		case HttpEvent.Market_GET_NEWSBYTERM:
		case HttpEvent.Market_GET_ZHONGLEI:
		case HttpEvent.Market_GET_SHANPINXINXI:
		case HttpEvent.Market_GET_SHANPINLIEBIAO:
		case HttpEvent.Market_GET_ISSUES:
		case HttpEvent.Market_GET_NEWS_DETAIL:
		case HttpEvent.Market_LOGIN:
		case HttpEvent.Market_REGISTER:
		case HttpEvent.Market_GET_PRODUCTDETAIL:
		case HttpEvent.Market_GET_CONMENT:
		case HttpEvent.Market_ADD_CONMENT:
		case HttpEvent.Market_UPDADE_CARINFO:
		case HttpEvent.Market_DELETE_CARINFO:
		case HttpEvent.Market_SEARCH:
		case HttpEvent.Market_GET_ADDRESS:
		case HttpEvent.Market_ADD_ADDRESS:
		case HttpEvent.Market_UPDADE_ADDRESS:
		case HttpEvent.Market_DELETE_ADDRESS:
		case HttpEvent.Market_CHANGE_PIN:
		case HttpEvent.Market_ADD_PRASE:
		case HttpEvent.Market_ORDER_DETAIL:
		case HttpEvent.Market_ORDER_REMOVE:
		case HttpEvent.Market_GET_LATEST:
		case HttpEvent.Market_UPDATE:
		case HttpEvent.Market_FEEDBACK:
		case HttpEvent.Market_ADD_FAVORITE:
		case HttpEvent.Market_DEL_FAVORITE:
		case HttpEvent.Market_GET_VERIFYCODE:
		case HttpEvent.Market_GET_PERSON_DATA:
		case HttpEvent.Market_ADD_QA_ONLINE:
		case HttpEvent.Market_GET_QA_ONLINE:
		case HttpEvent.Market_PASSWORD_RESET:
		case HttpEvent.Market_GET_MY_COMMENT:
		case HttpEvent.Market_LOGIN_TOKEN:
				// Both branches reach the same singleton; the flag only picks the manager type
				// stored before queuing and sending.
				if(msg.isShowProgress_){
					DirectConnectManager.getInstance(DirectConnectManager.ForeGround).handleDirectHttpReqEvent(msg);
					res = DirectConnectManager.getInstance(DirectConnectManager.ForeGround).sendRequest(context);
				}
				else{
					DirectConnectManager.getInstance(DirectConnectManager.BackGround).handleDirectHttpReqEvent(msg);
					res = DirectConnectManager.getInstance(DirectConnectManager.BackGround).sendRequest(context);
				}
				break;
			default:
				break;
		}
		return res;
	}

}
