package com.calvedor.event;

/**
 * 所有http响应事件的基类
 */
public class HttpRspEvent {
	public int ct_;
	public String downLoadImgPath;
	protected boolean isValid = true;

	public HttpRspEvent() {
	}

	public boolean parserResponseJson(HttpRspInfo rsp) {
		return isValid;
	}
}
