/*
 * Holds the state of one HTTP request and drives the DirectHttp object linked to it. setDirectHttp
 * links the two objects both ways. setHttpDirectDatas fills in headers and body. The request then
 * runs either blocking (sendDirectHttpRequest) or on a new thread
 * (sendDirectBackgroundHttpRequest). recvDirectData consumes directHttp_.is in one of two ways: it
 * buffers the body into data_, or it appends it to a file on disk. recvDirectDataComplete records
 * the status and, for app downloads, starts the install. The receive paths share directHttp_.is,
 * isCancel_, recvBytes_ and the detected ct_/enc_, and both close the stream and set it to null
 * when they finish.
 */
package com.calvedor.net;

import android.content.Context;
import android.os.Handler;

import com.calvedor.event.EventObj;
import com.calvedor.event.EventObj.HttpState;
import com.calvedor.event.HttpEvent;
import com.calvedor.tool.LinkeHashMap;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

public class HttpReqInfo {
	public static final String tag="HttpReqInfo";
	public int wParam_;
	public int lParam_;
	public String htmlPageUniqueIdentifier_;//页面块ID
	public int command_;
	public int srcModule_;
	public Handler mHandler_ = null;
	public ArrayList<String> param_ = new ArrayList<String>();
	public int dlgid_;
	public int action_ = 0;
	public int fileTotalSize_;
	public byte[] pData_ = null;
	public Object pEvent_ = null;
	public int retrySendNum_;
	public LinkeHashMap formdata_;
	public LinkeHashMap specialFormDataMap_;
	public LinkeHashMap datas_;
	public String appId;
	public String version_;
	public String serverVersion_;
	public String appVersion_;
	public int preModule;
	public String mark="";
	public boolean isHomepageUseNet_ = false;
	public boolean isShowProgress = false;
	public boolean isHideProcessBar;
	public boolean isGetImgReq_ = false;
	public boolean cancelByUser;
	public boolean isNeedCloseNCView_=false;
	public DirectHttp directHttp_;
	public boolean isClientVersion_=false;
	public String picUrl;
	public String categoryType;
	public int connectManagerType_;
	public boolean isSignaturePrivew = false;
	public boolean isPreview = false;
	public int transactionID_ = 0;// 命令事务ID
	public LinkeHashMap hashMap_ = new LinkeHashMap();
	public String username;
	public String password;
	public String comment;
	public String requestData;
	public boolean rsaEncrypted;
	public boolean isOpenFile;
	public String dstPath;
	public String tmpFilename_;
	public String phonenumber;
	public String email;
	public String loginName;
	public LinkeHashMap directRqHeader_;
	public boolean bgconn_;		// background connect
	public boolean ispostProgressMsgToNcView_=false;
	/**
	 * Stays -1 until recvDirectData reads the response headers; it is then 1 when Content-Encoding
	 * is gzip and 0 otherwise.
	 */
	public int enc_ = -1;
	/**
	 * While this is CT_NULL, recvDirectData parses the headers and may wrap the stream in gzip;
	 * once it is set, later calls skip that step.
	 */
	public int ct_ = EventObj.CT_NULL;
	public String charset_ = "";
	public boolean isComplete_=false;
	public int httpResultCode;
	// 文件下载保存的路径
	public String downloadFilePath_="";
	public String downloadFilename_="";
	public boolean isNeedMoveToCmm_ = false;
	public boolean isAjaxShowProgress_=false;
	public int downLoadType_=-1;
	public String url_ = "";
	public DirectHttp.HttpMethod httpMethod_ = DirectHttp.HttpMethod.GET;
	public int httpPort_ = 80;
	public boolean isDefaultQueryLatestClient_=false;
	public EventObj msg;
	public int currentBytes_=0;// 记录当前下载的字节数
	public int totalBytes_=0;// 记录当前需要下载的字节数
	//判断http断点续传flag值，默认为false
	public boolean isContinueDownLoad_ = false;
	// 接收到的响应数据
	public byte[] data_ = null;
	public byte[] directReqdata_ = null;
	public HashMap<String, String> headers = new HashMap<String, String>();
	/**
	 * Reset to 0 at the start of each read loop and raised by every chunk read, so it holds the
	 * byte count of the latest body only.
	 */
	public int recvBytes_;
	public String pushidentifier_ = "";//推送标识符
	public boolean  isBlock_ = true;//http请求是否采用阻塞模式，默认为true。
	public Object spData_;
	public int submitDataLenght = 0;
	public boolean isHtmlGroupReq = false;
	public String htmlGroupxhtml_ = "";
	public boolean isBgUpdateApp=false;
	public boolean isForeReq=false;
	public boolean isShowAppProgress=true;
	public String ecid;
	public String signatureStyle="";
	public int timeOut = DirectConnectManager.SO_TIMEOUT;
	public boolean isTestNet;
	public boolean isDefaultLatestClient_;
	
