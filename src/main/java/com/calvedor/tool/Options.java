/*
 * Builds Universal Image Loader display options that cache list images both in memory and on disk.
 * Each call creates a new options object.
 */
package com.calvedor.tool;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载配置
 */
public class Options {
	// 列表图片：内存和磁盘缓存
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
