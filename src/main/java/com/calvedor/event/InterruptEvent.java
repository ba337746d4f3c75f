/*
 * Event of type Market_interuput, with a transId_ that the sender fills in.
 */
package com.calvedor.event;

public class InterruptEvent extends HttpEvent {
	public int transId_;

	public InterruptEvent() {
		super(HttpEvent.Market_interuput);
	}
}
