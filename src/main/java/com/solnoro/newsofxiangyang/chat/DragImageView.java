/*
 * ImageView that pans with one finger and pinch-zooms with two by changing its own image Matrix on
 * each move, then shifting the picture back inside the screen size given through setScreen_W and
 * setScreen_H. Until both sizes and a drawable are set, touches go to the default ImageView
 * handling.
 */
package com.solnoro.newsofxiangyang.chat;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片，图片不会被拖出给定的屏幕范围
 */
public class DragImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Context mActivity;
	private int screen_W, screen_H;
	private final Matrix matrix = new Matrix();
	private float lastX, lastY, lastDistance;
	/**
	 * Running zoom factor relative to the starting matrix, kept between 1 and MAX_SCALE.
	 */
	private float scale = 1f;

	public DragImageView(Context context) {
		super(context);
	}

	public void setmActivity(Context activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable d = getDrawable();
		if (d == null || screen_W == 0 || screen_H == 0) {
			return super.onTouchEvent(event);
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// On the first handled touch the current matrix is copied, so switching to matrix
			// scaling does not make the picture jump.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float dist = distance(event);
				if (lastDistance > 0) {
					// Clamps each step so the total scale stays between 1 and 4; at scale 3, a
					// pinch ratio of 2 is cut to 4/3.
					float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, dist / lastDistance));
					scale *= factor;
					// Zooms about the screen centre, not about the fingers.
					matrix.postScale(factor, factor, screen_W / 2f, screen_H / 2f);
				}
				lastDistance = dist;
			} else {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			// Runs after both pan and zoom so no move can push the picture off screen.
			keepInScreen(d);
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Zero makes the next two-finger move only take a fresh baseline instead of scaling.
			lastDistance = 0;
			break;
		}
		return true;
	}

	/** 图片小于屏幕时居中，大于屏幕时边缘不离开屏幕 */
	private void keepInScreen(Drawable d) {
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		// A picture narrower than the screen is centred; a wider one moves back only by the gap at
		// an edge, so width 1200 on a 1080 screen with left at 50 shifts by -50.
		float dx = r.width() <= screen_W ? (screen_W - r.width()) / 2 - r.left
				: Math.min(0, -r.left) + Math.max(0, screen_W - r.right);
		float dy = r.height() <= screen_H ? (screen_H - r.height()) / 2 - r.top
				: Math.min(0, -r.top) + Math.max(0, screen_H - r.bottom);
		matrix.postTranslate(dx, dy);
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
