/*
 * Tests the partner conditions screen. Age and height come from a two-spinner range dialog, and
 * marriage and education from list dialogs. After saving, the tests check what
 * UserManager.getMateCondition reads back. The second test shows that choosing one end beyond the
 * other clears that other end to 不限, saved as "0".
 */
package com.fentetix.blty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.fentetix.blty.AppTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.data.MateCondition;
import com.fentetix.blty.manager.UserManager;
import com.fentetix.blty.tools.CommonTool;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MateSelectionActivityTest extends AppTestCase {

	/** Picks the two ends of the range dialog shown last, one after the other. */
	static void range(int firstId, int first, int secondId, int second) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(firstId)).setSelection(first);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) dialog.findViewById(secondId)).setSelection(second);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The index is a row of the dialog's list, which the test maps to a dictionary key through
	 * CommonTool.getValueFromTreeMap.
	 */
	static void pick(int index) {
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** The member's partner conditions, opened once they have loaded. */
	private static MateSelectionActivity open() throws Exception {
		member("a@example.com", "阿明", "1");
		login("a@example.com");
		final MateSelectionActivity mate = launch(MateSelectionActivity.class);
		waitUntil("the conditions", new Callable<Boolean>() {
			// text_sex appears only after the conditions have loaded.
			public Boolean call() {
				return mate.findViewById(R.id.text_sex) != null;
			}
		});
		return mate;
	}

	@Test
	public void setsPartnerConditionsThroughTheDialogs() throws Exception {
		MateSelectionActivity mate = open();
		assertEquals("女", textOf(mate, R.id.text_sex).substring(0, 1));
		assertEquals("不限 - 不限", textOf(mate, R.id.text_age));

		click(mate, R.id.layout_age);
		// Age indices step by one year: 8 gives 25 and 13 gives 30.
		range(R.id.spinner_ageMin, 8, R.id.spinner_ageMax, 13);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("25 - 30", textOf(mate, R.id.text_age));
		click(mate, R.id.layout_height);
		// Height indices step by one centimetre: 31 gives 160 and 46 gives 175.
		range(R.id.spinner_heightMin, 31, R.id.spinner_heightMax, 46);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("160cm - 175cm", textOf(mate, R.id.text_height));
		click(mate, R.id.layout_marriage);
		pick(1);
		click(mate, R.id.layout_education);
		pick(3);
		// The have radio button is saved as photo "1".
		click(mate, R.id.radiobut_have);

		click(mate, R.id.button_submit);
		waitForToast("择友条件保存成功");
		assertTrue(mate.isFinishing());
		MateCondition saved = UserManager.getInstance().getMateCondition().getData();
		assertEquals("25", saved.getAge1());
		assertEquals("30", saved.getAge2());
		assertEquals("160", saved.getHeight1());
		assertEquals("175", saved.getHeight2());
		// The saved marriage and education values are the dictionary keys at the picked positions
		// 1 and 3.
		assertEquals(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("marriage"), 1).get("key"), saved.getMarriages());
		assertEquals(CommonTool.getValueFromTreeMap(BaseApplication.dataDictionary.get("education"), 3).get("key"), saved.getEducation1());
		assertEquals("1", saved.getPhoto());
	}

	@Test
	public void anInvertedRangeClearsTheOtherEnd() throws Exception {
		MateSelectionActivity mate = open();
		click(mate, R.id.layout_age);
		// A max of 25 chosen after a min of 30 clears the min, shown as 不限 - 25.
		range(R.id.spinner_ageMin, 13, R.id.spinner_ageMax, 8);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("不限 - 25", textOf(mate, R.id.text_age));
		click(mate, R.id.layout_height);
		// Here max comes first: a min of 175 chosen after a max of 160 clears the max.
		range(R.id.spinner_heightMax, 31, R.id.spinner_heightMin, 46);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("175cm - 不限", textOf(mate, R.id.text_height));
		click(mate, R.id.button_submit);
		waitForToast("择友条件保存成功");
		MateCondition saved = UserManager.getInstance().getMateCondition().getData();
		// An open end is saved as "0".
		assertEquals("0", saved.getAge1());
		assertEquals("25", saved.getAge2());
		assertEquals("175", saved.getHeight1());
		assertEquals("0", saved.getHeight2());
	}
}
