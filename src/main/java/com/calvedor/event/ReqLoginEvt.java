/*
 * Login request event whose type the caller passes in.
 */
package com.calvedor.event;

public class ReqLoginEvt extends HttpEvent {
	public ReqLoginEvt(int type) {
		super(type);
	}
}
