/*
 * Chat screen for one contact whose id, name and avatar come from the launching Intent. History is
 * read from UserMessageDB at creation. Text and emoji are typed with an emoji grid, and images go
 * through SetPhotoActivity and then CameraActivity; both are posted by SendTask, which shows and
 * stores the message only after the server answers with type 1. While resumed, the screen is
 * registered with PushMessageReceiver, so each incoming message is saved to its sender's history
 * and recent entry and appears here only when the sender is this contact.
 */
package com.solnoro.newsofxiangyang.chat;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.dao.UserMessageDB;
import com.solnoro.newsofxiangyang.dao.UserRecentDB;
import com.solnoro.newsofxiangyang.entity.BaseBean;
import com.solnoro.newsofxiangyang.entity.Message;
import com.solnoro.newsofxiangyang.entity.MessageItem;
import com.solnoro.newsofxiangyang.entity.RecentItem;
import com.solnoro.newsofxiangyang.entity.UserLoginInfo;
import com.solnoro.newsofxiangyang.net.URLs;
import com.solnoro.newsofxiangyang.ui.SetPhotoActivity;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天：与 UserId 的历史记录、发送文字/表情/图片、接收推送
 */
public class ChatActivity extends BaseActivity implements OnClickListener,
		PushMessageReceiver.EventHandler {

	/**
	 * Request code for picking a photo; a returned path starts the CAMERA request.
	 */
	private static final int PHOTO = 18;
	/**
	 * CameraActivity must also return this value as its result code, or the image is not sent.
	 */
	static final int CAMERA = 19;
	/** 表情页的删除键位置（SmileIcoAdapter 每页 20 个表情） */
	private static final int SMILE_DELETE = 20;

	private ListView msgListView;
	private EditText msgEt;
	private View bottomView;
	private ChatAdapter adapter;
	private List<MessageItem> msgList;
	private List<HashMap<String, String>> smiles;

	/**
	 * The contact being chatted with: display name, id and avatar URL, all from Intent extras.
	 */
	private String name, userId, headIco;
	/** 我的 id 为登录名 */
	private String myId, myNick, myHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_guide_info);
		setRightButtonGone();
		Intent in = getIntent();
		// Optional login info; without it the nickname falls back to myId and the avatar to an
		// empty string.
		UserLoginInfo bean = (UserLoginInfo) in.getSerializableExtra("bean");
		name = in.getStringExtra("Name");
		userId = in.getStringExtra("UserId");
		headIco = in.getStringExtra("HeadIco");
		setTitle(name);
		myId = mApplication.getSpUtil().getUserId();
		myNick = bean == null || StringUtils.isEmptyOrNull(bean.getReal_name()) ? myId : bean.getReal_name();
		myHead = bean == null || bean.getImg() == null ? "" : bean.getImg();
		List<HashMap<String, String>> data = mApplication.dataSmile;
		// Only the first 20 emoji are used, one grid page, or all of them if fewer are loaded;
		// subList gives a view of the shared application list, not a copy.
		smiles = data.subList(0, Math.min(SMILE_DELETE, data.size()));
		msgList = new UserMessageDB(this, userId).getMsg(myId, userId, 0);
		initView();
	}

	private void initView() {
		msgListView = (ListView) findViewById(R.id.msg_listView);
		msgEt = (EditText) findViewById(R.id.msg_et);
		bottomView = findViewById(R.id.bottom_view);
		findViewById(R.id.send_btn).setOnClickListener(this);
		findViewById(R.id.face_btn).setOnClickListener(this);
		findViewById(R.id.chat_add).setOnClickListener(this);
		adapter = new ChatAdapter();
		msgListView.setAdapter(adapter);
		// Scrolls to the last, newest message.
		msgListView.setSelection(msgList.size() - 1);
		GridView grid = (GridView) findViewById(R.id.ico_grid);
		grid.setAdapter(new SmileIcoAdapter(this, smiles));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Editable text = msgEt.getText();
				// Insertion and deletion both happen at the cursor.
				int end = msgEt.getSelectionStart();
				// Positions below smiles.size() insert an emoji; position 20 is the delete key;
				// any other position does nothing.
				if (position < smiles.size()) {
					text.insert(end, smile(smiles.get(position).get("text")));
				} else if (position == SMILE_DELETE && end > 0) {
					// By default one character is deleted; if the text before the cursor ends with
					// an emoji code, the whole code goes instead, and when several codes match,
					// the last one in the list wins. For a 4-character code ending at cursor 10,
					// start becomes 6.
					int start = end - 1;
					String before = text.subSequence(0, end).toString();
					for (HashMap<String, String> s : smiles) {
						if (before.endsWith(s.get("text"))) {
							start = end - s.get("text").length();
						}
					}
					text.delete(start, end);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			String txt = msgEt.getText().toString();
			if (!StringUtils.isEmptyOrNull(txt)) {
				// what 1 marks a text message, sent with no file.
				new SendTask(txt, null).execute(1);
			}
			break;
		case R.id.face_btn:
			// Shows or hides the emoji panel.
			bottomView.setVisibility(bottomView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.chat_add:
			startActivityForResult(new Intent(this, SetPhotoActivity.class), PHOTO);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data, so nothing happens.
		if (data == null) {
			return;
		}
		if (requestCode == PHOTO && data.getStringExtra("photo_path") != null) {
			startActivityForResult(new Intent(this, CameraActivity.class)
					.putExtra("camera", data.getStringExtra("photo_path")), CAMERA);
		} else if (requestCode == CAMERA && resultCode == CAMERA) {
			String path = data.getStringExtra("imgUrl");
			// The local path doubles as the message content, so the sent row later loads the image
			// from disk.
			new SendTask(path, new File(path)).execute(2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while in the foreground, so this screen handles no pushes while paused.
		PushMessageReceiver.ehList.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushMessageReceiver.ehList.remove(this);
	}

	/** 保存一条消息到与 contact 的记录，并更新最近联系人 */
	private void save(MessageItem item, String contact, String head, String nick) {
		new UserMessageDB(this, contact).saveMsg(item);
		// Image messages show placeholder text in the recent list instead of their path or URL.
		String last = item.getMsgType() == 2 ? "[/图片]" : item.getMessage();
		// The recent entry is stored with an unread count of 0 and the message's own time.
		new UserRecentDB(this).saveRecent(new RecentItem(contact, head, nick, last, 0, item.getDate()));
	}

	@Override
	public void onMessage(Message message) {
		// A missing or non-numeric filetype becomes 0 and is dropped; only text (1) and image (2)
		// are handled.
		int type = StringUtils.toInt(message.getFiletype(), 0);
		if (type != 1 && type != 2) {
			return;
		}
		String from = message.getUser_id();
		// Text keeps its body and images their file URL; isNew is 0 when the sender is the open
		// contact, since the message is shown at once, and 1 otherwise.
		MessageItem item = new MessageItem(type, myId, from, message.getNick(), System.currentTimeMillis(),
				type == 1 ? message.getMessage() : message.getFileurl(), message.getHead_id(), 1,
				from.equals(userId) ? 0 : 1);
		// Saved under the sender's id whether or not that sender is the current contact.
		save(item, from, message.getHead_id(), message.getNick());
		if (from.equals(userId)) {
			msgList.add(item);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBind(String method, int errorCode, String content) {
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
	}

	@Override
	public void onNotify(String title, String content) {
	}

	/** 把文字中的表情文字换成表情图片 */
	private CharSequence smile(String text) {
		SpannableString span = new SpannableString(text);
		for (HashMap<String, String> s : smiles) {
			String key = s.get("text");
			// Finds every occurrence of the code, resuming after the end of the previous match so
			// matches never overlap.
			for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
				try {
					// The map's string value names the image file under assets/emo; if opening or
					// decoding fails, the error is logged and that occurrence stays plain text.
					InputStream in = getAssets().open("emo/" + s.get("string"));
					span.setSpan(new ImageSpan(this, BitmapFactory.decodeStream(in)), i, i + key.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return span;
	}

	/** 发送一条消息（1 文字，2 图片）到服务器，成功后显示在右边并保存 */
	class SendTask extends AsyncTask<String, Object> {
		/**
		 * The text body, or the local image path for image messages.
		 */
		private final String content;
		/**
		 * The image to upload; null for text messages.
		 */
		private final File file;

		SendTask(String content, File file) {
			this.content = content;
			this.file = file;
		}

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(ChatActivity.this);
		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", myId);
			map.put("to_user_id", userId);
			map.put("nick", myNick);
			map.put("head_id", myHead);
			// Images send placeholder text as the message and pass the file to SendImg under the
			// name file.
			map.put("message", what == 1 ? content : "[/图片]");
			map.put("filetype", String.valueOf(what));
			map.put("fileurl", "");
			try {
				return mApplication.task.SendImg(URLs.MethodName.SendMsg, map, file, "file", ChatActivity.this);
			} catch (AppException e) {
				// An AppException passes through unchanged; any other failure is wrapped, so the
				// task only ever sees AppException.
				throw e;
			} catch (Exception e) {
				throw AppException.e(e);
			}
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(ChatActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<BaseBean> re = (Result<BaseBean>) result;
			// Any type other than 1 shows the server's message, and nothing is stored or
			// displayed.
			if (re.getType() != 1) {
				showText(re.getMsg());
				return;
			}
			// isComMeg 0 and isNew 0 make an outgoing, read message, timestamped on this device
			// when the reply arrives.
			MessageItem item = new MessageItem(what, myId, userId, myNick, System.currentTimeMillis(), content,
					myHead, 0, 0);
			save(item, userId, headIco, name);
			msgList.add(item);
			adapter.notifyDataSetChanged();
			// Only text sends clear the input; an image send leaves the draft as it is.
			if (what == 1) {
				msgEt.setText("");
			}
		}
	}

	/** 收到的在左边，自己发的在右边；文字与图片各一种行 */
	class ChatAdapter extends android.widget.BaseAdapter {
		/**
		 * Indexed by getItemViewType: 0 right text, 1 right image, 2 left text, 3 left image.
		 */
		private final int[] layouts = { R.layout.chat_item_right, R.layout.chat_item_img_right,
				R.layout.chat_item_left, R.layout.chat_item_img_left };
		private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return layouts.length;
		}

		@Override
		public int getItemViewType(int position) {
			MessageItem item = msgList.get(position);
			// Received adds 2 and image adds 1; for example a received image gives 3.
			return (item.getIsComMeg() == 1 ? 2 : 0) + (item.getMsgType() == 2 ? 1 : 0);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MessageItem item = msgList.get(position);
			if (convertView == null) {
				// Inflated only when there is no recycled view; recycled views arrive per view
				// type, so the layout always matches the row.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						layouts[getItemViewType(position)], null);
			}
			((TextView) convertView.findViewById(R.id.datetime)).setText(format.format(new Date(item.getDate())));
			((TextView) convertView.findViewById(R.id.nick)).setText(item.getName());
			// Received rows show the contact's avatar and own rows the login avatar; an empty URL
			// shows the default picture.
			String head = item.getIsComMeg() == 1 ? headIco : myHead;
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			if (StringUtils.isEmptyOrNull(head)) {
				icon.setImageResource(R.drawable.photo_1);
			} else {
				mApplication.imageLoader.displayImage(head, icon);
			}
			if (item.getMsgType() != 2) {
				((TextView) convertView.findViewById(R.id.textView2)).setText(smile(item.getMessage()));
				return convertView;
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.ImgView2);
			String url = item.getMessage();
			mApplication.imageLoader.displayImage(url.startsWith("/") ? "file://" + url : url, img);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> images = new ArrayList<String>();
					// index counts the image messages before the tapped one, giving its place in
					// the image list; with images at rows 1, 4 and 6, tapping row 4 gives 1.
					int index = 0;
					for (MessageItem m : msgList) {
						if (m == item) {
							index = images.size();
						}
						if (m.getMsgType() == 2) {
							images.add(m.getMessage());
						}
					}
					startActivity(new Intent(ChatActivity.this, ChatImageViewPageActivity.class)
							.putStringArrayListExtra("imagelist", images).putExtra("lastPositon", index));
				}
			});
			return convertView;
		}
	}
}
