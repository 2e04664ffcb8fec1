/*
 * Decodes image files subsampled by a power of two, so each decoded side stays below twice the
 * 480x800 limits.
 */
package com.solnoro.newsofxiangyang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具：按比例缩小后解码，避免大图占用过多内存
 */
public class BitmapUtils {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, 2000x3000 gives sample 4: at 8, 2000/8=250 and 3000/8=375 are both under
		// the limits, so the image decodes at about 500x750.
		while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