	public ArrayList<String> setList_;

	public boolean isComplete() {
		return this.isComplete_;
	}

	public void setComplete(boolean complete_) {
		this.isComplete_ = complete_;
	}

	/**
	 * Must be called before any other method that uses directHttp_, since none of them check it
	 * for null; the back-reference lets the DirectHttp side reach this request.
	 */
	public void setDirectHttp(DirectHttp directHttp) {
		this.directHttp_ = directHttp;
		this.directHttp_.pHttpReqInfo_ = this;
	}

	// 建立连接
	public void setHttpDirectDatas() {
		// 初始化连接
		directHttp_.clearAllDatas();
		directHttp_.setConnectManagerType(connectManagerType_);
		boolean gzipSupport = false;// 是否支持gzip
		if (gzipSupport) {
			directHttp_.putHttpHead("Accept-Encoding", "gzip");
		}
		// 设置请求头
		directHttp_.putHttpHead("Accept-Charset", "utf-8");
		// Only these five commands send a JSON Content-Type; for any other command a Content-Type
		// can only come from directRqHeader_.
		if (command_ == HttpEvent.Market_REGISTER || command_ == HttpEvent.Market_LOGIN || command_ == HttpEvent.Market_ADD_ADDRESS || command_ == HttpEvent.Market_UPDADE_CARINFO || command_ == HttpEvent.Market_UPDADE_ADDRESS) {
			directHttp_.putHttpHead("Content-Type", "application/json");
		}
		int size = 0;
		// A null directRqHeader_ leaves size at 0, so no custom headers are added; when present
		// they are added after the default headers, in map order.
		if (directRqHeader_ != null)
			size = directRqHeader_.size();
		for (int i = 0; i < size; i++) {
			String Key = directRqHeader_.getKey(i);
			String value = directRqHeader_.getValue(i);
			directHttp_.putHttpHead(Key, value);
		}
		// Without directReqdata_, no entity is set, so the request goes out with no body.
		if (directReqdata_ != null) {
			ByteArrayEntity httpentity = new ByteArrayEntity(directReqdata_);
			directHttp_.setHttpBody(httpentity);
		}
	}

	public void postProgressMsgToNcView(boolean noTitle) {
		isShowProgress = true;
	}

	public void closeProgressMsgToNcView() {
		isShowProgress = false;
	}

	/**
	 * 同步方法
	 */
	public int sendDirectHttpRequest(final Context context) {
		// Blocks the calling thread for the connect and the execute, and returns whatever execute
		// reports.
		directHttp_.connectServer();
		return directHttp_.execute(context);
	}

	/**
	 * 异步方法
	 */
	public void sendDirectBackgroundHttpRequest(final Context context) {
		// The return value of execute is dropped, so the caller only learns the outcome through
		// state such as isComplete_ or data_.
		new Thread() {
			public void run() {
				directHttp_.connectServer();
				directHttp_.execute(context);
			}
		}.start();
	}

