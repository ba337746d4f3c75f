/*
 * Request event whose type is fixed to Market_GET_PERSON_DATA at construction.
 */
package com.calvedor.event;

public class ReqPersonDataEvt extends HttpEvent {
	public ReqPersonDataEvt() {
		super(HttpEvent.Market_GET_PERSON_DATA);
	}
}
