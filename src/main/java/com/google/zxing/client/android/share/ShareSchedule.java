/*
 * Builds a text description of a schedule entry from a title, start and end date and time, place
 * and details, and returns it to the caller as the "url" extra. calendarFrom holds the start and
 * calendar holds the end; both begin at the current moment, and the four picker buttons both show
 * and edit them. Each picker callback updates its calendar and rewrites its button's label. The
 * create button reads the labels for the text but the calendars for the check that the end is not
 * before the start, so the labels and calendars have to be changed together.
 */
package com.google.zxing.client.android.share;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.priremex.barcodescanner.BaseActivity;
import com.priremex.barcodescanner.R;
import com.nordetix.rcad.RcAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 分享日程二维码
 * 
 * 
 */
public class ShareSchedule extends BaseActivity implements View.OnClickListener {

	/**
	 * End of the schedule; only the "to" pickers change it.
	 */
	private Calendar calendar;
	/**
	 * Start of the schedule; only the "from" pickers change it.
	 */
	private Calendar calendarFrom;
	private long oldTime = 0;
	private RcAd adLayout;
	private Date mydate;
	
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
		if(adLayout!=null){
			adLayout.destroyAd();
		}
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.shareschedule);

		content = (EditText) findViewById(R.id.share_schedul_eidt1);
		add = (EditText) findViewById(R.id.share_schedule_editadd);
		info = (EditText) findViewById(R.id.share_schedule_editinfo);
		datePickFrom = (Button) findViewById(R.id.share_from_datepick);
		timePickFrom = (Button) findViewById(R.id.share_from_timepick);
		datePickTo = (Button) findViewById(R.id.share_to_datepick);
		timePickTo = (Button) findViewById(R.id.share_to_timepick);
		createCode = (Button) findViewById(R.id.share_schedule_create);
		adLayout = (RcAd)findViewById(R.id.adlayout);
		
		mydate = new Date();
		// Uses the same patterns as the picker callbacks, so the labels look alike before and
		// after a pick: the date as yyyy-MM-dd and the time in 24-hour form, for example 09:05.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(mydate);
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		String time = sdf1.format(mydate);
		System.out.println(time);

		datePickFrom.setText(date);
		datePickTo.setText(date);
		timePickFrom.setText(time);
		timePickTo.setText(time);

		calendar = Calendar.getInstance();

		// Because calendarFrom is a copy, start and end hold the same instant down to seconds and
		// milliseconds. The pickers set only date, hour and minute, so those lower fields stay
		// equal and the check on create compares whole minutes.
		calendarFrom = (Calendar) calendar.clone();

		datePickFrom.setOnClickListener(this);
		timePickFrom.setOnClickListener(this);
		datePickTo.setOnClickListener(this);
		timePickTo.setOnClickListener(this);
		createCode.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	Button datePickFrom;

	Button timePickFrom;
	Button datePickTo;
	Button timePickTo;
	Button createCode;
	private EditText content;
	private EditText add;
	private EditText info;

	public void onClick(View v) {
		switch (v.getId()) {
		// 处理从该日期
		case R.id.share_from_datepick:
			// Opens on the start's current date; monthOfYear from the dialog is zero-based like
			// Calendar.MONTH, so it is stored unchanged.
			new DatePickerDialog(ShareSchedule.this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							oldTime = calendar.getTimeInMillis();
							calendarFrom.set(Calendar.YEAR, year);
							calendarFrom.set(Calendar.MONTH, monthOfYear);
							calendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// The label is formatted from the updated start, so it shows the
							// picked day; this local mydate hides the field of the same name.
							Date mydate = new Date(calendarFrom.getTimeInMillis());
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String date = sdf.format(mydate);
							datePickFrom.setText(date);
						}
					}, calendarFrom.get(Calendar.YEAR), calendarFrom
							.get(Calendar.MONTH), calendarFrom
							.get(Calendar.DAY_OF_MONTH)).show();
			break;

		// 处理从该时间
		case R.id.share_from_timepick:

			// Opens on the start's hour and minute, and the last argument selects the 24-hour
			// view.
			new TimePickerDialog(ShareSchedule.this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view,
								int hourOfDay, int minute) {
							oldTime = calendar.getTimeInMillis();
							// Only hour and minute change; the start's date stays as last picked.
							calendarFrom.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendarFrom.set(Calendar.MINUTE, minute);
							// Zero-padded like the "HH:mm" text set in onCreate. This label goes
							// into the result unchanged.
							timePickFrom.setText(String.format("%02d:%02d", hourOfDay,
									minute));
						}
					}, calendarFrom.get(Calendar.HOUR_OF_DAY), calendarFrom
							.get(Calendar.MINUTE), true).show();
			break;

		// 处理到该日期
		case R.id.share_to_datepick:
			// Changes only the end's date fields and leaves the start untouched, so an end day
			// before the start day is accepted here and rejected only when creating.
			new DatePickerDialog(ShareSchedule.this,
					new DatePickerDialog.OnDateSetListener() {
					
						@Override
						public void onDateSet(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							calendar.getTimeInMillis();
							// Setting the end date keeps the end's hour and minute, so the end's
							// picker dialogs later open from these values.
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							Date mydate = new Date(calendar.getTimeInMillis());
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String date = sdf.format(mydate);
							datePickTo.setText(date);
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH)).show();
			break;

		// 处理到该时间
		case R.id.share_to_timepick:

			// Mirrors the start-time picker, but edits the end calendar and its label.
			new TimePickerDialog(ShareSchedule.this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view,
								int hourOfDay, int minute) {
							long oldTime1 = calendarFrom
									.getTimeInMillis();
							oldTime = calendar.getTimeInMillis();
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							// Same format as the start time, for example 14:07.
							timePickTo.setText(String.format("%02d:%02d", hourOfDay, minute));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar
							.get(Calendar.MINUTE), true).show();
			break;

		// 创建二维码
		case R.id.share_schedule_create:

			String content1 = content.getText().toString();
			String address = add.getText().toString();
			String detail = info.getText().toString();

			// 首先判空
			if (content1.equals("") || address.equals("") || detail.equals("")) {
				Toast.makeText(this, R.string.share_schedule_empty, Toast.LENGTH_SHORT).show();
			} else {
				// Compares instants, so an end equal to the start passes. For example, a start of
				// 14:07 and an end of 09:30 on the same day fail: a toast warns and the screen
				// stays open.
				if(calendar.getTimeInMillis()<calendarFrom.getTimeInMillis()){
					Toast.makeText(this, R.string.share_schedule_war, Toast.LENGTH_SHORT).show();
				}else{
				// Each line is a label string from resources followed by a value: the title after
				// a colon, then the start and the end as "date time" taken from the button labels,
				// then place and details. That makes five lines when no field holds a line break.
				String url = getString(R.string.content) + ":" + content1 + "\n"
						+ getString(R.string.share_shedule_from)
						+ datePickFrom.getText().toString() + " "
						+ timePickFrom.getText().toString() + "\n"
						+ getString(R.string.share_shedule_to)
						+ datePickTo.getText().toString() + " "
						+ timePickTo.getText().toString() + "\n"
						+ getString(R.string.share_schedule_add) + address + "\n"
						+ getString(R.string.share_schedule_info) + detail;
				Intent myurl = new Intent();
				myurl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				// The result intent also carries the event item MIME type alongside the text.
				myurl.setType("vnd.android.cursor.item/event");
				myurl.putExtra("url", url);
				setResult(RESULT_OK, myurl);
				finish();
				}

			}

			break;

		default:
			break;
		}

	}

}
