package com.fentetix.blty.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.fentetix.blty.R;

import org.robolectric.shadows.ShadowDialog;

/** Answers the dialogs the account screens open, as a user taps them. */
class Dialogs {

	/** Taps a button (DialogInterface.BUTTON_*) of the latest dialog; its listener runs on the main looper. */
	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of the row's choice dialog and confirms it. */
	static void choose(Activity activity, int row, int item) {
		activity.findViewById(row).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Confirms the birthday dialog as it opens, then picks a province (and so its first city). */
	static void birthdayAndCity(Activity activity, int province) {
		activity.findViewById(R.id.layout_birthday).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		activity.findViewById(R.id.layout_city).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) ((ViewGroup) dialog.findViewById(R.id.empty_layout)).getChildAt(0)).setSelection(province);
		shadowOf(Looper.getMainLooper()).idle();
		answer(AlertDialog.BUTTON_POSITIVE);
	}
}
