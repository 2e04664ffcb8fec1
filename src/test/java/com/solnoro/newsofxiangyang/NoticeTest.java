/*
 * Exercises the notice screens under Robolectric on a 360x780dp screen. Covered are the home tab's
 * top news and paged notice list, the notice tab, news and notice details with their ad WebView,
 * read marks, and a few row adapters fed Gson-built beans. Tests log in through TestSupport, or
 * through parentLogin and parentHome when they need HomeActivity's controller to pause and resume
 * it. Lists are driven by synthetic touch sequences in pull. Their content is counted and rebuilt
 * through the unwrapped adapter, because the pull-to-refresh ListView wraps its adapter with
 * header and footer rows. Most checks poll with waitFor because the screens load their data
 * asynchronously.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnoro.newsofxiangyang.adapter.ChooseSchoolAdapter;
import com.solnoro.newsofxiangyang.adapter.ClassAdapter;
import com.solnoro.newsofxiangyang.adapter.MainGridViewAdapter;
import com.solnoro.newsofxiangyang.adapter.SchoolNotificationAdapter;
import com.solnoro.newsofxiangyang.adapter.SendedNoticeAdapter;
import com.solnoro.newsofxiangyang.adapter.TopNewsAdapter;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.chat.DragImageView;
import com.solnoro.newsofxiangyang.entity.ClassNoticeBean;
import com.solnoro.newsofxiangyang.entity.Classbean;
import com.solnoro.newsofxiangyang.entity.MainData;
import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.entity.SchooleOrClassBean;
import com.solnoro.newsofxiangyang.entity.TopNewsBean;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.login.LoginActivity;
import com.solnoro.newsofxiangyang.ui.AdvInfoActivity;
import com.solnoro.newsofxiangyang.ui.NoticeInfoActivity;
import com.solnoro.newsofxiangyang.ui.NoticeNewsDatailActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Home tab, notice tab, news and notice details, read marks, images and ads. A phone-sized screen:
 * on Robolectric's default 320x470 one the top news leave the home tab's notice list no height to pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class NoticeTest {

	@Before
	public void setUp() throws Exception {
		// Every test begins from TestSupport's common setup.
		TestSupport.setUp();
	}

	@Test
	public void homeTabShowsTitleTopNewsAndFirstPageAndPullDownReloadsIt() throws Exception {
		// The tab's root is the view of the fragment in main_fragmentHomePage, and the views below
		// are looked up inside it.
		View tab = tab(login(PARENT, PARENT_PASSWORD, false), R.id.main_fragmentHomePage);
		TextView title = tab.findViewById(R.id.TitleText_Abstract);
		ListView top = tab.findViewById(R.id.top_list);
		PullToRefreshListView notices = tab.findViewById(R.id.notice_list);
		// Title, top news and first page arrive separately, so all three are awaited together.
		// rows counts the unwrapped adapter, so 10 is the first page without header rows.
		waitFor(() -> "襄阳实验小学家校通".equals(title.getText().toString()) && top.getAdapter() != null
				&& rows(notices) == 10);
		assertEquals(3, top.getAdapter().getCount());
		View news = top.getAdapter().getView(0, null, top);
		assertEquals("我校获评书香校园", text(news, R.id.title));
		assertEquals("校办", text(news, R.id.from));
		assertEquals("12-01 10:00", text(news, R.id.time));
		assertEquals("春游报名", text(row(notices, 0), R.id.txt_title));
		// The newest notice carries the unread mark and the tenth carries the read mark, as the
		// served data has them.
		assertEquals(R.drawable.ico_unread, icon(row(notices, 0)));
		assertEquals(R.drawable.ico_read, icon(row(notices, 9)));
		// A pull up appends the next page: 10 + 2 = 12 rows.
		pull(notices, false);
		waitFor(() -> rows(notices) == 12);
		// A pull down reloads from the first page, so the list drops back to 10 rather than
		// keeping 12.
		pull(notices, true);
		waitFor(() -> rows(notices) == 10);
	}

	@Test
	public void pullingUpPastTheLastPageSaysThereIsNoMore() throws Exception {
		PullToRefreshListView notices = tab(login(PARENT, PARENT_PASSWORD, false), R.id.main_fragmentHomePage)
				.findViewById(R.id.notice_list);
		waitFor(() -> rows(notices) == 10);
		// The first pull up gives all 12 notices; the second finds nothing more.
		pull(notices, false);
		waitFor(() -> rows(notices) == 12);
		assertEquals("开学须知", text(row(notices, 11), R.id.txt_title));
		pull(notices, false);
		// After an empty page the list keeps its 12 rows and its refreshing state must be ended.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(notices));
		assertFalse(notices.isRefreshing());
	}

	@Test
	public void withoutNoticesTheHomeTabShowsTheEmptyText() throws Exception {
		// This account has no notices, so the first page comes back empty.
		PullToRefreshListView notices = tab(login("13800000003", PASSWORD, true), R.id.main_fragmentHomePage)
				.findViewById(R.id.notice_list);
		// rows is -1 until an adapter is set, so waiting for 0 also waits for the load itself.
		waitFor(() -> rows(notices) == 0);
		TextView empty = (TextView) notices.getRefreshableView().getEmptyView();
		assertEquals("当前没有通知哦！", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void newsDetailShowsTheNewsItsImageAndTheAd() throws Exception {
		HomeActivity home = login(PARENT, PARENT_PASSWORD, false);
		ListView top = tab(home, R.id.main_fragmentHomePage).findViewById(R.id.top_list);
		waitFor(() -> top.getAdapter() != null);
		// The row view's own listener starts the detail screen.
		top.getAdapter().getView(0, null, top).performClick();
		// open builds whichever activity the started intent names, passing it that intent.
		Activity detail = open(nextStarted(home));
		waitFor(() -> "我校获评书香校园".equals(text(detail, R.id.title)));
		assertEquals("发布人：校办", text(detail, R.id.piblicher));
		// The detail shows the full timestamp, where the row showed only month, day and time.
		assertEquals("发布时间：2025-12-01 10:00:00", text(detail, R.id.piblichTimer));
		assertEquals("我校被评为市级书香校园。", text(detail, R.id.content));
		ImageView img = detail.findViewById(R.id.img_content);
		// The picture and the ad load independently, so both are awaited before the ad's HTML is
		// read.
		waitFor(() -> img.getDrawable() != null && ad(detail) != null);
		assertTrue(ad(detail).contains("秋季运动会报名开始啦！"));
	}

	@Test
	public void noticeTabPagesReloadsOnTheBroadcastAndShowsAReadNoticeOnReturn() throws Exception {
		// The controller is kept so home can be paused and resumed later, as when coming back from
		// a detail.
		ActivityController<HomeActivity> c = parentHome();
		HomeActivity home = c.get();
		((RadioGroup) home.findViewById(R.id.main_rgBottom)).getChildAt(1).performClick();
		PullToRefreshListView notices = tab(home, R.id.main_fragmentNotification).findViewById(R.id.schoolnotificationList);
		waitFor(() -> rows(notices) == 10);
		pull(notices, false);
		waitFor(() -> rows(notices) == 12);
		// This action string makes the notice tab reload, so it drops from 12 rows back to its
		// first 10.
		home.sendBroadcast(new Intent("发送广播更新通知列表"));
		waitFor(() -> rows(notices) == 10);
		assertEquals(R.drawable.ico_unread, icon(row(notices, 0)));
		row(notices, 0).performClick();
		Intent next = nextStarted(home);
		// The row passes its notice's id, here 12, to the detail screen.
		assertEquals("12", next.getStringExtra("id"));
		Activity detail = open(next);
		waitFor(() -> "春游报名".equals(text(detail, R.id.title)));
		// Pausing and resuming home stands for the return from the detail. The list is then read
		// again from the screen.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView lv = notices.getRefreshableView();
		// getChildAt counts from the first visible row, so the visible position is subtracted.
		// ListView position 1 is the first notice after the pull-to-refresh header.
		View shown = lv.getChildAt(1 - lv.getFirstVisiblePosition());
		assertEquals("春游报名", text(shown, R.id.txt_title));
		assertEquals(R.drawable.ico_read, icon(shown));
	}

	@Test
	public void readingANoticeMarksItReadForThatMember() throws Exception {
		ActivityController<HomeActivity> c = parentHome();
		PullToRefreshListView notices = tab(c.get(), R.id.main_fragmentHomePage).findViewById(R.id.notice_list);
		waitFor(() -> rows(notices) == 10);
		assertEquals(R.drawable.ico_unread, icon(row(notices, 0)));
		// BaseApplication's new-notice list holds 9 entries before anything is opened.
		assertEquals(9, BaseApplication.getInstance().getNewNoticeList().list.size());
		pull(notices, false);
		waitFor(() -> rows(notices) == 12);
		row(notices, 0).performClick();
		Activity detail = open(nextStarted(c.get()));
		waitFor(() -> "春游报名".equals(text(detail, R.id.title)));
		// Opening the first notice removes it from that list: 9 - 1 = 8.
		assertEquals(8, BaseApplication.getInstance().getNewNoticeList().list.size());
		c.pause().resume();
		// After the resume, the reloaded first page shows the same notice with the read mark.
		waitFor(() -> rows(notices) == 10 && icon(row(notices, 0)) == R.drawable.ico_read);
	}

	@Test
	public void noticeDetailTextsCallsAndShowsItsImage() throws Exception {
		login(PARENT, PARENT_PASSWORD, false);
		// Opens the detail directly by id, skipping the list. The earlier login supplies the user
		// the request is made as.
		Activity detail = open(new Intent(app(), NoticeNewsDatailActivity.class).putExtra("id", "12"));
		waitFor(() -> "春游报名".equals(text(detail, R.id.title)) && ad(detail) != null);
		assertEquals("发布人：张明", text(detail, R.id.publisher));
		assertEquals("发布人：张明", text(detail, R.id.publisherBottom));
		assertTrue(ad(detail).contains("家长学校第三讲"));
		// The message button starts a SENDTO intent and the phone button a CALL intent, both to
		// the publisher's number from the loaded notice.
		click(detail, R.id.message);
		Intent sms = nextStarted(detail);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		click(detail, R.id.phone);
		Intent call = nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		// The image opens the viewer, whose title 1/1 means picture one of one.
		click(detail, R.id.Imagecontent);
		Activity viewer = open(nextStarted(detail));
		assertEquals("1/1", text(viewer, R.id.TitleText_Abstract));
		ViewPager pager = viewer.findViewById(R.id.imageBig_viewpage);
		// The pager's page is a DragImageView whose picture loads asynchronously.
		waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertTrue(pager.getChildAt(0) instanceof DragImageView);
	}

	@Test
	public void sentNoticeRowOpensItsDetailWithReceiversAndNoImage() throws Exception {
		HomeActivity home = login(TEACHER, PASSWORD, true);
		// A bean with only id and title is enough, because the info screen loads the rest by id.
		ClassNoticeBean sent = new Gson().fromJson("{\"id\":\"10\",\"title\":\"语文作业\"}", ClassNoticeBean.class);
		// getView is called with no parent view, and the row's own click starts
		// NoticeInfoActivity.
		new SendedNoticeAdapter(home, List.of(sent)).getView(0, null, null).performClick();
		Activity info = open(nextStarted(home));
		waitFor(() -> "语文作业".equals(text(info, R.id.noticinfo_title)));
		assertEquals("发布人：张明", text(info, R.id.noticeInfo_sendpeople));
		assertEquals("接收人：刘伟", text(info, R.id.noticeInfo_topeople));
		// This notice has no image, so its image view is gone rather than empty.
		assertEquals(View.GONE, info.findViewById(R.id.noticeInfo_img).getVisibility());
	}

	/** A pull-up made offline, then one the server refuses: each list still loads its next page right. */
	@Test
	public void noticeListsPageRightAfterAnOfflineAndARefusedPull() throws Exception {
		// The login runs while online, so the home intent is ready before the network is removed.
		Intent in = parentLogin();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored later.
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the home screen starts offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, in).setup();
		RadioGroup bottom = c.get().findViewById(R.id.main_rgBottom);
		bottom.getChildAt(1).performClick();
		PullToRefreshListView notices = tab(c.get(), R.id.main_fragmentNotification).findViewById(R.id.schoolnotificationList);
		// The first offline load reports itself with a toast.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		// A real sleep plus idle lets late toasts from the first load settle before the count is
		// recorded.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		int shown = ShadowToast.shownToastCount();
		// An offline pull up must add another toast on top of that count.
		pull(notices, false);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		shadowOf(cm).setActiveNetworkInfo(net);
		// Back online, a resume reloads the notice tab to a full first page.
		c.pause().resume();
		waitFor(() -> rows(notices) == 10);
		// The real user id, restored after each refused pull.
		String me = PreferenceHelper.getUserID(app());
		for (int i = 0; i < 2; i++) {
			// i = 0 clicks bottom child 1 and checks the notice tab; i = 1 clicks child 0 and
			// checks the home tab, so both lists get the same checks.
			bottom.getChildAt(1 - i).performClick();
			PullToRefreshListView list = i == 0 ? notices
					: (PullToRefreshListView) tab(c.get(), R.id.main_fragmentHomePage).findViewById(R.id.notice_list);
			waitFor(() -> rows(list) == 10);
			// With the user id set to 0 the server answers 用户不存在, and the refused pull must end
			// refreshing.
			PreferenceHelper.saveUserID(app(), "0");
			pull(list, false);
			waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(list.isRefreshing());
			PreferenceHelper.saveUserID(app(), me);
			// With the real id back, the same pull loads the second page. The refusal did not move
			// the page on, so the list grows from 10 to exactly 12.
			pull(list, false);
			waitFor(() -> rows(list) == 12);
			// Cleared so the next list's wait for the refusal toast cannot match this one.
			ShadowToast.reset();
		}
	}

	@Test
	public void noticeDetailsIgnoreTapsWhenTheNoticeFailedToLoad() throws Exception {
		login(PARENT, PARENT_PASSWORD, false);
		// Id 99 is one the server answers with 通知不存在.
		Activity detail = open(new Intent(app(), NoticeNewsDatailActivity.class).putExtra("id", "99"));
		waitFor(() -> "通知不存在".equals(toastText()));
		// With no notice loaded, the message and phone buttons start nothing.
		click(detail, R.id.message);
		click(detail, R.id.phone);
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Reset so the next wait needs a fresh toast.
		ShadowToast.reset();
		Activity info = open(new Intent(app(), NoticeInfoActivity.class).putExtra("id", "99"));
		waitFor(() -> "通知不存在".equals(toastText()));
		// The info screen's image view likewise starts nothing when its notice failed to load.
		click(info, R.id.noticeInfo_img);
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void adInfoShowsTheAdsTitle() throws Exception {
		chooseSchool();
		// The ad screen needs a chosen school but no login.
		AdvInfoActivity adv = start(AdvInfoActivity.class);
		waitFor(() -> "新闻页广告".equals(text(adv, R.id.adv_text)));
	}

	@Test
	public void otherRowAdaptersBindTheirRows() throws Exception {
		// A bare Activity serves as the adapters' context.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Gson gson = new Gson();
		NoticeNewsBean notice = gson.fromJson("{\"title\":\"校服征订\",\"member_name\":\"王强\",\"send_time\":\"2025-12-02 09:00:00\",\"the_content\":\"周五前交\"}", NoticeNewsBean.class);
		View row = new SchoolNotificationAdapter(a, List.of(notice)).getView(0, null, null);
		assertEquals("发布人：王强", text(row, R.id.classNotificatin_publisher));
		assertEquals("2025-12-02 09:00:00", text(row, R.id.classNotificatin_time));
		// The pictured bean's img points at a drawable resource, and the plain bean has no img at
		// all.
		TopNewsBean pictured = gson.fromJson("{\"creat_time\":\"2025-12-01 10:00:00\",\"img\":\"drawable://" + R.drawable.ico_read + "\"}", TopNewsBean.class);
		TopNewsBean plain = gson.fromJson("{\"creat_time\":\"2025-12-01 11:00:00\"}", TopNewsBean.class);
		TopNewsAdapter news = new TopNewsAdapter(a, List.of(pictured, plain));
		// The first row view is kept so the second item can be bound into it.
		View recycled = news.getView(0, null, null);
		ImageView img = recycled.findViewById(R.id.img);
		// Waits until the image view shows something other than photo_1.
		waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.photo_1);
		// Rebinding the same view to the item without img must put photo_1 back, not leave the
		// first item's picture.
		news.getView(1, recycled, null);
		assertEquals(R.drawable.photo_1, shadowOf(img.getDrawable()).getCreatedFromResId());
		SchooleOrClassBean cls = gson.fromJson("{\"name\":\"一年级(1)班\"}", SchooleOrClassBean.class);
		assertEquals("一年级(1)班", text(new ChooseSchoolAdapter(a, List.of(cls), true, 1).getView(0, null, null), R.id.txt_name));
		Classbean c = gson.fromJson("{\"t_class\":\"一年级(2)班\"}", Classbean.class);
		assertEquals("一年级(2)班", text(new ClassAdapter(a, List.of(c)).getView(0, null, null), R.id.itemtext_class));
		// MainData's img is a resource id number, unlike TopNewsBean's address string.
		MainData tile = gson.fromJson("{\"img\":" + R.drawable.ico_read + ",\"txt\":\"班级通知\"}", MainData.class);
		assertEquals("班级通知", text(new MainGridViewAdapter(a, List.of(tile)).getView(0, null, null), R.id.item_gridtxt));
	}

	/** Logs a parent in as TestSupport.login does, keeping the home screen's controller. */
	private static ActivityController<HomeActivity> parentHome() throws Exception {
		return Robolectric.buildActivity(HomeActivity.class, parentLogin()).setup();
	}

	/** The intent with which the parent's login opens the home screen. */
	private static Intent parentLogin() throws Exception {
		// Chooses the school, then fills and submits the login form as a parent with the family
		// radio checked.
		chooseSchool();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editUserName, PARENT);
		type(login, R.id.editPwd, PARENT_PASSWORD);
		((RadioButton) login.findViewById(R.id.rb_family)).setChecked(true);
		click(login, R.id.loginBtn);
		// Returns the intent the login started, without building the home screen.
		return nextStarted(login);
	}

	private static View tab(HomeActivity home, int id) {
		// Looks up the fragment by its container id; its view exists once the fragment has created
		// it.
		return home.getSupportFragmentManager().findFragmentById(id).getView();
	}

	private static Activity open(Intent intent) throws Exception {
		// Builds the activity named by the intent's component and runs setup, so it is created,
		// started and resumed.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** The HTML last loaded into the screen's ad WebView. */
	private static String ad(Activity a) {
		ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) a.findViewById(R.id.adv)).getLastLoadDataWithBaseURL();
		// null until HTML has been loaded into the WebView.
		return html == null ? null : html.data;
	}

	/** A finger pull down at the top or up at the end (the list scrolled there first), as the library reads touches. */
	private static void pull(PullToRefreshListView list, boolean down) {
		ListView lv = list.getRefreshableView();
		// The pull starts from the list's edge: position 1 is the first row after the header for a
		// pull down, and count - 2 is the last before the footer for a pull up.
		lv.setSelection(down ? 1 : lv.getCount() - 2);
		// Lets the scroll settle before the touches begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The gesture starts mid-list, moves 30 px per event over ten events and ends 300 px away.
		// On a 600 px tall list, a pull down goes from y 300 to y 600.
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			touch(list, t, MotionEvent.ACTION_MOVE, x, y + (down ? 30 : -30) * i);
		}
		touch(list, t, MotionEvent.ACTION_UP, x, y + (down ? 300 : -300));
	}

	private static void touch(View v, long downTime, int action, float x, float y) {
		// Every event carries the gesture's down time so the list reads them as one gesture. Each
		// event is recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static int icon(View noticeRow) {
		// The read mark is the row's img_read background, identified by the resource it was
		// created from.
		return shadowOf(noticeRow.findViewById(R.id.img_read).getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListAdapter adapter(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		// Once the ListView has header or footer views it wraps the adapter in a
		// HeaderViewListAdapter. Unwrapping gives counts and positions without those views.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int rows(PullToRefreshListView list) {
		// -1 while no adapter is set, so a wait for 0 rows cannot pass before the first load.
		return adapter(list) == null ? -1 : adapter(list).getCount();
	}

	private static View row(PullToRefreshListView list, int i) {
		// A freshly built row view, not the one on screen.
		return adapter(list).getView(i, null, list.getRefreshableView());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
