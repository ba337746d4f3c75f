/*
 * Response event with no fields of its own; parsing and state come from HttpRspEvent.
 */
package com.calvedor.event;

public class RspDeleteCarInfoEvt extends HttpRspEvent {
}
