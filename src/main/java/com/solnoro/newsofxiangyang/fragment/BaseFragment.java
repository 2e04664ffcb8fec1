/*
 * Gives fragments a fixed setup order and a shared loading dialog. onCreateView stores the host
 * activity, lets the subclass choose its layout through setLayout, then inflates whatever id that
 * left in layoutId. onActivityCreated then caches the root view and calls initView, so subclasses
 * find their widgets there. isFirstShow and actionTag are plain values other code can set and
 * read.
 */
package com.solnoro.newsofxiangyang.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.widget.SingleProDialog;

/**
 * 默认界面基类
 * 
 */
public abstract class BaseFragment extends Fragment {

	protected   Activity context;
	protected   View view;
	protected   int  layoutId;
	protected   boolean isFirstShow=true;
	protected   String actionTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		setLayout(savedInstanceState);
		// A layoutId still at its default 0 means setLayout never set one, so this stops with
		// IllegalArgumentException before inflating.
		if(layoutId==0){
			throw new IllegalArgumentException("layoutId不能为空");
		}
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(layoutId, container,false);
	}

	protected   void setLayoutId(int layoutId){
		this.layoutId=layoutId;
	}
	
	/**
	 * 在该方法中调用setLayoutId
	 * @param savedInstanceState
	 */
	protected abstract void setLayout(Bundle savedInstanceState);
	
	protected abstract void initView();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the view created in onCreateView, so view is set before initView runs.
		view=getView();
		initView();
	}
	
	//显示progressBar
	protected   SingleProDialog loadingDialog;
	protected   void showLoadingDiloag() {
		// The dialog is created once and reused by later calls.
		if (loadingDialog == null) {
			loadingDialog = SingleProDialog.createDialog(getActivity());
		}
		// Back while loading cancels the dialog and consumes the key, so it does not reach the
		// activity; other keys fall through.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cancelLoadingDialog();
					return true;
				}
				return false;
			}
		});
		loadingDialog.show();
	}
	
	protected   void cancelLoadingDialog() {
		// Does nothing when the dialog was never created or is no longer showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	public boolean isFirstShow() {
		return isFirstShow;
	}

	public void setFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}
	

	public String getActionTag() {
		return actionTag;
	}

	public void setActionTag(String actionTag) {
		this.actionTag = actionTag;
	}

	public void toastMsg(String msg) {
		// context is assigned in onCreateView, so this needs that to have run first.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
