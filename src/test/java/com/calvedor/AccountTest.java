/*
 * Robolectric tests that drive the login, registration, change-password and reset screens through
 * their views, and check the toasts, results and stored preferences. They use waitFor and the
 * server field from AppTestCase; sentCode gives the code last sent to a number. TEL starts
 * unregistered, while 13800000001 already has the password 123456. Several tests log in with that
 * password to show a refused request changed nothing.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;
import com.welnovel.news.R;

import java.util.Objects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {
	private static final String TEL = "13700000003";

	private static <T extends Activity> T open(Class<T> c) {
		// setup runs the activity through create, start, resume and visible, so its views are
		// ready for clicks.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitToast(String text) {
		// Waits until the latest toast matches, for replies that arrive asynchronously.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String token() {
		// The token saved under Global.TOKEN_CHAOTAO, or an empty string when no login has stored
		// one.
		return Utils.getPreference(RuntimeEnvironment.getApplication(), Global.TOKEN_CHAOTAO, "");
	}

	private LoginRegisterActivity login(String name, String password) {
		LoginRegisterActivity a = open(LoginRegisterActivity.class);
		type(a, R.id.phoneNum, name);
		type(a, R.id.password, password);
		a.findViewById(R.id.login).performClick();
		return a;
	}

	/** Fills the code screen with the code the server sends for TEL and submits it. */
	private void sendCodeAndSubmit(Activity a, String password) {
		// The previous code is remembered so the wait only passes once a new code has been sent,
		// which matters when TEL asks again for the reset.
		String old = server.sentCode(TEL);
		type(a, R.id.phoneNum, TEL);
		TextView get = (TextView) a.findViewById(R.id.getVerifyCode);
		get.performClick();
		waitFor(() -> !Objects.equals(old, server.sentCode(TEL)) && get.getText().toString().endsWith("秒后重新获取"));
		// performClick returns false when no click listener is attached, so no second request can
		// be sent during the countdown.
		assertFalse(get.performClick());
		type(a, R.id.verifyCode, server.sentCode(TEL));
		type(a, R.id.psw, password);
		a.findViewById(R.id.submit).performClick();
		waitFor(a::isFinishing);
	}

	@Test
	public void registerLoginChangeResetAndLoginAgain() {
		sendCodeAndSubmit(open(PhoneNumRegisterActivity.class), "first1");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		LoginRegisterActivity login = login(TEL, "first1");
		waitFor(login::isFinishing);
		assertEquals(LoginRegisterActivity.LOGIN_OK, Shadows.shadowOf(login).getResultCode());
		assertEquals(TEL, Utils.getPreference(login, Global.USER_NAME, ""));
		// A successful login stores a 32-character token.
		assertEquals(32, token().length());

		ChangePinActivity pin = open(ChangePinActivity.class);
		assertEquals(TEL, ((TextView) pin.findViewById(R.id.emp_changepin_id_text)).getText().toString());
		type(pin, R.id.emp_changpin_oldpin_edit, "first1");
		type(pin, R.id.emp_changpin_newpin_edit, "second2");
		type(pin, R.id.emp_changpin_checkpin_edit, "second2");
		pin.findViewById(R.id.submit).performClick();
		waitFor(pin::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// After a password change, the screen finishes and opens the login screen.
		assertEquals(LoginRegisterActivity.class.getName(),
				Shadows.shadowOf(pin).getNextStartedActivity().getComponent().getClassName());

		PasswordResetActivity reset = open(PasswordResetActivity.class);
		assertEquals("密码重置", ((TextView) reset.findViewById(R.id.emp_taskbar_text)).getText().toString());
		sendCodeAndSubmit(reset, "third3");
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		// After the reset, the changed password is refused and only the reset one works.
		login(TEL, "second2");
		waitToast("用户名或密码错误");
		login = login(TEL, "third3");
		waitFor(login::isFinishing);
		assertEquals(LoginRegisterActivity.LOGIN_OK, Shadows.shadowOf(login).getResultCode());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		login("", "123456");
		// These refusals are asserted without waiting, so they happen before any request is made;
		// a blank password counts as empty.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		login("13800000001", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		LoginRegisterActivity a = login("13800000001", "654321");
		// The progress bar shows while the request is pending and is hidden once the error toast
		// arrives.
		assertEquals(View.VISIBLE, a.findViewById(R.id.PbLoading).getVisibility());
		waitToast("用户名或密码错误");
		assertEquals(View.GONE, a.findViewById(R.id.PbLoading).getVisibility());
		assertFalse(a.isFinishing());
		assertEquals("", token());
	}

	@Test
	public void loginScreenEntries() {
		LoginRegisterActivity a = open(LoginRegisterActivity.class);
		a.findViewById(R.id.register).performClick();
		assertEquals(PhoneNumRegisterActivity.class.getName(),
				Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.passwordReset).performClick();
		assertEquals(PasswordResetActivity.class.getName(),
				Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.qqAuth).performClick();
		// The QQ entry neither finishes the screen nor stores a token.
		assertFalse(a.isFinishing());
		assertEquals("", token());
		a.findViewById(R.id.titleBack).performClick();
		assertTrue(a.isFinishing());
		// Back closes the screen with the FINISH result code.
		assertEquals(LoginRegisterActivity.FINISH, Shadows.shadowOf(a).getResultCode());
	}

	@Test
	public void registerRefusals() {
		PhoneNumRegisterActivity a = open(PhoneNumRegisterActivity.class);
		type(a, R.id.phoneNum, "1370000000");
		a.findViewById(R.id.getVerifyCode).performClick();
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.submit).performClick();
		assertEquals("手机号和验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.verifyCode, "123456");
		type(a, R.id.phoneNum, TEL);
		a.findViewById(R.id.submit).performClick();
		// No code has been requested yet, so the typed code counts as being for a different
		// number, and the server has sent nothing.
		assertEquals("手机号与获取验证码的号码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(server.sentCode(TEL));

		a.findViewById(R.id.getVerifyCode).performClick();
		waitFor(() -> server.sentCode(TEL) != null);
		// Chooses a code that is certain to differ from the one sent.
		type(a, R.id.verifyCode, server.sentCode(TEL).equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.submit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.psw, "abc123");
		a.findViewById(R.id.submit).performClick();
		// The wrong code is refused after the request, and the screen stays open.
		waitToast("提交失败");
		assertFalse(a.isFinishing());

		a = open(PhoneNumRegisterActivity.class);
		type(a, R.id.phoneNum, "13800000001");
		a.findViewById(R.id.getVerifyCode).performClick();
		// A number that is already registered is refused when a code is requested.
		waitToast("该手机号已注册");
	}

	@Test
	public void resetRefusesUnknownNumberAndWrongCode() {
		PasswordResetActivity a = open(PasswordResetActivity.class);
		type(a, R.id.phoneNum, TEL);
		a.findViewById(R.id.getVerifyCode).performClick();
		// The reset screen refuses a number that has no account.
		waitToast("该手机号未注册");

		a = open(PasswordResetActivity.class);
		type(a, R.id.phoneNum, "13800000001");
		a.findViewById(R.id.getVerifyCode).performClick();
		waitFor(() -> server.sentCode("13800000001") != null);
		type(a, R.id.verifyCode, server.sentCode("13800000001").equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.submit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.psw, "new123");
		a.findViewById(R.id.submit).performClick();
		waitToast("密码重置失败");
		assertFalse(a.isFinishing());
		// The failed reset left the original password working.
		waitFor(login("13800000001", "123456")::isFinishing);
	}

	@Test
	public void changePinRefusals() {
		waitFor(login("13800000001", "123456")::isFinishing);
		ChangePinActivity a = open(ChangePinActivity.class);
		type(a, R.id.emp_changpin_oldpin_edit, "123456");
		type(a, R.id.emp_changpin_newpin_edit, "abc");
		a.findViewById(R.id.submit).performClick();
		// An empty confirmation field is refused as an empty password.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.emp_changpin_checkpin_edit, "abd");
		a.findViewById(R.id.submit).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		type(a, R.id.emp_changpin_oldpin_edit, "wrong");
		type(a, R.id.emp_changpin_checkpin_edit, "abc");
		a.findViewById(R.id.submit).performClick();
		// With a wrong old password, the request runs and ends with the progress bar hidden, the
		// screen still open and no login screen started.
		waitFor(() -> a.findViewById(R.id.PbLoading).getVisibility() == View.GONE);
		assertFalse(a.isFinishing());
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
		// Logging in with the original password shows it was not changed.
		waitFor(login("13800000001", "123456")::isFinishing);
	}
}
