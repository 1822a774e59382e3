package com.torviren.entity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row in the power station list.
 */
public class ViewHolder {
	public ImageView iv;
	public TextView tv;
	public ImageView iv1;
}
