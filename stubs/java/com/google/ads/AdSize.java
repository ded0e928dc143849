// Stand-in for the ad SDK's AdSize (ads are not rebuilt here): only the banner size the app uses.
package com.google.ads;

public final class AdSize {
	/** The standard 320 x 50 dp banner. */
	public static final AdSize a = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
