// Stand-in for the ad SDK's AdView (ads are not rebuilt here): a plain grey banner-sized view that
// fetches and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
		setBackgroundColor(Color.LTGRAY);
	}

	/** No ad service is reached: the banner stays a placeholder. */
	public void loadAd(AdRequest request) {
	}

	/** Releases the view: takes it out of the layout that holds it. */
	public void a() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
