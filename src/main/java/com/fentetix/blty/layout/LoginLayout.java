/*
 * Runs the login screen. initLayout fills the account and password fields from the hosting
 * activity's private preferences and wires the key, button and checkbox handlers. It must run
 * before initTopView so that onClick is not null when the left button receives it. login calls the
 * inherited userLogin. userLoginRecover then saves the remember flag and the password (or an empty
 * one) and closes the screen, while taskFailure re-enables the button. onDestroy always saves the
 * account text, and the QQ button starts TAuthView with client settings from BaseApplication.
 */
package com.fentetix.blty.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.tauth.TAuthView;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.PwdRecoverActivity;
import com.fentetix.blty.activity.RegisterMobileActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.dialog.LoadingDialog;
import com.fentetix.blty.layoutframe.LoginLayoutFrame;
import com.fentetix.blty.tools.ActivityIntentTools;
import com.fentetix.blty.tools.DeviceTool;
import com.fentetix.blty.view.more.TopView;

/**
 * 登录页面布局处理类
 * 
 */
public class LoginLayout extends LoginLayoutFrame {
	private EditText editAccess;
	private EditText editPassword;
	private CheckBox checkRememberPass;
	private Button buttonLogin;

	private OnClick onClick;
	/**
	 * Starts from the stored flag. The checkbox listener attached at the end of initLayout keeps
	 * it in step with later taps.
	 */
	private boolean isRememberPass;

	private View qqLogin;
	
	private SharedPreferences sp;
	
	/**
	 * Keys into the preferences that sp holds. Their values survive between launches.
	 */
	private final String SP_KEY_ACCESS = "_sp_key_access";
	private final String SP_KEY_PASSWORD = "_sp_key_password";
	private final String SP_KEY_PASSFLAG = "_sp_key_passflag";

	
	public LoginLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.login, this);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public LoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.login, this);
	}
	

	@Override
	public void initTopView(TopView topView) {
		topView.initLeftButton("取消",
				R.drawable.title_button_bg, 0, onClick);
		topView.unVisibleRightButton();
		topView.initTextInView("登录");
	}

	@Override
	public void initLayout() {
		// getPreferences is scoped to the hosting activity class, so the context must be an
		// Activity.
		sp = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
		
		editAccess = (EditText) this.findViewById(R.id.edit_access);
		editPassword = (EditText) this.findViewById(R.id.edit_password);
		checkRememberPass = (CheckBox) this.findViewById(R.id.check_remeberpwd);
		buttonLogin = (Button) this.findViewById(R.id.btn_login);
		qqLogin = this.findViewById(R.id.qq_login);

		
		isRememberPass = sp.getBoolean(SP_KEY_PASSFLAG, false);
		
		editAccess.setText(sp.getString(SP_KEY_ACCESS, ""));
		editPassword.setText(sp.getString(SP_KEY_PASSWORD, ""));
		
		
		editAccess.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Both the down and the up event of Enter or D-pad centre are consumed, but only
				// the up event acts, so one press moves focus once.
				boolean isPressed = false;
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					isPressed = true;
					if (event.getAction() == KeyEvent.ACTION_UP) {
						editPassword.requestFocus();
					}
				}
				return isPressed;
			}
		});
		editPassword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isPressed = false;
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					isPressed = true;
					if (event.getAction() == KeyEvent.ACTION_UP) {
						// Enter in the password field submits the form the same way as the login
						// button.
						login();
					}
				}
				return isPressed;
			}
		});

		// The box is checked from the presence of a restored password, before its listener exists.
		// This call therefore leaves isRememberPass at the stored flag.
		if (!TextUtils.isEmpty(editPassword.getText().toString())) {
			checkRememberPass.setChecked(true);
		}

		onClick = new OnClick();

		this.findViewById(R.id.btn_register).setOnClickListener(onClick);
		buttonLogin.setOnClickListener(onClick);
		qqLogin.setOnClickListener(onClick);
		this.findViewById(R.id.text_recoverpwd).setOnClickListener(onClick);
		checkRememberPass
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isRememberPass = true;
						} else {
							isRememberPass = false;
						}
					}
				});
	}

	/**
	 * 登录
	 */
	private void login() {
		DeviceTool.hideSoftKeyboardFromView(context, editPassword);
		// The account is recorded globally before the request, whatever its outcome.
		BaseApplication.userEmail = editAccess.getText().toString();
		// userLogin decides whether a request was started. Only on true does the loading dialog
		// appear and the button get disabled, which blocks a second submit until taskFailure
		// re-enables it.
		if (userLogin(editAccess.getText().toString(), editPassword.getText().toString())) {
			LoadingDialog.showLoading(context,
					context.getString(R.string.loading_msg_upload));
			buttonLogin.setEnabled(false);
		}
	}
	
	/**
	 * 登录回调，写用户信息和记住密码的操作
	 */
	@Override
	protected void userLoginRecover(String flag) {
		// The loading dialog is dismissed before the frame's own handling runs.
		LoadingDialog.dismissLoading();
		super.userLoginRecover(flag);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SP_KEY_PASSFLAG, isRememberPass);	
		// Unless remembering is on, an empty string overwrites any saved password, so the next
		// initLayout leaves the field blank and the box unchecked.
		if (isRememberPass) {
			editor.putString(SP_KEY_PASSWORD, editPassword.getText().toString());			
		} else {
			editor.putString(SP_KEY_PASSWORD, "");			
		}
		// commit writes synchronously before the activity finishes below.
		editor.commit();
		
		// The toast appears only when the server returned a non-empty flag.
		if (!TextUtils.isEmpty(flag)) {
			showToastMsg(flag);
		}
		((Activity)context).finish();
	}
	
	@Override
	public void onDestroy(){
		SharedPreferences.Editor editor = sp.edit();
		// The account text is saved on every destroy, after a failed login as well, so the next
		// visit refills it.
		editor.putString(SP_KEY_ACCESS, editAccess.getText().toString());			
		editor.commit();
		super.onDestroy();
	}

	/**
	 * 请求失败，取消页面圈
	 */
	@Override
	protected void taskFailure() {
		LoadingDialog.dismissLoading();
		// Re-enabling the button undoes the disable in login so the user can retry.
		buttonLogin.setEnabled(true);
	};

	private void auth() {
		// Extras are passed under the keys client_id, scope, target and callback, taken from
		// BaseApplication fields.
		Intent intent = new Intent(context, TAuthView.class);
		intent.putExtra("client_id", BaseApplication.clientId);
		intent.putExtra("scope", BaseApplication.scope);
		intent.putExtra("target", BaseApplication.target);
		intent.putExtra("callback", BaseApplication.callback);
		context.startActivity(intent);
	}

	private class OnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_recoverpwd:
				ActivityIntentTools.gotoActivity(context,
						PwdRecoverActivity.class);
				break;
			case R.id.btn_register:
				ActivityIntentTools.gotoActivity(context,
						RegisterMobileActivity.class);
				break;
			case R.id.btn_login:
				login();
				break;
			case R.id.qq_login:
				auth();
				break;
			// Cancel closes the activity without saving anything except what onDestroy writes.
			case R.id.top_button_left:
				((Activity) context).finish();
				break;
			default:
				break;
			}

		}
	}
}
