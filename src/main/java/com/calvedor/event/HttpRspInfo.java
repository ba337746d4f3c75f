/*
 * Raw HTTP answer: the headers, the status and the body bytes that HttpRspEvent parses.
 */
package com.calvedor.event;

import com.calvedor.tool.LinkeHashMap;

public class HttpRspInfo {
	public LinkeHashMap rHeaders_;
	public int resultcode_;
	public int contentLength;
	public int contentType;
	public int enc_;
	public byte[] httpBody;
}
