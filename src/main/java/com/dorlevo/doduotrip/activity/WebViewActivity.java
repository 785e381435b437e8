/*
 * Shows the web page whose address arrives in the LinkUrl intent extra, with the page title in the
 * header and a progress bar while it loads. initViews applies the WebView settings, attaches a
 * client that copies each finished page's title and a chrome client that drives the progress bar,
 * and loads the URL only when the network is available. The back key steps through page history
 * before closing; the header button closes at once.
 */
package com.dorlevo.doduotrip.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.PositionAdaptive;
import com.dorlevo.doduotrip.utils.SystemController;

/**
 * 网页展示
 */
public class WebViewActivity extends BaseActivity {
	private String linkURL;
	private RelativeLayout webViewBack;
	private TextView headTitle;
	private WebView webView;
	private ProgressBar pb;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setWebViewProperty() {
		// Page text defaults to GBK, and JavaScript, DOM storage and database storage are enabled.
		// The app cache sits in the app's cache directory, capped at 8 * 1024 * 1024 = 8,388,608
		// bytes, and uses the default cache mode.
		WebSettings webSettings = webView.getSettings();
		String cacheDirPath = getCacheDir().getPath();
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setJavaScriptEnabled(true);

		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
	}

	public class MyWebViewClient extends WebViewClient {

		protected void setupClient() {
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {// 网页加载完毕后执行
			// Runs for every finished page, so the header follows navigation inside the WebView.
			String title = view.getTitle();
			headTitle.setText(title);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Load errors are only logged; nothing is shown to the user.
			Log.i("WebViewActivity", "onReceivedError WebView errorCode="
					+ errorCode);
		}
	}

	@Override
	protected void initViews() {
		linkURL = getIntent().getStringExtra("LinkUrl");
		headTitle = (TextView) findViewById(R.id.head_title);
		webViewBack = (RelativeLayout) findViewById(R.id.web_view_back);
		pb = (ProgressBar) findViewById(R.id.web_progress);
		pb.setMax(100);

		webView = (WebView) findViewById(R.id.web_view);
		setWebViewProperty();
		webViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before closing, and plays the transition with false, where
				// screens opened elsewhere pass true.
				SystemController.hideKeyboard(activity);
				WebViewActivity.this.finish();
				PositionAdaptive.applyPushTransition(WebViewActivity.this,
						false);
			}
		});

		webView.setWebViewClient(new MyWebViewClient());

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The bar reappears on the first progress update of each load and hides once
				// progress reaches 100.
				if (pb.getVisibility() == View.GONE) {
					pb.setVisibility(View.VISIBLE);
				}
				pb.setProgress(progress);
				if (progress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}
		});

		MyWebViewClient myWebViewClient = new MyWebViewClient();
		myWebViewClient.setupClient();
		// When offline, a toast is shown and nothing is loaded, so the page stays blank.
		if (!NetUtil.isNetworkAvailable(activity)) {
			SystemController.showToast(activity, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
		} else {
			webView.loadUrl(linkURL);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that initViews can find its views.
		setContentView(R.layout.a_web_view);
		super.onCreate(savedInstanceState);

	}

	/**
	 * Back steps through the page history while there is any; back on the first page closes the
	 * activity and returns false. Other keys take their usual course.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			SystemController.hideKeyboard(activity);
			return true;
		}

		// Hides the keyboard before finishing, as the history step above also does.
		SystemController.hideKeyboard(activity);
		this.finish();
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
