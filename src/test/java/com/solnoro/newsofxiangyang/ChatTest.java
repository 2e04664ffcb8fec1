/*
 * Exercises the chat side of the app with a teacher or a parent logged in. It covers the lists
 * that lead into ChatActivity, sending text, emoji tokens and photos, and the handling of push
 * broadcasts. A push is simulated by sending the push service's TEXT_MESSAGE broadcast with
 * hand-built JSON custom_content, then idling the main looper so the receiver runs. Outcomes are
 * checked in SchoolServer's recorded chat messages, the per-peer UserMessageDB, the UserRecentDB
 * recent list, the shown notification and the on-screen adapters.
 */
package com.solnoro.newsofxiangyang;

import static com.solnoro.newsofxiangyang.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.chat.CameraActivity;
import com.solnoro.newsofxiangyang.chat.ChatActivity;
import com.solnoro.newsofxiangyang.chat.ChatImageViewPageActivity;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.chat.PushMessageReceiver;
import com.solnoro.newsofxiangyang.dao.UserMessageDB;
import com.solnoro.newsofxiangyang.dao.UserRecentDB;
import com.solnoro.newsofxiangyang.entity.MessageItem;
import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.entity.RecentItem;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.net.URLs;
import com.solnoro.newsofxiangyang.ui.ParentsInformationActivity;
import com.solnoro.newsofxiangyang.ui.SetPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.SchoolServer;

