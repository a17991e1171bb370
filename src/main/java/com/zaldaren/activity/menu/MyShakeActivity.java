/*
 * Runs a shake-to-win screen: the accelerometer listener detects a shake, then the handler either
 * asks a logged-out user to log in or plays a tree animation with falling leaves. When the
 * animation ends, a limit request goes out, and its result is shown in a bottom popup. The isShake
 * flag links these stages. A detected shake clears it, and only the login dialog buttons or the
 * popup's two text views set it again, so a second shake is ignored until the user answers.
 */
package com.zaldaren.activity.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.ClickUtil;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.util.ShowErrorDialogUtil.OnDialogClickListener;
import com.zaldaren.view.FlakeView;
import com.zaldaren.vo.ShakeLimitEntityBodyVo;
import com.zaldaren.vo.ShakeLimitEntityVo;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;
import java.util.HashMap;

/**
 * 我的-摇一摇
 */
public class MyShakeActivity extends BaseFragmentActivity {

	private final static String TAG="MyShakeActivity";
	/**
	 * Message code posted from the sensor listener to the handler below to start one shake round.
	 */
	private final static int SENSOR_SHAKE=10;
	
	private SerialUtils serialUtils;
	private String userId;
	
    private View root;
	private PopupWindow popupWindow;
	private TextView tvLimit;
	private TextView tvIkow;

	private LinearLayout container;
	private FlakeView flakeView;
	private Animation animationTree;
	private RelativeLayout rlBottom;
	private RelativeLayout rlPhone;
	private RelativeLayout rlShak;
	private ImageView ivBack;
	private ImageView ivInfo;
	private ImageView ivPhone;
	private ImageView ivThree;
	private ImageView ivTwo;
	private Vibrator vibrator;
	
	private int width;
	private int height;
	/**
	 * Gate for shake detection: true means a new shake may start a round. It is cleared as soon as
	 * a round starts.
	 */
	private boolean isShake=true;

