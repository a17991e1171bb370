/*
 * Shows an about page in a WebView, adding the logged-in user's id to the URL. The id comes from
 * deserializing the stored login object and is 0 when none is stored. Link clicks load inside the
 * same WebView, and the back key steps back through its history before leaving the screen.
 */
package com.zaldaren.activity.secondary;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;

/*
 * *类名说明：     关于界面
 */
public class AboutActivity extends BaseFragmentActivity {
	private int userId;
	private WebView webView;
	private SerialUtils serialUtils;// 序列化工具

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_about, "关于");
		serialUtils = new SerialUtils();
		// With no stored login, userId is 0. If deserialization throws, the exception is printed
		// and userId also keeps its default of 0.
		if (serialUtils.getObject(this) == null) {
			userId = 0;
		} else {
			try {
				UserLoginBodyVo userinfo = SerialUtils
						.deSerialization(serialUtils.getObject(this));
				userId = userinfo.getBody().getId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		initview();
	}

	private void initview() {

		webView = (WebView) findViewById(R.id.web_about);
		webView.loadUrl("http://un.portal.example/u/255/my/about/?uid=" + userId);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Loading the URL in the same view and returning true keeps link navigation inside this
		// WebView.
		webView.setWebViewClient(new WebViewClient(){
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		         view.loadUrl(url);
		         return true;
		    }
		});
	}
	
	//点击返回键返回到上一个view
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		webView = (WebView) findViewById(R.id.web_about);
		// Back goes through the page history first and falls through to the normal behaviour only
		// when there is no page to return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
