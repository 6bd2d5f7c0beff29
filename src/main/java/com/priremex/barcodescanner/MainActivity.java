package com.priremex.barcodescanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.client.android.ProDialog;

/**
 * The launcher: opens the app's screens from its entries and reminds of the Pro version.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitygroup_main);
		findViewById(R.id.url_decode).setOnClickListener(this);
		new ProDialog(this).showDialog(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.url_decode)
			startActivity(new Intent(this, UrlDecodeActivity.class));
	}
}
