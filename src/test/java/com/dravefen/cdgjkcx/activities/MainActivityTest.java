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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String NETWORK_ERROR = "网络连接失败，请检查是否开启网络！";

	private File saved;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		this.saved = new File(Environment.getExternalStorageDirectory(), "cdgjkcx.data");
	}

	private static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	private static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static MainActivity press(String card, int button) throws Exception {
		MainActivity activity = open();
		((TextView) activity.findViewById(R.id.txtCardId)).setText(card);
		activity.findViewById(button).performClick();
		Launcher.waitForTask();
		return activity;
	}

	@Test
	public void startShowsScreenAdAndSavedCard() throws Exception {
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
	public void wrongLengthShowsErrorAndSavesNothing() throws Exception {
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
		assertEquals(0, ad.getChildCount());
	}
}
