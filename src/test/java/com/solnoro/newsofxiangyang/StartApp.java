package com.solnoro.newsofxiangyang;

import static com.solnoro.newsofxiangyang.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.ui.SelectSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in server, launches the app's launcher screen and
 * follows it to the school list and the login screen, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void launch() throws Exception {
		TestSupport.setUp();
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity welcome = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		show(welcome);
		SelectSchoolActivity schools = start(SelectSchoolActivity.class, nextStarted(welcome));
		ListView list = schools.findViewById(R.id.schoolList);
		waitFor(() -> list.getAdapter() != null);
		show(schools);
		list.getAdapter().getView(0, null, list).performClick();
		show(start(Class.forName(nextStarted(schools).getComponent().getClassName()).asSubclass(Activity.class)));
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		} else if (v.getClass().getSimpleName().endsWith("ImageView")) {
			System.out.println("   [image]");
		}
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
