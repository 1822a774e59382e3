package com.torviren.scrollview;

import android.view.View;

/**
 * Sizes the sliding menu: it takes the screen but for the menu button, which stays in sight
 * beside the open menu.
 */
public class OffLineSizeCallBackForMenu {
	private View menuButton;

	public OffLineSizeCallBackForMenu(View menuButton) {
		this.menuButton = menuButton;
	}

	public int getMenuWidth(int screenWidth) {
		menuButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return screenWidth - menuButton.getMeasuredWidth();
	}
}
