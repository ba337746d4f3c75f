/*
 * Password reset request event; its type is fixed and its data is set once at construction.
 */
package com.calvedor.event;

/**
 * requestData is sent as the POST body; the caller sets httpMethod_.
 */
public class ReqPasswordResetEvt extends HttpEvent {
	public ReqPasswordResetEvt(String data) {
		super(HttpEvent.Market_PASSWORD_RESET);
		requestData = data;
	}
}
