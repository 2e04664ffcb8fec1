package com.solnoro.newsofxiangyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.solnoro.newsofxiangyang.app.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherIntentOpensWelcomeWithItsLogo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Welcome.class.getName(), launch.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(cls, launch).setup().get();
		ImageView logo = welcome.findViewById(R.id.logo);
		assertNotNull(logo);
		assertNotNull(logo.getDrawable());
	}
}
