/*
 * Full-page web view under a title bar, both taken from the title and url intent extras; links
 * stay inside the view, and the back key steps back through its history first.
 */
package com.zaldaren.activity.secondary;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;

/*
 * *类名说明：     内嵌网页，标题和地址由intent的title、url给出
 */
public class WebEmbedActivity extends BaseFragmentActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_web_embed, getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.web_embed);
		webView.loadUrl(getIntent().getStringExtra("url"));
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this view, which
				// builds the history that onKeyDown goes back through.
				view.loadUrl(url);
				return true;
			}
		});
	}

	// 点击返回键先在网页里后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
