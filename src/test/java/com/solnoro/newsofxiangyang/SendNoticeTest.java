/*
 * Follows a teacher sending a notice from the 发通知 tab through to its recipient. Recipients are
 * chosen with the teacher list's search and select-all, as a teacher group, or as a class on the
 * tab's second, swipeable screen. The text and an optional photo are then written in
 * SendMessageActivity. The tab's next button passes the send type and the receiver or group id in
 * its intent. The full tests then log in as the recipient and look for the notice at the top of
 * their notice list. InScrollLayout's scrolling is stepped by hand with frames, and a generated
 * JPEG with a rotation EXIF tag checks how the attached photo is turned and scaled.
 */
package com.solnoro.newsofxiangyang;

import static com.solnoro.newsofxiangyang.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.ui.SendMessageActivity;
import com.solnoro.newsofxiangyang.ui.SetPhotoActivity;
import com.solnoro.newsofxiangyang.widget.InScrollLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 发通知 tab: picking teachers, a teacher group or a class, writing the notice, its arrival. */
@RunWith(RobolectricTestRunner.class)
public class SendNoticeTest {

	@Before
	public void setUp() throws Exception {
		// Every test begins from TestSupport's common setup.
		TestSupport.setUp();
	}

	@Test
	public void checkedTeacherGetsTheNoticeWithItsPhoto() throws Exception {
		HomeActivity home = sendTab();
		ListView teachers = home.findViewById(R.id.list01);
		waitFor(() -> teachers.getAdapter() != null);
		// Two teachers are served.
		assertEquals(2, teachers.getAdapter().getCount());

		// An empty search box is refused with a toast before any search runs.
		click(home, R.id.btn_search);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		type(home, R.id.edit_txt, "李");
		click(home, R.id.btn_search);
		// Searching 李 leaves one teacher.
		waitFor(() -> teachers.getAdapter().getCount() == 1);
		((CheckBox) home.findViewById(R.id.cb_all)).setChecked(true);
		// Select-all checks the row of the filtered list.
		assertTrue(((CheckBox) row(teachers, 0).findViewById(R.id.cb)).isChecked());
		type(home, R.id.edit_txt, "");
		// Emptying the box brings both teachers back, with 李红 first.
		waitFor(() -> teachers.getAdapter().getCount() == 2);
		assertEquals("李红", ((TextView) row(teachers, 0).findViewById(R.id.txt)).getText().toString());
		row(teachers, 0).findViewById(R.id.cb).performClick();
		click(home, R.id.btn_teacher_next);
		Intent next = nextStarted(home);
		// The teacher path sends type M, where the group and class paths send G.
		assertEquals("M", next.getStringExtra("type"));
		// The receiver is the chosen teacher ids between commas, here only ,2,.
		assertEquals(",2,", next.getStringExtra("receiver"));

		// The next intent is started by hand, so SendMessageActivity gets exactly what the tab
		// passed.
		SendMessageActivity send = start(SendMessageActivity.class, next);
		// The name field is filled from the chosen receiver.
		assertEquals("李红", ((EditText) send.findViewById(R.id.edit_Name)).getText().toString());
		click(send, R.id.camera);
		Intent camera = nextStarted(send);
		assertEquals(SetPhotoActivity.class.getName(), camera.getComponent().getClassName());
		File photo = photo(1200, 400);
		// Delivers the photo path as SetPhotoActivity's result.
		shadowOf(send).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		// The shown bitmap is turned upright and scaled. The 1200x400 picture becomes 400x1200
		// after the turn, then half that each way: 200x600.
		Bitmap shown = ((BitmapDrawable) ((ImageView) send.findViewById(R.id.camera)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertEquals(600, shown.getHeight());
		type(send, R.id.edit_content, "明天教研活动改到下午");
		click(send, R.id.buRight);
		// The screen finishes only once the send has gone through.
		waitFor(send::isFinishing);

		// Logs in as the receiving teacher 13800000002 and takes their top notice.
		NoticeNewsBean top = topNotice(login("13800000002", PASSWORD, true));
		assertEquals("明天教研活动改到下午", top.getThe_content());
		assertEquals("张明", top.getMember_name());
		assertEquals("0", top.getIs_read());
		// The image is fetched from the notice's img address, and its length must equal the file
		// sent.
		try (InputStream in = new URL(top.getImg()).openStream()) {
			assertEquals(photo.length(), in.readAllBytes().length);
		}
	}

	@Test
	public void classPickedOnTheSecondScreenGetsTheNotice() throws Exception {
		HomeActivity home = sendTab();
		ListView classes = home.findViewById(R.id.classList);
		waitFor(() -> classes.getAdapter() != null);
		InScrollLayout screens = home.findViewById(R.id.inscroll);
		// Runs the layout's pending scroll before anything is measured.
		frames(screens);
		// Checking the second tab scrolls the layout one full width to the right.
		tab(home, 1).setChecked(true);
		frames(screens);
		assertEquals(screens.getWidth(), screens.getScrollX());
		// A 100 px swipe to the right returns to the first screen and checks its tab; a swipe to
		// the left goes back again.
		swipe(screens, 100);
		assertEquals(0, screens.getScrollX());
		assertTrue(tab(home, 0).isChecked());
		swipe(screens, -100);
		assertEquals(screens.getWidth(), screens.getScrollX());
		assertTrue(tab(home, 1).isChecked());

		assertEquals("一年级(1)班", ((TextView) row(classes, 0).findViewById(R.id.class_Name)).getText().toString());
		// performItemClick runs the ListView's item listener, which marks the class.
		classes.performItemClick(row(classes, 0), 0, 0);
		// Read from a fresh row view, so the selection must be kept by the adapter, not on the
		// clicked view.
		assertEquals(home.getResources().getColor(R.color.blue_light),
				((ColorDrawable) row(classes, 0).getBackground()).getColor());
		click(home, R.id.btn_next);
		Intent next = nextStarted(home);
		assertEquals("G", next.getStringExtra("type"));
		// The chosen class's group id.
		assertEquals("21", next.getStringExtra("group_id"));

		SendMessageActivity send = start(SendMessageActivity.class, next);
		assertEquals("一年级(1)班", ((EditText) send.findViewById(R.id.edit_Name)).getText().toString());
		type(send, R.id.edit_content, "周五开家长会");
		click(send, R.id.buRight);
		waitFor(send::isFinishing);

		NoticeNewsBean top = topNotice(login(PARENT, PARENT_PASSWORD, false));
		assertEquals("周五开家长会", top.getThe_content());
		assertEquals("0", top.getIs_read());
		// No photo was attached, so img is an empty string.
		assertEquals("", top.getImg());
	}

	@Test
	public void nextWithNoTeacherCheckedIsRefused() throws Exception {
		HomeActivity home = sendTab();
		ListView teachers = home.findViewById(R.id.list01);
		waitFor(() -> teachers.getAdapter() != null);
		click(home, R.id.btn_teacher_next);
		// Without a checked teacher, next only shows a toast.
		assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void groupNextIsRefusedUntilATeacherGroupIsTapped() throws Exception {
		HomeActivity home = sendTab();
		((RadioButton) home.findViewById(R.id.rb_group)).setChecked(true);
		// Checking the group radio shows the group panel.
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_group).getVisibility());
		ListView groups = home.findViewById(R.id.list02);
		waitFor(() -> groups.getAdapter() != null);
		assertEquals(1, groups.getAdapter().getCount());
		click(home, R.id.btn_group_next);
		assertEquals("请选择群组", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// Group rows are chosen through the item listener, as classes are.
		groups.performItemClick(row(groups, 0), 0, 0);
		click(home, R.id.btn_group_next);
		assertEquals("20", nextStarted(home).getStringExtra("group_id"));
	}

	/** Offline, the teacher list never loads: select-all and an emptied search box wait for it. */
	@Test
	public void selectAllAndAnEmptiedSearchBeforeTheTeacherListLoads() throws Exception {
		login(TEACHER, PASSWORD, true);
		// The network is turned off after login, so the teacher list request made by the home
		// screen cannot load.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeActivity home = start(HomeActivity.class);
		((RadioGroup) home.findViewById(R.id.main_rgBottom)).check(3);
		CheckBox all = home.findViewById(R.id.cb_all);
		// Select-all pressed with no list loaded must still stay checked.
		all.performClick();
		EditText search = home.findViewById(R.id.edit_txt);
		// Typing and then clearing the box must leave the list without an adapter.
		search.setText("张");
		search.setText("");
		assertTrue(all.isChecked());
		assertNull(((ListView) home.findViewById(R.id.list01)).getAdapter());
	}

	@Test
	public void sendWithNoTextIsRefused() throws Exception {
		// A group send opened directly, without going through the tab.
		Intent intent = new Intent(app(), SendMessageActivity.class).putExtra("type", "G")
				.putExtra("group_id", "20").putExtra("group_name", "全体教师");
		SendMessageActivity send = start(SendMessageActivity.class, intent);
		click(send, R.id.buRight);
		// An empty text is refused with a toast and the screen stays open.
		assertEquals("请输入通知内容", toastText());
		assertFalse(send.isFinishing());
	}

	private static HomeActivity sendTab() throws InterruptedException {
		// Logs in as the teacher and switches the bottom bar to the 发通知 tab.
		HomeActivity home = login(TEACHER, PASSWORD, true);
		((RadioGroup) home.findViewById(R.id.main_rgBottom)).check(3);
		return home;
	}

	private static RadioButton tab(HomeActivity home, int index) {
		// Tabs of the send tab's own radio group by position; 1 is the screen holding the class
		// list.
		return (RadioButton) ((RadioGroup) home.findViewById(R.id.my_radiogroup)).getChildAt(index);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The top row of the recipient's notice list, once it has loaded. */
	private static NoticeNewsBean topNotice(HomeActivity home) throws InterruptedException {
		((RadioGroup) home.findViewById(R.id.main_rgBottom)).check(2);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) home
				.findViewById(R.id.schoolnotificationList)).getRefreshableView();
		// Waits for more than two rows, then returns the first item that is a NoticeNewsBean,
		// skipping items of other types.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NoticeNewsBean) {
				return (NoticeNewsBean) list.getAdapter().getItem(i);
			}
		}
		// null when no row holds a NoticeNewsBean.
		return null;
	}

	/** A wide JPEG whose EXIF says it was taken turned by 90 degrees. */
	private static File photo(int width, int height) throws Exception {
		File file = new File(app().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank bitmap compressed as JPEG at quality 80.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		// Only the EXIF tag says the picture is turned; its pixels stay width by height.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		return file;
	}

	/** Runs the view's scroll animation as the display's frames would (Robolectric draws none). */
	private static void frames(View view) {
		// 50 frames of 16 ms, about 800 ms of animation.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// computeScroll advances the view along its scroller, as drawing a real frame would.
			view.computeScroll();
		}
	}

	/** A quick horizontal drag across the middle of the view, dx pixels, and its scroll animation. */
	private static void swipe(View view, int dx) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// Every event keeps the same down time t so the view reads one gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves 10 ms apart, each a fifth further. For dx 100 they reach x + 20, +40 up to
		// +100, and the up follows 60 ms after the down.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Runs the scroll animation the swipe started.
		frames(view);
	}
}
