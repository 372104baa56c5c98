package com.telbetro.mobile.haodaijia.dds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: the Application and the launcher activity from the manifest, then each activity that
 * the front one starts, the main looper run for some seconds. Prints the activity in front and the texts visible on it,
 * and saves a PNG of its window as target/app-start.png. Run: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity front = null;
		// Follows at most 10 activities and stops once the front one starts none.
		for (int i = 0; intent != null && i < 10; i++) {
			front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Six rounds of 500 ms real sleep plus 500 ms of looper time, about 3 s for each
			// activity, so background threads can finish and post their results.
			for (int s = 0; s < 6; s++) {
				Thread.sleep(500);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			}
			intent = shadowOf(app).getNextStartedActivity();
		}
		View window = front.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(window, texts);
		System.out.println("Front activity: " + front.getClass().getName() + "\nVisible texts:" + texts);
		// No real screen lays the window out, so it gets a fixed 480x800 size before it is drawn.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "app-start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden view is skipped together with all of its children.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
