/*
 * Holds one charge row as four display strings filled by ChargeQueryTask. It also offers two
 * static helpers that return the screen height or width from DisplayMetrics, divided by density
 * when the app declares density support.
 */
package com.dravefen.cdgjkcx.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

public class ChargeRecord{
	private String chargeType;
	private String chargeAmount;
	private String chargeCount;
	private String chargeTime;
	
	// converts pixels to dp when the app declares support for screen densities
	private static int scaleForScreen(Context context, float density, int pixels)
	{
		// For example, 1280 height pixels at density 2.0 give 640, and 1279 gives 639 because the
		// cast truncates. Without the flag, the pixel count is returned unchanged.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0)
			return (int)(pixels / density);
		return pixels;
	}

	public static int getScaledHeight(Context context, DisplayMetrics displayMetrics)
	{
		return scaleForScreen(context, displayMetrics.density, displayMetrics.heightPixels);
	}

	public static int getScaledWidth(Context context, DisplayMetrics displayMetrics)
	{
		return scaleForScreen(context, displayMetrics.density, displayMetrics.widthPixels);
	}

	public final String getChargeAmount() {
		return this.chargeAmount;
	}
	public final void setChargeAmount(String chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	public final String getChargeCount() {
		return this.chargeCount;
	}
	public final void setChargeCount(String chargeCount) {
		this.chargeCount = chargeCount;
	}
	public final String getChargeTime() {
		return this.chargeTime;
	}
	public final void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}
	public final String getChargeType() {
		return this.chargeType;
	}
	public final void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
}
