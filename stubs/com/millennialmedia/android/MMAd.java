// Stand-in for the Millennial Media SDK (com.millennialmedia.android): an ad the listener is told about.
package com.millennialmedia.android;

public interface MMAd {
}
