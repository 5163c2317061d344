/*
 * Runs the scheduled-backup settings screen, where the user turns the schedule on or off, picks a
 * daily time and chooses repeat weekdays. onCreate reads the starting state from the launching
 * Intent and fills the views. A time change from the dialog or a weekday change from
 * RepeatActivity goes to MainManager.setSTBBackup2Disk only while backupStatus is "1"; otherwise
 * it is only kept in the fields. The switch sends either a set or a stop request. Replies come
 * back as messages on StopSTBBackup2DiskHandler, which shows toasts, and the back button returns
 * the current state to the caller.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.view.TimeSelectDialog;
import com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker.TimePicker;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 描述：定时备份开关，时间选择，重复查看
 */
public class OntimeBackupActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = OntimeBackupActivity.class.getSimpleName();
	/**
	 * The values of these keys equal the literal keys the back button puts into its result Intent.
	 */
	public static final String ONTIMEBACKUP_BACK = "ontimebackustatus";
	public static final String REPEATTIME_BACK = "repeattime";
	public static final String REPEATCYCLE_BACK = "repeatcycle";
	public static final String REPEATTIMECYCLE_BACK = "repeattimecycle";
	
	
	
	private RelativeLayout selecttimeLayout,repeatLayout; //时间布局、重复布局
	private TextView backuptimeTextView,backupcycletTextView;//备份时间、备份周期重复文本展示
	private CheckBox backupstatusCheckBox;//定时备份开关
	
	private TimeSelectDialog dialog;//时间选择弹窗
	private TimePicker wheelCurvedPicker;//时间选择器

	/**
	 * The picker's change listener writes selectHour, selectMinute and selectDate and logs them;
	 * the confirm handler reads the picker's current items directly instead.
	 */
	private int selectHour;//时间选择器小时
	private int selectMinute;//时间选择器分钟
	private int selectDate;//时间选择器上下午
	/**
	 * Holds "1" for on and "0" for off, and gates whether time and repeat changes are sent to the
	 * manager.
	 */
	private String backupStatus;//备份状态
	/**
	 * onActivityResult sets backupcycle to "0" for every day, "1" for a chosen set of weekdays and
	 * "-1" for none.
	 */
	private String backuptime,backupcycle;//备份时间，备份周期
	private List<String> selectweekList = new ArrayList<String>();//返回时周次集合
	/**
	 * Weekday values built by DateUtil.getselectWeek; each request sends this list with its size
	 * as a string.
	 */
	private List<String> seleckweekNum = new ArrayList<String>();//传至sdk层 周次集合（数字形式）
	
	private MainManager mMainManager;//mainmanager
	private List<String> pathList = new ArrayList<String>();//备份路径
	private String targetMountPath;//目标路径
	private StopSTBBackup2DiskHandler handler;//回调
	private SimpleDateFormat d1;//时间格式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_time_backup);
		setImmerse(this);
		setTitle(R.string.text_ontime_backup);
		initBackButton(true, null);
		initWidget();
		
		// The handler must exist before MainManager, because the manager is built with it and
		// reports results through its messages.
		handler = new StopSTBBackup2DiskHandler(this);
		mMainManager = new MainManager(OntimeBackupActivity.class.getSimpleName(),handler);
		
		// Each request passes this format to DateUtil.getCurTime.
		d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		
		Intent intent = getIntent();
		if (intent!= null) {
			pathList = (List<String>) intent.getSerializableExtra("pathlist");
			targetMountPath = intent.getStringExtra("targetMountPath");
			backupStatus = intent.getStringExtra("backupstatus");
			backuptime = intent.getStringExtra("backuptime");
			backupcycle = intent.getStringExtra("backuptimecycle");
			seleckweekNum = (List<String>) intent.getSerializableExtra("backupoptiontime");
		}
		
		// Only "1" and "0" change the switch; any other value leaves the layout's default state.
		if (!TextUtils.isEmpty(backupStatus)) {
			if (backupStatus.equals("1")) {
				backupstatusCheckBox.setChecked(true);
			}else if(backupStatus.equals("0")){
				backupstatusCheckBox.setChecked(false);
			}
		}
		
		if (!TextUtils.isEmpty(backuptime)) {
			backuptimeTextView.setText(backuptime);
		}
		
		// A cycle of "0" shows the every-day text. Any other non-empty cycle with a non-empty
		// weekday list shows those weekdays, sorted by des and turned into text by
		// DateUtil.num2week.
		if (seleckweekNum != null && !TextUtils.isEmpty(backupcycle)) {
			if(!seleckweekNum.isEmpty() && !backupcycle.equals("0")){
				Collections.sort(seleckweekNum,des);
				backupcycletTextView.setText(DateUtil.num2week(this, seleckweekNum)); 
			}
			if(!TextUtils.isEmpty(backupcycle) && backupcycle.equals("0")){
				backupcycletTextView.setText(getResources().getString(R.string.text_everyday)); 
			}
		}
	}
	private void initWidget() {
		backupstatusCheckBox = (CheckBox) findViewById(R.id.setting_time_backup_manager_tx);//备份开关
		backupstatusCheckBox.setOnClickListener(this);
		backuptimeTextView = (TextView) findViewById(R.id.setting_time_manager_tx);//备份时间
		backupcycletTextView = (TextView) findViewById(R.id.setting_repeat_manager_tx);//备份周期
		findViewById(R.id.titlebar_layout_left).setOnClickListener(this);//返回按钮
		
		selecttimeLayout = (RelativeLayout) findViewById(R.id.setting_time_layout);//选择时间布局
		selecttimeLayout.setOnClickListener(this);
		repeatLayout = (RelativeLayout) findViewById(R.id.setting_repeat_layout);//重复布局
		repeatLayout.setOnClickListener(this);
		dialog = new TimeSelectDialog(OntimeBackupActivity.this);
		dialog.setPositiveButtonClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// dateitem 0 keeps the hour as is and dateitem 1 adds 12, with hour and minute
				// zero-padded to two digits. For example, 0/9/30 gives "09:30" and 1/3/5 gives
				// "15:05". Any other dateitem leaves the text unchanged.
				int dateitem = wheelCurvedPicker.getDateCurrentItem();
				int hour = wheelCurvedPicker.getHourCurrentItem();
				int min = wheelCurvedPicker.getMinCurrentItem();
				if (dateitem == 0) {
					if (hour < 10) {
						if (min < 10) {
							backuptimeTextView.setText("0"+String.valueOf(hour)+":"+"0"+String.valueOf(min));
						}else{
							backuptimeTextView.setText("0"+String.valueOf(hour)+":"+String.valueOf(min));
						}
					}else{
						if (min < 10) {
							backuptimeTextView.setText(String.valueOf(hour)+":"+"0"+String.valueOf(min));
						}else{
							backuptimeTextView.setText(String.valueOf(hour)+":"+String.valueOf(min));
						}
					}
				}else if(dateitem == 1){
					if (min < 10) {
						backuptimeTextView.setText(String.valueOf(hour+12)+":"+"0"+String.valueOf(min));
					}else{
						backuptimeTextView.setText(String.valueOf(hour+12)+":"+String.valueOf(min));
					}
				}
				// The time is read back from the view, so when no branch matched, the earlier time
				// is kept.
				backuptime = backuptimeTextView.getText().toString();
				LogEx.d(tag, "pathlist:"+pathList);
				LogEx.d(tag, "targetMountPath:"+targetMountPath);
				LogEx.d(tag, "backuptim:"+backuptime);
				LogEx.d(tag, "backupcycle:"+backupcycle);
				if (seleckweekNum != null) {
					LogEx.d(tag, "selectweeknum:"+seleckweekNum.toString());
				}
				// While the schedule is off, the new time is only stored and is sent later when
				// the switch is turned on.
				if ("1".equals(backupStatus)) {
					mMainManager.setSTBBackup2Disk(pathList, String.valueOf(pathList.size()), targetMountPath, DateUtil.getCurTime(d1), backuptime, backupcycle, seleckweekNum, String.valueOf(seleckweekNum.size()), backupStatus);
				}
					// The dialog closes whether or not a request was sent.
					dialog.dismiss();
			}});
	}
	
	private void initWheelCurvedPicker() {
		// Builds a fresh picker view on every tap and sets it as the dialog content. This must run
		// before showAtBottom, because the confirm handler reads wheelCurvedPicker.
		View wheelpickerView = View.inflate(this, R.layout.view_setting_wheelpicker, null);
		wheelCurvedPicker = (TimePicker) wheelpickerView.findViewById(R.id.main_wheel_curved);
		
		wheelCurvedPicker.setOnChangeListener(new TimePicker.OnChangeListener() {
			@Override
			public void onChange(int hour, int munite, int date) {
				selectHour = hour;
				selectMinute = munite;
				selectDate = date;
				LogEx.d(tag, "hour"+selectHour);
				LogEx.d(tag, "selectMinute:"+selectMinute);
				LogEx.d(tag, "selectDate:"+selectDate);
			}
		});
		dialog.setContentView(wheelpickerView);
		LogEx.d(tag, "hour currentitem:"+wheelCurvedPicker.getHourCurrentItem());
		LogEx.d(tag, "min currentitem:"+wheelCurvedPicker.getMinCurrentItem());
		LogEx.d(tag, "date currentitem:"+wheelCurvedPicker.getDateCurrentItem());
	}
	/**
	 * Despite its name, des sorts in ascending lexicographic String order, so "10" would come
	 * before "9".
	 */
	private Comparator<String> des = new Comparator<String>() {
		public int compare(String o1,String o2){
			return o1.compareTo(o2);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_time_backup_manager_tx://备份开关
			// isChecked already holds the new state after the click.
			if (backupstatusCheckBox.isChecked()) {
				LogEx.d(tag, "开启定时备份");
				LogEx.d(tag, "pathlist:"+pathList);
				LogEx.d(tag, "targetMountPath:"+targetMountPath);
				LogEx.d(tag, "backuptim:"+backuptime);
				LogEx.d(tag, "backupcycle:"+backupcycle);
				LogEx.d(tag, "selectweeknum:"+seleckweekNum.toString());
				// On a failed check the box is unchecked again and backupStatus stays as it was,
				// so the view and the field still agree.
				if (pathList.size()<=0) {
					ToastUtils.showToast(R.string.text_select_backup_range);
					backupstatusCheckBox.setChecked(false);
					return;
				}
				if(StringUtil.isEmptyString(targetMountPath)){
					ToastUtils.showToast(R.string.text_select_disk);
					backupstatusCheckBox.setChecked(false);
					return;
				}
				// backupStatus must be "1" before the call, because the same value is sent as the
				// request's status.
				backupStatus = "1";
					mMainManager.setSTBBackup2Disk(pathList, String.valueOf(pathList.size()), targetMountPath, DateUtil.getCurTime(d1), backuptime, backupcycle, seleckweekNum, String.valueOf(seleckweekNum.size()), backupStatus);
			}else{
				LogEx.d(tag, "停止定时备份");
				backupStatus = "0";
				mMainManager.stopSTBBackup2Disk("1");
			}
			break;
		case R.id.setting_time_layout://备份时间布局
			initWheelCurvedPicker();
			dialog.showAtBottom();
			break;
		case R.id.setting_repeat_layout://重复布局
			// Request code 1000 is the code that onActivityResult handles.
			Intent intent = new Intent(this,RepeatActivity.class);
			LogEx.d(tag, "selectweeknum:"+seleckweekNum.toString());
			// Sends the current weekday values so the repeat screen can start from them.
			intent.putExtra("seleckweekNum", (Serializable)seleckweekNum);
			startActivityForResult(intent, 1000);
			break;
		case R.id.titlebar_layout_left://返回按钮
			LogEx.d(tag, "onback");
			Intent backintent = new Intent();
			backintent.putExtra("ontimebackustatus", backupStatus);
			backintent.putExtra("repeattime", backuptime);
			backintent.putExtra("repeatcycle", (Serializable)seleckweekNum);
			backintent.putExtra("repeattimecycle", backupcycle);
			// -1 is Activity.RESULT_OK.
			setResult(-1,backintent);
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		LogEx.w(tag, "ondestroy");
		super.onDestroy();
		// The manager is released only if onCreate got far enough to create it.
		if (mMainManager != null) {
			mMainManager.destroy();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned data that holds a "repeatback" list is
		// applied.
		if(data != null) {
			switch (requestCode) {
			case 1000:
				if (data.getSerializableExtra("repeatback") != null) {
					// The extra is read twice: once for the null check and once for the
					// assignment.
					selectweekList = (List<String>) data.getSerializableExtra("repeatback");
					LogEx.d(tag, "onactivityresult:"+selectweekList.toString());
					String seleckweek = "";
					if (selectweekList!=null) {
						// The weekday numbers are built from the list before it is sorted, and
						// only the display text uses the sorted order.
						seleckweekNum = DateUtil.getselectWeek(this, selectweekList);
						Collections.sort(selectweekList, des);
						seleckweek = DateUtil.num2week(this, selectweekList);
						// Seven selected days show the every-day text, which the check below turns
						// into cycle "0".
						if (selectweekList.size() == 7) {
							seleckweek = getResources().getString(R.string.text_everyday);
						}
					}
					backupcycletTextView.setText(seleckweek);
					// The cycle comes from the display text: the every-day text gives "0", other
					// non-empty text gives "1", and an empty string, such as an empty selection,
					// gives "-1".
					if (seleckweek.equals(getResources().getString(R.string.text_everyday))) {
						backupcycle = "0";
					}else if (seleckweek.length() > 0) {
						backupcycle = "1";
					}else{
						backupcycle = "-1";
					}
					LogEx.d(tag, "pathlist:"+pathList);
					LogEx.d(tag, "targetMountPath:"+targetMountPath);
					LogEx.d(tag, "backuptim:"+backuptime);
					LogEx.d(tag, "backupcycle:"+backupcycle);
					LogEx.d(tag, "selectweeknum:"+seleckweekNum.toString());
					// The new repeat setting is sent at once only while the schedule is on.
					if ("1".equals(backupStatus)) {
						mMainManager.setSTBBackup2Disk(pathList, String.valueOf(pathList.size()), targetMountPath, DateUtil.getCurTime(d1), backuptime, backupcycle, seleckweekNum, String.valueOf(seleckweekNum.size()), backupStatus);
					}
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 描述：定时备份开关回调
	 */
	private static class StopSTBBackup2DiskHandler extends Handler{

		/**
		 * A weak reference lets the activity be collected while messages are still pending;
		 * messages that arrive after that are dropped.
		 */
		private WeakReference<OntimeBackupActivity> mReference;
		public StopSTBBackup2DiskHandler(OntimeBackupActivity activity) {
			mReference = new WeakReference<OntimeBackupActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			OntimeBackupActivity mActivity = mReference.get();
			if (mActivity != null) {
			// Case 216 first shows the general failure toast, then a second, more specific toast
			// chosen from the error code string in msg.obj; "-1700" is only logged.
			switch (msg.what) {
			case 215://定时备份成功
				LogEx.d(tag, "定时备份成功");
				ToastUtils.showToast(R.string.text_turn_on_ontime_backup_success);
				break;
			case 229://停止备份成功
				LogEx.d(tag, "停止备份成功");
				ToastUtils.showToast(R.string.text_turn_off_ontime_backup_success);
				break;
			case 216://定时备份失败
				LogEx.d(tag, "定时备份失败");
				ToastUtils.showToast(R.string.text_turn_on_ontime_backup_fail);
				String errcode = (String) msg.obj;
				if (errcode.equals("-1")) {
					ToastUtils.showToast(R.string.text_backup_error);
				}else if (errcode.equals("-1021")) {
					ToastUtils.showToast(R.string.toast_storage_no_space);
				}else if (errcode.equals("-1202")) {
					ToastUtils.showToast(R.string.toast_no_disk);
				}else if (errcode.equals("-1700")) {
					LogEx.d(tag, "backup task exsit");
				}
				break;
			case 230://停止备份失败
				LogEx.d(tag, "停止备份失败");
				ToastUtils.showToast(R.string.text_turn_off_ontime_backup_fail);
			default:
				break;
				}
			}
		}
	}
}
