/*
 * Request event whose type is fixed to Market_FEEDBACK at construction.
 */
package com.calvedor.event;

public class ReqFeedbackEvt extends HttpEvent {
	public ReqFeedbackEvt() {
		super(HttpEvent.Market_FEEDBACK);
	}
}
