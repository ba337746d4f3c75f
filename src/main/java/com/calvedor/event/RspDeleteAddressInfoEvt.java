/*
 * Distinct response type with no members of its own beyond HttpRspEvent.
 */
package com.calvedor.event;

public class RspDeleteAddressInfoEvt extends HttpRspEvent {
}
