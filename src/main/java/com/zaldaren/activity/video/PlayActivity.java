/*
 * Shows a course video player with four tabs of course information beneath it. onCreate reads the
 * course, video and point ids from the launching intent, sizes the player box and opens the
 * description tab. Tapping the cover checks for a stored login, then requests the course detail.
 * The response handler fills in any missing video or point id from the course catalog and starts
 * playback only when the course is bought. Tab clicks, and tab switches requested through
 * onNewIntent, share pre_position, which judge reads before it is overwritten. The orientation
 * toggles record stopPosition so a prepared player can seek back to it.
 */
package com.zaldaren.activity.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baoli.DBservice;
import com.baoli.MediaController;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.activity.secondary.BaokaoActivity;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.fragment.play.CatalogFragment;
import com.zaldaren.fragment.play.CourseAboutFragment;
import com.zaldaren.fragment.play.CourseDescriptionFragment;
import com.zaldaren.fragment.play.DiscussFragment;
import com.zaldaren.util.ClickUtil;
import com.zaldaren.util.Logge;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.vo.ParticularCourseEntityVo;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayActivity extends BaseFragmentActivity {
	private static final String TAG="PlayActivity";
	
	private RadioButton rbJieshao, rbMulu, rbTaolun, rbXiangguan;// 课程介绍/目录 讨论/相关课程
	private ImageView ivInit;
	private RelativeLayout rl;
	IjkVideoView videoview;
	MediaController mediaController;
	ProgressBar progressBar;
	private RelativeLayout rlBaokao, rlFanhui, rlShoucang, rlXiazai, rlFenxiang;
	/**
	 * vid and kpointId stay null unless the intent carries them or the course detail response
	 * fills them in; courseId is never filled in later, so without the extra it stays null.
	 */
	private String courseId,vid,kpointId; // 课程id
	private Intent intent,intentJs;
	private WindowManager wm;
	/**
	 * Screen size read once in initview; adjusted_h is the portrait height of the player box, and
	 * the portrait and landscape layouts are both built from these values.
	 */
	int w, h, adjusted_h;
	float ratio;
	
	private SerialUtils serialUtils;
	private int userId;
	private DBservice service;
	
	/**
	 * Static, so it is set from outside the activity and read by onNewIntent to pick a tab; it
	 * stays null until something assigns it.
	 */
	public static String type = null;
	private LinearLayout llBottom;
	private String imgPath;// 视频图片地址
	/**
	 * A non-empty value makes startBoli play from this address instead of by vid.
	 */
	private String path=null;
	private int stopPosition=0;//暂停时播放的进度
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		// initview must run first, because it reads courseId, which the description fragment below
		// is given.
		initview();
		// 设置主详情的Fragment
		CourseDescriptionFragment courseDescriptionFragment = new CourseDescriptionFragment();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.replace(R.id.play_content_layout,
				courseDescriptionFragment, "CourseDescriptionFragment");
		// commit only schedules the transaction, so the courseId set right after it is already in
		// place when the fragment is attached.
		mFragmentTransaction.commit();
		// 传courseId
		courseDescriptionFragment.setCourseId(courseId);
		rbJieshao.setChecked(true);

		// A single listener serves the cover image, the four tabs and the five action bars, and it
		// dispatches on the view id.
		ClickUtil.setClickListener(listener, ivInit, rbJieshao, rbMulu,
				rbTaolun, rbXiangguan, rlFanhui, rlShoucang, rlXiazai,
				rlBaokao, rlFenxiang);
	}	
	
	/**
	 * Reads the ids from the intent, binds the views and gives the player box a 4:3 size based on
	 * the screen width.
	 */
	private void initview() {
		intent = getIntent();
		// A field is overwritten only when the extra is present, so a missing extra leaves it at
		// its previous value, null on first creation.
		if (intent.getStringExtra("courseId") != null) {
			courseId = intent.getStringExtra("courseId");
		}
		if (intent.getStringExtra("vid") != null) {
			vid = intent.getStringExtra("vid");
		}
		if (intent.getStringExtra("kpointId") != null) {
			kpointId = intent.getStringExtra("kpointId");
		}
		ivInit = (ImageView) findViewById(R.id.play_init);// 播放初始图片
		rbJieshao = (RadioButton) findViewById(R.id.play_top_jieshao);// 课程介绍
		rbMulu = (RadioButton) findViewById(R.id.play_top_mulu);// 目录
		rbTaolun = (RadioButton) findViewById(R.id.play_top_taolun);// 讨论
		rbXiangguan = (RadioButton) findViewById(R.id.play_top_xiangguan);// 相关课程
		rlFanhui = (RelativeLayout) findViewById(R.id.play_rl_back);// 返回
		rlShoucang = (RelativeLayout) findViewById(R.id.play_rl_shoucang);// 收藏
		rlBaokao = (RelativeLayout) findViewById(R.id.play_rl_baokao);// 网上报考
		rlFenxiang = (RelativeLayout) findViewById(R.id.play_rl_fenxiang);// 分享
		llBottom = (LinearLayout) findViewById(R.id.play_ll);// 底部栏
		service=new DBservice(this);
		
		wm = this.getWindowManager();
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		
		ratio = 16.0f / 12;
		// Height is the width divided by 16/12, rounded up; for example, a 720-pixel-wide screen
		// gives 720 / 1.3333 = 540.
		adjusted_h = (int) Math.ceil(w / ratio);
		rl = (RelativeLayout) findViewById(R.id.rl);
		// These params are the portrait size, which changeToPortrait restores later.
		rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		videoview = (IjkVideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		// The progress bar is handed to the video view as its buffering indicator; startBoli hides
		// it when playing from a path.
		videoview.setMediaBufferingIndicator(progressBar);
		videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);

	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_rl_back:
				finish();
				break;
			case R.id.play_rl_shoucang:
				// A null stored object means no user is logged in, and the same check guards the
				// sign-up bar and the cover tap.
				serialUtils = new SerialUtils();
				if(serialUtils.getObject(PlayActivity.this) == null){
					// A two-button dialog: the first button only dismisses it, and the second
					// dismisses it and opens the login screen.
					ShowErrorDialogUtil
							.showDoubleSelect(
									PlayActivity.this,
									"是否登录？",
									new ShowErrorDialogUtil.OnDialogClickListener() {

										@Override
										public void onDialogClick(
												Dialog dialog, View v) {
											dialog.dismiss();
										}
									},
									new ShowErrorDialogUtil.OnDialogClickListener() {

										@Override
										public void onDialogClick(
												Dialog dialog, View v) {
											dialog.dismiss();
											startActivity(new Intent(
													PlayActivity.this,
													LoginActivity.class));
										}
									});
				}else {  
					try {
						// The stored login object is deserialized to get the user id that the
						// favourite request sends; if deserializing throws, the trace is printed
						// and no request is made.
						UserLoginBodyVo userinfo = SerialUtils
								.deSerialization(serialUtils
										.getObject(PlayActivity.this));
						userId = userinfo.getBody().getId();
						requestShouCang();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.play_rl_baokao:
				serialUtils = new SerialUtils();
				if(serialUtils.getObject(PlayActivity.this) == null){
					ShowErrorDialogUtil
							.showDoubleSelect(
									PlayActivity.this,
									"是否登录？",
									new ShowErrorDialogUtil.OnDialogClickListener() {

										@Override
										public void onDialogClick(
												Dialog dialog, View v) {
											dialog.dismiss();
										}
									},
									new ShowErrorDialogUtil.OnDialogClickListener() {

										@Override
										public void onDialogClick(
												Dialog dialog, View v) {
											dialog.dismiss();
											startActivity(new Intent(
													PlayActivity.this,
													LoginActivity.class));
										}
									});
				}else {  
					// Once a login is stored, the sign-up screen opens directly, with no request
					// made here.
					startActivity(new Intent(PlayActivity.this, BaokaoActivity.class));
				}
				break;
			case R.id.play_rl_fenxiang:
				// Shares a plain-text message whose body is a course page address ending in
				// courseId, offered through the system chooser.
				Intent intent=new Intent(Intent.ACTION_SEND);  
		        intent.setType("text/plain"); // putExtra的内容是你想要输出的类型  
		        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
		        intent.putExtra(Intent.EXTRA_TEXT, "http://m.course-site.example/mobile/course/info/"+courseId);  
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 声明intent的启动模式 
		        startActivity(Intent.createChooser(intent, "助学宝"));
				break;
			case R.id.play_top_jieshao:// 课程描述
				// judge must run before pre_position is updated, because it pops the entry named
				// after the tab that was showing.
				judge();
				pre_position=0;
				rbJieshao.setChecked(true);
				rbMulu.setChecked(false);
				rbTaolun.setChecked(false);
				rbXiangguan.setChecked(false);
				// 设置主详情的Fragment
				CourseDescriptionFragment courseDescriptionFragment = new CourseDescriptionFragment();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.play_content_layout,
						courseDescriptionFragment,"CourseDescriptionFragment");
				mFragmentTransaction.commit();
				// 传courseId
				courseDescriptionFragment.setCourseId(courseId);
				break;
			case R.id.play_top_mulu:// 目录
				judge();
				pre_position=1;
				rbJieshao.setChecked(false);
				rbMulu.setChecked(true);
				rbTaolun.setChecked(false);
				rbXiangguan.setChecked(false);
				// 设置主详情的Fragment
				CatalogFragment catalogFragment = new CatalogFragment();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.play_content_layout,
						catalogFragment,"CatalogFragment");
				mFragmentTransaction.commit();
				// 传courseId
				catalogFragment.setCourseId(courseId);
				break;
			case R.id.play_top_taolun:// 讨论
				judge();
				pre_position=2;
				rbJieshao.setChecked(false);
				rbMulu.setChecked(false);
				rbTaolun.setChecked(true);
				rbXiangguan.setChecked(false);
				// 设置主详情的Fragment
				DiscussFragment discussFragment = new DiscussFragment();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.play_content_layout,
						discussFragment,"DiscussFragment");
				mFragmentTransaction.commit();
				// The discussion tab also gets kpointId, which is still null if neither the intent
				// nor a detail response has supplied it.
				discussFragment.setCourseId(courseId,kpointId);
				break;
			case R.id.play_top_xiangguan:// 相关课程
				judge();
				pre_position=3;
				rbJieshao.setChecked(false);
				rbMulu.setChecked(false);
				rbTaolun.setChecked(false);
				rbXiangguan.setChecked(true);
				// 设置主详情的Fragment
				CourseAboutFragment courseAboutFragment = new CourseAboutFragment();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.play_content_layout,
						courseAboutFragment,"CourseAboutFragment");
				mFragmentTransaction.commit();
				// 传courseId
				courseAboutFragment.setCourseId(courseId);
				break;
			case R.id.play_init:
				serialUtils = new SerialUtils();
				// Without a login the cover stays up, and the user gets a toast and the login
				// screen.
				if(serialUtils.getObject(PlayActivity.this) == null){
					Toast.makeText(PlayActivity.this, "请先登录再观看视频！", Toast.LENGTH_LONG).show();
					startActivity(new Intent(
							PlayActivity.this,
							LoginActivity.class));
				}else {
					try {
						UserLoginBodyVo userinfo = SerialUtils
								.deSerialization(serialUtils
										.getObject(PlayActivity.this));
						userId = userinfo.getBody().getId();
						// The player views are shown before the detail request returns. Whether
						// the course is bought is only decided in the handler, which puts the cover
						// back if it is not.
						ivInit.setVisibility(View.GONE);
						llBottom.setVisibility(View.VISIBLE);
						videoview.setVisibility(View.VISIBLE);
						// The user id set just above is sent with the request, so it must be
						// assigned first.
						getCourseParticular();
					} catch (IOException e) {
						e.printStackTrace();

					} catch (ClassNotFoundException e) {
						e.printStackTrace();

					}
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Sends courseId and userId to the course detail request; the reply comes back as a
	 * GET_PARTICULAR_COURSE message to a new RequestHandler.
	 */
	private void getCourseParticular() {
		Logge.LogI("访问课程详情接口"); 
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("courseId", courseId);
		hashmap.put("userId", String.valueOf(userId));
		new RequestCommant().requestParticularCourse(
				new RequestHandler(PlayActivity.this),
				PlayActivity.this, hashmap);
	}
	
	/**
	 * One handler class serves both the detail and favourite requests, told apart by msg.what;
	 * each request creates its own instance.
	 */
	private class RequestHandler extends BaseHandler {

		public RequestHandler(Activity mActivity) {
			super(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.GET_PARTICULAR_COURSE) {// 接口
				// 请求成功
				System.out.println(command.success);
				if (command.success) {  
					ParticularCourseEntityVo particularCourseEntityVo = (ParticularCourseEntityVo) command.resData;
					ParticularCourseEntityVo.ParticularCourseBodyVo particularCourseBodyVo = particularCourseEntityVo.getEntity();
					// An intent-supplied kpointId wins. Otherwise use entry 1 of the first catalog
					// group that has one (entry 0 is the chapter), or its first child if it has
					// children.
					int group=0;
					while (particularCourseBodyVo.getCatalogList().get(group).size()<2) group++;
					// The catalog group picked above is the first group with at least two entries;
					// kpointId is filled from it only when the intent did not supply one.
					if (kpointId==null) {
						kpointId=particularCourseBodyVo.getCatalogList().get(group).get(1).getChildList().size()==0?particularCourseBodyVo.getCatalogList().get(group).get(1).getKpointId():particularCourseBodyVo.getCatalogList().get(group).get(1).getChildList().get(0).getKpointId();
					}
					if (vid==null){
						// vid takes the chosen entry's own video URL, or its first child's URL
						// when the entry's URL is the empty string.
						vid="".equals(particularCourseBodyVo.getCatalogList().get(group).get(1).getVideoUrl())?particularCourseBodyVo.getCatalogList().get(group).get(1).getChildList().get(0).getVideoUrl():particularCourseBodyVo.getCatalogList().get(group).get(1).getVideoUrl();
					}
					// Playback starts only when the detail says the course is bought; otherwise
					// the views shown on the cover tap are reversed.
					if (particularCourseBodyVo.getIsok()){//判断是否购买该课程
						startBoli();
					}else {
						// 未购买：收起播放器，恢复封面
						ivInit.setVisibility(View.VISIBLE);
						videoview.setVisibility(View.GONE);
						showError("您还没购买该视频！");
					}
				} else {
					// 显示错误信息
					showError((String) command.message);
				}
			}
			
			// Reply to requestShouCang, which shows a toast on success and the server message on
			// failure.
			if (msg.what == Constants.REQUEST_COLLECT_COURSE) {// 收藏接口
				// 成功
				System.out.println(command.success);
				if (command.success) {  
					Toast.makeText(PlayActivity.this, "收藏成功！", 3).show();
				} else {
					showError((String) command.message);
				}
			}
		}
	}
	
	/**
	 * Attaches a media controller to the video view, picks the source and wires the prepare,
	 * orientation and layout callbacks.
	 */
	private void startBoli(){
		mediaController = new MediaController(this,false);
        mediaController.setIjkVideoView(videoview);
        mediaController.setAnchorView(videoview);
        videoview.setMediaController(mediaController);
        // Playing from an address hides the progress bar directly; the vid branch leaves the bar
        // to the video view's buffering handling.
        if(path != null && path.length() > 0){
        	progressBar.setVisibility(View.GONE);
        	//不通过id加载视频，通过地址加载
            videoview.setVideoPath(path);
        }else{
        	//通过id加载视频
			videoview.setVid(vid);
        }
        videoview.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mp) {
				videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
				// A saved position greater than zero, recorded by an orientation toggle, is sought
				// to each time the player prepares; zero means start from the beginning.
				if(stopPosition > 0){
					Log.d(TAG, "seek to stopPosition:" + stopPosition);
					videoview.seekTo(stopPosition);
				}
			}
		});

        videoview.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int status) {
            }
        });

        // The controller's portrait callback rotates to landscape and its landscape callback
        // rotates to portrait, so each callback moves away from the orientation it names.
        mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }

        });

        // Applies the layout mode chosen in the controller and shows its constant name as a toast.
        mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
            @Override
            public void onVideoChange(int layout) {
                videoview.setVideoLayout(layout);
                switch (layout) {
                    case IjkVideoView.VIDEO_LAYOUT_ORIGIN:
                        Toast.makeText(PlayActivity.this, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_LONG).show();
                        break;
                    case IjkVideoView.VIDEO_LAYOUT_SCALE:
                        Toast.makeText(PlayActivity.this, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_LONG).show();
                        break;
                    case IjkVideoView.VIDEO_LAYOUT_STRETCH:
                        Toast.makeText(PlayActivity.this, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_LONG).show();
                        break;
                    case IjkVideoView.VIDEO_LAYOUT_ZOOM:
                        Toast.makeText(PlayActivity.this, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        });
	}
	
	/**请求收藏**/
	private void requestShouCang() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("courseId", courseId);
		hashmap.put("userId", String.valueOf(userId));
		new RequestCommant().requestCollectCourse(
				new RequestHandler(PlayActivity.this),
				PlayActivity.this, hashmap);
	}
	
	/**
	 * Flipped by both orientation methods rather than set, so it tracks orientation only while the
	 * two calls alternate.
	 */
	boolean isLandscape = false;
    //切换横竖屏
    public void changeToLandscape() {

        //切换为横屏
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h,
        		w);
        // The landscape box swaps the two screen sizes from initview, using h as its width and w
        // as its height.
        rl.setLayoutParams(p);
        // The position is recorded before the orientation request so onPrepared can seek back to
        // it.
        stopPosition = videoview.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The bottom bar is hidden in landscape and shown again by changeToPortrait.
        llBottom.setVisibility(View.GONE);
        isLandscape = !isLandscape;

    }

    public void changeToPortrait() {

        //切换竖屏

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w,
                adjusted_h);
        // Restores the 4:3 portrait size computed in initview.
        rl.setLayoutParams(p);
        stopPosition = videoview.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        llBottom.setVisibility(View.VISIBLE);
        isLandscape = !isLandscape;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the video to the scaled layout after the rotation; mediaController is only
        // created in startBoli.
        videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
        mediaController.hide();
    }
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, then the player is released if the video view has
        // created one.
        if(videoview.getMediaPlayer()!=null){
            videoview.getMediaPlayer().release();
        }
    }

    @Override
	protected void onPause() {
    	super.onPause();
	};
	
    /**
     * Index of the tab showing: 0 description, 1 catalog, 2 discussion, 3 related courses; judge
     * reads it to choose which back-stack entry to pop.
     */
    private int pre_position=0;
	/**
	 * 接收点击通知事件，根据type切换到对应的fragment
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
			// When type is null this equals call throws, the catch prints the trace and no tab
			// changes; a value matching none of the four codes also leaves the tab as it is.
			if (type.equals("cd")) {
				switchFragment(R.id.play_top_jieshao);
			}
			if (type.equals("cl")) {
				switchFragment(R.id.play_top_mulu);
			}
			if (type.equals("dc")) {
				switchFragment(R.id.play_top_taolun);
			}
			if (type.equals("ca")) {
				switchFragment(R.id.play_top_xiangguan);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * 点击通知后，切换到指定的fragment
	 * @param id 对应选项按钮的id
	 */
	public void switchFragment(int id) {
		// Performs the same steps as the tab cases in the click listener, keyed by the tab button
		// id; an unknown id does nothing.
		switch (id) {
		case R.id.play_top_jieshao:// 课程描述
			judge();
			pre_position=0;
			rbJieshao.setChecked(true);
			rbMulu.setChecked(false);
			rbTaolun.setChecked(false);
			rbXiangguan.setChecked(false);
			// 设置主详情的Fragment
			CourseDescriptionFragment courseDescriptionFragment = new CourseDescriptionFragment();
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.replace(R.id.play_content_layout,
					courseDescriptionFragment,"CourseDescriptionFragment");
			mFragmentTransaction.commit();
			courseDescriptionFragment.setCourseId(courseId);
			break;
		case R.id.play_top_mulu:// 目录
			judge();
			pre_position=1;
			rbJieshao.setChecked(false);
			rbMulu.setChecked(true);
			rbTaolun.setChecked(false);
			rbXiangguan.setChecked(false);
			// 设置主详情的Fragment
			CatalogFragment catalogFragment = new CatalogFragment();
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.replace(R.id.play_content_layout,
					catalogFragment,"CatalogFragment");
			mFragmentTransaction.commit();
			catalogFragment.setCourseId(courseId);
			break;
		case R.id.play_top_taolun:// 讨论
			judge();
			pre_position=2;
			rbJieshao.setChecked(false);
			rbMulu.setChecked(false);
			rbTaolun.setChecked(true);
			rbXiangguan.setChecked(false);
			// 设置主详情的Fragment
			DiscussFragment discussFragment = new DiscussFragment();
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.replace(R.id.play_content_layout,
					discussFragment,"DiscussFragment");
			mFragmentTransaction.commit();
			discussFragment.setCourseId(courseId,kpointId);
			break;
		case R.id.play_top_xiangguan:// 相关课程
			judge();
			pre_position=3;
			rbJieshao.setChecked(false);
			rbMulu.setChecked(false);
			rbTaolun.setChecked(false);
			rbXiangguan.setChecked(true);
			// 设置主详情的Fragment
			CourseAboutFragment courseAboutFragment = new CourseAboutFragment();
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.replace(R.id.play_content_layout,
					courseAboutFragment,"CourseAboutFragment");
			mFragmentTransaction.commit();
			courseAboutFragment.setCourseId(courseId);
			break;

		default:
			break;
		}
	}
	
	/**判断是否有回退栈位移**/
	private void judge() {
		// Pops the back stack down to and including the entry named by the tag of the tab recorded
		// in pre_position.
		if (pre_position==0) {
			mFragmentManager.popBackStack("CourseDescriptionFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}else if (1==pre_position) {
			mFragmentManager.popBackStack("CatalogFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}else if (2==pre_position) {
			mFragmentManager.popBackStack("DiscussFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}else if (3==pre_position) {
			mFragmentManager.popBackStack("CourseAboutFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
