/*
 * Splash screen that fades the logo in over four seconds and then moves on. When the animation
 * starts, it launches a background request whose reply may replace the logo with a remote image.
 * When it ends, it opens SelectSchoolActivity if no host is saved and LoginActivity otherwise,
 * then finishes itself so Back does not return here.
 */
package com.solnoro.newsofxiangyang.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.Laoding;
import com.solnoro.newsofxiangyang.login.LoginActivity;
import com.solnoro.newsofxiangyang.ui.SelectSchoolActivity;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class Welcome extends Activity {
	private ImageView img;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		img = (ImageView) findViewById(R.id.logo);
		AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
		fadeIn.setDuration(4000);
		// setAnimation starts the fade only when the view is next drawn, so the listener attached
		// below is in place before onAnimationStart fires.
		img.setAnimation(fadeIn);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				new Asyn().execute();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (StringUtils.isEmptyOrNull(PreferenceHelper.getHost(Welcome.this))) {
					startActivity(new Intent(Welcome.this, SelectSchoolActivity.class));
				} else {
					startActivity(new Intent(Welcome.this, LoginActivity.class));
				}
				finish();
			}
		});
	}

	/**
	 * Uses this package's AsyncTask, whose doInBackground receives a what code and may throw
	 * AppException, and whose onResult receives the returned value.
	 */
	@SuppressWarnings("unchecked")
	class Asyn extends AsyncTask<Object, Object> {
		@Override
		protected Object doInBackground(int what, Object... params)
				throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			// Posts an empty form and has ApiClient parse the reply as Laoding.
			return BaseApplication.mApplication.task.CommonPost1("http://www.ad-server.example/index.php?m=ad&a=index", map,
						Laoding.class.getSimpleName());
					
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			Result<Laoding> re = (Result<Laoding>) result;
			// Only a successful reply with at least one entry replaces the logo with that entry's
			// image.
			if (re.getType() == 1 && re.list.size() > 0) {
				BaseApplication.mApplication.imageLoader.displayImage(re.list.get(0).getExtimg(), img);
			}
		}
	}
}
