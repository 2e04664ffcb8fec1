/*
 * Composes a notice with an optional photo and sends it either to a group or to a single member.
 * The recipient name, group id, receiver and type arrive as intent extras; type "G" selects the
 * group endpoint and any other value the member one. The title's right button sends the notice,
 * and the camera image opens SetPhotoActivity. The returned photo is previewed downscaled and
 * rotated by its EXIF orientation, while the original file is what gets uploaded. A successful
 * send closes the screen.
 */
package com.solnoro.newsofxiangyang.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.BaseBean;
import com.solnoro.newsofxiangyang.util.BitmapUtils;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class SendMessageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * what codes passed to Asyn.execute; doInBackground and onResult branch on them.
	 */
	public static final int SendByGroup = 0;
	public static final int SendByMember = 1;
	String group_id = "";
	String group_name = "";
	String receiver = "";
	String type = "";
	private EditText editName;
	private EditText editContent;
	private ImageView imgList;
	private ImageView imgCamera;
	private TextView textCamera;
	/**
	 * Null until a photo comes back from SetPhotoActivity; it is uploaded as the img part.
	 */
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmessage);
		setTitle("发通知");
		buRight.setText("发送");
		buRight.setBackgroundDrawable(null);
		group_id = getIntent().getStringExtra("group_id");
		group_name = getIntent().getStringExtra("group_name");
		receiver = getIntent().getStringExtra("receiver");
		type = getIntent().getStringExtra("type");
		initView();
	}

	void initView() {
		editName = (EditText) findViewById(R.id.edit_Name);
		editContent = (EditText) findViewById(R.id.edit_content);
		imgList = (ImageView) findViewById(R.id.content);
		imgCamera = (ImageView) findViewById(R.id.camera);
		textCamera = (TextView) findViewById(R.id.text);
		imgCamera.setOnClickListener(this);
		// A leading comma is dropped from the displayed name, so ",Class 1" shows as "Class 1".
		// The field is then disabled so the recipient cannot be edited.
		if (group_name.startsWith(",")) {
			editName.setText(group_name.subSequence(1, group_name.length()));
		} else {
			editName.setText(group_name);
		}
		editName.setEnabled(false);

		buRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty content is rejected before any request. Otherwise type decides the
				// endpoint: exactly "G" sends to the group, and any other value sends to the
				// member.
				if (StringUtils.isEmptyOrNull(editContent.getText().toString())) {
					showText("请输入通知内容");
					return;
				} else {
					if (type.equals("G"))
						new Asyn().execute(SendByGroup);
					else
						new Asyn().execute(SendByMember);

				}
			}
		});
		// Tapping the content image closes the screen without sending.
		imgList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			Intent in = new Intent(this, SetPhotoActivity.class);
			// Request code 4 must match the check in onActivityResult.
			startActivityForResult(in, 4);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == 4) {
			String path = data.getStringExtra("photo_path");
			// file points at the original photo; only the on-screen preview is downscaled and
			// rotated.
			file = new File(path);
			Bitmap bm = BitmapUtils.getSmallBitmap(path);
			imgCamera.setImageBitmap(rotateBitmapByDegree(bm,
					getBitmapDegree(path)));
			// getBitmapDegree reads the EXIF data a second time just for this log line.
			Log.e("imgCamera", getBitmapDegree(path) + "");
		}

	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public int getBitmapDegree(String path) {
		// Any other orientation value, such as a flip or a missing tag, and an IO error while
		// reading the file, all leave the result at 0.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param bm
	 *            需要旋转的图片
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		// For example, degree 90 turns a 400x300 bitmap into a 300x400 one.
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		// If the rotation ran out of memory, returnBm is still null and the unrotated input is
		// returned instead.
		if (returnBm == null) {
			returnBm = bm;
		}
		// The input is recycled only when a new bitmap replaced it. With degree 0, createBitmap
		// can hand back the same instance, which must stay alive.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(SendMessageActivity.this);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Map<String, String> map;
			// Stays null when SendImg throws, since those exceptions are only printed.
			Object result = null;
			switch (what) {
			case SendByGroup:
				map = new HashMap<String, String>();
				// The sender id comes from PreferenceHelper. Group notices add group_id, member
				// notices add receiver, and both send the text plus the photo as img.
				map.put("member_id", PreferenceHelper.getUserID(SendMessageActivity.this));
				map.put("content", editContent.getText().toString());
				map.put("group_id", group_id);
				try {
					result = mApplication.task.SendImg("/index.php?m=notice&a=send_to_group", map, file,
							"img", SendMessageActivity.this);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case SendByMember:
				Map<String, String> mapMember = new HashMap<String, String>();
				mapMember.put("member_id", PreferenceHelper.getUserID(SendMessageActivity.this));
				mapMember.put("content", editContent.getText().toString());
				mapMember.put("receiver", receiver);
				try {
					result = mApplication.task.SendImg("/index.php?m=notice&a=send_to_member", mapMember, file,
							"img", SendMessageActivity.this);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}

			return result;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Closes the progress dialog shown in onPreExecute.
			dismissProgressDialog(SendMessageActivity.this);
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case SendByGroup:
				Result<BaseBean> re = (Result<BaseBean>) result;
				// Type 1 closes the screen; any other type shows the server message and keeps the
				// form open for another try.
				if (re.getType() == 1) {
					finish();
				} else {
					showText(re.getMsg());
				}
				break;
			case SendByMember:
				Result<BaseBean> reMember = (Result<BaseBean>) result;
				if (reMember.getType() == 1) {
					finish();
				} else {
					showText(reMember.getMsg());
				}
				break;
			default:
				break;
			}
		}
	}
}
