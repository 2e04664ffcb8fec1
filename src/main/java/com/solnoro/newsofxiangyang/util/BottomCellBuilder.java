/*
 * Builds RadioButton cells for a bottom tab bar, each showing a label with an icon above it. A
 * checked-change listener on each cell swaps the text colour and background resource, and in the
 * two-icon variants also the icon, when the cell is checked or unchecked. Colours and backgrounds
 * live in builder fields set by the constructors or setters. The resource-ID overloads turn IDs
 * into bounded Drawables and delegate to the Drawable overloads.
 */
package com.solnoro.newsofxiangyang.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup.LayoutParams;

public class BottomCellBuilder {
	
	private Context mContext;
	private int mTextColor;
	/**
	 * Background resource IDs stay 0 under the one-argument constructor until setBackground is
	 * called, and setBackgroundResource(0) shows no background.
	 */
	private int mBackgroundImg;
	private int mTextColorSelected;
	private int mBackgroundImgSelected;
	
	public BottomCellBuilder(Context c){
		this.mContext = c;
		// Both label colours default to white, so a cell built this way shows no colour change on
		// selection until setTextColor is called.
		mTextColor = c.getResources().getColor(android.R.color.white);
		mTextColorSelected = c.getResources().getColor(android.R.color.white);
	}
	public BottomCellBuilder(Context c, int textColor, int textColorSelected, int backgroundImg, int backgroundImgSelected){
		this.mContext = c;
		mTextColor = textColor;
		mTextColorSelected = textColorSelected;
		mBackgroundImg = backgroundImg;
		mBackgroundImgSelected = backgroundImgSelected;
	}
	
	/**
	 * The listeners read these fields when the checked state changes, so cells already created
	 * pick up new colours on their next toggle rather than at once.
	 */
	public void setTextColor(int textColor, int textColorSelected){
		mTextColor = textColor;
		mTextColorSelected = textColorSelected;
	}
	
	public void setBackground(int backgroundImg, int backgroundImgSelected){
		mBackgroundImg = backgroundImg;
		mBackgroundImgSelected = backgroundImgSelected;
	}
	
	/**
	 * The icon goes to setCompoundDrawables, which draws with the Drawable's existing bounds, so a
	 * Drawable passed here must already have bounds set or it is not drawn.
	 */
	public RadioButton create(final String actionName, int id, Drawable mDrawableTop) {
		final RadioButton cellView = new RadioButton(mContext);
		cellView.setGravity(Gravity.CENTER);
		// Hides the radio circle so only the text, icon and background show.
		cellView.setButtonDrawable(android.R.color.transparent);

		cellView.setText(actionName);
		cellView.setTag(actionName);
		cellView.setId(id);
		cellView.setTextColor(mTextColor);
		cellView.setCompoundDrawables(null, mDrawableTop, null, null);
		cellView.setBackgroundResource(mBackgroundImg);
		cellView.setPadding(0, 0, 0, 0);
		// Padding starts at zero but becomes 0,10,0,5 after the first checked change in either
		// direction, so a cell never toggled sits differently from one that has been.
		cellView.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cellView.setTextColor(mTextColorSelected);
					cellView.setBackgroundResource(mBackgroundImgSelected);
					cellView.setPadding(0, 10, 0, 5);
				}else{
					cellView.setTextColor(mTextColor);
					cellView.setBackgroundResource(mBackgroundImg);
					cellView.setPadding(0, 10, 0, 5);
				}
			}
		});
		
		// A width of 1 with weight 1 lets the RadioGroup share its width equally among the cells.
		LayoutParams tabLayout = new LayoutParams(1, LayoutParams.WRAP_CONTENT, 1f);
		tabLayout.setMargins(0, 0, 0, 0);
		cellView.setLayoutParams(tabLayout);
		
		return cellView;

	}
	
	public RadioButton create(final String actionName, int id, final Drawable mDrawableTop, final Drawable mDrawableTopSelected) {
		final RadioButton cellView = new RadioButton(mContext);
		cellView.setGravity(Gravity.CENTER);
		cellView.setButtonDrawable(android.R.color.transparent);
		cellView.setCompoundDrawablePadding(0);
		
		cellView.setText(actionName);
		cellView.setTag(actionName);
		cellView.setId(id);
		cellView.setTextColor(mTextColor);
		// setTextSize(float) takes scaled pixels, so this is 13sp.
		cellView.setTextSize(13);
		cellView.setCompoundDrawables(null, mDrawableTop, null, null);
		cellView.setBackgroundResource(mBackgroundImg);
		cellView.setPadding(0, 0, 0, 0);
		cellView.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cellView.setTextColor(mTextColorSelected);
					cellView.setBackgroundResource(mBackgroundImgSelected);
					// Both icons need bounds set; a null selected icon removes the icon while the
					// cell is checked.
					cellView.setCompoundDrawables(null, mDrawableTopSelected, null, null);
					cellView.setPadding(0, 10, 0, 5);
				}else{
					cellView.setTextColor(mTextColor);
					cellView.setBackgroundResource(mBackgroundImg);
					cellView.setCompoundDrawables(null, mDrawableTop, null, null);
					cellView.setPadding(0, 10, 0, 5);
				}
			}
		});
		
		LayoutParams tabLayout = new LayoutParams(1, LayoutParams.WRAP_CONTENT, 1f);
		tabLayout.setMargins(0, 0, 0, 0);
		cellView.setLayoutParams(tabLayout);
		return cellView;
	}

	public RadioButton create(final String actionName, int id, int mDrawableTopId) {
		Drawable mDrawableTop = getDrawableFromId(mDrawableTopId);
		return create(actionName, id, mDrawableTop);
	}
	public RadioButton create(final String actionName, int id, int mDrawableTopId, int mDrawableTopSelectedId) {
		Drawable mDrawableTop = getDrawableFromId(mDrawableTopId);
		Drawable mDrawableTopSelected = getDrawableFromId(mDrawableTopSelectedId);
		return create(actionName, id, mDrawableTop, mDrawableTopSelected);
	}
	private Drawable getDrawableFromId(int id) {
		
		Drawable d;
		// An ID of 0 or below yields null, so create places no icon on top.
		if (id <= 0) {
			d = null;
		} else {
			d = mContext.getResources().getDrawable(id);
			// Bounds from the minimum size are needed because setCompoundDrawables does not size
			// the Drawable itself.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		}
		return d;
	}
	
}
