/*
 * Drives the account screens end to end under Robolectric. Each test starts real activities, then
 * types and clicks through the TestSupport helpers. It then checks toasts, started intents, saved
 * AppConfig values and whether a login succeeds afterwards. Screens are chained by hand: each next
 * activity is started from the intent the previous one launched. Activity results are passed back
 * explicitly with receiveResult.
 */
package com.solnoro.newsofxiangyang;

import static com.solnoro.newsofxiangyang.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.login.ForgetPwdActivity;
import com.solnoro.newsofxiangyang.login.LoginActivity;
import com.solnoro.newsofxiangyang.login.SuccessActivity;
import com.solnoro.newsofxiangyang.login.UpdatePwdActivity;
import com.solnoro.newsofxiangyang.login.UpdatePwdForSetActivity;
import com.solnoro.newsofxiangyang.login.WriteInformationActivity;
import com.solnoro.newsofxiangyang.login.WritePhoneNumberActivity;
import com.solnoro.newsofxiangyang.ui.PerfectInformationActivity;
import com.solnoro.newsofxiangyang.ui.SetPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Parent registration, forgotten and changed passwords, the phone-binding screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Walks the whole registration in order. It checks the role, picks a title, picks a photo
	 * through SetPhotoActivity and submits the form. It then logs in with the credentials the
	 * login screen fills back in.
	 */
	@Test
	public void aRegisteredParentLogsIn() throws Exception {
		chooseSchool();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		// With the default role, registering is refused with a toast; only the family role opens
		// the registration screen.
		click(login, R.id.registerBtn);
		assertTrue(toasted("老师无需注册"));
		((RadioButton) login.findViewById(R.id.rb_family)).setChecked(true);
		click(login, R.id.registerBtn);
		Intent toRegister = nextStarted(login);
		PerfectInformationActivity reg = start(PerfectInformationActivity.class, toRegister);
		// Clicks wait until the screen's first dialog has appeared and been dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		click(reg, R.id.btn_register);
		// Submitting with no title chosen is refused before anything else is checked.
		assertTrue(toasted("请选择称谓"));

		click(reg, R.id.layout_chengwei);
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.gridView);
		// Seven titles are offered. Picking position 1 turns its text white, and OK copies the
		// title into the form.
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		TextView picked = (TextView) grid.getAdapter().getView(1, null, grid);
		assertEquals("妈妈", picked.getText().toString());
		assertEquals(Color.WHITE, picked.getCurrentTextColor());
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("妈妈", ((TextView) reg.findViewById(R.id.txt_chengwei)).getText().toString());

		click(reg, R.id.img_user);
		Intent toPhoto = shadowOf(reg).getNextStartedActivity();
		SetPhotoActivity photo = start(SetPhotoActivity.class, toPhoto);
		click(photo, R.id.btn_pick_photo);
		Intent pick = shadowOf(photo).getNextStartedActivity();
		// A real 4x4 PNG is written so that the copy in SetPhotoActivity produces an existing file
		// and the activity returns RESULT_OK.
		File png = new File(app().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		// Results do not flow between these activities on their own, so the photo result is
		// forwarded by hand to the registration screen.
		shadowOf(reg).receiveResult(toPhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

		type(reg, R.id.edit_name, "赵小刚");
		type(reg, R.id.edit_zcm, "100003");
		type(reg, R.id.edit_phone, "13900000013");
		type(reg, R.id.edit_psw, "777777");
		click(reg, R.id.btn_register);
		waitFor(reg::isFinishing);
		assertTrue(toasted("注册成功"));
		// After registering, AppConfig holds Sta = "1", and the photo's upload path answers HTTP
		// 200, which shows the upload happened.
		assertEquals("1", AppConfig.getAppConfig(app()).get("Sta"));
		assertEquals(200, ((HttpURLConnection) new URL("http://127.0.0.1/upload/u1.jpg").openConnection()).getResponseCode());

		// Pausing and resuming the login screen makes it fill in the phone number and password
		// that registration saved.
		controller.pause().resume();
		assertEquals("13900000013", text(login, R.id.editUserName));
		assertEquals("777777", text(login, R.id.editPwd));
		click(login, R.id.loginBtn);
		assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	/**
	 * Covers the forgotten-password flow. The code button disables and counts down. The new
	 * password must be non-empty and typed twice alike. Afterwards the old password fails and the
	 * new one works.
	 */
	@Test
	public void aResetPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		chooseSchool();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forgetPwd);
		ForgetPwdActivity forget = start(ForgetPwdActivity.class, nextStarted(login));
		Button code = forget.findViewById(R.id.btn_getcode);
		code.performClick();
		assertFalse(code.isEnabled());
		// The countdown text shows that the button has started its timer.
		waitFor(() -> code.getText().toString().equals("59秒后重试"));
		type(forget, R.id.edit_Phone, PARENT);
		type(forget, R.id.edit_name, "刘小明");
		type(forget, R.id.edit_zcm, "100001");
		click(forget, R.id.btn_next);
		UpdatePwdActivity update = start(UpdatePwdActivity.class, nextStarted(forget));
		click(update, R.id.updatePwd_OkBtn);
		assertTrue(toasted("密码不能为空！"));
		type(update, R.id.UpdatePwd_password, "111111");
		type(update, R.id.UpdatePwd_passwordAgain, "222222");
		click(update, R.id.updatePwd_OkBtn);
		assertTrue(toasted("两次输入的密码不一致！"));
		type(update, R.id.UpdatePwd_passwordAgain, "111111");
		click(update, R.id.updatePwd_OkBtn);
		SuccessActivity success = start(SuccessActivity.class, nextStarted(update));
		click(success, R.id.success_loginBtn);
		assertEquals(LoginActivity.class.getName(), nextStarted(success).getComponent().getClassName());

		// A fresh login screen shows the server now rejects the old password: a toast appears and
		// no activity is started.
		LoginActivity old = start(LoginActivity.class);
		type(old, R.id.editUserName, PARENT);
		type(old, R.id.editPwd, PARENT_PASSWORD);
		((RadioButton) old.findViewById(R.id.rb_family)).setChecked(true);
		click(old, R.id.loginBtn);
		waitFor(() -> toasted("密码错误"));
		assertNull(shadowOf(old).getNextStartedActivity());
		login(PARENT, "111111", false);
	}

	/**
	 * Starts the reset screen directly with a poll_code that differs from 100001, the code used in
	 * the successful reset.
	 */
	@Test
	public void aWrongPollCodeResetsNothing() throws Exception {
		Intent in = new Intent(app(), UpdatePwdActivity.class).putExtra("login_name", PARENT)
				.putExtra("student_name", "刘小明").putExtra("poll_code", "100002");
		chooseSchool();
		UpdatePwdActivity update = start(UpdatePwdActivity.class, in);
		type(update, R.id.UpdatePwd_password, "111111");
		type(update, R.id.UpdatePwd_passwordAgain, "111111");
		click(update, R.id.updatePwd_OkBtn);
		// The server's refusal shows as a toast, nothing is started, and the original password
		// still logs in.
		waitFor(() -> toasted("学生姓名或注册码错误"));
		assertNull(shadowOf(update).getNextStartedActivity());
		login(PARENT, PARENT_PASSWORD, false);
	}

	/**
	 * Mismatched new passwords are caught before sending. A matching pair finishes the screen and
	 * stores the new password under Psw in AppConfig.
	 */
	@Test
	public void aChangedPasswordIsSavedAndLogsIn() throws Exception {
		login(PARENT, PARENT_PASSWORD, false);
		UpdatePwdForSetActivity set = start(UpdatePwdForSetActivity.class);
		type(set, R.id.UpdatePwdforset_oldpassword, PARENT_PASSWORD);
		type(set, R.id.UpdatePwdforset_password, "888888");
		type(set, R.id.UpdatePwdforset_passwordAgain, "888889");
		click(set, R.id.updatePwdforset_OkBtn);
		assertTrue(toasted("两次新密码不一致！"));
		type(set, R.id.UpdatePwdforset_passwordAgain, "888888");
		click(set, R.id.updatePwdforset_OkBtn);
		waitFor(set::isFinishing);
		assertTrue(toasted("修改成功"));
		assertEquals("888888", AppConfig.getAppConfig(app()).get("Psw"));
		login(PARENT, "888888", false);
	}

	/**
	 * A wrong old password is refused locally. The latest dialog is the same before and after the
	 * click, which shows no request dialog was opened, and the screen stays open.
	 */
	@Test
	public void aWrongOldPasswordIsRefusedWithoutARequest() throws Exception {
		login(PARENT, PARENT_PASSWORD, false);
		UpdatePwdForSetActivity set = start(UpdatePwdForSetActivity.class);
		type(set, R.id.UpdatePwdforset_oldpassword, "000000");
		type(set, R.id.UpdatePwdforset_password, "888888");
		type(set, R.id.UpdatePwdforset_passwordAgain, "888888");
		Dialog before = ShadowDialog.getLatestDialog();
		click(set, R.id.updatePwdforset_OkBtn);
		// Runs queued main-thread work so the toast the click posts exists before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toasted("原密码不正确！"));
		assertSame(before, ShadowDialog.getLatestDialog());
		assertFalse(set.isFinishing());
		login(PARENT, PARENT_PASSWORD, false);
	}

	/**
	 * Submitting a phone number opens WriteInformationActivity, and its OK button leads to
	 * LoginActivity.
	 */
	@Test
	public void thePhoneBindingScreensLeadToLogin() throws Exception {
		WritePhoneNumberActivity phone = start(WritePhoneNumberActivity.class);
		type(phone, R.id.editPhone, PARENT);
		click(phone, R.id.submitBtn);
		Intent next = nextStarted(phone);
		assertEquals(WriteInformationActivity.class.getName(), next.getComponent().getClassName());
		WriteInformationActivity info = start(WriteInformationActivity.class, next);
		click(info, R.id.OkBtn);
		assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a showText toast (BaseActivity's custom view) said this. */
	private static boolean toasted(String said) {
		for (Toast toast : shadowOf(app()).getShownToasts()) {
			// Toasts without a custom view, or whose view has no text1, never match.
			TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.text1);
			if (text != null && said.equals(text.getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
