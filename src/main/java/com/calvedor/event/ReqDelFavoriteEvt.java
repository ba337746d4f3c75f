/*
 * Request event whose type is fixed to Market_DEL_FAVORITE at construction.
 */
package com.calvedor.event;

public class ReqDelFavoriteEvt extends HttpEvent {
	public ReqDelFavoriteEvt() {
		super(HttpEvent.Market_DEL_FAVORITE);
	}
}
