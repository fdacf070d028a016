/*
 * Starts the app the way a launcher does and prints each screen it passes through, asserting
 * nothing. It resolves the package's launch intent, builds that activity, prints its content view
 * tree, and follows each activity's next started intent until one starts nothing.
 */
package com.telbevex.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velritor.extension.Umeng;

/** Starts the app as a launcher does and prints what it shows: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Printing the application class and push token shows whether app start-up ran.
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName() + ", push token " + Umeng.dToken);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.telbevex.student");
		while (intent != null) {
			// Assumes every started intent resolves to an activity of this app; if one does not,
			// resolveActivity gives null and the run ends with an exception.
			String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			System.out.println("Activity " + name + " shows:");
			print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
			// A null here, when the activity started nothing, ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view, String indent) {
		// Prints each view as class name and width x height, indented two more spaces per level.
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
