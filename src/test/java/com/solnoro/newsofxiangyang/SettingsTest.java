package com.solnoro.newsofxiangyang;

import static com.solnoro.newsofxiangyang.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseService;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.login.LoginActivity;
import com.solnoro.newsofxiangyang.login.UpdatePwdForSetActivity;
import com.solnoro.newsofxiangyang.ui.AboutActivity;
import com.solnoro.newsofxiangyang.ui.SelectSchoolActivity;
import com.tencent.android.tpush.service.cache.CacheManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The settings tab, the update check, the background notice poll and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void settingsRowsOpenAboutPasswordAndSchoolListAndClearTheCache() throws Exception {
		HomeActivity home = home();
		tap(home, R.id.about);
		Intent about = nextStarted(home);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		TextView code = start(AboutActivity.class, about).findViewById(R.id.banbenhao);
		assertEquals("版本号：1.0", code.getText().toString());
		tap(home, R.id.updatePwd);
		assertEquals(UpdatePwdForSetActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		File cached = new File(app().getCacheDir(), "old.tmp");
		assertTrue(cached.createNewFile());
		tap(home, R.id.clean);
		waitFor(() -> ShadowToast.showedToast("缓存清除成功"));
		assertFalse(cached.exists());

		tap(home, R.id.updateSchool);
		assertEquals(SelectSchoolActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void logoutUnregistersPushForgetsTheSavedLoginAndOpensAnEmptyLogin() throws Exception {
		HomeActivity home = login(TEACHER, PASSWORD, true);
		assertEquals(TEACHER, AppConfig.getAppConfig(app()).get("UserName"));
		tap(home, R.id.loginout_btn);
		Intent next = nextStarted(home);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNull(CacheManager.getRegisterInfo(app()));
		assertEquals("", AppConfig.getAppConfig(app()).get("UserName"));
		assertEquals("", AppConfig.getAppConfig(app()).get("Psw"));
		LoginActivity login = start(LoginActivity.class, next);
		assertEquals("", ((EditText) login.findViewById(R.id.editUserName)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.editPwd)).getText().toString());
	}

	@Test
	public void newerUpdateOnTheLoginScreenOffersTheDownload() throws Exception {
		SchoolServer.setUpdateVersionCode(2);
		chooseSchool();
		LoginActivity login = start(LoginActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().contains("1.0"));
		assertEquals("首个版本", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = nextStarted(login);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.school-news.example/APK/app.apk", download.getDataString());
	}

	@Test
	public void sameVersionFromSettingsSaysItIsTheNewest() throws Exception {
		HomeActivity home = home();
		tap(home, R.id.updatebanben);
		waitFor(() -> ShadowToast.showedToast("您当前已经是最新版本"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failingUpdateCheckSaysSo() throws Exception {
		SchoolServer.setUpdateHttpStatus(500);
		HomeActivity home = home();
		tap(home, R.id.updatebanben);
		waitFor(() -> ShadowToast.showedToast("检查更新失败"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pollPostsTheUnreadNoticeOpeningHomeAndLogsInAgain() throws Exception {
		assertEquals(BaseService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		login(TEACHER, PASSWORD, true);
		AppConfig.getAppConfig(app()).setUserbean(null);
		BaseService service = Robolectric.buildService(BaseService.class).create().get();
		Field timer = BaseService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(service)).cancel();
		// The task the service gave its Timer (its first anonymous class), run as the Timer would.
		Constructor<?> made = Class.forName(BaseService.class.getName() + "$1").getDeclaredConstructor(BaseService.class);
		made.setAccessible(true);
		TimerTask task = (TimerTask) made.newInstance(service);
		Thread timerThread = new Thread(task);
		timerThread.start();
		timerThread.join();

		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() > 0 && AppConfig.getAppConfig(app()).getUserbean() != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("教师例会", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(TEACHER_ID, AppConfig.getAppConfig(app()).getUserbean().getId());
	}

	@Test
	public void destroyedServiceStopsItsPollTimer() throws Exception {
		BaseService service = Robolectric.buildService(BaseService.class).create().destroy().get();
		Field timer = BaseService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(service)).schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void cancelReachesEveryRunningTask() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		List<Integer> cancelled = new ArrayList<>();
		AsyncTask<Object, Object> tasks = new AsyncTask<Object, Object>() {
			@Override
			protected Object doInBackground(int what, Object... params) {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				return what;
			}

			@Override
			protected void onCancelled(int what) {
				cancelled.add(what);
			}
		};
		Field running = AsyncTask.class.getDeclaredField("mRunnableStack");
		running.setAccessible(true);
		for (int what = 1; what <= 4; what++) {
			tasks.execute(what);
		}
		waitFor(() -> {
			try {
				return ((List<?>) running.get(tasks)).size() == 4;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		tasks.cancel();
		release.countDown();
		Collections.sort(cancelled);
		assertEquals(List.of(1, 2, 3, 4), cancelled);
	}

	@Test
	public void nullPointerClosesTheCurrentScreenOtherFaultsEndTheApp() throws Exception {
		Activity first = start(AboutActivity.class);
		Activity current = start(AboutActivity.class);
		crash(new NullPointerException());
		assertTrue(current.isFinishing());
		assertFalse(first.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		crash(new IllegalStateException());
		assertTrue(first.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void anErrorGoesOnToThePreviousHandler() {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> seen = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
		try {
			OutOfMemoryError error = new OutOfMemoryError();
			AppException.getAppExceptionHandler().uncaughtException(Thread.currentThread(), error);
			assertEquals(List.of(error), seen);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
	}

	/** Lets the exception escape a thread, to the default handler the application installed. */
	private static void crash(RuntimeException e) throws InterruptedException {
		Thread t = new Thread(() -> {
			throw e;
		});
		t.start();
		t.join();
	}

	/** The home screen, with the 设置 tab's rows reachable by id. */
	private static HomeActivity home() {
		chooseSchool();
		return start(HomeActivity.class);
	}

	private static void tap(HomeActivity home, int id) {
		View settings = home.getSupportFragmentManager().findFragmentById(R.id.main_fragmentSetting).getView();
		settings.findViewById(id).performClick();
	}
}
