/*
 * Walks phone registration through three screens: the number screen, the SMS code screen and the
 * profile form, each taken from the screen that finished before it. Codes come from the stub
 * server's smsCode for the number. The avatar comes either from the gallery (neutral dialog
 * button) or from the camera (positive button), with a result fed back into the form. The second
 * test shows the server keeps state between runs of the number screen: a verified number skips the
 * code screen, and a registered one prompts to log in.
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.LoginUser;
import com.fentetix.blty.data.User;
import com.fentetix.blty.manager.UserManager;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterMobileActivityTest extends AppTestCase {

	/** The phone has its SD card, where the app keeps the camera picture and the image it uploads. */
	@Before
	public void sdCard() {
		sdCardAndCamera();
	}

	/** Types the number on the mobile screen (started from the login screen's register button) and goes on. */
	private static RegisterMobileActivity commitMobile(String mobile) {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.btn_register);
		// The register button on the login screen must have started the mobile screen for this to
		// return it.
		RegisterMobileActivity activity = follow(login, RegisterMobileActivity.class);
		type(activity, R.id.registerNumber, mobile);
		click(activity, R.id.nextButton);
		return activity;
	}

	@Test
	public void registersAMobileThroughItsSmsCodeAndTheForm() throws Exception {
		RegisterMobileActivity mobile = commitMobile("13800138000");
		// Waiting for the screen to finish comes before the stub server's code is read, so the
		// request for a code has completed by then.
		waitFinished(mobile);
		RegisterValidateActivity validate = follow(mobile, RegisterValidateActivity.class);
		type(validate, R.id.registerNumber, stub.server.smsCode("13800138000"));
		click(validate, R.id.nextButton);
		waitFinished(validate);

		RegisterActivity form = follow(validate, RegisterActivity.class);
		// The form shows the number carried over from the code screen.
		assertEquals("13800138000", ((android.widget.TextView) form.findViewById(R.id.edit_access)).getText().toString());
		type(form, R.id.edit_password, "secret1");
		type(form, R.id.edit_nickname, "小美");
		click(form, R.id.radiobut_woman);
		birthdayAndCity(form, 2);
		// Choice index 45 gives height 175, as asserted at the end; the other indexes map through
		// the form's own lists to the values asserted there.
		choose(form, R.id.layout_height, 45);
		choose(form, R.id.layout_education, 4);
		choose(form, R.id.layout_marriage, 1);
		choose(form, R.id.layout_salary, 2);
		// The picture is written into the app cache directory and handed back as a gallery result
		// with a file URI.
		File picture = picture(new File(form.getCacheDir(), "picked.png"));
		click(form, R.id.image_avatar);
		// The neutral button opens the gallery; the request it started is read back so its result
		// can be delivered to the form.
		answer(AlertDialog.BUTTON_NEUTRAL);
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		click(form, R.id.button_submit);
		waitFinished(form);

		assertTrue(BaseApplication.loginUser.isLogin());
		User me = UserManager.getInstance().getCurrentUserProfile().getData();
		assertEquals("小美", me.getNickname());
		assertEquals("女士", me.getGender());
		assertEquals("175", me.getHeight());
		assertEquals("硕士", me.getEducation());
		assertEquals("离异", me.getMarriage());
		assertEquals("3", me.getSalary());
		// One photo after the upload, and the avatar no longer points at a default image.
		assertEquals(1, me.getPhotoCount());
		assertFalse(me.getAvatar().contains("default"));
	}

	@Test
	public void aWrongCodeStaysAVerifiedNumberGoesToTheFormARegisteredOneToLogin() throws Exception {
		RegisterMobileActivity mobile = commitMobile("13900139000");
		waitFinished(mobile);
		RegisterValidateActivity validate = follow(mobile, RegisterValidateActivity.class);
		String code = stub.server.smsCode("13900139000");
		// Appending a digit makes the code wrong; the screen shows the 请输入验证码 dialog and stays
		// open until the right code is typed.
		type(validate, R.id.registerNumber, code + "9");
		click(validate, R.id.nextButton);
		waitUntil("wrong code dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && "请输入验证码".equals(shadowOf(dialog).getMessage());
			}
		});
		assertFalse(validate.isFinishing());
		type(validate, R.id.registerNumber, code);
		click(validate, R.id.nextButton);
		waitFinished(validate);

		// the form was left; the number is verified now, so the mobile screen goes straight to the form
		mobile = commitMobile("13900139000");
		waitFinished(mobile);
		RegisterActivity form = follow(mobile, RegisterActivity.class);
		type(form, R.id.edit_password, "secret1");
		type(form, R.id.edit_nickname, "阿强");
		birthdayAndCity(form, 3);
		// The camera path is fixed on external storage; the camera intent must name this file as
		// EXTRA_OUTPUT, and the test writes the picture there itself.
		File shot = new File(Environment.getExternalStorageDirectory(), "temporaryImage.png");
		click(form, R.id.image_avatar);
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(shot), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		picture(shot);
		// The camera result carries no data, so the form has to read the picture from the file it
		// named.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		click(form, R.id.button_submit);
		waitFinished(form);
		assertTrue(BaseApplication.loginUser.isLogin());
		assertEquals(1, UserManager.getInstance().getCurrentUserProfile().getData().getPhotoCount());

		// Dropping the local login makes the third pass through the number screen meet a number
		// that is already registered.
		BaseApplication.loginUser = new LoginUser();
		mobile = commitMobile("13900139000");
		waitUntil("account exists dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& "账号已经存在是否登陆".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			}
		});
		// The negative button on the account-exists dialog finishes the number screen and starts
		// the login screen.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(mobile.isFinishing());
		follow(mobile, LoginActivity.class);
	}
}
