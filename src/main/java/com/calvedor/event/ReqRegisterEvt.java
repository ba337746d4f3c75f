/*
 * Registration request event; its type is fixed and its data is set once at construction.
 */
package com.calvedor.event;

/**
 * requestData is sent as the POST body; the caller sets httpMethod_.
 */
public class ReqRegisterEvt extends HttpEvent {
	public ReqRegisterEvt(String data) {
		super(HttpEvent.Market_REGISTER);
		requestData = data;
	}
}
