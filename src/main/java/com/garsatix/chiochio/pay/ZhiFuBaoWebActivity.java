/*
 * Opens the server's web payment page for the logged-in user in a WebView with JavaScript on. The
 * URL is payBaseUrl plus a payment path ending in the user id. Every link the page follows loads
 * inside the same WebView instead of going to another app.
 */
package com.garsatix.chiochio.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.AppConfig;

@SuppressLint("SetJavaScriptEnabled")
public class ZhiFuBaoWebActivity extends FragmentActivity {
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.zhifubao_web);
		((TextView) findViewById(R.id.top_layout_title)).setText(R.string.zhifubao_web);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new ZhiFuBaoWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		// The SuppressLint on the class silences the lint warning this call raises.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(AppConfig.payBaseUrl + "index.php/payment/index/uid/" + AppBase.getInstance().userInfo.userId);
	}

	public void backAction(View v) {
		onBackPressed();
	}

	class ZhiFuBaoWebViewClient extends WebViewClient {

		/**
		 * Loading the URL itself and returning true keeps all navigation inside this view. Load
		 * errors and page completion are received but not acted on.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// finish() after the default back handling closes the activity before the fade-in and
		// right-slide transition plays.
		super.onBackPressed();
		finish();
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
