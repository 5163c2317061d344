/*
 * Shows the weekday list so the user can pick the days a setting repeats on, pre-selecting the
 * days passed in as "seleckweekNum", and returns the adapter's selection under REPEAT_BACK.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.adapter.RepeatAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RepeatActivity extends BaseActivity {
	public static final String REPEAT_BACK="repeatback";
	private ListView listView;
	private List<String> list = new ArrayList<String>();
	private List<String> weekList = new ArrayList<String>();
	private RepeatAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_repeat);
		setImmerse(this);
		setTitle(R.string.text_repeat);
		initBackButton(true, null);
		Intent intent = getIntent();
		if(intent!=null){
			// getSerializableExtra returns null when the extra is absent, and that null replaces
			// the empty default list.
			weekList = (List<String>) intent.getSerializableExtra("seleckweekNum");
		}
		initWidget();
	}

	private void initWidget() {
		// Arrays.asList gives a fixed-size list backed by the resource array.
		list = Arrays.asList(getResources().getStringArray(R.array.Week));
		listView = (ListView) findViewById(R.id.repeat_list);
		adapter = new RepeatAdapter(this, 
				R.layout.view_setting_target_location_item,list);
		listView.setAdapter(adapter);
		adapter.selectSpecial(weekList);
		// The result is set once here, during creation, not when the user leaves; the caller
		// receives whatever getselectweek returns at this moment.
		Intent intent = new Intent();
		intent.putExtra(REPEAT_BACK,(Serializable)adapter.getselectweek());
		this.setResult(Activity.RESULT_OK, intent);
	}
}
