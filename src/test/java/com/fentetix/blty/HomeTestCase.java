package com.fentetix.blty;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.flow.FlowItem;
import com.fentetix.blty.layoutframe.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;


/**
 * Helpers for the tests of the home panels: the home screen on a tab, the panel shown, texts on screen, list rows, the
 * title drop-down's items, swipes.
 */
public abstract class HomeTestCase extends AppTestCase {

	/** The seed file of the start run: members 林晓 (F), 周宇 (M); guests 陈静 (F), 王磊 (M). */
	protected void seed() {
		// The relative path is resolved against the test run's working directory.
		stub.server.loadSeed(new File("stubs/server/seed.json"));
	}

	/** Loads a seed given as JSON text. */
	protected void seed(String json) throws Exception {
		File f = File.createTempFile("seed", ".json");
		// The file is removed only when the JVM exits, not after the test.
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		// Written as UTF-8 so Chinese names reach the server intact.
		out.write(json.getBytes("UTF-8"));
		out.close();
		stub.server.loadSeed(f);
	}

	/** The panel HomeActivity shows, asserted to be of this class. */
	protected static <P extends FrameLayout> P panel(HomeActivity home, Class<P> cls) {
		// The panel is the first child of layout_content, and its class must match exactly; a
		// subclass fails.
		View shown = ((ViewGroup) home.findViewById(R.id.layout_content)).getChildAt(0);
		assertEquals(cls, shown.getClass());
		return cls.cast(shown);
	}

	/** Waits until the activity's window shows this text. */
	protected static void waitForText(final Activity activity, final String text) throws Exception {
		waitUntil("text " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text(activity.getWindow().getDecorView(), text) != null;
			}
		});
	}

	/** The TextView on screen under this view that shows this text, or null. */
	protected static TextView text(View view, String text) {
		// A view that is not shown hides its whole subtree; isShown requires every ancestor to be
		// visible too.
		if (!view.isShown()) {
			return null;
		}
		// The view's text is trimmed before the exact comparison.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			return (TextView) view;
		}
		// Depth-first search in child order; the first match wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = text(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view with this id in a popup window on screen (the title drop-down, the share sheet), or null. */
	protected static View popup(int id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			// Only popup windows are searched, told apart by their decor class name, so dialog and
			// activity windows are skipped.
			if (root.getClass().getName().contains("PopupDecorView") && root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		return null;
	}

	/** A finger drag across the view at height y, from x1 to x2. */
	protected static void swipe(View view, float x1, float x2, float y) {
		long t = SystemClock.uptimeMillis();
		// All events share one down time: a move to the midpoint, then to x2, then up, 300 ms in
		// all.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x2, y, 0));
	}

	/** A tap on the view at (x, y). */
	protected static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// 50 ms from down to up, short enough to count as a tap rather than a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the flow item (waterfall panels) that shows this text. */
	protected static void tapFlowItem(Activity activity, String text) {
		View item = text(activity.getWindow().getDecorView(), text);
		// The text must be on screen: a missing one leaves item null and the walk up the parents
		// throws.
		while (!(item instanceof FlowItem)) {
			item = (View) item.getParent();
		}
		item.performClick();
	}

	/** Hands the result that `from` set back to `to`, which started it with this intent. */
	protected static void returnResult(Activity from, Activity to, Intent request) {
		// Passes on the result code and intent that from set, as the platform would on return.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Logs in and opens the home screen on the tab the user taps (R.id.bottom_button_0N). */
	protected static HomeActivity home(String account, int tab) throws Exception {
		// Logs in before launch so HomeActivity starts already logged in.
		login(account);
		HomeActivity home = launch(HomeActivity.class);
		click(home, tab);
		idle();
		return home;
	}

	/** Waits until the view with this id is shown. */
	protected static void waitShown(final View root, final int id) throws Exception {
		waitUntil("view shown", new Callable<Boolean>() {
			public Boolean call() {
				View v = root.findViewById(id);
				return v != null && v.isShown();
			}
		});
	}

	/** Row `position` of a list as the list draws it. */
	protected static View row(ListView list, int position) {
		// Builds a fresh row through the adapter with no recycled view, not the row drawn on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** Scrolls a list to its end and flings it, as a user does to load the next page. */
	protected static void flingToEnd(ListView list) throws Exception {
		// 20 steps of 300 px scroll 6000 px down, then a zero-duration smooth scroll goes 40 px
		// back up.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(300);
		}
		list.smoothScrollBy(-40, 0);
		idle();
	}

	protected static void answerYes() {
		answer(DialogInterface.BUTTON_POSITIVE);
	}
}
