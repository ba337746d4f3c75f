/*
 * Response event type that adds no fields or parsing beyond HttpRspEvent.
 */
package com.calvedor.event;

public class RspChangePinEvt extends HttpRspEvent {
}
