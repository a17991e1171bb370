/*
 * Shows an application page in a WebView, with the user id from SerialUtils.getUserId(this, 0) in
 * the query string. Link clicks stay inside the WebView, and the back key walks its history before
 * closing the screen.
 */
package com.zaldaren.activity.secondary;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.util.SerialUtils;

/*
 * *类名说明：     报考界面
 */
public class BaokaoActivity extends BaseFragmentActivity{
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_download,"报考");
		initview();
	}
	private void initview() {
		requestBaokao();
		webView = (WebView) findViewById(R.id.web_bk);
		// Only userId varies; top is fixed at 1 and card and pw are always sent empty.
		webView.loadUrl("http://m.school.example/mobile/app/apply?userId=" + SerialUtils.getUserId(this, 0) + "&top=1&card=&pw=");
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient(){
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		         view.loadUrl(url);
		         return true;
		    }
		});
	}
	private void requestBaokao() {
	}
  //点击返回键返回到上一个view
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				webView = (WebView) findViewById(R.id.web_bk);
				// Back goes to the previous web page while there is one, and otherwise does the
				// normal back action.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
	
}
