/*
 * Marker response type; all of its behaviour comes unchanged from HttpRspEvent.
 */
package com.calvedor.event;

public class RspDelFavEvt extends HttpRspEvent {
}
