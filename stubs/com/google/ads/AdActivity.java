// Stand-in for the AdMob SDK (com.google.ads): the activity the manifest declares for it.
package com.google.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
