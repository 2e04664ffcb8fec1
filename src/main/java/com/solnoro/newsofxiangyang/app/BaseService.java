/*
 * Polls the application for new notices on a background timer and turns a non-empty result into a
 * status-bar notification that opens HomeActivity. The timer task only fetches the notices and
 * broadcasts the whole Result under SER_KEY with this service's action. The receiver registered in
 * onCreate reads the Result back and posts the notification, so the fetch runs on the timer thread
 * while the notification is built in onReceive. onDestroy cancels the timer and unregisters the
 * receiver.
 */
package com.solnoro.newsofxiangyang.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.ui.ReLogin;

import java.util.Timer;
import java.util.TimerTask;

public class BaseService extends Service {
	private Timer timer;
	private BroadcastReceiver receiver;
	/**
	 * Five minutes: 1000 ms × 60 × 5 = 300000 ms.
	 */
	private final int PERIOD = 1000 * 60 * 5;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A daemon timer. The first poll runs 10 s after creation, then every PERIOD.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				BaseApplication ac = ((BaseApplication) getApplication());
				Result<NoticeNewsBean> result = ac.getNewNoticeList();
				if (result.list!= null
						&& result.list.size() > 0) {
					NoticeNewsBean info = result.list.get(0);
					if (info != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setAction(BroadcastName);
						// The whole Result travels in the broadcast, so its list and entries must
						// be serializable.
						bundle.putSerializable(SER_KEY, result);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					}
				}
			}
		}, 10000, PERIOD);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastName);
		registerReceiver(receiver = new BroadcastReceiver() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				// A fixed id, so each new notice replaces the previous notification instead of
				// adding another.
				int notificationID = 1;
				Result<NoticeNewsBean> result
						= (Result<NoticeNewsBean>) intent
						.getSerializableExtra(SER_KEY);
				Intent homeIntent = new Intent(context, HomeActivity.class);
				ReLogin.ReLogin();
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String Title = result.list.get(0).getTitle();
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(
						R.drawable.app_ico, Title,
						System.currentTimeMillis());
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.ledARGB = getResources().getColor(R.color.white);
				notification.ledOnMS = 5000;
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 0, homeIntent, 0);
				notification.setLatestEventInfo(context, Title, "",
						pendingIntent);
				notificationManager.notify(notificationID, notification);
			}
		}, filter);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Extra key shared by the sender and the receiver.
	 */
	public static String SER_KEY = "01D0582C4053C323";

	final String BroadcastName = "com.solnoro.NewsOfXiangYang.app.notices";

}
