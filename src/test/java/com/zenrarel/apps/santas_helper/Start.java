/*
 * Runs as a program that starts the app the way the launcher would and saves a picture of the
 * first screen. main runs the nested Run class through JUnit so that Robolectric sets up Android,
 * and exits with 0 only if it passed. Run finds the launch activity from the manifest, waits for
 * the config fetch, idles past the splash, and hands the window to screenshot(). screenshot()
 * draws it into target/start.png.
 */
package com.zenrarel.apps.santas_helper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: opens the launcher activity as Android does, runs past the splash, writes a PNG of the screen. */
public class Start
{
	public static void main(String[] args)
	{
		System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run
	{
		@Test
		public void start() throws Exception
		{
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(home, launch).setup().get();
			// The config is fetched on another thread; its result comes back through the main looper.
			for(int i = 0; i < 500 && HomeScreen.adlayout == null; i++)
			{
				// Up to 500 rounds of 10 ms, about 5 s. If adlayout is still null after that, the
				// run goes on anyway.
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Four seconds passes the three-second splash.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			File png = new File("target/start.png").getAbsoluteFile();
			screenshot(activity, png);
			System.out.println("Config: " + (HomeScreen.configFile != null ? "fetched" : "none"));
			System.out.println("Screenshot of " + home.getSimpleName() + ": " + png);
		}
	}

	static void screenshot(Activity activity, File png) throws Exception
	{
		View root = activity.getWindow().getDecorView();
		// The window must be laid out first: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try(FileOutputStream out = new FileOutputStream(png))
		{
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
