// Stand-in for the Millennial Media SDK (com.millennialmedia.android): the activity the manifest declares for it.
package com.millennialmedia.android;

import android.app.Activity;

public class MMActivity extends Activity {
}
