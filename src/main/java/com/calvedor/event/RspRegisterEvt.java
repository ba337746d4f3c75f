/*
 * Inherits everything from HttpRspEvent; being its own class is all it adds.
 */
package com.calvedor.event;

public class RspRegisterEvt extends HttpRspEvent {
}