/** Class and teacher lists, the chat screen, and chat pushes arriving through the XG stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Action of the push service's message broadcast; push() sends it with the content and
	 * custom_content extras.
	 */
	private static final String TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		// ehList is static, so it is emptied to keep entries from earlier tests from seeing this
		// test's pushes.
		PushMessageReceiver.ehList.clear();
		// The message sound (raw/office): a phone knows its media info, Robolectric must be told.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ app().getPackageName() + "/" + R.raw.office), new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/**
	 * A teacher taps the only class, which passes class id 21, then taps the only parent. The
	 * parent's chat intent carries the parent's login as UserId, together with the display name.
	 */
	@Test
	public void teacherOpensAClassThenAParentThenTheChat() throws Exception {
		// Teacher logins pass true as the last argument; parent logins pass false.
		HomeActivity home = login(TEACHER, PASSWORD, true);
		ListView classes = home.findViewById(R.id.parentsList);
		waitFor(() -> classes.getAdapter() != null);
		assertEquals(1, classes.getAdapter().getCount());
		assertEquals("一年级(1)班", text(row(classes, 0), R.id.class_name));
		classes.performItemClick(row(classes, 0), 0, 0);
		Intent open = nextStarted(home);
		assertEquals("21", open.getStringExtra("id"));

		ParentsInformationActivity parents = start(ParentsInformationActivity.class, open);
		ListView list = parents.findViewById(R.id.parentsList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("姓名:刘伟", text(row(list, 0), R.id.parentName));
		list.performItemClick(row(list, 0), 0, 0);
		Intent chat = nextStarted(parents);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(PARENT, chat.getStringExtra("UserId"));
		assertEquals("刘伟", chat.getStringExtra("Name"));
	}

	/**
	 * A parent sees two teachers with their sex labels. Tapping the second opens a chat whose
	 * UserId is that teacher's login.
	 */
	@Test
	public void parentSeesTheClassTeachersWithTheirSexAndOpensAChat() throws Exception {
		HomeActivity home = login(PARENT, PARENT_PASSWORD, false);
		ListView teachers = home.findViewById(R.id.teacherList);
		waitFor(() -> teachers.getAdapter() != null);
		assertEquals(2, teachers.getAdapter().getCount());
		assertEquals("姓名:张明", text(row(teachers, 0), R.id.teacherName));
		assertEquals("性别：男", text(row(teachers, 0), R.id.teacherSex));
		assertEquals("性别：女", text(row(teachers, 1), R.id.teacherSex));
		teachers.performItemClick(row(teachers, 1), 1, 1);
		Intent chat = nextStarted(home);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000002", chat.getStringExtra("UserId"));
	}

	/**
	 * Covers the stored history, emoji entry and sending text. It also covers the photo path from
	 * SetPhotoActivity through the preview activity to the upload.
	 */
	@Test
	public void chatShowsHistorySendsTextEmojiAndAPhoto() throws Exception {
		login(TEACHER, PASSWORD, true);
		// An incoming message saved beforehand is the history the chat must show when it opens.
		new UserMessageDB(app(), PARENT).saveMsg(new MessageItem(1, TEACHER, PARENT, "刘伟", 1000L, "老师好", "", 1, 0));
		ChatActivity chat = openChat();
		ListView msgs = chat.findViewById(R.id.msg_listView);
		assertEquals(1, msgs.getAdapter().getCount());
		assertEquals("老师好", text(row(msgs, 0), R.id.textView2));

		click(chat, R.id.face_btn);
		GridView grid = chat.findViewById(R.id.ico_grid);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.bottom_view).getVisibility());
		type(chat, R.id.msg_et, "您好");
		EditText et = chat.findViewById(R.id.msg_et);
		// The cursor goes to the end, so the emoji token is appended after the typed text.
		et.setSelection(et.length());
		grid.performItemClick(null, 0, 0);
		assertEquals("您好[微笑]", et.getText().toString());
		// Position 20 acts as delete and removes the whole bracketed token, not just one
		// character.
		grid.performItemClick(null, 20, 0);
		assertEquals("您好", et.getText().toString());
		grid.performItemClick(null, 1, 0);
		click(chat, R.id.send_btn);
		waitFor(() -> msgs.getAdapter().getCount() == 2);
		List<Map<String, String>> sent = SchoolServer.chatMessages(PARENT);
		// The server records the text with its token, the sender and filetype 1 for text. The sent
		// row uses view type 0, and the input box is cleared.
		assertEquals("您好[大笑]", sent.get(0).get("message"));
		assertEquals(TEACHER, sent.get(0).get("user_id"));
		assertEquals("1", sent.get(0).get("filetype"));
		assertEquals(0, msgs.getAdapter().getItemViewType(1));
		assertEquals("", et.getText().toString());

		click(chat, R.id.chat_add);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(SetPhotoActivity.class.getName(), pick.getComponent().getClassName());
		File photo = new File(app().getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A real PNG path comes back as SetPhotoActivity's result, and the chat then opens a
		// preview activity for a result.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
		CameraActivity camera = start(CameraActivity.class, preview);
		click(camera, R.id.confirm_camera);
		// Confirming the preview and forwarding its result sends the photo as filetype 2 with a
		// fileurl under /upload/.
		shadowOf(chat).receiveResult(preview, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		waitFor(() -> msgs.getAdapter().getCount() == 3);
		assertEquals("2", SchoolServer.chatMessages(PARENT).get(1).get("filetype"));
		assertTrue(SchoolServer.chatMessages(PARENT).get(1).get("fileurl").contains("/upload/"));
		// Tapping the image opens the viewer with the local file path as the only entry in its
		// list.
		row(msgs, 2).findViewById(R.id.ImgView2).performClick();
		Intent viewer = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatImageViewPageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(List.of(photo.getPath()), viewer.getStringArrayListExtra("imagelist"));

		List<MessageItem> saved = new UserMessageDB(app(), PARENT).getMsg(TEACHER, PARENT, 0);
		assertEquals(3, saved.size());
		// Three messages are stored for the peer. The recent list shows the image placeholder
		// text, not a path.
		assertEquals("[/图片]", recent(PARENT).getMessage());
	}

	/**
	 * With this peer's chat open, a push appears at once as a received row (view type 2) and
	 * updates the recent list. It raises no notification.
	 */
	@Test
	public void pushForTheOpenChatAppearsInItAtOnce() throws Exception {
		login(TEACHER, PASSWORD, true);
		ChatActivity chat = openChat();
		push(custom(PARENT, "1", "明天见"));
		ListView msgs = chat.findViewById(R.id.msg_listView);
		waitFor(() -> msgs.getAdapter().getCount() == 1);
		assertEquals("明天见", text(row(msgs, 0), R.id.textView2));
		assertEquals(2, msgs.getAdapter().getItemViewType(0));
		assertEquals("明天见", recent(PARENT).getMessage());
		assertNull(notification());
	}

	/**
	 * With no chat open, a push is stored and shown in a notification. The title counts new
	 * messages, and the text reads nick:message. Opening the chat afterwards displays the message.
	 */
	@Test
	public void pushWithNoChatOpenIsSavedAndNotified() throws Exception {
		login(TEACHER, PASSWORD, true);
		// mNewNum is static and may hold a count from earlier tests, so the title is checked
		// relative to its current value.
		int before = PushMessageReceiver.mNewNum;
		push(custom(PARENT, "1", "收到通知了"));
		waitFor(() -> notification() != null);
		assertEquals(" (" + (before + 1) + "条新消息)", shadowOf(notification()).getContentTitle().toString());
		assertEquals("刘伟:收到通知了", shadowOf(notification()).getContentText().toString());
		List<MessageItem> saved = new UserMessageDB(app(), PARENT).getMsg(TEACHER, PARENT, 0);
		assertEquals("收到通知了", saved.get(0).getMessage());
		assertEquals("收到通知了", recent(PARENT).getMessage());
		assertEquals("收到通知了", text(row(openChat().findViewById(R.id.msg_listView), 0), R.id.textView2));
	}

	/**
	 * A filetype 4 push refreshes the notice list from the server, where the notice was first
	 * posted with the receiver id wrapped in commas. The push notifies but adds no recent entry.
	 */
	@Test
	public void noticePushAlsoRefreshesTheNoticeLists() throws Exception {
		HomeActivity home = login(TEACHER, PASSWORD, true);
		ListView notices = ((PullToRefreshListView) home.findViewById(R.id.schoolnotificationList)).getRefreshableView();
		waitFor(() -> notices.getAdapter() != null && firstNotice(notices).equals("教师例会"));
		Map<String, String> send = new HashMap<>();
		send.put("member_id", "3");
		send.put("receiver", "," + TEACHER_ID + ",");
		send.put("content", "新通知");
		BaseApplication.mApplication.task.CommonPost(URLs.NewAction.SendByMember, send, "QunFa", app());
		push(custom("13800000003", "4", "新通知"));
		waitFor(() -> firstNotice(notices).equals("新通知"));
		assertEquals("王强:新通知", shadowOf(notification()).getContentText().toString());
		assertNull(recent("13800000003"));
	}

	/**
	 * A push with null custom_content still ends in the app's own chat broadcast. Neither the null
	 * push nor the non-JSON push stores anything, and neither blocks the valid push that follows.
	 */
	@Test
	public void pushWithoutValidCustomContentIsDropped() throws Exception {
		login(TEACHER, PASSWORD, true);
		push(null);
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		// The last broadcast is the app's chat action, which comes after the test's own push
		// intent.
		assertEquals("com.solnoro.newsofxiangyang.chat", sent.get(sent.size() - 1).getAction());
		push("not json");
		push(custom(PARENT, "1", "之后的消息"));
		waitFor(() -> notification() != null);
		List<MessageItem> saved = new UserMessageDB(app(), PARENT).getMsg(TEACHER, PARENT, 0);
		assertEquals(1, saved.size());
		assertEquals("之后的消息", saved.get(0).getMessage());
	}

	/**
	 * Setting msgSound to false in the login preferences leaves the player PREPARED after the
	 * push, so it was never started.
	 */
	@Test
	public void pushWithTheSoundTurnedOffPlaysNoSound() throws Exception {
		login(TEACHER, PASSWORD, true);
		app().getSharedPreferences(PreferenceHelper.LOGIN_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("msgSound", false).commit();
		push(custom(PARENT, "1", "静音"));
		waitFor(() -> notification() != null);
		MediaPlayer player = BaseApplication.getInstance().getMediaPlayer();
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
	}

	/**
	 * Each peer's messages go to a separate UserMessageDB, and the recent list keeps one row per
	 * user. Nothing is created under APP_DIR_MAIN in external storage, even though it is mounted.
	 */
	@Test
	public void chatStoresLiveInAppStorageAndKeepEachConversationApart() throws Exception {
		// External storage is mounted so that a write there would be possible, which gives the
		// final check meaning.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PreferenceHelper.saveUserName(app(), TEACHER);
		UserMessageDB mine = new UserMessageDB(app(), PARENT);
		UserMessageDB other = new UserMessageDB(app(), "13800000003");
		mine.saveMsg(new MessageItem(1, TEACHER, PARENT, "刘伟", 1000L, "只给刘伟", "", 0, 0));
		assertEquals(1, mine.getMsg(TEACHER, PARENT, 0).size());
		assertEquals(0, other.getAllMsg(null, null).size());
		UserRecentDB recents = new UserRecentDB(app());
		recents.saveRecent(new RecentItem(PARENT, "", "刘伟", "一", 0, 1000L));
		recents.saveRecent(new RecentItem("13800000003", "", "王强", "二", 0, 2000L));
		assertEquals(2, recents.getRecentList().size());
		assertFalse(new File(Environment.getExternalStorageDirectory(), UserMessageDB.APP_DIR_MAIN).exists());
	}

	/**
	 * Two swipes in opposite directions leave the viewer open; a tap with no movement finishes it.
	 */
	@Test
	public void imageViewerClosesOnATapButNotOnSwipes() throws Exception {
		ArrayList<String> images = new ArrayList<>(List.of("第一张", "第二张"));
		ChatImageViewPageActivity viewer = start(ChatImageViewPageActivity.class, new Intent(app(),
				ChatImageViewPageActivity.class).putExtra("lastPositon", 0).putStringArrayListExtra("imagelist", images));
		touch(viewer, MotionEvent.ACTION_DOWN, 300);
		touch(viewer, MotionEvent.ACTION_MOVE, 100);
		touch(viewer, MotionEvent.ACTION_UP, 100);
		touch(viewer, MotionEvent.ACTION_DOWN, 100);
		touch(viewer, MotionEvent.ACTION_MOVE, 300);
		assertFalse(viewer.isFinishing());
		touch(viewer, MotionEvent.ACTION_UP, 300);
		touch(viewer, MotionEvent.ACTION_DOWN, 200);
		touch(viewer, MotionEvent.ACTION_UP, 200);
		assertTrue(viewer.isFinishing());
	}

	private static void touch(Activity activity, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same; x varies while y stays fixed at 400.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 400, 0));
	}

	private static ChatActivity openChat() {
		// Opens the chat with the parent as the peer, the same extras a teacher's tap on that
		// parent supplies.
		return start(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("Name", "刘伟")
				.putExtra("UserId", PARENT).putExtra("HeadIco", ""));
	}

	/** The broadcast a phone gets from the push service. */
	private static void push(String customContent) {
		app().sendBroadcast(new Intent(TEXT_MESSAGE).putExtra("content", "新消息")
				.putExtra("custom_content", customContent));
		// Idling runs the receiver, and anything it posts, before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String custom(String from, String filetype, String message) {
		String nick = from.equals(PARENT) ? "刘伟" : "王强";
		// The JSON is built by plain concatenation with no escaping, so message must not contain
		// quotes or backslashes. Any sender other than PARENT gets the second nick.
		return "{\"user_id\":\"" + from + "\",\"to_user_id\":\"" + TEACHER + "\",\"nick\":\"" + nick
				+ "\",\"head_id\":\"\",\"message\":\"" + message + "\",\"filetype\":\"" + filetype + "\",\"fileurl\":\"\"}";
	}

	private static Notification notification() {
		// Idles first so that a notification posted from queued work is visible. Returns null if
		// nothing was posted under NOTIFY_ID.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(PushMessageReceiver.NOTIFY_ID);
	}

	private static String firstNotice(ListView notices) {
		// Skips the pull-to-refresh header rows; any item that is not a NoticeNewsBean yields an
		// empty title.
		Object first = notices.getItemAtPosition(notices.getHeaderViewsCount());
		return first instanceof NoticeNewsBean ? ((NoticeNewsBean) first).getTitle() : "";
	}

	private static RecentItem recent(String userId) {
		for (RecentItem r : new UserRecentDB(app()).getRecentList()) {
			if (userId.equals(r.getUserId())) {
				return r;
			}
		}
		// Null when the user has no recent entry.
		return null;
	}

	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Builds a fresh row from the adapter with no convertView, so its text reflects the
		// adapter's data rather than what is on screen.
		return adapter.getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
