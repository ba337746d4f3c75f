package com.tencent.open.utils;

/** Stand-in for the QQ sign-in SDK's HTTP helper: only the two exception types the app names. */
public class HttpUtils {
	public static class HttpStatusException extends Exception {
	}

	public static class NetworkUnavailableException extends Exception {
	}
}
