/*
 * Offers three choices: camera, gallery or cancel. Both image sources end in the same per-instance
 * photoFile. The camera writes to it directly, and a gallery pick is copied into it. The result
 * carries that file's absolute path only if the file exists. Every other outcome finishes without
 * setResult, so the caller sees a cancelled result.
 */
package com.solnoro.newsofxiangyang.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.solnoro.newsofxiangyang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置照片：拍照或从相册选择，结果以 photo_path 返回图片文件路径
 */
public class SetPhotoActivity extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setphoto_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The name uses the current time, so each screen gets its own file. The file does not
		// exist until the camera or copy() writes it.
		photoFile = new File(getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera save the full image into photoFile instead of
			// returning it in the result intent.
			take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(take, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		// Covers btn_cancel and any other view that reaches this listener.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
				copy(data.getData());
			}
			// For TAKE_PHOTO nothing is copied, so this is true only if the camera actually wrote
			// the file.
			if (photoFile.exists()) {
				setResult(RESULT_OK, new Intent().putExtra("photo_path", photoFile.getAbsolutePath()));
			}
		}
		finish();
	}

	/** 把选中的图片复制到 photoFile */
	private void copy(Uri uri) {
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(photoFile)) {
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns 0 or less. On any exception the trace is
			// printed, and the existence check in onActivityResult decides the result.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
