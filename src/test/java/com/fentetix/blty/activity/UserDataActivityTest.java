/*
 * Edits the logged-in member's own profile. It picks a nation and a profession from list dialogs,
 * saves after the empty-monologue check, and compares the server's stored profile with the
 * dictionary keys at the chosen positions. It then uploads an avatar through the gallery path by
 * returning a temp file URI to the started request. Last, it checks the photo count on screen and
 * on the server.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.User;
import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.tools.CommonTool;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserDataActivityTest extends AppTestCase {

	@Test
	public void editsOwnProfileAndAvatar() throws Exception {
		sdCardAndCamera();
		member("a@example.com", "阿明", "1");
		login("a@example.com");
		final UserDataActivity data = launch(UserDataActivity.class);
		// The profile views appear only after loading, so text_nickname is missing until then.
		waitUntil("the profile", new Callable<Boolean>() {
			public Boolean call() {
				return data.findViewById(R.id.text_nickname) != null;
			}
		});
		assertEquals("阿明", textOf(data, R.id.text_nickname));

		click(data, R.id.layout_nation);
		// Position 1 is clicked and confirmed; the text shown and the key saved are both looked up
		// at that same position with CommonTool.getValueFromTreeMap.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		click(data, R.id.layout_profession);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		answer(DialogInterface.BUTTON_POSITIVE);
		String nation = (String) CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("nation"), 1).get("value");
		assertEquals(nation, textOf(data, R.id.text_nation));

		type(data, R.id.edit_monologue, "");
		click(data, R.id.button_submit);
		waitForToast("内心独白不能为空");
		type(data, R.id.edit_monologue, "喜欢旅行");
		click(data, R.id.button_submit);
		waitForToast("资料保存成功");
		User me = UserManager.getInstance().getCurrentUserProfile().getData();
		// The server stores the dictionary key, while the screen shows its value.
		assertEquals(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("nation"), 1).get("key"), me.getNation());
		assertEquals(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("occupation"), 2).get("key"), me.getOccupation());
		assertEquals("喜欢旅行", me.getIntroduce());

		click(data, R.id.layout_basic);
		answer(DialogInterface.BUTTON_NEUTRAL);
		IntentForResult gallery = shadowOf(data).getNextStartedActivityForResult();
		// The picture goes into a new temp file and is returned as the gallery's data URI.
		File picked = picture(File.createTempFile("avatar", ".png"));
		shadowOf(data).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitForToast("上传成功");
		assertEquals("1张照片", textOf(data, R.id.text_photocount));
		assertEquals(1, UserManager.getInstance().getCurrentUserProfile().getData().getPhotoCount());
	}
}
