/*
 * Plain holder for one chat entry: its text and an int is_send flag.
 */
package com.calvedor.bean;

public class QAEntity {
	public String chat_content;
	public int is_send;
}
