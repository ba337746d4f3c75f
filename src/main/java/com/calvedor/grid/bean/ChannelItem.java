/*
 * Plain channel record with an id, a name, a sort order and a selected flag, which ChannelManage
 * sets to 1 for chosen channels and 0 for the others.
 */
package com.calvedor.grid.bean;

/**
 * 频道栏目
 */
public class ChannelItem {
	public int id;
	public String name;
	public int orderId;
	public int selected;

	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int orderId, int selected, String imgUrl, String desc) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}
}
