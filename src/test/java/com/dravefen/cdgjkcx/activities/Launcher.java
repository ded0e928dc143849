package com.dravefen.cdgjkcx.activities;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravefen.cdgjkcx.R;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the Android host: opens MainActivity, types the card number,
 * presses the button, waits for the query and prints what the screen shows.
 *   mvn test -Dtest=Launcher [-Dcard=12345678] [-Dbutton=charge|consumer]
 * External storage is target/sdcard, kept between runs. The app keeps its service URL; the JVM's
 * proxy setting sends its HTTP to 127.0.0.1:4800 (-Dservice.port), where TrafficService listens.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("service.port", "4800"));
		File sdcard = new File("target/sdcard").getAbsoluteFile();
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView field = activity.findViewById(R.id.txtCardId);
		System.out.println("card field at start: " + field.getText());
		String card = System.getProperty("card");
		if (card != null) {
			field.setText(card);
			boolean trips = "consumer".equals(System.getProperty("button"));
			activity.findViewById(trips ? R.id.btnSearchConsumer : R.id.btnSearchCharge).performClick();
			waitForTask();
		}
		System.out.println("field error: " + field.getError());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("headers: " + texts(activity.findViewById(R.id.tv1).getParent()));
		ListView list = activity.findViewById(R.id.lvResult);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			System.out.println("row " + (i + 1) + ": " + texts(rows.getView(i, null, list)));
		}
	}

	/** Waits until the query task queued before it has run and its result is on the screen. */
	static void waitForTask() throws Exception {
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of a row or header group, separated by " | ". */
	static String texts(Object group) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
			View child = ((ViewGroup) group).getChildAt(i);
			line.append(i == 0 ? "" : " | ").append(((TextView) child).getText());
		}
		return line.toString();
	}
}
