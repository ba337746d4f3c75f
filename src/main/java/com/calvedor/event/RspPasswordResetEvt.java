/*
 * Declares no members beyond HttpRspEvent; the subclass type alone marks this response kind.
 */
package com.calvedor.event;

public class RspPasswordResetEvt extends HttpRspEvent {
}
