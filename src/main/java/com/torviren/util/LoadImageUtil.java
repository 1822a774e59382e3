package com.torviren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torviren.R;

import java.io.InputStream;
import java.net.URL;

public class LoadImageUtil {

	/**
	 * Shows the placeholder, fetches the picture off the main thread and sets it on the main
	 * thread. The placeholder stays when the picture can't be had.
	 */
	public static void loadPicWithResId(final String url, final ImageView imageView) {
		imageView.setImageResource(R.drawable.load_image_default_img);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					if (bitmap != null) {
						handler.post(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
