/*
 * Initialises the shared ImageLoader once at app start, before any page can load course images
 * with it.
 */
package com.zaldaren.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DCApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 列表里的课程图片都通过ImageLoader加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
