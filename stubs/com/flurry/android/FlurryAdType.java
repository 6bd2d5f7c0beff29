// Stand-in for the Flurry SDK (com.flurry.android): ad types (none is named by the app).
package com.flurry.android;

public enum FlurryAdType {
}
