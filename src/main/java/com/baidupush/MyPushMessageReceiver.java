/*
 * Holds the push reminder manner enum, whose only value is Ring.
 */
package com.baidupush;

/**
 * 推送相关定义
 */
public class MyPushMessageReceiver {
	// 推送提醒方式
	public enum PushNotiManner {
		Ring
	}
}
