/*
 * Runs the whole app in one Robolectric test. It hosts the activity group, starts the stub server,
 * builds MainActivity, waits for the menu list to fill, then dumps the window's texts and pixels.
 * The server is stopped in finally, so a failure does not leave the port bound.
 */
package cn.ixritia.mmi.facade205;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import cn.ixritia.mmi.facade205.ui.activity.FrameTest;
import cn.ixritia.mmi.facade205.ui.activity.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import server.StubServer;

/** Starts the app: the stub server on stubs/data, then MainActivity under Robolectric; prints its texts, saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void run() throws Exception {
		FrameTest.hostActivityGroup();
		StubServer server = StubServer.start(new File("stubs/data"), 8765);
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView left = main.findViewById(R.id.main_left);
			// Each round runs queued main-thread work, then sleeps 20 ms so background fetches can
			// post their results. It stops after at most 500 rounds, about 10 s of sleep, and does
			// not fail if the count never reaches 2.
			for (int i = 0; i < 500 && left.getCount() < 2; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View root = main.getWindow().getDecorView();
			// Each '|' in the dump becomes a line break, giving one text per line.
			System.out.println(FrameTest.texts(root).replace('|', '\n'));
			// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw
			// produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			new File("target").mkdirs();
			FileOutputStream out = new FileOutputStream("target/screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen: target/screen.png");
		} finally {
			server.stop();
		}
	}
}
