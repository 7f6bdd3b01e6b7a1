/*
 * Shows a mail page in an embedded WebView, with a spinner dialog while it loads and a top bar
 * whose back button closes the host activity. Both constructors inflate the layout and call
 * initWebView. initWebView builds the dialog, enables JavaScript, wires a progress listener and a
 * handler, then loads the URL held by the host WebViewActivity through loadWeb. Loading and
 * progress reach the dialog only through handler messages: 0 shows it and 1 dismisses it.
 */
package com.fentetix.blty.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fentetix.blty.R;
import com.fentetix.blty.activity.WebViewActivity;
import com.fentetix.blty.http.HttpClient;
import com.fentetix.blty.layoutframe.FrameLayout;
import com.fentetix.blty.tools.StringTool;
import com.fentetix.blty.view.more.TopView;

public class WebViewLayout extends FrameLayout{

	/**
	 * Used for the dialog and by the back button, which finishes it as an Activity.
	 */
	private Context context = null;
	
	private WebView webView;
	private ProgressDialog progressDialog;
	private Handler handler;
	
	public WebViewLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.webview, this);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(layoutparams);
		initWebView();
	}

	public WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.webview, this);
		initWebView();
	}
	
	@Override
	public void initTopView(TopView topView) {
		topView.initBackButton(new WebViewLayout.TopOnClick());
		topView.unVisibleRightButton();
		topView.initTextInView("系统邮件");
	}
	
	/**
	 * 初始化WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在加载...");
		
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);	
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				// Only completion dismisses the spinner; intermediate progress values are ignored.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
		        }
		        super.onProgressChanged(view, newProgress);
		    }
		});
		// The handler is assigned after the chrome client is set but before loadWeb runs. The
		// client reads the field only when progress arrives, while loadWeb's thread uses it at
		// once, so it must exist by then. Built with no looper argument, it binds to the thread
		// running the constructor.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						progressDialog.show();
						break;
					case 1:
						progressDialog.dismiss();
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		// The URL comes from the host activity, so the context must be a WebViewActivity or this
		// cast throws.
		loadWeb(webView, ((WebViewActivity)context).mailURL);
	}
	
	private void loadWeb(final WebView view, final String url) {
		if (!StringTool.isEmpty(url)) {
			// The load is kicked off from a background thread; the handler carries the spinner
			// message and the WebView call itself to the thread it was created on.
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(0);
					handler.post(new Runnable() {
						public void run() {
							// The mail's address names a fixed host; it goes to the server the app's requests go to.
							view.loadUrl(HttpClient.toRequestUrl(url));
						}
					});
				}

			}.start();
		} else {
			// With an empty URL nothing loads, and message 1 makes sure the spinner is dismissed.
			handler.sendEmptyMessage(1);
		}
	}
	
	private class TopOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.top_button_left://返回
				((Activity)context).finish();
				break;
			}
		}
	}
}
