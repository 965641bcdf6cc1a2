/*
 * Runs the app from its launcher screen against the replacement server until the login screen
 * appears, then prints that screen's non-blank texts and saves a PNG drawing of its window. The
 * server starts before the launch so the app's first requests reach it. It is stopped in a finally
 * block, so a failure at any step still shuts it down.
 */
package com.example.panpass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.panpass.feiheapp.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StoreServer;

/**
 * The start command (see README): launches the app's launcher activity under Robolectric with the replacement
 * server, runs it until the login screen shows, prints that screen's visible texts and writes target/start/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StoreServer server = AppDriver.startServer();
		try {
			Activity logo = AppDriver.launch();
			Login login = AppDriver.next(logo, Login.class);
			View root = login.getWindow().getDecorView();
			System.out.println("Screen " + login.getClass().getSimpleName() + ":");
			for (String shown : AppDriver.texts(root)) {
				if (!shown.trim().isEmpty()) {
					System.out.println("  " + shown);
				}
			}
			// The bitmap takes the decor view's laid-out size, which the screen qualifiers fix at
			// 360x640dp xhdpi. Drawing the decor view rather than the content view captures the
			// whole window.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start/login.png");
			// The parent folder may not exist on a first run, so it is created before the stream
			// opens.
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
