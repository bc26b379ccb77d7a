/*
 * A single test that launches the app against the local server without the App rule, so no reset
 * runs before it. Run.home runs Main, takes the intent it starts and opens that screen. The test
 * then lets 5 s of background work settle before drawing the decor view into an ARGB_8888 bitmap,
 * which is written as a full-quality PNG.
 */
package com.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the local server, runs the launcher Main as a launcher
 * would (the Application first), lets it load and open the home, prints the screen it reached
 * and saves it as target/start-screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Run.server();
		Activity screen = Run.home();
		if (screen == null) {
			// Returns instead of failing, so the run still passes and the printed line tells what
			// happened.
			System.out.println("START: the app did not leave Main");
			return;
		}
		Run.settle(5000);
		System.out.println("START: reached " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("START: screen saved to " + file.getAbsolutePath());
	}
}
