/*
 * Collects a new member's registration details and posts them with an optional profile photo. On
 * creation it reads stuid and schoolid from the launching intent, wires the views and starts an
 * Asyn task that fetches the list of call names. The user picks one of those names in a bottom
 * dialog, which fills chengwei. Tapping the photo opens SetPhotoActivity, whose returned path
 * fills file. Registration starts only once chengwei is non-empty; on success the phone and
 * password are stored in AppConfig and the screen closes.
 */
package com.solnoro.newsofxiangyang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.adapter.DialogAdapter;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.entity.BaseBean;
import com.solnoro.newsofxiangyang.entity.CallName;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 信息完成
 * 
 */
public class PerfectInformationActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Register and getChengWeiList are the what codes passed to Asyn.execute, and doInBackground
	 * and onResult branch on them, so the two values must stay distinct.
	 */
	public final static int Register = 1;
	/**
	 * Request code for SetPhotoActivity, matched again in onActivityResult.
	 */
	private static final int GETPHOTO = 0;

	public final static int getChengWeiList = 3;
	private EditText edit_name;
	private EditText edit_phone;
	private EditText edit_zcm;
	private EditText edit_sfz;
	private EditText edit_addr;
	private EditText edit_workplace;
	private EditText edit_psw;

	private TextView txt_chengwei;
	private RelativeLayout layout_chengwei;
	private Button btn_register;
	private ImageView img_user;
	/**
	 * Holds the photo returned by SetPhotoActivity; it stays null until a result arrives and is
	 * handed to the upload as it is.
	 */
	private File file;
	private String schoolid;
	private String stuid;
	/**
	 * Call name tapped in the dialog; it stays null until an item is tapped, and while it is empty
	 * registration is refused.
	 */
	String chengwei;
	private String path;
	/**
	 * Starts empty and is replaced wholesale when the call-name request succeeds, so a dialog
	 * opened before then shows no items.
	 */
	List<CallName> list = new ArrayList<CallName>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_layout);
		setTitle("注册");
		setRightButtonGone();
		stuid = getIntent().getStringExtra("stuid");
		schoolid = getIntent().getStringExtra("schoolid");
		initView();
		// The call-name list is requested as soon as the screen opens, so the dialog can be filled
		// by the time the user taps it.
		new Asyn()
				.execute(getChengWeiList);
	}

	private void initView() {
		img_user = (ImageView) findViewById(R.id.img_user);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_zcm = (EditText) findViewById(R.id.edit_zcm);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_sfz = (EditText) findViewById(R.id.edit_sfz);
		edit_addr = (EditText) findViewById(R.id.edit_addr);
		edit_workplace = (EditText) findViewById(R.id.edit_workplace);
		edit_psw = (EditText) findViewById(R.id.edit_psw);
		layout_chengwei = (RelativeLayout) findViewById(R.id.layout_chengwei);
		txt_chengwei = (TextView) findViewById(R.id.txt_chengwei);
		layout_chengwei.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register);
		img_user.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_user:
			startActivityForResult(new Intent(this, SetPhotoActivity.class),
					GETPHOTO);
			break;
		case R.id.layout_chengwei:
			// Each tap builds a fresh dialog and adapter over whatever list holds at that moment.
			final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
			dialog.setContentView(R.layout.dialog_chengwei);
			final GridView gridView = (GridView) dialog
					.findViewById(R.id.gridView);
			Button btn = (Button) dialog.findViewById(R.id.ok);
			final DialogAdapter adapter = new DialogAdapter(this, list);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Records the tapped position in the adapter and copies that entry's name into
					// chengwei; the visible label changes only when OK is pressed.
					adapter.notifyDataSetChanged();
					adapter.setIndex(position);
					chengwei = list.get(position).getCall_name();
				}
			});
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// OK copies the current chengwei into the label, switches it to black and
					// closes the dialog.
					txt_chengwei.setTextColor(getResources().getColor(
							R.color.black));
					txt_chengwei.setText(chengwei);
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		case R.id.btn_register:
			// Only the call name is checked before the request; the other fields are sent as
			// typed.
			if (StringUtils.isEmptyOrNull(chengwei)) {
				showText("请选择称谓");
				return;
			}
			new Asyn().execute(Register);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the photo request is handled, and data is null when SetPhotoActivity returns
		// without one, so the earlier photo and file stay in place.
		if (requestCode == GETPHOTO && data != null) {
			path = data.getStringExtra("photo_path");
			img_user.setImageBitmap(BitmapFactory.decodeFile(path));
			file = new File(path);
		}
	}

	class Asyn extends AsyncTask<Object, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			// The same progress text is shown for both what codes, including the call-name fetch.
			showProgressDialog(mContext, "正在注册…");
		}

		@Override
		protected Object doInBackground(int what, Object... params)
				throws AppException {
			Object result = null;
			Map<String, String> map = null;
			switch (what) {
			// The form fields become POST parameters and the photo goes as the img part through
			// SendImg. A protocol or IO error is only printed, leaving result null.
			case Register:
				map = new HashMap<String, String>();
				map.put("member_phone", edit_phone.getText().toString());
				map.put("password", edit_psw.getText().toString());
				map.put("student_name", edit_name.getText().toString());
				map.put("poll_code", edit_zcm.getText().toString());
				map.put("address", edit_addr.getText().toString());
				map.put("call_name", chengwei);
				try {
					result = mApplication.task.SendImg("/index.php?m=member&a=register", map, file,
							"img", PerfectInformationActivity.this);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			// The call-name request sends an empty map, passing CallName's simple class name along
			// with the path.
			case getChengWeiList:
				map = new HashMap<String, String>();
				result = mApplication.task.CommonPost("/index.php?m=member&a=get_call_name_list", map,
						CallName.class.getSimpleName(),
						PerfectInformationActivity.this);
				break;
			default:
				break;
			}
			return result;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// Closes the progress dialog opened in onPreExecute.
			dismissProgressDialog(mContext);
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case Register:
				Result<BaseBean> re = (Result<BaseBean>) result;
				// Type 1 marks success: the phone and password are saved under UserName and Psw,
				// Sta is set to "1", and the screen finishes.
				if (re.getType() == 1) {
					AppConfig.getAppConfig(mContext).set("UserName",
							edit_phone.getText().toString());
					AppConfig.getAppConfig(mContext).set("Psw",
							edit_psw.getText().toString());
					AppConfig.getAppConfig(mContext).set("Sta", "1");
					showText("注册成功");
					finish();
				} else {
					showText(re.getMsg());
				}
				break;
			case getChengWeiList:
				Result<CallName> reCall = (Result<CallName>) result;
				if (reCall.getType() == 1) {
					// Swaps the list reference, so only dialogs opened after this point show the
					// server entries.
					list = reCall.list;
				} else {
					showText(reCall.getMsg());
				}
				break;
			default:
				break;
			}
		}

	}
}
