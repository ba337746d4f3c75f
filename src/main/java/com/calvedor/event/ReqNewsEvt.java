/*
 * Request event fixed to Market_GET_NEWSBYTERM, which FaveriteActivity also uses for its favourite
 * list.
 */
package com.calvedor.event;

public class ReqNewsEvt extends HttpEvent {
	public ReqNewsEvt() {
		super(HttpEvent.Market_GET_NEWSBYTERM);
	}
}
