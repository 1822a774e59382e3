package com.torviren.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Lays a transparent placeholder and the page side by side over the side menu. Scrolled to the
 * page the menu is hidden; scrolled to the start the placeholder shows the menu behind it. Only
 * the menu button slides it, so swipes stay with the page.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {
	private View menuBtn;
	private int menuWidth;
	private boolean menuOut;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * children[0] is the placeholder, as wide as the menu; children[1] is the page, as wide as the
	 * screen. The page shows first.
	 */
	public void initViews(View[] children, OffLineSizeCallBackForMenu sizeCallBack, LinearLayout menu) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		menuWidth = sizeCallBack.getMenuWidth(screenWidth);
		menu.getLayoutParams().width = menuWidth;
		LinearLayout row = new LinearLayout(getContext());
		row.addView(children[0], new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		row.addView(children[1], new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		removeAllViews();
		addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		menuOut = false;
	}

	public void setMenuBtn(View menuBtn) {
		this.menuBtn = menuBtn;
	}

	/** Slides the menu open, or shut when it is open. */
	public void clickMenuBtn() {
		menuOut = !menuOut;
		smoothScrollTo(menuOut ? 0 : menuWidth, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(menuOut ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
