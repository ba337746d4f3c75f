/*
 * Request event whose type is fixed to Market_GET_NEWS_DETAIL at construction.
 */
package com.calvedor.event;

public class ReqNewsDetailEvt extends HttpEvent {
	public ReqNewsDetailEvt() {
		super(HttpEvent.Market_GET_NEWS_DETAIL);
	}
}
