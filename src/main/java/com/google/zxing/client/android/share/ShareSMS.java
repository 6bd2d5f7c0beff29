/*
 * Collects a phone number and a message and returns them to the caller as one "url" extra, joined
 * by a line break. The contacts button opens ReadContaces for a result, and onActivityResult
 * copies the picked number into the number field. The create button checks both fields and, when
 * neither is empty, sets the result and closes the screen.
 */
package com.google.zxing.client.android.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priremex.barcodescanner.BaseActivity;
import com.priremex.barcodescanner.R;
import com.nordetix.rcad.RcAd;

/**
 * 分享短信信息
 * 
 * 
 */
public class ShareSMS extends BaseActivity implements View.OnClickListener {

	/**
	 * 返回正常就获得联系人的信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result is read, whatever the request code; ReadContaces sets one with the
		// "number" extra only when a row is tapped, so a back press or an empty contact list
		// leaves the field unchanged.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String num = extras.getString("number");
			number.setText(num);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	private RcAd adLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sharesms);
		setTitle(R.string.smsTitle);
		getContacts = (Button) findViewById(R.id.share_sms_cts);
		createQcode = (Button) findViewById(R.id.share_sms_create);
		number = (EditText) findViewById(R.id.share_sms_number);
		smsInfo = (EditText) findViewById(R.id.share_smsinfo);
		adLayout = (RcAd)findViewById(R.id.adlayout);

		getContacts.setOnClickListener(this);
		createQcode.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	private Button getContacts;
	private Button createQcode;
	EditText number;
	EditText smsInfo;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_sms_cts:
			Intent intent = new Intent(ShareSMS.this, ReadContaces.class);
			// Request code 0; the picked number comes back through onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.share_sms_create:

			String numbers = number.getText().toString();
			String info = smsInfo.getText().toString();
			// Either field empty shows a warning and keeps the screen open; text made only of
			// spaces counts as filled.
			if (numbers.equals("") || info.equals("")) {
				Toast.makeText(this, R.string.smsshrae_warming, Toast.LENGTH_SHORT).show();
			} else {
				// For example number "5551234" and text "hi" give "5551234\nhi": the first line is
				// the number and the rest is the message.
				String url = numbers + "\n" + info;
				Intent Intenturl = new Intent();
				Intenturl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				Intenturl.putExtra("url", url);
				setResult(RESULT_OK, Intenturl);
				finish();
			}

			break;
		default:
			break;
		}

	}
	@Override
	protected void onDestroy(){
		// findViewById gives null when the layout lacks the ad view, so the teardown is skipped
		// then.
		if(adLayout!=null){
			adLayout.destroyAd();
		}
		super.onDestroy();
	}

}
