/*
 * List with a pull-down refresh header and a pull-up load-more footer. onTouchEvent grows the
 * header as the finger drags down and, on release, either starts a refresh or collapses the
 * header. The footer is armed by an upward drag at the bottom and fires on release, or when
 * scrolling stops there. The owner gets onRefresh and onLoadMore through IXListViewListener and
 * must call onRefreshComplete or onLoadMoreComplete to reset the views. The listener must be set
 * before any pull, since both calls use it unchecked.
 */
package com.calvedor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovel.news.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private View mHeaderView, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private ImageView mHeaderArrow;
	/**
	 * Natural height of the header content, measured once; dragging past it arms a refresh.
	 */
	private int mHeaderHeight;
	/**
	 * -1 means there is no last position yet, so the next event takes its own position.
	 */
	private float mLastY = -1;
	/**
	 * Pull refresh starts on and pull load starts off; mFooterReady is true only while the footer
	 * shows its ready state.
	 */
	private boolean mEnablePullRefresh = true, mEnablePullLoad, mRefreshing, mLoading, mFooterReady;
	private IXListViewListener mListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderView.measure(0, 0);
		mHeaderHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getMeasuredHeight();
		// The header starts at zero height, so it takes no space until pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0, so an upward drag never shrinks the header below hidden.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	// 0 下拉，1 松开刷新，2 刷新中
	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == 1 ? 180 : 0);
		mHeaderProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == 0 ? R.string.xlistview_header_hint_normal
				: state == 1 ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	// 0 查看更多，1 松开加载，2 加载中
	private void setFooterState(int state) {
		mFooterReady = state == 1;
		mFooterHint.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		mFooterProgress.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setText(state == 1 ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	public void beginRefesh() {
		// Ignored while a refresh runs, so onRefresh fires once per refresh.
		if (mRefreshing)
			return;
		mRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		setHeaderState(2);
		mListener.onRefresh();
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		setHeaderState(0);
		setHeaderHeight(0);
	}

	private void startLoadMore() {
		mLoading = true;
		setFooterState(2);
		mListener.onLoadMore();
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		setFooterState(0);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!mLoading)
			setFooterState(0);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	private boolean atBottom() {
		// getCount includes the header and footer, so this holds only when the footer row is the
		// last visible one.
		return mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move can arrive without a preceding down, so the first event seeds mLastY.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Drag is damped by 1.8: a 90-pixel finger move adds 50 pixels of header.
			int height = mHeaderView.getLayoutParams().height + (int) (deltaY / 1.8f);
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && height > 0) {
				setHeaderHeight(height);
				setHeaderState(height > mHeaderHeight ? 1 : 0);
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			} else if (deltaY < 0 && atBottom()) {
				setFooterState(1);
			}
			break;
		default:
			// Up, cancel and any other action end the gesture. A header pulled past its natural
			// height starts a refresh, a shorter one collapses, and during a refresh the header is
			// left open.
			mLastY = -1;
			if (!mRefreshing) {
				if (mEnablePullRefresh && mHeaderView.getLayoutParams().height > mHeaderHeight)
					beginRefesh();
				else
					setHeaderHeight(0);
			}
			if (mFooterReady && atBottom())
				startLoadMore();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling that settles at the bottom loads more without a release gesture.
		if (scrollState == SCROLL_STATE_IDLE && atBottom())
			startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
