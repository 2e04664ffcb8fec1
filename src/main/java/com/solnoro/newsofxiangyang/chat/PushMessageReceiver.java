/*
 * Receives a push broadcast whose "customContent" extra holds a JSON chat payload, turns it into a
 * Message and routes it. onReceive reads the JSON fields and hands the result to parseMessage. If
 * any EventHandler is registered in the shared static ehList, each handler's onMessage receives
 * the message. Otherwise showNotify posts a status-bar notification, and text, image or voice
 * messages are saved to the per-sender message database and to the recent-contacts database.
 * Because mNewNum is static, the count in the notification title keeps growing across broadcasts
 * for the life of the process.
 */
package com.solnoro.newsofxiangyang.chat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.utils.L;
import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.dao.UserMessageDB;
import com.solnoro.newsofxiangyang.dao.UserRecentDB;
import com.solnoro.newsofxiangyang.entity.Message;
import com.solnoro.newsofxiangyang.entity.MessageItem;
import com.solnoro.newsofxiangyang.entity.RecentItem;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 自定义推送消息通知 广播
 */

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	/**
	 * Intent action broadcast when a type "4" message is notified, so listening screens can
	 * refresh their notice list.
	 */
	public static final String SendBroadCastUpDataUI = "发送广播更新通知列表";
	/**
	 * Only showNotify changes this: it adds one per notified message and nothing here resets it.
	 */
	public static int mNewNum = 0; // 收到的消息数量
	public static final String RESPONSE = "ImageDesign";
	// 通知类型

	public static final int NOTIFY_ID = 0;

	/** 消息处理 */
	public static ArrayList<EventHandler> ehList = new ArrayList<EventHandler>();

	/** 回调接口 */
	public interface EventHandler {
		/**
		 * onMessage is the only callback this receiver invokes; it is called on each registered
		 * handler, in list order.
		 */
		void onMessage(Message message);

		void onBind(String method, int errorCode, String content);

		void onNetChange(boolean isNetConnected);

		void onNotify(String title, String content);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		

		//接收到的消息
		intent.getExtras().getString("content");
		// If the payload is missing or is not valid JSON, the JSONObject constructor throws, and
		// the catch below only logs it, so nothing is stored or notified.
		String message = intent.getExtras().getString("customContent");

		try {
			Message msgItem = new Message();
			// optString with an "" default turns absent keys into empty strings rather than nulls,
			// so the later equals calls on filetype and user_id work even when those keys are
			// missing.
			JSONObject json = new JSONObject(message);
			msgItem.setFiletype(json.optString("filetype", ""));
			msgItem.setFileurl(json.optString("fileurl", ""));
			msgItem.setHead_id(json.optString("head_id", ""));
			msgItem.setMessage(json.optString("message", ""));
			msgItem.setNick(json.optString("nick", ""));
			msgItem.setTo_user_id(json.optString("to_user_id", ""));
			msgItem.setUser_id(json.optString("user_id", ""));
			parseMessage(msgItem);

		} catch (Exception e) {
			Log.e("ATG", "解析出错");
		}
	}

	/**
	 * 解析Message
	 * @param message
	 */
	private void parseMessage(Message message) {
		//解析Message，获取消息
		BaseApplication.getInstance().getGson();
		L.e("gson ====" + message.toString());
		String tag = message.getTag();
		String user_id = message.getUser_id();
		String head_id = message.getHead_id();
		String nick = message.getNick();
		// A non-empty tag marks a real-time response. In that branch nothing is stored or
		// notified; the only action is a log line, written per handler, for senders other than the
		// current user whose tag differs from RESPONSE.
		if (!TextUtils.isEmpty(tag)) {
			// 接收实时响应
			if (!user_id.equals(BaseApplication.getInstance().getSpUtil().getUserId())) {
				for (EventHandler handle : ehList) { // 实时通知
					if (!tag.equals(RESPONSE)) {
						L.i("response start");
					}
				}
			}
		} else {
			if (BaseApplication.getInstance().getSpUtil().getMsgSound()) {
				BaseApplication.getInstance().getMediaPlayer().start();
			}
			// Registered handlers take priority: when at least one exists, no notification is
			// shown and no database write happens in this method.
			if (ehList.size() > 0) {
				for (int i = 0; i < ehList.size(); i++)
					ehList.get(i).onMessage(message);

			} else {
				showNotify(message);
				if (BaseApplication.getInstance().getSpUtil().getMsgSound()) {
					BaseApplication.getInstance().getMediaPlayer().start();
				}
				//文本消息类型1，图片类型2，录音类型3
				String msg_type = message.getFiletype();

				// The filetype decides what is stored. For "1" (text), the body goes into both the
				// message row and the recent-contact preview. Any type other than 1–3 is notified
				// but not saved.
				if (msg_type.equals("1")) {
					MessageItem item = new MessageItem(1, PreferenceHelper.getUserName(BaseApplication.mApplication), user_id,
							nick, System.currentTimeMillis(), message.getMessage(), head_id, 1, 1);
					RecentItem recent = new RecentItem(user_id, head_id, nick,
							message.getMessage(), 0, System.currentTimeMillis());
					UserMessageDB db = new UserMessageDB(BaseApplication.getInstance(), user_id);
					db.saveMsg(item);
					// 保存最近联系人
					UserRecentDB recentDB = new UserRecentDB(BaseApplication.getInstance());
					recentDB.saveRecent(recent);
				}
				else if (msg_type.equals("2")) {
					// 保存消息

					MessageItem item = new MessageItem(2, PreferenceHelper.getUserName(BaseApplication.mApplication), user_id,
							nick, System.currentTimeMillis(), message.getFileurl(), head_id, 1, 1);
					// Image messages store the file URL as content and show a fixed placeholder as
					// the recent-contact preview.
					RecentItem recent = new RecentItem(user_id, head_id, nick, "[/图片]", 0, System.currentTimeMillis());
					UserMessageDB db = new UserMessageDB(BaseApplication.getInstance(), user_id);
					db.saveMsg(item);
					// 保存最近联系人
					UserRecentDB recentDB = new UserRecentDB(BaseApplication.getInstance());
					recentDB.saveRecent(recent);
				} else if (msg_type.equals("3")) {
					// Voice messages also store the file URL, with a voice placeholder as the
					// preview.
					MessageItem item = new MessageItem(3, PreferenceHelper.getUserName(BaseApplication.mApplication), user_id,
							nick, System.currentTimeMillis(), message.getFileurl(), head_id, 1, 1);

					UserMessageDB db = new UserMessageDB(BaseApplication.getInstance(), user_id);
					db.saveMsg(item);
					// 保存最近联系人
					RecentItem recent = new RecentItem(user_id, head_id, nick, "[/语音]",0, System.currentTimeMillis());
					UserRecentDB recentDB = new UserRecentDB(BaseApplication.getInstance());
					recentDB.saveRecent(recent);
				}
			}
		}
	}

	/**
	 * 发送通知
	 * 
	 * @param message
	 */
	private void showNotify(Message message) {

		// Counted before the ticker text is built, so the title of the third notification reads "
		// (3条新消息)".
		mNewNum++;
		BaseApplication app = BaseApplication.getInstance();
		// 通知消息 icon
		int icon = R.drawable.app_ico;
		// 通知消息
		String title = "";
		CharSequence tickerText=null;
		//文本，图片，语音
		String msg_type = message.getFiletype();
		// The ticker text is the nickname, or the user_id when the nickname is empty, followed by
		// ":" and the content. For example, nick "Li" with text "hi" gives "Li:hi". For any type
		// outside 1–4, tickerText stays null.
		if(msg_type.equals("1")){
			//如果没有消息user_id的昵称则显示user_id
			if(!StringUtils.isEmptyOrNull(message.getNick())){
				tickerText =message.getNick()+":"+message.getMessage();
			}else{
				tickerText =message.getUser_id()+":"+message.getMessage();
			}
		}else if(msg_type.equals("2")){
			//如果没有消息user_id的昵称则显示user_id
			if(!StringUtils.isEmptyOrNull(message.getNick())){
				tickerText =message.getNick()+":"+"[/图片]";
			}else{
				tickerText =message.getUser_id()+":"+"[/图片]";
			}
		}else if(msg_type.equals("3")){
			//如果没有消息user_id的昵称则显示user_id
			if(!StringUtils.isEmptyOrNull(message.getNick())){
				tickerText =message.getNick()+":"+"[/语音]";
			}else{
				tickerText =message.getUser_id()+":"+"[/语音]";
			}
		}else if(msg_type.equals("4")){
			//通知信息
			//如果没有消息user_id的昵称则显示user_id
			if(!StringUtils.isEmptyOrNull(message.getNick())){
				tickerText =message.getNick()+":"+message.getMessage();
			}else{
				tickerText =message.getUser_id()+":"+message.getMessage();
			}
			// Only type "4" also sends the UI-refresh broadcast, in addition to the notification.
			Intent intent = new Intent(SendBroadCastUpDataUI);
			// 发送广播消息
			BaseApplication.getInstance().sendBroadcast(intent);
		}

		long when = System.currentTimeMillis();
		// 实例化一个通知，指定图标、概要、时间
		Notification mNotification = new Notification(icon, tickerText, when);
		// The flags are assigned rather than OR-ed, so FLAG_NO_CLEAR is the only flag set, and the
		// notification survives the clear-all action.
		mNotification.flags = Notification.FLAG_NO_CLEAR;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE; // 振动
		mNotification.contentView = null;
		
		Intent i = null;
		//1为家长端，其他为教师端
		String type = AppConfig.getAppConfig(app).get("Sta");
		if (StringUtils.isEquals(type,"1")) {
			i = new Intent(app, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("TYPE", "parents");
		}else{
			i = new Intent(app, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("TYPE", "teacher");
		}
		// Request code 0 and flags 0 are used on every call, so each notification shares a single
		// PendingIntent, and the extra it carries comes from whichever call created it first.
		PendingIntent contentIntent = PendingIntent.getActivity(app, 0, i, 0);

		title += " (" + mNewNum + "条新消息)";

		// Every notification is posted under the same NOTIFY_ID, so each new one replaces the last
		// instead of stacking; the growing count in the title is what tells the user how many
		// arrived.
		mNotification.setLatestEventInfo(BaseApplication.getInstance(), title,
				tickerText, contentIntent);
		// 实例化一个通知被管理着
		BaseApplication.getInstance().getNotificationManager()
		.notify(NOTIFY_ID, mNotification);

	}

}
