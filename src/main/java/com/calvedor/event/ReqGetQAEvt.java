/*
 * Request event whose type is fixed to Market_GET_QA_ONLINE at construction.
 */
package com.calvedor.event;

public class ReqGetQAEvt extends HttpEvent {
	public ReqGetQAEvt() {
		super(HttpEvent.Market_GET_QA_ONLINE);
	}
}
