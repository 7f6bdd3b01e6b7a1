/*
 * Lets the user change their password with a two-field form. The constructor inflates the form and
 * viewInit wires the submit button, the Enter keys and the show-password checkbox. dataSubmit
 * passes the old and new text to pwdEdit; if the request starts, it shows a loading dialog and
 * disables submit until pwdEditRecover or taskFailure re-enables it.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.PwdEditLayoutFrame;
import com.fentetix.blty.view.more.TopView;

/**
 * 修改密码视图
 */
public class ModifyPassLayout extends PwdEditLayoutFrame {

	/**
	 * Created in viewInit, not at declaration; initTopView hands it to the back button, so it
	 * relies on the constructor having run viewInit first.
	 */
	private OnClick onClick;

	// 控件
	private EditText editOldpwd;
	private EditText editNewpwd;
	private Button buttonSubmit;

	public ModifyPassLayout(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.modify_pass, this);
		// Only this constructor sets fill-parent layout params; the AttributeSet constructor does
		// not.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		viewInit();
	}

	public ModifyPassLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.modify_pass, this);
		viewInit();
	}

	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(onClick);
		topView.unVisibleRightButton();
		topView.initTextInView("密码修改");
	}

	private void viewInit() {

		onClick = new OnClick();
		editOldpwd = (EditText) findViewById(R.id.edit_oldpwd);
		editNewpwd = (EditText) findViewById(R.id.edit_newpwd);
		buttonSubmit = (Button) findViewById(R.id.button_submit);
		buttonSubmit.setOnClickListener(onClick);

		editOldpwd.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Enter and D-pad centre are consumed on both down and up, but focus moves only on
				// ACTION_UP, so one press acts once and the EditText does not handle the key
				// itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						editNewpwd.requestFocus();
					}
					result = true;
				}
				return result;
			}
		});

		editNewpwd.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Same key handling as the old-password field, but the press submits the form.
				if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						dataSubmit();
					}
					result = true;
				}
				return result;
			}
		});

		CheckBox checkShow = (CheckBox) findViewById(R.id.check_show);
		checkShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Checked shows both fields as plain text; unchecked masks them again.
				if (isChecked) {
					editOldpwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					editNewpwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					editOldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editNewpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	};

	private void dataSubmit() {
		// pwdEdit receives the raw field text; the loading dialog and the disabled button follow
		// only if it reports that the request started.
		if (pwdEdit(editOldpwd.getText().toString(), editNewpwd.getText().toString())) {
			// 显示加载窗口
			LoadingDialog.showLoading(context, context.getString(R.string.loading_msg_upload));

			buttonSubmit.setEnabled(false);
		}

	}

	@Override
	protected void pwdEditRecover(String msg) {
		// Closes the loading dialog, shows any server message and re-enables the button so another
		// attempt can be made.
		LoadingDialog.dismissLoading();
		if (!TextUtils.isEmpty(msg))
			showToastMsg(msg);
		buttonSubmit.setEnabled(true);
	}

	@Override
	protected void taskFailure() {
		// Undoes what dataSubmit set up before passing the failure on to the superclass.
		LoadingDialog.dismissLoading();
		buttonSubmit.setEnabled(true);
		super.taskFailure();
	}

	private class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back button finishes the host, which must be an Activity for this cast.
			case R.id.top_button_left:
				((Activity) context).finish();
				break;

			case R.id.button_submit:
				dataSubmit();
				break;
			}
		}

	}
}
