/*
 * Stores the user's channels in SQLHelper.TABLE_CHANNEL and splits them by the SELECTED column
 * into chosen channels (1) and other channels (0). getManage hands out one shared instance tied to
 * a helper. The first time no chosen rows exist, getUserChannel seeds the table from the static
 * defaultUserChannels, so that list must be filled before the call. initDefaultChannel empties
 * both the table and that list.
 */
package com.calvedor.grid.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvedor.app.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：用户频道保存在数据库中
 */
public class ChannelManage {
	public static ChannelManage channelManage;
	/** 默认的用户频道 */
	public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
	private SQLHelper helper;

	private ChannelManage(SQLHelper helper) {
		this.helper = helper;
	}

	public static ChannelManage getManage(SQLHelper helper) {
		// Passing a different helper replaces the shared instance.
		if (channelManage == null || channelManage.helper != helper)
			channelManage = new ChannelManage(helper);
		return channelManage;
	}

	/** 清除数据库中的频道和默认用户频道 */
	public void initDefaultChannel() {
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
		defaultUserChannels.clear();
	}

	/** 已选频道；数据库中没有时保存并返回默认用户频道 */
	public List<ChannelItem> getUserChannel() {
		// An empty result triggers seeding. If defaultUserChannels is also empty, nothing is
		// written and an empty list is returned.
		ArrayList<ChannelItem> list = query(1);
		if (list.size() == 0) {
			SQLiteDatabase db = helper.getWritableDatabase();
			for (ChannelItem item : defaultUserChannels) {
				ContentValues values = new ContentValues();
				values.put(SQLHelper.ID, item.id);
				values.put(SQLHelper.NAME, item.name);
				values.put(SQLHelper.ORDERID, item.orderId);
				values.put(SQLHelper.SELECTED, 1);
				db.insert(SQLHelper.TABLE_CHANNEL, null, values);
			}
			// The returned defaults are the same objects as in the static list, so their selected
			// field is unchanged, while the rows written to the table carry 1.
			list.addAll(defaultUserChannels);
		}
		return list;
	}

	/** 未选频道 */
	public List<ChannelItem> getOtherChannel() {
		return query(0);
	}

	private ArrayList<ChannelItem> query(int selected) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, null, SQLHelper.SELECTED + "=?",
				new String[] { String.valueOf(selected) }, null, null, "_id");
		while (cursor.moveToNext()) {
			list.add(new ChannelItem(cursor.getInt(cursor.getColumnIndex(SQLHelper.ID)),
					cursor.getString(cursor.getColumnIndex(SQLHelper.NAME)),
					cursor.getInt(cursor.getColumnIndex(SQLHelper.ORDERID)), selected, "", ""));
		}
		cursor.close();
		return list;
	}
}
