/*
 * Request event whose type is fixed to Market_GET_CONMENT at construction.
 */
package com.calvedor.event;

public class ReqGetConmentEvt extends HttpEvent {
	public ReqGetConmentEvt() {
		super(HttpEvent.Market_GET_CONMENT);
	}
}
