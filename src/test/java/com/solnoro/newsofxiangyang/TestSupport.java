package com.solnoro.newsofxiangyang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.login.LoginActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** Shared steps of the tests: the stand-in server, host state Robolectric lacks, waiting. */
public final class TestSupport {

	public static final String SCHOOL_HOST = "http://www.xy-school.example";
	public static final String TEACHER = "13800000001";
	public static final String TEACHER_ID = "1";
	public static final String PASSWORD = "123456";
	public static final String PARENT = "13900000011";
	public static final String PARENT_PASSWORD = "654321";

	private TestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Fresh server state, a running task as a phone has one (BaseActivity reads it), and no
	 * settings kept from an earlier test's application.
	 */
	public static void setUp() throws Exception {
		SchoolServer.start();
		SchoolServer.reset();
		Field config = AppConfig.class.getDeclaredField("appConfig");
		config.setAccessible(true);
		config.set(null, null);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), "com.solnoro.newsofxiangyang.app.Welcome");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static void chooseSchool() {
		PreferenceHelper.saveHost(app(), SCHOOL_HOST);
		PreferenceHelper.saveSchoolName(app(), "襄阳实验小学");
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the login screen and returns the home screen it opens. */
	public static HomeActivity login(String name, String password, boolean teacher) throws InterruptedException {
		chooseSchool();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editUserName, name);
		type(login, R.id.editPwd, password);
		((RadioButton) login.findViewById(teacher ? R.id.rb_teacher : R.id.rb_family)).setChecked(true);
		click(login, R.id.loginBtn);
		return start(HomeActivity.class, nextStarted(login));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
	}

	/** The text of the last showText toast (BaseActivity shows it in a custom view). */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.text1);
		return text == null ? null : text.getText().toString();
	}
}