	// 返回200为读取成功，17为用户取消，16为读取失败
	private int processDirectHttpData(String transferType) {
		// Reads the whole body into memory in 4096-byte chunks and stores it in data_. isCancel_
		// is checked after every chunk, so up to one more chunk can be read after a cancel. A
		// cancel returns HTTPSTATE_Cancel and leaves data_ unchanged. Example: a 10000-byte body
		// is read as 4096, 4096 and 1808 bytes, which leaves recvBytes_ at 10000.
		int result = HttpState.HTTPSTATE_SUCCESS;
		try {
			byte[] data = new byte[4096];
			ByteArrayBuffer buf = new ByteArrayBuffer(4096);
			recvBytes_ = 0;
			int n = 0;
			try {
				// read returns -1 at end of stream; a return of 0 also ends the loop.
				while ((n = directHttp_.is.read(data)) > 0) {
					buf.append(data, 0, n);
					recvBytes_ += n;
					if (directHttp_.isCancel_) {
						directHttp_.is.close();
						directHttp_.is = null;
						return HttpState.HTTPSTATE_Cancel;
					}
				}
				byte[] strByte = buf.toByteArray();
				// With only a default branch, every command stores the full buffer in data_;
				// toByteArray returns an empty array rather than null for an empty body.
				switch (command_) {
					default:
						if (strByte != null)
							data_ = strByte;
						break;
				}
				directHttp_.is.close();
				directHttp_.is = null;
			} catch (IOException e) {
				// The read failure is reported as a status instead of thrown; if the close itself
				// throws, the outer catch reports the same status.
				result = HttpState.HTTPSTATE_GetHttpDataFail;
				directHttp_.is.close();
				directHttp_.is = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = HttpState.HTTPSTATE_GetHttpDataFail;
		}
		return result;
	}

	public void recvDirectData(int responseStatus) throws Exception {
		try {
			// A set isClientVersion_ is a one-shot flag: this call clears it and leaves the
			// response stream unread.
			if (isClientVersion_) {
				isClientVersion_ = false;
			} else {
				String transferCoding = "";
				// Header keys are looked up in lower case. When ct_ was already set,
				// transferCoding stays "" and the stream is not wrapped again.
				if (ct_ == EventObj.CT_NULL) {
					LinkeHashMap httpHeaders = directHttp_.getHeaders();
					String contentType = httpHeaders.get("Content-Type".toLowerCase());
					String contentcoding = httpHeaders.get("Content-Encoding".toLowerCase());
					transferCoding = httpHeaders.get("transfer-encoding");
					// 取请求头的contentType
					ct_ = Utils.getContentType(contentType);
					
					if (contentcoding != null && contentcoding.equals("gzip")) {
						enc_ = 1;
						// Wrapping here means both the buffering path and the file path read
						// decompressed bytes without further checks.
						directHttp_.is = new GZIPInputStream(directHttp_.is);
					} else {
						enc_ = 0;
					}
				}
				// Download commands go to a file, the listed market commands are buffered into
				// data_, and any other command leaves the stream unread.
				switch (command_) {
					// 文件下载
					case HttpEvent.DOWNLOAD_APP:
						processDirectDownLoadFileRsp(transferCoding);
						break;
					case HttpEvent.DOWNLOAD_IMG:
						processDirectDownLoadFileRsp(transferCoding);
						break;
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
						// A read failure fails the request instead of passing on part of the data.
						if (processDirectHttpData(transferCoding) == HttpState.HTTPSTATE_GetHttpDataFail) {
							throw new IOException("read failed");
						}
						break;
					default:
						break;
				}

			}

		} catch (Exception ex) {
			// Rethrows unchanged, so the caller sees the original exception from either read path.
			throw ex;
		}
	}

	private void processDirectDownLoadFileRsp(String transferType) throws Exception {
		try {
			directDownLoadRsp(command_, transferType);
		} catch (Exception ex) {
			throw ex;
		}
	}

	// 将下载数据追加写入到downloadFilePath_对应的文件中
	private void directDownLoadRsp(int command,String transferType) throws Exception {
		// Only DOWNLOAD_APP and DOWNLOAD_IMG reach this method, and getCacheFilePath returns a
		// non-null path for both.
		if (downloadFilePath_ == null || downloadFilePath_.length() <= 0) {
			downloadFilePath_ = Global.getInstance().getCacheFilePath(url_, command);
		}
		
		File fi = new File(downloadFilePath_);
		try {
			if (!fi.exists()) {
				// If the file cannot be created, this returns quietly without reading the
				// response.
				if (!fi.createNewFile()) {
					return;
				}
			}
		} catch (IOException e) {
			throw e;
		}
		try {
			// Opened in append mode, so any bytes already in the file are kept and the new data
			// goes after them.
			FileOutputStream os = new FileOutputStream(fi, true);
			byte[] data = new byte[4096];
			recvBytes_ = 0;
			int n = 0;
			try {
				while ((n = directHttp_.is.read(data)) > 0) {
					recvBytes_ += n;
					os.write(data,0,n);
				}
			} catch (IOException e) {
				// The stream is closed here without being set to null; the finally block then
				// closes both streams again and clears the reference.
				os.close();
				directHttp_.is.close();
				closeProgressMsgToNcView();
				throw e;
			} finally {
				if(os != null){
					os.close();
					directHttp_.is.close();
					directHttp_.is = null;
				}
			}
		} catch (Exception e) {
			// Closes the stream if it is still open, then rethrows the original exception; an
			// IOException from that close is dropped in favour of the original.
			try {
				if (directHttp_.is != null) {
					directHttp_.is.close();
					directHttp_.is = null;
				}
				throw e;
			} catch (IOException e1) {
				throw e;
			}
		}
	}

	/**
	 * The request is marked complete even when cancelled; a cancelled request keeps its old
	 * httpResultCode and skips the install step.
	 */
	public void recvDirectDataComplete(int responseStatus,LinkeHashMap rHeaders, Context context) {
		setComplete(true);
		if(directHttp_ != null && directHttp_.isCancel_){
		}else{
			httpResultCode = responseStatus;
			if (isClientVersion_) {
				isClientVersion_ = false;
			} else {
				switch (command_) {
				case HttpEvent.DOWNLOAD_APP:
					// Runs only when DOWNLOAD_APP was not cancelled and isClientVersion_ was false
					// on entry.
					Utils.installAndroidApp(context);
					break;
				default:
					break;
				}
			}
		}
	}
}
