/*
 * Request event whose type is fixed to Market_CHANGE_PIN at construction.
 */
package com.calvedor.event;

public class ReqChangePinEvt extends HttpEvent {
	public ReqChangePinEvt() {
		super(HttpEvent.Market_CHANGE_PIN);
	}
}
