/*
 * Result screen: decodes the PNG bytes of the "bitmap" extra into the image view. It then fills
 * four text fields from the Result that the opening screen left in ResultBean's static holder.
 */
package com.priremex.barcodescanner;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.priremex.barcode.bean.ResultBean;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the code image from the "bitmap" extra and the result held by ResultBean.
 */
public class ShowResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showresult);
		byte[] bytes = getIntent().getByteArrayExtra("bitmap");
		// Without bytes the image stays as the layout sets it, and the text fields are still
		// filled.
		if (bytes != null)
			((ImageView) findViewById(R.id.showresult_codeimage))
					.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		Result result = ResultBean.getResult();
		// With no stored result, the screen shows only the image.
		if (result == null)
			return;
		((TextView) findViewById(R.id.codeformat_content)).setText(String
				.valueOf(result.getBarcodeFormat()));
		((TextView) findViewById(R.id.codetype_content)).setText(String
				.valueOf(ResultParser.parseResult(result).getType()));
		((TextView) findViewById(R.id.time_content)).setText(DateFormat
				.getDateTimeInstance().format(new Date(result.getTimestamp())));
		((TextView) findViewById(R.id.code_content)).setText(result.getText());
	}
}
