/*
 * Tests the settings screen and the screens behind its rows: font size, feedback, article
 * submission, logout, and the about screen's version check, update download and sharing.
 * Submissions go to the test server and are read back with server.submissions(). The version check
 * compares the installed versionName with the version the server offers; setVersion changes the
 * installed one through the package manager's shadow.
 */
package com.calvedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvedor.event.HttpEvent;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.welnovel.news.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	private static <T extends Activity> T open(Class<T> c) {
		// setup() runs create, start and resume, so the screen is showing and its start-up work
		// has begun when it is returned.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void submit(Activity a, String content, String contact) {
		((EditText) a.findViewById(R.id.emp_proposa_comment_input)).setText(content);
		((EditText) a.findViewById(R.id.emp_proposa_address_input)).setText(contact);
		a.findViewById(R.id.submit).performClick();
	}

	private void setVersion(String version) {
		// Changes the versionName that Robolectric reports for the app's own package, so screens
		// opened afterwards read the new version.
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	/**
	 * rows and screens are parallel arrays: clicking rows[i] must start screens[i].
	 */
	@Test
	public void rowsOpenTheirScreens() {
		SettingsActivity settings = open(SettingsActivity.class);
		int[] rows = { R.id.setting_font_size, R.id.setting_changge_pin, R.id.setting_propersor, R.id.article_layout, R.id.setting_about };
		Class<?>[] screens = { SettingfontActivity.class, ChangePinActivity.class, ProposaReportActivity.class, ArticleActivity.class,
				AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// screen that its own click started.
			assertEquals(screens[i].getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		settings.findViewById(R.id.titleExist).performClick();
		assertTrue(settings.isFinishing());
	}

	/**
	 * Cancel closes the confirmation popup and keeps the signed-in name. Confirm closes it, shows
	 * a success toast and empties both the stored name and the token.
	 */
	@Test
	public void logoutAsksThenClearsNameAndToken() throws Exception {
		loginOnServer("reader", "abc123");
		SettingsActivity settings = open(SettingsActivity.class);
		settings.findViewById(R.id.logout_layout).performClick();
		PopupWindow exit = Shadows.shadowOf(app).getLatestPopupWindow();
		exit.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(exit.isShowing());
		assertEquals("reader", Utils.getPreference(app, Global.USER_NAME, ""));

		settings.findViewById(R.id.logout_layout).performClick();
		exit = Shadows.shadowOf(app).getLatestPopupWindow();
		exit.getContentView().findViewById(R.id.btn_exit).performClick();
		assertFalse(exit.isShowing());
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", Utils.getPreference(app, Global.USER_NAME, "x"));
		assertEquals("", Utils.getPreference(app, Global.TOKEN_CHAOTAO, "x"));
	}

	/**
	 * The second size is marked while no choice is stored. Picking the fourth row stores 3, one
	 * less than its number, and a newly opened screen marks the stored choice instead.
	 */
	@Test
	public void fontSizeRowStoresAndMarksTheChoice() {
		SettingfontActivity font = open(SettingfontActivity.class);
		assertEquals(View.VISIBLE, font.findViewById(R.id.font_size2_arrow).getVisibility());
		font.findViewById(R.id.setting_font_size4).performClick();
		assertEquals(View.GONE, font.findViewById(R.id.font_size2_arrow).getVisibility());
		assertEquals(View.VISIBLE, font.findViewById(R.id.font_size4_arrow).getVisibility());
		assertEquals(3, (int) Utils.getPreference(app, Global.FONTSIZE_DEFAULT, 0));

		font = open(SettingfontActivity.class);
		assertEquals(View.VISIBLE, font.findViewById(R.id.font_size4_arrow).getVisibility());
		assertEquals(View.GONE, font.findViewById(R.id.font_size1_arrow).getVisibility());
	}

	/**
	 * Content made only of spaces counts as empty and is refused. The accepted submission arrives
	 * with its '&' intact. Exactly one record reaches the server, so the refused attempt sent
	 * nothing.
	 */
	@Test
	public void feedbackIsSentAndEmptyRefused() {
		ProposaReportActivity feedback = open(ProposaReportActivity.class);
		submit(feedback, "  ", "");
		assertEquals("意见反馈不能为空", ShadowToast.getTextOfLatestToast());

		submit(feedback, "字号再大一点 & 更清楚", "13900000002");
		waitFor(feedback::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> sent = server.submissions();
		assertEquals(1, sent.size());
		assertEquals("feedback", sent.get(0).optString("kind"));
		assertEquals("字号再大一点 & 更清楚", sent.get(0).optString("content"));
		assertEquals("13900000002", sent.get(0).optString("contact_info"));
	}

	/**
	 * An empty article raises one toast and leaves the screen open. The contact field is left
	 * empty, yet the record carries a phone number, so that number does not come from the form.
	 */
	@Test
	public void articleIsSubmittedByTheUserAndEmptyRefused() throws Exception {
		loginOnServer("reader", "abc123");
		ArticleActivity article = open(ArticleActivity.class);
		submit(article, "", "");
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(article.isFinishing());

		submit(article, "我拍到的日晕", "");
		waitFor(article::isFinishing);
		List<JSONObject> sent = server.submissions();
		assertEquals(1, sent.size());
		assertEquals("post", sent.get(0).optString("kind"));
		assertEquals("13900000002", sent.get(0).optString("telphone"));
		assertEquals("我拍到的日晕", sent.get(0).optString("content"));
	}

	/**
	 * The installed version is 1.0 and the server offers 1.1, so a dialog offers the update.
	 * Accepting it starts DownloadServices, which saves the package at the DOWNLOAD_APP cache path
	 * and then starts a view intent on that file.
	 */
	@Test
	public void newerVersionIsOfferedAndThePackageDownloadedAndOpened() throws Exception {
		AboutActivity about = open(AboutActivity.class);
		assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.TvVersion)).getText().toString());
		File apk = new File(Global.getInstance().getCacheFilePath(null, HttpEvent.DOWNLOAD_APP));
		about.findViewById(R.id.update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the dialog's button posted to the main thread, so the service has
		// been started before the test looks for it.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		Intent download = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), download.getComponent().getClassName());
		// The service is built and started by hand; startCommand takes the flags and the start id.
		Robolectric.buildService(DownloadServices.class, download).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// A one-element array, because the lambda cannot assign to a local variable.
		waitFor(() -> (install[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(apk.getPath(), install[0].getData().getPath());
		try (ZipFile zip = new ZipFile(apk)) {
			// The package is a zip whose version.txt holds the offered version followed by a
			// newline.
			assertEquals("1.1\n", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}

		// a second download replaces the package instead of appending to it
		Robolectric.buildService(DownloadServices.class, download).create().startCommand(0, 2);
		waitFor(() -> Shadows.shadowOf(app).getNextStartedActivity() != null);
		// downloadAppUrl is the address the service downloads from, so reading it again gives the
		// bytes the saved file must equal.
		try (InputStream in = new URL(download.getStringExtra("downloadAppUrl")).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	/**
	 * An installed version that is equal to or newer than the server's gets the up-to-date toast
	 * and no dialog; 1.1.0 is not treated as older than 1.1.
	 */
	@Test
	public void noUpdateWhenTheServerVersionIsNotNewer() {
		String[] versions = { "1.1", "1.1.0", "1.2" };
		for (int i = 0; i < versions.length; i++) {
			setVersion(versions[i]);
			open(AboutActivity.class).findViewById(R.id.update).performClick();
			// Toasts are not reset inside the loop, so pass i waits for the count to reach i + 1.
			// The copy is needed because the lambda only captures effectively final locals.
			int shown = i + 1;
			waitFor(() -> ShadowToast.shownToastCount() == shown);
			assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Sharing goes through a chooser that wraps the send intent, whose text ends with the server's
	 * share page. That page links to the downloadable package.
	 */
	@Test
	public void aboutSharesTheAppLink() throws Exception {
		AboutActivity about = open(AboutActivity.class);
		about.findViewById(R.id.fengxiang).performClick();
		Intent chooser = Shadows.shadowOf(about).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.endsWith(Global.Url_server_base_ + "/main/shareApp"));
		assertTrue(get("/main/shareApp").contains("/wp-admin/web/download/android.apk"));
	}
}
