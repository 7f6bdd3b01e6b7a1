/*
 * Tests the photo grid screen against the loopback server from the base class. Each test signs a
 * member up, uploads a given number of photos through UserManager while logged in, logs out, then
 * opens the home screen's 我的 tab and follows the edit-image row into the grid. The grid has one
 * tile per photo plus an add tile, so each step waits on its child count. server() reads the
 * stored photos back to check the outcome. The lock test holds the server's state lock so a first
 * delete stays pending while a second is tapped.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.data.PhotoHashMap;
import com.fentetix.blty.manager.UserManager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ImageBrowseActivityTest extends HomeTestCase {

	@Before
	public void device() {
		// Runs before every test, so the media-store authority is answered by
		// AppTestCase.MediaScanner even in tests that never use the camera.
		sdCardAndCamera(); // where upload copies and camera shots go
	}

	/** 我的 → 编辑图片, as the member taps it; the grid once its photos have loaded. */
	private ImageBrowseActivity photos(int uploaded) throws Exception {
		// signUp leaves nobody logged in, so the explicit login is what lets uploadPhoto, called
		// on the test thread through the app's manager, act as this member.
		signUp("gina@mail.example", "吉娜", "2");
		login("gina@mail.example");
		for (int i = 0; i < uploaded; i++) {
			// Each upload gets a fresh 300x400 JPEG in its own temp file.
			UserManager.getInstance().uploadPhoto(picture(File.createTempFile("photo", ".jpg")), 0);
		}
		// The login above is dropped so the member starts logged out before home() is called with
		// the account.
		logout();
		com.fentetix.blty.activity.HomeActivity home = home("gina@mail.example", R.id.bottom_button_05);
		waitShown(home.getWindow().getDecorView(), R.id.relative_edit_image);
		click(home, R.id.relative_edit_image);
		ImageBrowseActivity browse = follow(home, ImageBrowseActivity.class);
		// For example, photos(2) waits for 3 tiles: the two uploaded photos and the add tile.
		tiles(browse, uploaded + 1);
		return browse;
	}

	/** Waits for this many tiles (photos and the add tile). */
	private static ViewGroup tiles(final ImageBrowseActivity browse, final int count) throws Exception {
		// the layout's own layout_content (the tile grid) inside the frame's layout_content
		final View layout = ((ViewGroup) browse.findViewById(R.id.layout_content)).getChildAt(0);
		// Returns false while the inner grid is not yet inflated, so a missing view keeps the wait
		// going instead of throwing.
		waitUntil(count + " tiles", () -> {
			View grid = layout.findViewById(R.id.layout_content);
			return grid != null && ((ViewGroup) grid).getChildCount() == count;
		});
		// Looked up again after the wait, because the grid may not have existed when the outer
		// layout was first read.
		return (ViewGroup) layout.findViewById(R.id.layout_content);
	}

	private static ArrayList<PhotoHashMap> server() {
		// The list is read from the server, so the assertions see what was stored rather than what
		// the grid shows.
		return UserManager.getInstance().listPhotos("", 0).getData();
	}

	@Test
	public void photosAreUploadedFromTheGalleryAndTheCamera() throws Exception {
		ImageBrowseActivity browse = photos(0);
		ViewGroup grid = tiles(browse, 1);
		// With no photos, the only tile is the add tile at index 0.
		grid.getChildAt(0).performClick(); // 添加照片
		popup(110).performClick(); // 本地上传
		idle();
		// The app starts a chooser for a result; the test answers it by hand with a file URI
		// pointing to a freshly written JPEG.
		Intent pick = shadowOf(browse).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		shadowOf(browse).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture(File.createTempFile("gallery", ".jpg")))));
		grid = tiles(browse, 2);

		// After the first upload the grid holds 2 tiles, and the add tile has moved to index 1.
		grid.getChildAt(1).performClick();
		popup(120).performClick(); // 拍照
		idle();
		Intent shoot = shadowOf(browse).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// The test writes the shot to the EXTRA_OUTPUT path itself and then returns RESULT_OK with
		// no data intent, so the upload can only come from that file.
		picture(new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(browse).receiveResult(shoot, Activity.RESULT_OK, null);
		tiles(browse, 3);
		ArrayList<PhotoHashMap> photos = server();
		assertEquals(2, photos.size());
		assertEquals("1", photos.get(0).get("avatar")); // the first photo becomes the avatar
	}

	@Test
	public void aPhotoIsMadeTheAvatarAndAnotherDeleted() throws Exception {
		ImageBrowseActivity browse = photos(2);
		ViewGroup grid = tiles(browse, 3);
		// image_edit on a photo tile opens the edit popup; item 10 makes that photo the avatar,
		// checked here on the second stored photo.
		grid.getChildAt(1).findViewById(R.id.image_edit).performClick();
		popup(10).performClick(); // 设为形象照
		idle();
		waitForToast("头像设置成功");
		assertEquals("1", server().get(1).get("avatar"));

		grid = tiles(browse, 3);
		// Deleting tile 0 leaves one photo, the former second one, which keeps its avatar flag.
		grid.getChildAt(0).findViewById(R.id.image_edit).performClick();
		popup(20).performClick(); // 删除
		idle();
		tiles(browse, 2);
		assertEquals(1, server().size());
		assertEquals("1", server().get(0).get("avatar"));
	}

	@Test
	public void aDeleteRefusedWhileAnotherRunsLeavesTheNextOnItsOwnTile() throws Exception {
		ImageBrowseActivity browse = photos(3);
		ViewGroup grid = tiles(browse, 4);
		// Both taps happen while the first delete is blocked on the lock. Once the block ends,
		// only that first delete completes, which leaves 3 tiles.
		synchronized (serverLock()) { // the server answers nothing until the block ends
			grid.getChildAt(0).findViewById(R.id.image_edit).performClick();
			popup(20).performClick();
			idle();
			grid.getChildAt(2).findViewById(R.id.image_edit).performClick();
			popup(20).performClick(); // refused: the first still runs
			idle();
		}
		grid = tiles(browse, 3);
		// Tile 0 is now the former second photo. After it goes, 2 tiles and one stored photo
		// remain, showing that the refused tap removed nothing.
		grid.getChildAt(0).findViewById(R.id.image_edit).performClick();
		popup(20).performClick();
		idle();
		tiles(browse, 2);
		assertEquals(1, server().size());
	}

	@Test
	public void thePagerSetsTheAvatarAndTheGridReloadsOnResult111() throws Exception {
		ImageBrowseActivity browse = photos(2);
		ViewGroup grid = tiles(browse, 3);
		grid.getChildAt(1).findViewById(R.id.image_photo).performClick();
		// The intent is only peeked at, so follow() can still take it. It is kept so it can be
		// handed back in receiveResult later.
		Intent open = shadowOf(browse).peekNextStartedActivityForResult().intent;
		assertEquals(110, shadowOf(browse).peekNextStartedActivityForResult().requestCode);
		PhotoOpenActivity pager = follow(browse, PhotoOpenActivity.class);
		// "2/2" shows the pager opened on the second of the two photos, matching tile 1.
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.top_text_title)).getText().toString());
		click(pager, R.id.set_avatar_image_btn);
		answerYes();
		waitForToast("头像设置成功");
		click(pager, R.id.top_button_left);
		assertTrue(pager.isFinishing());
		assertEquals(111, shadowOf(pager).getResultCode());
		// The pager's result code 111 is passed to the grid by hand, paired with the intent the
		// grid started it with.
		shadowOf(browse).receiveResult(open, 111, null);
		// The reload shows a dialog; the wait ends once the latest dialog has closed.
		waitUntil("reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		grid.getChildAt(1).findViewById(R.id.image_edit).performClick();
		PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Item 10 of the edit popup is hidden for the photo that is already the avatar.
		assertEquals(View.GONE, edit.getContentView().findViewById(10).getVisibility()); // already the avatar
		assertEquals("1", server().get(1).get("avatar"));
	}
}
