/*
 * Settings screen. Every row, including both title back buttons, goes through one onClick that
 * opens the matching screen, and logging out goes through an ExitView popup first.
 */
package com.calvedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.ExitView;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

/**
 * 设置：字号、修改密码、意见反馈、投稿、关于和退出登录
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private ExitView exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		((TextView) findViewById(R.id.taskbar_text)).setText(R.string.setting);
		// titleExist and titleExist1 have no case of their own and fall to default, which finishes
		// the screen.
		int[] rows = { R.id.titleExist, R.id.titleExist1, R.id.setting_font_size, R.id.setting_changge_pin,
				R.id.setting_propersor, R.id.article_layout, R.id.setting_about, R.id.logout_layout };
		for (int id : rows)
			findViewById(id).setOnClickListener(this);
	}

	/**
	 * Runs when the popup's action is chosen: the saved user name and token become empty strings,
	 * so later requests carry an empty token.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			CommonTools.showShortToast(SettingsActivity.this, "退出成功");
			Utils.savePreference(SettingsActivity.this, Global.USER_NAME, "");
			Utils.savePreference(SettingsActivity.this, Global.TOKEN_CHAOTAO, "");
			exit.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_font_size:
			startActivity(new Intent(this, SettingfontActivity.class));
			break;
		case R.id.setting_changge_pin:
			startActivity(new Intent(this, ChangePinActivity.class));
			break;
		case R.id.setting_propersor:
			startActivity(new Intent(this, ProposaReportActivity.class));
			break;
		case R.id.article_layout:
			startActivity(new Intent(this, ArticleActivity.class));
			break;
		case R.id.setting_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.logout_layout:
			// A new popup is made on each tap and kept in exit so that itemsOnClick can dismiss
			// it.
			exit = new ExitView(this, "", "", "", itemsOnClick);
			exit.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			finish();
			break;
		}
	}
}
