/*
 * Request event whose type is fixed to Market_ADD_FAVORITE at construction.
 */
package com.calvedor.event;

public class ReqAddFavoriteEvt extends HttpEvent {
	public ReqAddFavoriteEvt() {
		super(HttpEvent.Market_ADD_FAVORITE);
	}
}
