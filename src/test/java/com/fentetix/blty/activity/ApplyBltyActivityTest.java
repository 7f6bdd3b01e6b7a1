/*
 * Drives the enrolment form through both photo sources and the SMS code screen that follows it.
 * Each test logs in a member, fills the form and waits for it to finish. It then launches the code
 * screen with the intent the form started. Finally it checks the member's honour flag and photo
 * count through UserManager after the server answers.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.User;
import com.fentetix.blty.layout.ApplyBltyLayout;
import com.fentetix.blty.manager.UserManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ApplyBltyActivityTest extends AppTestCase {

	/** A fresh app process: no head photo kept from an earlier form; the phone has its SD card. */
	@Before
	public void noHeadPhoto() {
		// These static fields on BaseApplication and ApplyBltyLayout outlive a test; resetting
		// them keeps one test's chosen photo from making the next form look complete.
		BaseApplication.bltyHeadFile = null;
		BaseApplication.bltyHeadPath = null;
		ApplyBltyLayout.HEAD_UPLOAD = true;
		sdCardAndCamera();
	}

	/**
	 * Opens the form, fresh or from a given intent, and waits until the enrol label has text,
	 * which is set once the form's head photo check has run; callers read that label or restored
	 * fields only after this.
	 */
	static ApplyBltyActivity applyForm(Intent intent) throws Exception {
		final ApplyBltyActivity apply = intent == null ? launch(ApplyBltyActivity.class) : launch(ApplyBltyActivity.class, intent);
		waitUntil("the head photo check", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) apply.findViewById(R.id.blty_enroll_text)).getText().length() > 0;
			}
		});
		return apply;
	}

	@Test
	public void appliesWithAGalleryPhotoAndTheSmsCode() throws Exception {
		member("a@example.com", "阿明", "1");
		login("a@example.com");
		final ApplyBltyActivity apply = applyForm(null);
		assertEquals("上传照片", ((TextView) apply.findViewById(R.id.blty_enroll_text)).getText().toString());
		click(apply, R.id.top_button_right);
		assertEquals("您还没有上传照片哦！", dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);

		// The neutral button of the source dialog picks the gallery; the result carries a file URI
		// to a picture written just before.
		click(apply, R.id.blty_choose_image);
		answer(DialogInterface.BUTTON_NEUTRAL);
		IntentForResult gallery = shadowOf(apply).getNextStartedActivityForResult();
		assertEquals(ApplyBltyLayout.IMAGECHOOSEKEY, gallery.requestCode);
		File picked = picture(File.createTempFile("picked", ".png"));
		shadowOf(apply).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		type(apply, R.id.apply_name, "王阿明");
		type(apply, R.id.apply_mobileNum, "13800138000");
		type(apply, R.id.apply_email, "a@example.com");
		click(apply, R.id.top_button_right);
		// With a photo and valid fields, submitting finishes the form and starts the code screen;
		// that intent is reused below for two separate launches.
		waitUntil("the code screen", new Callable<Boolean>() {
			public Boolean call() {
				return apply.isFinishing();
			}
		});
		Intent toVerify = shadowOf(apply).getNextStartedActivity();

		// BACK on the code screen reopens the form with what was typed.
		ApplayValidataActivity verify = launch(ApplayValidataActivity.class, toVerify);
		assertEquals("13800138000", ((TextView) verify.findViewById(R.id.mobileNumTv)).getText().toString());
		verify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(verify.isFinishing());
		// The form is restarted with the typed values in its intent, and applyForm shows them
		// again.
		Intent back = shadowOf(verify).getNextStartedActivity();
		assertEquals(ApplyBltyActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("王阿明", ((TextView) applyForm(back).findViewById(R.id.apply_name)).getText().toString());

		verify = launch(ApplayValidataActivity.class, toVerify);
		click(verify, R.id.top_button_right);
		assertEquals("验证码不能为空", dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		// The stub server keeps the code it sent to this number, so the test types the real one.
		type(verify, R.id.blty_verify, stub.server.smsCode("13800138000"));
		click(verify, R.id.top_button_right);
		waitUntil("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return dialogMessage().equals("您的报名信息已提交成功");
			}
		});
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(verify.isFinishing());
		// A correct code marks the member as honoured and keeps the one uploaded photo.
		User me = UserManager.getInstance().getCurrentUserProfile().getData();
		assertEquals(1, me.getIsHonor());
		assertEquals(1, me.getPhotoCount());
	}

	@Test
	public void sendsTheCameraPhotoAndRefusesAWrongCode() throws Exception {
		member("a@example.com", "阿明", "1");
		login("a@example.com");
		final ApplyBltyActivity apply = applyForm(null);
		click(apply, R.id.head_imageView);
		// The positive button of the same dialog opens the camera; the test writes a picture to
		// the EXTRA_OUTPUT path, as a camera app would, and returns no data intent.
		answer(DialogInterface.BUTTON_POSITIVE);
		IntentForResult camera = shadowOf(apply).getNextStartedActivityForResult();
		assertEquals(ApplyBltyLayout.IMAGECAPTUREKEY, camera.requestCode);
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(apply).receiveResult(camera.intent, Activity.RESULT_OK, null);

		type(apply, R.id.apply_name, "王阿明");
		// Seven digits fail the mobile format check, shown as a dialog, and the form stays open.
		type(apply, R.id.apply_mobileNum, "1380013");
		type(apply, R.id.apply_email, "a@example.com");
		click(apply, R.id.top_button_right);
		assertEquals("手机号码格式不正确", dialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		type(apply, R.id.apply_mobileNum, "13800138000");
		click(apply, R.id.top_button_right);
		waitUntil("the code screen", new Callable<Boolean>() {
			public Boolean call() {
				return apply.isFinishing();
			}
		});
		// The photo count is already 1 once the form finishes, before any code is entered.
		assertEquals(1, UserManager.getInstance().getCurrentUserProfile().getData().getPhotoCount());

		ApplayValidataActivity verify = launch(ApplayValidataActivity.class, shadowOf(apply).getNextStartedActivity());
		// Appending a digit makes the code wrong, and the honour flag stays 0.
		type(verify, R.id.blty_verify, stub.server.smsCode("13800138000") + "9");
		click(verify, R.id.top_button_right);
		waitUntil("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return dialogMessage().equals("您输入的验证码错误，请重新输入");
			}
		});
		assertEquals(0, UserManager.getInstance().getCurrentUserProfile().getData().getIsHonor());
	}
}
