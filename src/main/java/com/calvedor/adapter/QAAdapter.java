/*
 * Shows chat messages in a list view, with one qa_item row per QAEntity. Each message's is_send
 * flag decides whether its text goes in the right or the left TextView, and the other one is
 * hidden. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.bean.QAEntity;

import java.util.ArrayList;

public class QAAdapter extends BaseAdapter {
	Activity activity;
	public ArrayList<QAEntity> qaList;
	LayoutInflater inflater = null;
	public QAAdapter(Activity a) {
		activity = a;
		qaList = new ArrayList<QAEntity>();
		inflater = LayoutInflater.from(a);
	}
	
	/**
	 * Clears before copying, so passing qaList itself leaves the list empty. A null argument makes
	 * addAll throw NullPointerException.
	 */
	public void setListData(ArrayList<QAEntity> list) {
		qaList.clear();
		qaList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends without notifyDataSetChanged, so the caller must call it or the view keeps its old
	 * count.
	 */
	public void addListData(ArrayList<QAEntity> list) {
		qaList.addAll(list);
	}

	@Override
	public int getCount() {
		return  qaList == null?  0: qaList.size();
	}

	@Override
	public QAEntity getItem(int position) {
		return  (qaList == null || qaList.size() == 0)? null : qaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.qa_item, null);
			
			mHolder.leftText = (TextView) convertView.findViewById(R.id.leftText);
			mHolder.rightText = (TextView) convertView.findViewById(R.id.rightText);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		QAEntity entity = getItem(position);
		// Only the value 1 goes to the right side; 0 and any other value go left.
		if (entity.is_send == 1) {//发送
			mHolder.rightText.setText(entity.chat_content);
			// Both visibilities are set on every call, so a recycled row flips sides correctly.
			// INVISIBLE keeps the hidden view's space in the layout, unlike GONE.
			mHolder.rightText.setVisibility(View.VISIBLE);
			mHolder.leftText.setVisibility(View.INVISIBLE);
		} else {//接收
			mHolder.leftText.setText(entity.chat_content);
			mHolder.leftText.setVisibility(View.VISIBLE);
			mHolder.rightText.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView leftText;
		TextView rightText;
	}
}
