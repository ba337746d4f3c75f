/*
 * Empty extension of HttpRspEvent whose only distinguishing feature is its own class type.
 */
package com.calvedor.event;

public class RspUpdateCarInfoEvt extends HttpRspEvent {
}
