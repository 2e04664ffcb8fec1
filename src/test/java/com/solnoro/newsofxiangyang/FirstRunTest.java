/*
 * Drives the app's first run under Robolectric: the splash launched from the launcher intent, the
 * school list, the login form, the home screen's bottom tabs and the double back press that leaves
 * it. Each test starts from TestSupport's common setup and builds its screens through
 * TestSupport's helpers. State that passes between screens, such as the chosen school and the
 * logged-in user, is read back through PreferenceHelper, AppConfig and the push library's
 * CacheManager. The splash's ad task is reached by reflection so it can be handed a server answer
 * directly. Assertions look at the next started activity, toasts, saved values and whether screens
 * are finishing.
 */
package com.solnoro.newsofxiangyang;

import static com.solnoro.newsofxiangyang.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Welcome;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.BaseBean;
import com.solnoro.newsofxiangyang.entity.Laoding;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.login.LoginActivity;
import com.solnoro.newsofxiangyang.ui.SelectSchoolActivity;
import com.solnoro.newsofxiangyang.util.StringUtils;
import com.tencent.android.tpush.service.cache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Splash, school choice, login and leaving home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Before
	public void setUp() throws Exception {
		// Every test begins from this common setup, and none of the tests below resets shared
		// state on its own.
		TestSupport.setUp();
	}

	@Test
	public void splashFromTheLauncherShowsTheAdThenTheSchoolList() throws Exception {
		// This is the real launcher intent from the package manager, so the assertion below also
		// checks that the manifest makes Welcome the launch activity.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
		assertEquals(Welcome.class.getName(), launch.getComponent().getClassName());
		ImageView logo = welcome.findViewById(R.id.logo);
		// The next started screen is read only after this wait on the logo's picture, not right
		// after setup.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() != 48);
		assertEquals(SelectSchoolActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		// Welcome finishes once it hands off, so it does not stay under the school list.
		assertTrue(welcome.isFinishing());

		// Once a school has been chosen, a second launch of the same intent skips the school list
		// and goes straight to login.
		chooseSchool();
		Activity again = Robolectric.buildActivity(Welcome.class, launch).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void splashAdAnswerWithAnEmptyListKeepsTheLogo() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).create().get();
		ImageView logo = welcome.findViewById(R.id.logo);
		Drawable before = logo.getDrawable();
		// The splash's ad task (Welcome.Asyn), handed the ad server's success answer with no pictures.
		Class<?> asyn = Class.forName(Welcome.class.getName() + "$Asyn");
		// Asyn is an inner class, so its only constructor takes the enclosing Welcome as its
		// argument.
		Constructor<?> made = asyn.getDeclaredConstructor(Welcome.class);
		made.setAccessible(true);
		Method onResult = asyn.getDeclaredMethod("onResult", int.class, Object.class);
		onResult.setAccessible(true);
		// The answer is parsed with BaseBean.parseList into Laoding items from JSON whose Flag is
		// 1 and whose List is empty.
		onResult.invoke(made.newInstance(welcome), 0, BaseBean.parseList("{\"Flag\":1,\"List\":[]}", Laoding.class));
		// This compares identity, not equality: with no picture in the answer, the very same
		// drawable must stay in place.
		assertTrue(before == logo.getDrawable());
	}

	@Test
	public void choosingASchoolSavesItsHostAndOpensLogin() throws Exception {
		SelectSchoolActivity list = start(SelectSchoolActivity.class);
		ListView schools = list.findViewById(R.id.schoolList);
		waitFor(() -> schools.getAdapter() != null);
		// Two schools are served. The first row is the one whose host and name are checked below.
		assertEquals(2, schools.getAdapter().getCount());
		// The row view built by the adapter is clicked, not a ListView item, so the listener the
		// row itself carries is what runs.
		schools.getAdapter().getView(0, null, schools).performClick();
		assertEquals(SCHOOL_HOST, PreferenceHelper.getHost(list));
		assertEquals("襄阳实验小学", PreferenceHelper.getSchoolName(list));
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void teacherGetsFiveTabsAndParentFour() throws Exception {
		HomeActivity home = login(TEACHER, PASSWORD, true);
		// The push library's CacheManager is registered with the login name, while
		// PreferenceHelper holds the user's id.
		assertEquals(TEACHER, CacheManager.getRegisterInfo(app()));
		assertEquals(TEACHER_ID, PreferenceHelper.getUserID(app()));
		// Labels come in the order of the bottom RadioGroup's children. A teacher gets 发通知 and
		// 家长列表, and a parent gets 老师列表 in their place.
		assertEquals(List.of("首页", "通知", "发通知", "家长列表", "设置"), tabs(home));

		assertEquals(List.of("首页", "通知", "老师列表", "设置"), tabs(login(PARENT, PARENT_PASSWORD, false)));
	}

	@Test
	public void loginWithoutRememberingKeepsTheUserButNotThePassword() throws Exception {
		chooseSchool();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editUserName, PARENT);
		type(login, R.id.editPwd, PARENT_PASSWORD);
		((RadioButton) login.findViewById(R.id.rb_family)).setChecked(true);
		((CheckBox) login.findViewById(R.id.cbx_rememberPwd)).setChecked(false);
		// The family radio is checked and remember-password is unchecked. The login must still
		// save id, person type and Sta, but leave both password stores empty.
		click(login, R.id.loginBtn);
		// The started intent is taken only so the login completes; the checks are on what was
		// saved.
		nextStarted(login);
		AppConfig config = AppConfig.getAppConfig(app());
		assertEquals("11", PreferenceHelper.getUserID(app()));
		assertEquals("11", config.getUserbean().getId());
		assertEquals("p", PreferenceHelper.getPersonType(app()));
		assertEquals("1", config.get("Sta"));
		// Both AppConfig's Psw and PreferenceHelper's copy must be empty; isEmptyOrNull accepts
		// either a missing or an empty value.
		assertTrue(StringUtils.isEmptyOrNull(config.get("Psw")) && StringUtils.isEmptyOrNull(PreferenceHelper.getPwd(app())));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		LoginActivity login = submitTeacherLogin("wrong");
		// The server's answer arrives asynchronously, so the test waits for a toast that has text
		// before comparing it.
		waitFor(() -> ShadowToast.shownToastCount() > 0 && toastText() != null);
		assertEquals("密码错误", toastText());
		// No screen is started, so the user stays on the form.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyNameOrPasswordIsRefusedWithoutARequest() throws Exception {
		LoginActivity login = submitTeacherLogin("");
		// There is no wait here: the refusal toast is already shown right after the click, before
		// any request could answer.
		assertEquals("用户名或密码不能为空", toastText());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void secondBackWithinTwoSecondsClosesHomeAndTheOpenScreens() throws Exception {
		HomeActivity home = login(TEACHER, PASSWORD, true);
		// A second screen is opened so the test can see the exit close other open screens, not
		// only home.
		LoginActivity other = start(LoginActivity.class);
		// The first press is consumed and only shows the prompt toast.
		assertTrue(back(home));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second press comes straight away, well inside the two-second window.
		back(home);
		// The other screen closes only some time after the press, so the test waits for it before
		// checking home.
		waitFor(other::isFinishing);
		assertTrue(home.isFinishing());
	}

	@Test
	public void finishBroadcastSentDeviceWideLeavesTheScreensOpen() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// The broadcast is sent through the application context with only BaseActivity.ACTION_NAME
		// as its action, and the open login screen must ignore it.
		app().sendBroadcast(new Intent(BaseActivity.ACTION_NAME));
		// Idling the main looper delivers the broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
	}

	/**
	 * Submits the login form with the teacher's name and the given password, without waiting for
	 * any answer; callers check what follows.
	 */
	private static LoginActivity submitTeacherLogin(String password) {
		chooseSchool();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editUserName, TEACHER);
		type(login, R.id.editPwd, password);
		click(login, R.id.loginBtn);
		return login;
	}

	/** A press of the back key, down and up, as the phone sends it. */
	private static boolean back(Activity activity) {
		// Returns whether the down event was consumed, which is what the callers test. The up
		// event only completes the press.
		boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return handled;
	}

	/**
	 * Returns the bottom tabs' labels in on-screen order. Every child of main_rgBottom is cast to
	 * RadioButton.
	 */
	private static List<String> tabs(HomeActivity home) {
		RadioGroup bottom = home.findViewById(R.id.main_rgBottom);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < bottom.getChildCount(); i++) {
			names.add(((RadioButton) bottom.getChildAt(i)).getText().toString());
		}
		return names;
	}
}
