/*
 * Update request event whose type the caller passes in.
 */
package com.calvedor.event;

public class ReqUpdateEvt extends HttpEvent {
	public ReqUpdateEvt(int type) {
		super(type);
	}
}
