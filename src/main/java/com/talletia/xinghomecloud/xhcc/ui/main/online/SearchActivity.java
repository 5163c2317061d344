/*
 * Opens a search screen with a text field and two lists, one for search history and one for hot
 * searches, and brings up the soft keyboard on entry. initWidget focuses the field before asking
 * the input method service to show input, so the keyboard opens for that field. The title-bar back
 * action hides the keyboard by the field's window token before finishing.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;

public class SearchActivity extends BaseActivity {
	private EditText mSearchEditText;
	private ListView mHotSearchListView;
	private ListView mSearchHistoryListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		setImmerse(this);

		initWidget();
	}

	private void initWidget() {
		mSearchEditText = (EditText) findViewById(R.id.edittext_search);
		// Focus is taken before the keyboard calls so that input goes to this field.
		mSearchEditText.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);

		mSearchHistoryListView = (ListView) findViewById(R.id.listview_search_history);
		mHotSearchListView = (ListView) findViewById(R.id.listview_hot_search);
	}

	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.online_titlebar_layout_left:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard tied to the field's window, with no flags, before the activity
			// finishes.
			imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),
					0);
			finish();
			break;

		default:
			break;
		}
	}

}
