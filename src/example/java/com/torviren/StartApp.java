package com.torviren;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import portalstub.PortalServer;

/**
 * Starts the portal stand-in and the app the way its host does: resolves the manifest's launcher
 * activity, starts it, saves what it shows to target/start.png and prints the texts on screen.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// portal.url must be set and carry an explicit port. URI.create throws on null, and
		// getPort gives -1 when the URL has no port.
		PortalServer server = PortalServer.start(URI.create(System.getProperty("portal.url")).getPort());
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			// Flag 0 asks for no extra matching options. If no activity matches, info is null and
			// the next line throws.
			ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
			// Makes the intent explicit for the resolved class, so the started activity gets the
			// same intent a launcher would send.
			launcher.setClassName(app, info.activityInfo.name);
			Activity activity = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
			// Runs the tasks already queued on the main looper, so the drawn screen includes work
			// posted during setup.
			ShadowLooper.idleMainLooper();
			View decor = activity.getWindow().getDecorView();
			// The size comes from Robolectric's layout of the decor view. createBitmap throws if
			// either side is zero.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so the target directory must already
			// exist.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started " + info.activityInfo.name + ", screen saved to target/start.png");
			printTexts(decor);
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints depth-first in tree order. Returning early for any non-VISIBLE view also skips all of
	 * its children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
