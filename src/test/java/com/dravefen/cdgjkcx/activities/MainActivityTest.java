/*
 * Drives MainActivity under Robolectric against a local TrafficService, checking the start-up
 * screen, the top-up and trip queries, card validation, offline handling and the ad's release on
 * destroy. setUp starts the service and points the JVM's HTTP proxy at it, so the app's requests
 * reach it while the app keeps its own service URL; tearDown stops it. press opens the activity,
 * types a card, clicks a button and uses Launcher.waitForTask to block until the query has run and
 * the main looper has idled. row then renders one adapter row as text joined by " | ".
 */
package com.dravefen.cdgjkcx.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravefen.cdgjkcx.R;
import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import traffic.TrafficService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Toast the tests expect when the connectivity check finds no active network.
	 */
	private static final String NETWORK_ERROR = "网络连接失败，请检查是否开启网络！";
	/**
	 * Toast the tests expect both for an empty record set and for a failed request.
	 */
	private static final String NO_RESULT = "没有查询到结果，请稍候重试";

	/**
	 * A fresh server for each test, stopped in tearDown.
	 */
	private HttpServer service;
	/**
	 * The file in external storage where the app keeps the last queried card; tests write and read
	 * it directly.
	 */
	private File saved;

	@Before
	public void setUp() throws Exception {
		// Marks external storage as mounted, so the app can treat the saved card file as
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		this.saved = new File(Environment.getExternalStorageDirectory(), "cdgjkcx.data");
		// Port 0 lets the OS pick a free port. The records path is relative, so tests must run
		// from the project root.
		this.service = TrafficService.start(0, Paths.get("stubs/service/records.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The real port is read back from the bound address, because port 0 was requested.
		System.setProperty("http.proxyPort", String.valueOf(this.service.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		this.service.stop(0);
	}

	private static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app's connectivity check reports offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	private static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The card text must be set before the click, because the click handler reads the field.
	 */
	private static MainActivity press(String card, int button) throws Exception {
		MainActivity activity = open();
		((TextView) activity.findViewById(R.id.txtCardId)).setText(card);
		activity.findViewById(button).performClick();
		Launcher.waitForTask();
		return activity;
	}

	private static String row(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.lvResult);
		// Passing a null convertView builds a fresh row view; the adapter must already be set, or
		// this throws.
		return Launcher.texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void startShowsScreenAdAndSavedCard() throws Exception {
		// Written before open(), so the test shows that the activity fills the field from this
		// file at start.
		Files.write(this.saved.toPath(), "87654321".getBytes(StandardCharsets.UTF_8));
		MainActivity activity = open();
		assertEquals("87654321", ((TextView) activity.findViewById(R.id.txtCardId)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());
		RelativeLayout ad = activity.findViewById(R.id.ad_bottom);
		assertTrue(ad.getChildAt(0) instanceof AdView);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startOfflineWarns() {
		goOffline();
		open();
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topUpQueryListsRecordsAndSavesCard() throws Exception {
		MainActivity activity = press("12345678", R.id.btnSearchCharge);
		assertEquals("12345678", new String(Files.readAllBytes(this.saved.toPath()), StandardCharsets.UTF_8));
		// The header texts are read from the views that share tv1's parent.
		assertEquals("类型 | 金额 | 次数 | 时间", Launcher.texts(activity.findViewById(R.id.tv1).getParent()));
		assertEquals(2, activity.resultList.getAdapter().getCount());
		assertEquals("现金充值 | 50.00 | 12 | 2026-11-02 08:15:00", row(activity, 0));
		assertEquals("月票充值 | 100.00 | 14 | 2026-11-20 18:42:10", row(activity, 1));
		// The progress bar is hidden again once the result is shown.
		assertEquals(View.GONE, activity.progressBar.getVisibility());
	}

	@Test
	public void tripQueryShowsAmountsOrRideCounts() throws Exception {
		MainActivity activity = press("12345678", R.id.btnSearchConsumer);
		assertEquals("线路 | 消费 | 剩余 | 时间", Launcher.texts(activity.findViewById(R.id.tv1).getParent()));
		assertEquals(2, activity.resultList.getAdapter().getCount());
		// Row 0 shows money amounts with a 元 suffix, while row 1 shows ride counts with a 次
		// suffix.
		assertEquals("28 | 2.00元 | 61.50元 | 2026-11-04 07:50:12", row(activity, 0));
		assertEquals("115 | 1次 | 44次 | 2026-11-05 08:02:33", row(activity, 1));
	}

	@Test
	public void noRecordsOrNoServiceToastNoResult() throws Exception {
		// records.txt has no records for this card, so the reply's data set is empty and no
		// adapter is set.
		MainActivity activity = press("99990000", R.id.btnSearchCharge);
		assertEquals(NO_RESULT, ShadowToast.getTextOfLatestToast());
		assertNull(activity.resultList.getAdapter());

		// With the server stopped the request fails, yet the connectivity check still reports
		// online, so the same NO_RESULT toast is expected rather than NETWORK_ERROR.
		this.service.stop(0);
		// Clears the toast from the first press, so the next assertion only passes if a new toast
		// is shown.
		ShadowToast.reset();
		activity = press("12345678", R.id.btnSearchConsumer);
		assertEquals(NO_RESULT, ShadowToast.getTextOfLatestToast());
		assertNull(activity.resultList.getAdapter());
	}

	@Test
	public void wrongLengthShowsErrorAndSavesNothing() throws Exception {
		// The length is 9 with the spaces and 7 without them, so either way it fails the 8-digit
		// check.
		MainActivity activity = press(" 1234567 ", R.id.btnSearchCharge);
		TextView field = activity.findViewById(R.id.txtCardId);
		assertEquals("卡号只能为8位", field.getError().toString());
		assertTrue(field.hasFocus());
		assertFalse(this.saved.exists());
		assertNull(activity.resultList.getAdapter());
	}

	@Test
	public void offlinePressOnlyWarns() throws Exception {
		MainActivity activity = open();
		// Going offline only after open() keeps the start-up check quiet, so the toast can only
		// come from the click.
		goOffline();
		((TextView) activity.findViewById(R.id.txtCardId)).setText("12345678");
		activity.findViewById(R.id.btnSearchConsumer).performClick();
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		assertFalse(this.saved.exists());
		assertNull(((TextView) activity.findViewById(R.id.txtCardId)).getError());
	}

	@Test
	public void destroyReleasesAd() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		RelativeLayout ad = controller.get().findViewById(R.id.ad_bottom);
		controller.pause().stop().destroy();
		// An empty container shows that destroying the activity removed the AdView from ad_bottom.
		assertEquals(0, ad.getChildCount());
	}
}
