/*
 * Adds no fields or methods to HttpRspEvent; its own type is its only difference.
 */
package com.calvedor.event;

public class RspOrderDetailEvt extends HttpRspEvent {
}
