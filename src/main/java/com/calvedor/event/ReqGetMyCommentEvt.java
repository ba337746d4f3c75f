/*
 * Request event whose type is fixed to Market_GET_MY_COMMENT at construction.
 */
package com.calvedor.event;

public class ReqGetMyCommentEvt extends HttpEvent {
	public ReqGetMyCommentEvt() {
		super(HttpEvent.Market_GET_MY_COMMENT);
	}
}
