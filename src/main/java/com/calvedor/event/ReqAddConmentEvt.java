/*
 * Request event whose type is fixed to Market_ADD_CONMENT at construction.
 */
package com.calvedor.event;

public class ReqAddConmentEvt extends HttpEvent {
	public ReqAddConmentEvt() {
		super(HttpEvent.Market_ADD_CONMENT);
	}
}
