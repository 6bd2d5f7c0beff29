/*
 * Returns the typed text unchanged to the calling activity as the "url" extra with RESULT_OK, then
 * closes. Empty input is ignored, so the screen stays open. The ad view found in the layout is
 * torn down in onDestroy.
 */
package com.google.zxing.client.android.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priremex.barcodescanner.BaseActivity;
import com.priremex.barcodescanner.R;
import com.nordetix.rcad.RcAd;

/**
 * 分享文本二维码类
 * 
 * 
 */
public class ShareText extends BaseActivity {
	Button createQcode;
	EditText textInfo;
	private RcAd adLayout;
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharetext);
		createQcode = (Button) findViewById(R.id.share_text_button);
		textInfo = (EditText) findViewById(R.id.eidttext);
		adLayout = (RcAd)findViewById(R.id.adlayout);
		
		createQcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = textInfo.getText().toString();
				// Only the exact empty string is ignored; text made only of spaces is returned as
				// typed.
				if (url.equals("")) {
					return;
				} else {
					Intent Intenturl = new Intent();
					Intenturl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					Intenturl.putExtra("url", url);
					setResult(RESULT_OK, Intenturl);
					ShareText.this.finish();

				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		// findViewById gives null when the layout lacks the ad view, so the teardown is skipped
		// then.
		if (adLayout != null) {
			adLayout.destroyAd();
		}
		super.onDestroy();
	}

}
