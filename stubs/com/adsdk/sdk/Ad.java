// Stand-in for the Mobfox SDK (com.adsdk.sdk): an ad the listener is told about.
package com.adsdk.sdk;

public interface Ad {
}
