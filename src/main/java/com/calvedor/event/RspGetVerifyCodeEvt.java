/*
 * Adds nothing to HttpRspEvent; only its distinct type separates it from other responses.
 */
package com.calvedor.event;

public class RspGetVerifyCodeEvt extends HttpRspEvent {
}
