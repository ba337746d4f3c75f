package com.calvedor.net;

import android.content.Context;
import android.os.Handler;

import com.calvedor.event.EventObj;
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
	public int enc_ = -1;
	public int ct_ = 0;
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
	public int timeOut = 45;
	public boolean isTestNet;
	public boolean isDefaultLatestClient_;
	
	public ArrayList<String> setList_;

	public boolean isComplete() {
		return this.isComplete_;
	}

	public void setComplete(boolean complete_) {
		this.isComplete_ = complete_;
	}

	public void setDirectHttp(DirectHttp arg) {
		this.directHttp_ = arg;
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
		if (command_ == 1012 || command_ == 1011 || command_ == 1020 || command_ == 1016 || command_ == 1021) {
			directHttp_.putHttpHead("Content-Type", "application/json");
		}
		int size = 0;
		if (directRqHeader_ != null)
			size = directRqHeader_.size();
		for (int i = 0; i < size; i++) {
			String Key = directRqHeader_.getKey(i);
			String value = directRqHeader_.getValue(i);
			directHttp_.putHttpHead(Key, value);
		}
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
		directHttp_.connectServer();
		return directHttp_.execute(context);
	}

	/**
	 * 异步方法
	 */
	public void sendDirectBackgroundHttpRequest(final Context context) {
		new Thread() {
			public void run() {
				directHttp_.connectServer();
				directHttp_.execute(context);
			}
		}.start();
	}

	// 返回200为读取成功，17为用户取消，16为读取失败
	private int processDirectHttpData(String transferType) {
		int result = 200;
		try {
			byte[] data = new byte[4096];
			ByteArrayBuffer buf = new ByteArrayBuffer(4096);
			recvBytes_ = 0;
			int n = 0;
			try {
				while ((n = directHttp_.is.read(data)) > 0) {
					buf.append(data, 0, n);
					recvBytes_ += n;
					if (directHttp_.isCancel_) {
						directHttp_.is.close();
						directHttp_.is = null;
						return 17;
					}
				}
				byte[] strByte = buf.toByteArray();
				switch (command_) {
					default:
						if (strByte != null)
							data_ = strByte;
						break;
				}
				directHttp_.is.close();
				directHttp_.is = null;
			} catch (IOException e) {
				result = 16;
				directHttp_.is.close();
				directHttp_.is = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = 16;
		}
		return result;
	}

	public void recvDirectData(int responseStatus) throws Exception {
		try {
			if (isClientVersion_) {
				isClientVersion_ = false;
			} else {
				String transferCoding = "";
				if (ct_ == 0) {
					LinkeHashMap httpHeaders = directHttp_.getHeaders();
					String contentType = httpHeaders.get("Content-Type".toLowerCase());
					String contentcoding = httpHeaders.get("Content-Encoding".toLowerCase());
					transferCoding = httpHeaders.get("transfer-encoding");
					// 取请求头的contentType
					ct_ = Utils.getContentType(contentType);
					
					if (contentcoding != null && contentcoding.equals("gzip")) {
						enc_ = 1;
						directHttp_.is = new GZIPInputStream(directHttp_.is);
					} else {
						enc_ = 0;
					}
				}
				switch (command_) {
					// 文件下载
					case 1001:
						processDirectDownLoadFileRsp(transferCoding);
						break;
					case 1003:
						processDirectDownLoadFileRsp(transferCoding);
						break;
					case 1004:
					case 1005:
					case 1006:
					case 1007:
					case 1008:
					case 1010:
					case 1011:
					case 1012:
					case 1013:
					case 1014:
					case 1015:
					case 1016:
					case 1017:
					case 1018:
					case 1019:
					case 1020:
					case 1021:
					case 1022:
					case 1023:
					case 1024:
					case 1025:
					case 1026:
					case 1027:
					case 1028:
					case 1029:
					case 1032:
					case 1033:
					case 1034:
					case 1035:
					case 1036:
					case 1037:
					case 1038:
					case 1039:
					case 1040:
						// A read failure (16) fails the request instead of passing on part of the data.
						if (processDirectHttpData(transferCoding) == 16) {
							throw new IOException("read failed");
						}
						break;
					default:
						break;
				}

			}

		} catch (Exception ex) {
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
		if (downloadFilePath_ == null || downloadFilePath_.length() <= 0) {
			downloadFilePath_ = Global.getInstance().getCacheFilePath(url_, command);
		}
		
		File fi = new File(downloadFilePath_);
		try {
			if (!fi.exists()) {
				if (!fi.createNewFile()) {
					return;
				}
			}
		} catch (IOException e) {
			throw e;
		}
		try {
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

	public void recvDirectDataComplete(int responseStatus,LinkeHashMap rHeaders, Context context) {
		setComplete(true);
		if(directHttp_ != null && directHttp_.isCancel_){
		}else{
			httpResultCode = responseStatus;
			if (isClientVersion_) {
				isClientVersion_ = false;
			} else {
				switch (command_) {
				case 1001:
					Utils.installAndroidApp(context);
					break;
				default:
					break;
				}
			}
		}
	}
}
