/*
 * Lets the user pick a stored email address or type one, and returns it to the calling activity as
 * the "url" extra with RESULT_OK. onCreate loads name and email pairs through GetEmailAddress into
 * a two-line list, and tapping a row returns that row's email. The button first checks the typed
 * text for an address and shows a warning when none is found. Both paths finish the activity right
 * after setting the result.
 */
package com.google.zxing.client.android.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priremex.barcodescanner.BaseActivity;
import com.priremex.barcodescanner.R;
import com.google.zxing.client.GetEmailAddress;
import com.nordetix.rcad.RcAd;

import java.util.List;
import java.util.Map;

/**
 * 分享邮件二维码
 * 
 * 
 */
public class ShareEmail extends BaseActivity {

	private ListView emailList;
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
	protected void onDestroy(){
		// findViewById gives null when the layout lacks the ad view, so the teardown is skipped
		// then.
		if(adLayout!=null){
			adLayout.destroyAd();
		}
		super.onDestroy();
	}

	/**
	 * 这里会对邮箱格式做个检查
	 */
	protected void onCreate(Bundle savedInstancState) {
		setContentView(R.layout.shareemail);
		createQcode = (Button) findViewById(R.id.emailCreate);
		emailAdd = (EditText) findViewById(R.id.emailEdit);
		emailList = (ListView) findViewById(R.id.emaillist);
		adLayout = (RcAd)findViewById(R.id.adlayout);
		GetEmailAddress add = new GetEmailAddress(ShareEmail.this);

		// Each map is read by its "name" and "email" keys; the list is final so the click listener
		// below can index it by the tapped position.
		final List<Map<String, String>> emailInfo = add.getEmailadd();

		// Binds "name" to the codeList view and "email" to the dateList view of each historylist
		// row, pairing the two arrays by position.
		SimpleAdapter adapter = new SimpleAdapter(ShareEmail.this, emailInfo,
				R.layout.historylist, new String[] { "name", "email" },
				new int[] { R.id.codeList, R.id.dateList });
		emailList.setAdapter(adapter);
		emailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String url = emailInfo.get(position).get("email");
				Intent myurl = new Intent();
				myurl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				myurl.putExtra("url", url);
				setResult(RESULT_OK, myurl);
				finish();
			}
		});
		createQcode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String address = emailAdd.getText().toString();

				// A throwaway TextView lets Linkify scan the text; addLinks returns true when at
				// least one email address is found anywhere in it, and then the whole typed
				// string, not only the matched part, is returned.
				TextView test = new TextView(ShareEmail.this);
				test.setText(address);
				if (Linkify.addLinks(test, Linkify.EMAIL_ADDRESSES)) {
					Intent myurl = new Intent();
					myurl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					myurl.putExtra("url", address);
					setResult(RESULT_OK, myurl);
					finish();
				}else{
					Toast.makeText(ShareEmail.this, R.string.emailwar, Toast.LENGTH_SHORT).show();
				}

			}
		});
		super.onCreate(savedInstancState);
	}

	private Button createQcode;
	private EditText emailAdd;

}
