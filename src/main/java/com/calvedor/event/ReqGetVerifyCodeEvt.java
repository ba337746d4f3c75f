/*
 * Request event whose type is fixed to Market_GET_VERIFYCODE at construction.
 */
package com.calvedor.event;

public class ReqGetVerifyCodeEvt extends HttpEvent {
	public ReqGetVerifyCodeEvt() {
		super(HttpEvent.Market_GET_VERIFYCODE);
	}
}
