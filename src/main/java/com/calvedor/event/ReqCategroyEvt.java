/*
 * Request event whose type the caller passes in, unlike the fixed-type requests.
 */
package com.calvedor.event;

public class ReqCategroyEvt extends HttpEvent {
	public ReqCategroyEvt(int type) {
		super(type);
	}
}
