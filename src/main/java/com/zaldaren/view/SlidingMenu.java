/*
 * A HorizontalScrollView whose single child holds a menu and a content view side by side. Scroll
 * offset 0 shows the menu and offset menuWidth shows only the content. onMeasure sizes both
 * children from the available width, and onLayout restores the open or closed offset. A finger
 * lift or toggle() updates isOpen and scrolls to match.
 */
package com.zaldaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一的子布局里第0个是菜单，第1个是内容；
 * 关闭时内容占满屏幕，打开时菜单从左边露出
 */
public class SlidingMenu extends HorizontalScrollView {
	private int menuWidth;
	private boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup wrapper = (ViewGroup) getChildAt(0);
		// 菜单占屏幕宽度的五分之四，内容占满一屏
		menuWidth = width * 4 / 5;
		wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
		wrapper.getChildAt(1).getLayoutParams().width = width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 松手时露出超过一半就打开，否则关闭
			isOpen = getScrollX() < menuWidth / 2;
			smoothScrollTo(isOpen ? 0 : menuWidth, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		isOpen = !isOpen;
		scrollTo(isOpen ? 0 : menuWidth, 0);
	}
}
