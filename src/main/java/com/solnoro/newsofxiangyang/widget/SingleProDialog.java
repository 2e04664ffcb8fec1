/*
 * Creates a centred, non-cancelable progress-style dialog with the singlepro_dialog layout and the
 * CustomProgressDialog theme.
 */
package com.solnoro.newsofxiangyang.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.solnoro.newsofxiangyang.R;

public class SingleProDialog extends Dialog {
	
	public SingleProDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static SingleProDialog createDialog(Context context) {
		SingleProDialog dialog = new SingleProDialog(context, R.style.CustomProgressDialog);
		
		dialog.setContentView(R.layout.singlepro_dialog);// 自定义布局文件
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;//设置对齐方式
		// The back key will not close the dialog, so the caller must dismiss it.
		dialog.setCancelable(false);
		
		return dialog;
	}
}
