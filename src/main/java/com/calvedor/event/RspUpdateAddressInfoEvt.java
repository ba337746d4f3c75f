/*
 * Carries only what HttpRspEvent carries; the separate type distinguishes this response from the
 * others.
 */
package com.calvedor.event;

public class RspUpdateAddressInfoEvt extends HttpRspEvent {
}