	private SensorManager sensorManager;
	private ShakeLimitEntityBodyVo shakeLimitEntityBodyVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shake);
		serialUtils=new SerialUtils();
		// With no stored login, userId becomes the "" literal, which the handler tests to decide
		// whether to ask for login. If deserialization throws, userId keeps its previous value,
		// which is null on first creation.
		if(serialUtils.getObject(this)==null){
			userId="";
		}else{
			try {
				UserLoginBodyVo userinfo=SerialUtils.deSerialization(serialUtils.getObject(this));
				userId=String.valueOf(userinfo.getBody().getId());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		//获取屏幕分辨率
		WindowManager wm=this.getWindowManager();
		// Only width is used afterwards, to size the shake area and both images relative to the
		// screen.
		width=wm.getDefaultDisplay().getWidth();
		height=wm.getDefaultDisplay().getHeight(); 
		initView();
	}

	private void initView() {
		root=findViewById(R.id.fl_root);
		initPopupWindow();
		rlShak=(RelativeLayout) findViewById(R.id.shak_fram);
		// For a 1080 px wide screen, the shake area becomes 1080 px tall, ivThree becomes 720 x
		// 240 and ivTwo becomes 720 x 720. Integer division truncates for other widths.
		FrameLayout.LayoutParams rlShakP=(FrameLayout.LayoutParams) rlShak.getLayoutParams();
		rlShakP.height=width;
		rlShak.setLayoutParams(rlShakP); 
		ivThree=(ImageView) findViewById(R.id.shak_ycjx);
		LayoutParams ivShakThree=(RelativeLayout.LayoutParams) ivThree.getLayoutParams();
		ivShakThree.width=width*2/3;
		ivShakThree.height=width*2/9;
		ivThree.setLayoutParams(ivShakThree);
		ivThree.setBackground(getResources().getDrawable(R.drawable.shak_jingxi));
		ivTwo=(ImageView) findViewById(R.id.shak_tree);
		LayoutParams ivShakTwo=(RelativeLayout.LayoutParams) ivTwo.getLayoutParams();
		ivShakTwo.width=width*2/3;
		ivShakTwo.height=width*2/3;
		ivTwo.setLayoutParams(ivShakTwo);
		ivTwo.setBackground(getResources().getDrawable(R.drawable.shak_tree));
		ivBack=(ImageView) findViewById(R.id.shak_back);
		ivInfo=(ImageView) findViewById(R.id.shak_info);
		sensorManager=(SensorManager) getSystemService(Context.SENSOR_SERVICE);
		ivPhone=(ImageView) findViewById(R.id.shak_ivphone);
		tvIkow=(TextView) findViewById(R.id.shak_ikow);
		rlBottom=(RelativeLayout) findViewById(R.id.shak_rlbottom);
		rlPhone=(RelativeLayout) findViewById(R.id.shak_rlphone);
		vibrator=(Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Empty placeholder until a successful limit response replaces it with the returned
		// entity.
		shakeLimitEntityBodyVo=new ShakeLimitEntityBodyVo();
		//  树叶的帧动画实例化
		flakeView=new FlakeView(this);
		
		ClickUtil.setClickListener(listener, ivBack,ivInfo);
	}

	private OnClickListener listener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the back image has an action; clicks on ivInfo reach the default case and do
			// nothing.
			switch (v.getId()) {
			case R.id.shak_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 从登录页回来时重新读取登录用户；读不出时按未登录处理
		int id=SerialUtils.getUserId(this, 0);
		userId=id==0?"":String.valueOf(id);
		if (sensorManager!=null) {
			// Paired with the unregister in onStop, so shakes are only sensed while the screen is
			// in use.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager!=null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		// animationTree is non-null only after at least one logged-in shake, so ivTwo is cleared
		// only when an animation may be running.
		if (animationTree!=null) {
			ivTwo.clearAnimation();
		}
	}
	private SensorEventListener sensorEventListener=new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values=event.values;
			
			//x轴方向的重力加速度，向右为正
            float x = values[0]; 
            //y轴方向的重力加速度，向前为正
            float y = values[1]; 
            //z轴方向的重力加速度，向上为正
            float z = values[2]; 
            Log.i(TAG, "x轴方向的重力加速度" + x +  "；y轴方向的重力加速度" + y +  
                    "；z轴方向的重力加速度" + z);  

			//任一方向的重力加速度超过15即视为摇晃手机
            int mediumValue=15; 
            // The values include gravity, so a phone lying still reads about 9.8 on one axis. For
            // example, x = 3, y = 16, z = 9 passes because |y| exceeds 15, but only while isShake
            // is true.
            if ((Math.abs(x) > mediumValue || Math.abs(y) > mediumValue || 
                    Math.abs(z) > mediumValue) && isShake) { 
                //因为一般摇晃手机都不只一下，所以防止多次检测到摇晃。 
                vibrator.vibrate(100);        
                Message msg = new Message(); 
                msg.what = SENSOR_SHAKE;        
                handler.sendMessage(msg);        
                // Clearing the flag here makes later sensor events in the same shake fall through
                // the check.
                isShake=false;
            } 
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				// True only for the "" literal assigned when no login was read in onCreate or
				// onResume.
				if (userId=="") {
					ShowErrorDialogUtil.showDoubleSelect(MyShakeActivity.this, "是否登录？", new OnDialogClickListener() {
						
						@Override
						public void onDialogClick(Dialog dialog, View v) {
							dialog.dismiss();
							// Both dialog choices reopen shake detection; this one only closes the
							// dialog.
							isShake=true;
						}
					},new OnDialogClickListener() {
						
						@Override
						public void onDialogClick(Dialog dialog, View v) {
							dialog.dismiss();
							isShake=true;
							// onResume rereads the user id on return, so a login made there takes
							// effect on the next shake.
							startActivity(new Intent(MyShakeActivity.this,LoginActivity.class));
						}
					});
				}else{
					//产生第二只树的动画
					animationTree=AnimationUtils.loadAnimation(MyShakeActivity.this, R.anim.tip_tree);
					animationTree.setInterpolator(new LinearInterpolator());
					animationTree.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							Log.i(TAG, "动画开始执行！");
							// 动画执行的时候，获取容器并将树叶视图加入容器中
							container=(LinearLayout) findViewById(R.id.container);
					        // The container is looked up on each start and then holds the leaf
					        // view for the rest of the round.
					        container.addView(flakeView);
					        //生成树叶的数量
					        flakeView.addFlakes(8);
					        //不使用单独的图层
					        flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							Log.i(TAG, "动画再次执行！");
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							Log.i(TAG, "动画结束！");
							//获取限制
							getLimit();
							
							if (container!=null) {
								container.removeAllViews();
							}
						}
					});
					// Always true here, since the animation was just loaded above.
					if (animationTree!=null) {
						ivTwo.startAnimation(animationTree);
					}
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 获取摇一摇限制
	 */
	private void getLimit(){
		HashMap<String, String> hashmap=new HashMap<String, String>();
		// The server identifies the user by the uid parameter. Here it is never "", because
		// logged-out users are stopped earlier.
		hashmap.put("uid", userId);
		new RequestCommant().requestLimit(new RequestHandler(this), this, hashmap);
	}
	
	private class RequestHandler extends BaseHandler{

		public RequestHandler(Activity activity) {
			super(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with other codes are left to BaseHandler alone.
			if (msg.what==Constants.SHAKE_LIMIT) {
			if(command.success){
				if (command.resData!=null) {
					ShakeLimitEntityVo shakeLimitEntityVo=(ShakeLimitEntityVo) command.resData;
					shakeLimitEntityBodyVo=shakeLimitEntityVo.getEntity();
					rlPhone.setVisibility(View.GONE);
					// The popup is shown only when the request succeeded and returned data. Its
					// text views are the only controls that set isShake again after this point.
					popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
					tvLimit.setText("+"+shakeLimitEntityBodyVo.getFen());
				}
			}else{
				// On failure no popup is shown and isShake is not reset here.
				showError((String)command.message);
			}
			}
		}
	}
	/**
	 * 摇一摇得到限制的显示框
	 */
	private void initPopupWindow(){
		 View contentView = getLayoutInflater().inflate(  
	                R.layout.popwindow_shake, null); 
		 tvLimit=(TextView) contentView.findViewById(R.id.shak_limit);
		 tvIkow=(TextView) contentView.findViewById(R.id.shak_ikow);
		 // Dismisses the popup and allows another shake, leaving the phone area hidden and the
		 // leaves in place.
		 tvLimit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					// 隐藏窗口，如果设置了点击窗口外消失即不需要此方式隐藏
					popupWindow.dismiss();
				}
				isShake=true;
			}
		});
		 tvIkow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					// 隐藏窗口，如果设置了点击窗口外消失即不需要此方式隐藏
					popupWindow.dismiss();
				}
				rlPhone.setVisibility(View.VISIBLE);
				isShake=true;
				if (container!=null) {
					container.removeAllViews();
				}
			}
		});
		 // 创建PopupWindow对象
	    popupWindow = new PopupWindow(contentView,  
	                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
	    // 设置不允许在外点击消失  
	    popupWindow.setOutsideTouchable(false);
	    // 可以获得焦点。默认情况下， 内部的一些按钮是无法点击的，因此需要设置获得焦点来点击其中的内容。
        // 但这样会让PopupWindow背后的视图无法获得事件，包括触摸与按键事件。  
	    popupWindow.setFocusable(true);
	    // 设置背景
	    popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
	    // 设置Popup的动画风格 
	    popupWindow.setAnimationStyle(R.style.pop_animation);
	}
	
}
