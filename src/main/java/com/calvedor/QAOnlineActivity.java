/*
 * Shows a paged list of question and answer entries and lets the user post a new question. getQA
 * requests one page using the stored token, or opens the login screen when there is none. addQA
 * posts the typed text. Both replies arrive in reqhandler, which updates adapter.qaList. curPage
 * is shared state: page 1 replaces the list, while each pull-to-refresh requests the next page and
 * places its entries before the existing ones. A successful post or a successful login resets
 * curPage to 1 and reloads.
 */
package com.calvedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.adapter.QAAdapter;
import com.calvedor.base.XListView;
import com.calvedor.bean.QAEntity;
import com.calvedor.event.HttpEvent;
import com.calvedor.event.ReqAddQAEvt;
import com.calvedor.event.ReqGetQAEvt;
import com.calvedor.event.RspAddQAEvt;
import com.calvedor.event.RspGetQAEvt;
import com.calvedor.net.DirectConnectManager;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class QAOnlineActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener{
	private XListView xListView;
	private QAAdapter adapter;
	private TextView send;
	private EditText questionContent;
	private TextView titleExist1;
	private ImageView titleExist;
	private TextView taskbar_text;
	/**
	 * The page most recently requested. reqhandler reads it to choose between replacing and
	 * prepending, and lowers it after a failed load so the next pull asks for the same page again.
	 */
	private int curPage;
	private final int ITEM_NUM = 10;
	/**
	 * Scratch list used only to build the merged list when a page is prepended. It is cleared
	 * after each use.
	 */
	private ArrayList<QAEntity> tempList = new ArrayList<QAEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa_online);
		initView();
		curPage = 1;
		getQA(curPage);
	}

	private void initView() {
		titleExist1 = (TextView)findViewById(R.id.titleExist1);
		titleExist1.setOnClickListener(this);
		
		taskbar_text = (TextView)findViewById(R.id.taskbar_text);
		taskbar_text.setText(R.string.qa_online);
		
		titleExist = (ImageView)findViewById(R.id.titleExist);
		titleExist.setOnClickListener(this);
		
		adapter = new QAAdapter(this);
		questionContent = (EditText)findViewById(R.id.questionContent);
		send = (TextView)findViewById(R.id.send);
		send.setOnClickListener(this);
		
		xListView = (XListView)findViewById(R.id.QAListView);
		xListView.setAdapter(adapter);
        // Only pull-down refresh is active, which is why onLoadMore has no body.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleExist:
		case R.id.titleExist1:
			finish();
			break;
		case R.id.send:
			String str = questionContent.getText().toString();
			addQA(str);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pulling down requests a further page rather than reloading page 1. For example, after
		// page 1 the first pull asks for page 2, and its entries appear above the first ten.
		curPage += 1;
		getQA(curPage);
	}

	@Override
	public void onLoadMore() {
		
	}

	private void getQA(int curPage){
		String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "");
		// When no token is stored, the default "" sends the user to login. The result comes back
		// in onActivityResult with request code 0.
		if (token != null && !"".equals(token)) {
			ReqGetQAEvt reqevt = new ReqGetQAEvt();
			// The token is appended to the base URL for Market_GET_QA_ONLINE without encoding.
			// ITEM_NUM sets the page size to 10.
			reqevt.url_ = Utils.getUrlByEventType(HttpEvent.Market_GET_QA_ONLINE)+token+"&curPage="+curPage+"&number="+ITEM_NUM;
			reqevt.mHandler = reqhandler;
			reqevt.isShowProgress_ = false;
			DirectConnectManager.getInstance(DirectConnectManager.BackGround)
					.dispatchMessage(reqevt, this);
		}else {
			CommonTools.showShortToast(this, "请先登录");
			Intent intent = new Intent(QAOnlineActivity.this,LoginRegisterActivity.class);
			startActivityForResult(intent, 0);
		}
			
	}
	
	private void addQA(String str){
		// The text is not trimmed, so an input of only spaces passes this check.
		if (str == null || "".equals(str)) {
			CommonTools.showShortToast(this, "请输入您想咨询的问题");
			return;
		}
		// Unlike getQA, there is no login check here, and an empty token is still placed in the
		// URL.
		String token = Utils.getPreference(this, Global.TOKEN_CHAOTAO, "");
		ReqAddQAEvt reqevt = new ReqAddQAEvt();
		reqevt.url_ = Utils.getUrlByEventType(HttpEvent.Market_ADD_QA_ONLINE)+token+"&"+"chat_content="+URLEncoder.encode(str);
		reqevt.mHandler = reqhandler;
		reqevt.isShowProgress_ = false;
		DirectConnectManager.getInstance(DirectConnectManager.BackGround)
				.dispatchMessage(reqevt, this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler reqhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			if (type == HttpEvent.Market_GET_QA_ONLINE) {// 获取问答列表
				RspGetQAEvt rspevt = (RspGetQAEvt) msg.obj;// 返回实体类
				if (rspevt.getResultCode() == 0) {
						// Page 1 replaces the list. A later page is placed in front of the current
						// entries: with 10 shown and 10 returned for page 2, tempList holds 20
						// entries, with the new ones first.
						if(curPage == 1){
							adapter.qaList.clear();
							adapter.qaList.addAll(rspevt.bannerList());		
						}else{
							tempList.addAll(rspevt.bannerList());
							tempList.addAll(adapter.qaList);
							adapter.qaList.clear();
							adapter.qaList.addAll(tempList);
							tempList.clear();
						}	
						adapter.notifyDataSetChanged();
					}else{
						// Steps curPage back so the page that failed is requested again on the
						// next pull.
						curPage -= 1;
						CommonTools.showShortToast(QAOnlineActivity.this,  rspevt.getMsg());
					}
				// Stops the refresh indicator whether the load succeeded or failed.
				xListView.onRefreshComplete();
			}
			
			if (type == HttpEvent.Market_ADD_QA_ONLINE) {// 提交问题
				RspAddQAEvt rspevt = (RspAddQAEvt) msg.obj;// 返回实体类
				if (rspevt.getResultCode() == 0) {
					questionContent.setText("");
					// Resetting to 1 makes the reload replace the list instead of prepending to
					// it.
					curPage = 1;
					getQA(curPage);	
				} else {
					CommonTools.showShortToast(QAOnlineActivity.this, getResources().getString(R.string.register_fail));
				}
			}
		}
		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the login launch in getQA. Only a LOGIN_OK result reloads page 1;
		// any other result leaves the screen unchanged.
		if (requestCode == 0 && resultCode == LoginRegisterActivity.LOGIN_OK) {
			curPage = 1;
			getQA(curPage);
		}
	}
	
}
