/*
 * Gives this response its own type only; HttpRspEvent supplies all the behaviour.
 */
package com.calvedor.event;

public class RspFeedbackEvt extends HttpRspEvent {
}
