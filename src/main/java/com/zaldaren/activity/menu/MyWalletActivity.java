/*
 * Shows the logged-in user's wallet web page inside a WebView, with links opened in the same view
 * and the back key stepping through page history. A user without a stored login is sent to the
 * login screen and this activity finishes before any page is loaded.
 */
package com.zaldaren.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;

/**
 * The Class MyWalletActivity.
 */
public class MyWalletActivity extends BaseFragmentActivity {

	/**
	 * Stays 0 if the stored login cannot be deserialized, and 0 is then sent as the uid.
	 */
	private int userId;

	private SerialUtils serialUtils;
	
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_my_wallet, "我的钱包");
		serialUtils=new SerialUtils();
		if(serialUtils.getObject(this)==null){
			Toast.makeText(this, "请先登录再观看视频！", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this,LoginActivity.class));
			finish();
			// Returning here keeps initview from running, so no page loads after finish().
			return;
		}else{
			try {
				UserLoginBodyVo userinfo=SerialUtils.deSerialization(serialUtils.getObject(this));
				userId=userinfo.getBody().getId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		initview();
	}
	/**
	 * 加载钱包页面
	 */
	private void initview() {
		webView=(WebView) findViewById(R.id.web_wallet);
		// The uid query parameter is the only user identification sent with the page request.
		webView.loadUrl("https://wallet.example/u/255/my/qb/?uid="+userId);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                view.loadUrl(url);
                return true;
                }
	        });
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 	   // Looks the view up again, so this works even if initview has not assigned the field.
 	   webView = (WebView) findViewById(R.id.web_wallet); 
        switch (keyCode) { 
        case KeyEvent.KEYCODE_BACK: 
            if (webView.canGoBack()) {
                webView.goBack(); 
                return true;  
            } 
            break; 
        }
        // The back key finishes the activity only when there is no earlier page in the WebView
        // history; other keys get the default handling.
        return super.onKeyDown(keyCode, event);     
   }
}
