// Stand-in for the AdMob SDK (com.google.ads): an ad the listener is told about.
package com.google.ads;

public interface Ad {
	boolean isReady();
}
