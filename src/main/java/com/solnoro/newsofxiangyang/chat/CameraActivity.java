/*
 * Shows a full-resolution preview of a photo whose file path comes in the "camera" extra, and lets
 * the user keep or discard it. Confirming returns the same path under "imgUrl" with
 * ChatActivity.CAMERA as the result code. Cancelling finishes without setting a result. The
 * decoded bitmap lives as long as the activity and is recycled in onDestroy.
 */
package com.solnoro.newsofxiangyang.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.BaseActivity;

public class CameraActivity extends BaseActivity implements OnClickListener {

	private Button cancel_camera, confirm_camera;
	ImageView camera;
	Bitmap bitmap;
	Object imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		setRightButtonGone();
		setTitle("照片预览");
		init();
	}

	private void init() {
		cancel_camera = (Button) findViewById(R.id.cancel_camera);
		cancel_camera.setOnClickListener(this);
		confirm_camera = (Button) findViewById(R.id.confirm_camera);
		confirm_camera.setOnClickListener(this);
		
		camera = (ImageView) findViewById(R.id.camera);
		Intent intent = getIntent();
		// The extra is read as a plain Object and converted with toString, so any extra type works
		// as long as its string form is a file path.
		imgUrl = intent.getExtras().get("camera");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes every pixel, with no downscaling like the pager adapter's.
		options.inSampleSize = 1;
		bitmap = BitmapFactory.decodeFile(imgUrl.toString(),options);
		camera.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_camera:
				finish();
				break;
			case R.id.confirm_camera:
				Intent intent = new Intent();
				intent.putExtra("imgUrl", imgUrl.toString());
				setResult(ChatActivity.CAMERA, intent);
				finish();
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// decodeFile returns null when the file cannot be decoded
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
