/*
 * Collects feedback text and uploads it through SDKLogMgr together with the terminal type, app
 * name and version name. The send button is enabled only while the text box is non-empty. The
 * upload's result code is posted to a Handler that runs on the thread that constructed this
 * activity. There a code of "0" shows a success toast and closes the screen, and any other code
 * shows a failure toast. The log server address is read from config before each upload.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.SDKLogMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.log.bean.UserFeedBackReq;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;

/**
 * 帮助反馈页面
 */
public class FeedBackAndHelpActivity extends BaseActivity implements OnClickListener{
	
    private Button mFeedbackHelpButton;
    
    private EditText mFeedbackHelpEditText;
    
    private static final String LOG_TAG = "FeedBackAndHelpActivity";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback_help);
		setImmerse(this);
		setTitle(R.string.text_help);
		
		initView();
	}
	
	/**
	 * Carries the SDK callback's result back to this handler's thread before it touches toasts or
	 * finishes the activity. What 0 is the only message type handled, and obj holds the return
	 * code as a String.
	 */
	private Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        String returncode = (String) msg.obj;
	        LogEx.d(LOG_TAG, "returncode = " + returncode);
	        switch (msg.what) {
            case 0:
                if(StringUtil.isSameString("0", returncode)){
                    ToastUtils.showToast(R.string.text_setting_feedback_help_success);
                    
                    finish();
                }else{
                    ToastUtils.showToast(R.string.text_setting_feedback_help_fail);
                }
                break;

            default:
                break;
            }
	    }
	};
	
    private void initView()
    {
        getRightTextView().setVisibility(View.VISIBLE);
        // The right title view is made visible but given empty text.
        setRightTitle("");
        initBackButton(true, null);
        mFeedbackHelpEditText = (EditText)findViewById(R.id.feedback_help_tx);
        mFeedbackHelpButton = (Button)findViewById(R.id.feedback_help_btn);
        mFeedbackHelpButton.setOnClickListener(this);
        
        mFeedbackHelpEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                String EdText = s.toString();
                // Runs after every edit, so clearing the box disables the button again; before the
                // first edit, the button's state comes from the layout.
                if(TextUtils.isEmpty(EdText))
                {
                    mFeedbackHelpButton.setEnabled(false);
                }
                else
                {
                    mFeedbackHelpButton.setEnabled(true);
                }
            }
        });
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.feedback_help_btn:
            String feedbaceStr = mFeedbackHelpEditText.getText().toString();
            // A second check on the text, in case the button is enabled while the box is empty.
            if(feedbaceStr == null || "".equals(feedbaceStr)){
                ToastUtils.showToast(R.string.text_setting_feedback_help_not_null);
            }else{
                uploadFeedbace();
            }
            
            break;

        default:
            break;
        }
	}
    
    /**
     * upload help info
     */
    private void uploadFeedbace()
    {

		// Expects a host:port value. For example, "host:9000" splits into two parts and sets the
		// server and port, while a value with no colon or with more than one sets nothing here.
		String[] tmp = ConfigMgr.readPropertie("Log_Server_Address").split(":");
		if (tmp != null && tmp.length == 2) {
			SDKLogMgr.createInstance().setSeverAndPort(tmp[0], tmp[1]);
		}
        UserFeedBackReq req = new UserFeedBackReq();
        req.setTerminalType("aphone");  //终端类型
        req.setAppName(getApplicationContext().getResources().getString(R.string.app_name)); //应用名称
        // Sends the version name, despite the method's name.
        req.setAppVersion(getVersionCode()); //应用版本号
        req.setFeedbackinfo(mFeedbackHelpEditText.getText().toString()); //反馈信息
        
        SDKLogMgr.createInstance().uploadUserFeedBack(req, new SDKLogMgr.OnUploadUserFeedBackReturnListener() {
            
            @Override
            public void OnUserFeedBackUploadReturn(String arg0, String arg1) {
                LogEx.d(LOG_TAG, "OnUserFeedBackUploadReturn arg0 = " + arg0);
                // The callback's first argument is forwarded as the return code; the second is not
                // used.
                Message msg = handler.obtainMessage();
                msg.what = 0 ;
                msg.obj = arg0;
                handler.sendMessage(msg);
            }
        });
        
    }
    
    /**
     * Returns the package's versionName, or an empty string if the package lookup throws.
     */
    private String getVersionCode() {
		String versionCode = "";

		PackageManager manager;

		try {

			manager = getPackageManager();

			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			versionCode = info.versionName;

		} catch (Exception e) {

			e.printStackTrace();

		}
		return versionCode;

	}
}
