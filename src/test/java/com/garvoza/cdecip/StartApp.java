/*
 * Starts the app under Robolectric against a local StubServer, lets the main looper run its
 * scheduled work, then draws the window's decor view into a PNG under target/screens and prints
 * every visible non-empty text in the view tree. AppTestSupport.serve is called before launch, and
 * the server is stopped only after the screen and texts are captured.
 */
package com.garvoza.cdecip;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvoza.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (surefire's default includes leave it out): does the host's part and runs
 * the app. `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer();
		AppTestSupport.serve(server);
		MainActivity main = AppTestSupport.launch();
		// the home tab refreshes itself 200 ms after it shows; let that finish
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		View decor = main.getWindow().getDecorView();
		// The decor must already have a size here, since a zero width or height makes createBitmap
		// throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File file = new File("target/screens/start.png");
		// Creates target/screens on the first run so the FileOutputStream can open the file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + file.getAbsolutePath());
		printTexts(decor);
		server.stop();
	}

	/**
	 * Walks the tree depth first, in child order. An INVISIBLE or GONE view returns at once, so
	 * none of its children are printed either.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
