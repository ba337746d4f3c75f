/*
 * Binds a list of MyCommentEntity rows to a list view, inflating comment_item for each new row and
 * reusing recycled rows through a ViewHolder kept in the view's tag. Callers change the public
 * list directly. Nothing here calls notifyDataSetChanged, so the caller must do it after a change.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.bean.MyCommentEntity;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Activity activity;
	public ArrayList<MyCommentEntity> list;
	private LayoutInflater inflater = null;
	public CommentAdapter(Activity a) {
		activity = a;
		list = new ArrayList<MyCommentEntity>();
		inflater = LayoutInflater.from(a);
	}
	
	@Override
	public int getCount() {
		return  list == null?  0: list.size();
	}

	@Override
	public MyCommentEntity getItem(int position) {
		// Returns null only for an empty list. On a non-empty list, an index outside 0..size-1
		// makes ArrayList.get throw IndexOutOfBoundsException.
		return  (list == null || list.size() == 0)? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// With no recycled row, the layout is inflated and its children are looked up once and
		// cached in the tag, so later calls skip findViewById.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment_item, null);
			mHolder.comment_content = (TextView)convertView.findViewById(R.id.comment_content);
			mHolder.comment_date = (TextView)convertView.findViewById(R.id.comment_date);
			mHolder.head= (ImageView)convertView.findViewById(R.id.head);
			mHolder.subject_title = (TextView)convertView.findViewById(R.id.subject_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		MyCommentEntity entity = getItem(position);
		// The three texts are set on every call, so a recycled row never shows the text of the
		// item it held before.
		mHolder.comment_content.setText(entity.comment_content);
		mHolder.comment_date.setText(entity.comment_date);
		mHolder.subject_title.setText(entity.post_title);

		return convertView;
	}
	
	class ViewHolder {
		TextView comment_content;
		TextView comment_date;
		ImageView head;
		TextView subject_title;
	}
}
