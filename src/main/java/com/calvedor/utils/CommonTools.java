/*
 * Two overloads show a short toast, one from a string and one from a string resource id.
 */
package com.calvedor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class CommonTools {
	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
