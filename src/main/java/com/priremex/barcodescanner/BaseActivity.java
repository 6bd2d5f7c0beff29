package com.priremex.barcodescanner;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens: reports each screen's resume and pause to the statistics agent.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		// 添加友盟统计代码
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
