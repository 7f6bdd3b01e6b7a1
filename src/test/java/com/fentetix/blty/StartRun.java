package com.fentetix.blty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start run (README): launches the manifest's LAUNCHER activity against the server replacement, lets the splash
 * finish, writes a PNG of each screen it reaches to target/start/ and prints the screen's visible texts. Not part of
 * the test count (run it by name).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRun extends AppTestCase {

	@Test
	public void start() throws Exception {
		final WelcomeActivity welcome = launch(WelcomeActivity.class);
		show("01-welcome", welcome);
		// The welcome screen finishes itself once its splash is done, so isFinishing marks the
		// moment the home screen has been started.
		waitUntil("the splash", new Callable<Boolean>() {
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		HomeActivity home = follow(welcome, HomeActivity.class);
		// Fifty rounds of idling plus a 20 ms sleep (about one second in all) give background
		// loads time to post their results before the capture.
		for (int i = 0; i < 50; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		show("02-home", home);
	}

	/** Saves the activity's window as target/start/NAME.png and prints its visible texts. */
	public static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out at a fixed size before drawing makes every PNG 720 by 1280,
		// however the window was laid out before.
		int width = 720, height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		// A PNG from an earlier run with the same name is overwritten.
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + texts);
	}

	/**
	 * Depth-first, parents before children. A view that is not VISIBLE hides its whole subtree,
	 * and TextViews with no text are skipped. Buttons and edit fields are TextViews too, so they
	 * are listed.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
