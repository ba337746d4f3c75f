/*
 * Empty subclass of HttpRspEvent, so it can be told apart from sibling response events by type.
 */
package com.calvedor.event;

public class RspOrderRemoveEvt extends HttpRspEvent {
}
