/*
 * Waits for the bets list to fill, then reads the action bar title, the drawer's two text fields
 * and every adapter row. It then draws the decor view into a bitmap of the same size. The launch,
 * idle and frame-drawing helpers come from AppTest.
 */
package de.lorvolin.wmtippspiel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host's part only. Starts the stand-in servers, launches
 * MainActivity under Robolectric, lets the first requests finish, prints what the screen shows
 * and writes a screenshot to target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		MainActivity activity = launch(new Intent());
		final ListView list = (ListView) activity.findViewById(R.id.mybeats_listview);
		// The condition holds only once the adapter has at least one row. The null checks keep it
		// from throwing before then.
		idleUntil(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0);
		idle();
		// past the first start's drawer hint, so that layout and list animation have run
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("Action bar: " + activity.getActionBar().getTitle());
		System.out.println("Drawer:     " + text(activity, R.id.drawer_name) + " / " + text(activity, R.id.drawer_points));
		// getView with a null convertView builds a new row for each position, so rows outside the
		// visible list are printed too.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("Row " + (i + 1) + ":      " + text(row, R.id.mybets_tv_title) + " - " + text(row, R.id.mybets_tv_subtitle));
		}
		View root = activity.getWindow().getDecorView().getRootView();
		// The bitmap takes the root view's laid-out size, and createBitmap throws if that size is
		// still zero, which is why the idling above comes first.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		drawFrames(root, bitmap, 5);
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/screen.png");
	}

	private static String text(Object parent, int id) {
		// Any parent that is not a View is cast to MainActivity, so another type fails there. An
		// id that is missing, or that is not a TextView, gives an empty string.
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}
}
