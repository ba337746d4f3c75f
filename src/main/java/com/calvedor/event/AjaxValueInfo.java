/*
 * Empty type with no fields or methods of its own.
 */
package com.calvedor.event;

public class AjaxValueInfo {
}
