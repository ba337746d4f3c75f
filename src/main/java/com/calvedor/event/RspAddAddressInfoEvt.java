/*
 * Response event with no fields of its own; only code and msg are read.
 */
package com.calvedor.event;

public class RspAddAddressInfoEvt extends HttpRspEvent {
}
