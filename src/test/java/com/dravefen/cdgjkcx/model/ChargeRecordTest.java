/*
 * Checks that ChargeRecord's scaled height and width divide the pixel sizes by the display density
 * only while the application's FLAG_SUPPORTS_SCREEN_DENSITIES flag is set.
 */
package com.dravefen.cdgjkcx.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordTest {

	@Test
	public void scalesToDpOnlyWithDensityFlag() {
		Context context = RuntimeEnvironment.getApplication();
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.density = 3.0f;
		metrics.heightPixels = 1920;
		// 1081 is not a multiple of 3: 1081 / 3 = 360.33, and the expected 360 pins down that the
		// fraction is dropped.
		metrics.widthPixels = 1081;
		context.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES;
		// 1920 / 3.0 = 640.
		assertEquals(640, ChargeRecord.getScaledHeight(context, metrics));
		assertEquals(360, ChargeRecord.getScaledWidth(context, metrics));
		// With the flag cleared, the raw pixel sizes come back unchanged.
		context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES;
		assertEquals(1920, ChargeRecord.getScaledHeight(context, metrics));
		assertEquals(1081, ChargeRecord.getScaledWidth(context, metrics));
	}
}
