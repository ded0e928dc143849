// Stand-in for the ad SDK's AdRequest (ads are not rebuilt here): carries nothing.
package com.google.ads;

public final class AdRequest {
}
