/*
 * Request event whose type is fixed to Market_ADD_QA_ONLINE at construction.
 */
package com.calvedor.event;

public class ReqAddQAEvt extends HttpEvent {
	public ReqAddQAEvt() {
		super(HttpEvent.Market_ADD_QA_ONLINE);
	}
}
