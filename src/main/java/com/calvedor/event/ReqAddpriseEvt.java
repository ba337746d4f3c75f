/*
 * Request event whose type is fixed to Market_ADD_PRASE at construction.
 */
package com.calvedor.event;

public class ReqAddpriseEvt extends HttpEvent {
	public ReqAddpriseEvt() {
		super(HttpEvent.Market_ADD_PRASE);
	}
}
