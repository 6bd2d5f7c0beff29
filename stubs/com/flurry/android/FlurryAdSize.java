// Stand-in for the Flurry SDK (com.flurry.android): ad sizes.
package com.flurry.android;

public enum FlurryAdSize {
	FULLSCREEN
}
