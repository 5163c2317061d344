/*
 * Shows the app's about screen with the current version, and starts an update check when the check
 * button is tapped; the update library reports back through checkVersionResult, which re-enables
 * the button. Four quick taps on the logo image open OperationActivity. A tap on the name view
 * copies the upload and download databases into the log directory on a background thread. The
 * check URL comes from OperationSharePre, and ClientSwithConfig supplies it when no URL is stored.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ActivityMgr;
import com.talletia.updateofapp.UpdateOfAppOpt;
import com.talletia.updateofapp.UpdateOfAppOpt.ICallbackCheckVersionResult;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;
import com.talletia.xinghomecloud.xhcc.util.ToastUtils;
import com.talletia.xinghomecloud.xhcc.util.XUtils;
import com.talletia.xinghomecloud.xhcc.util.upgrade.ClientSwithConfig;
import com.talletia.xinghomecloud.xhcc.util.upgrade.OperationSharePre;

import java.io.File;

/**
 *关于页面
 */
public class AboutActivity extends BaseActivity implements OnClickListener,ICallbackCheckVersionResult{
	private static final String tag = AboutActivity.class.getSimpleName();
	private Button checkBtn;
	private TextView versionTextView;
	private CommonDialog editDialog;
	/**
	 * Taps counted toward the hidden logo gesture. It is reset to zero when the gesture fires,
	 * when the 2000 ms window lapses, and when the back area is tapped.
	 */
	private int  clickCount =  0;
	private ImageView imageView;
	/**
	 * The callback fires when clickCount reaches 3. The first tap of a burst is reset to zero, so
	 * that takes four taps in total.
	 */
	private static final int FOUR_CLICK_COUNT = 3;
	private UpdateOfAppOpt mUpdateOfAppOpt = null;
    private EditText editText;
    private OperationSharePre mOperSharePre; 
    private String strCurrentUpdateUrl;
    
	/**
	 * Start time of the current tap burst. It is static, so every instance of this activity shares
	 * it, and it is set only on the first tap of a burst, not on each tap.
	 */
	private static long lastclicktime = 0;
	private static final int DOUBLE_CLICK_TIME = 2000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		setImmerse(this);
		setTitle(R.string.text_about);
		initBackButton(true, null);
		initData();	
		
		registerFourClickListener(imageView, new OnFourClickListener() {
			@Override
			public void OnFourClick(View v) {
				LogEx.d(tag, "double click");
				Intent intent = new Intent(AboutActivity.this, OperationActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData(){
	    mOperSharePre = OperationSharePre.getInstance(this);
	    // Read once here; the dialog's save check below compares against this value, not against a
	    // fresh read of the preferences.
	    strCurrentUpdateUrl = mOperSharePre.getUpdateUrl();
	    
        // This activity is passed as the result callback, so checkVersionResult receives the
        // outcome of each check.
        mUpdateOfAppOpt = new UpdateOfAppOpt(this, R.layout.update_version_of_app_dialog, R.drawable.ic_launcher, this);
        
		versionTextView = (TextView)findViewById(R.id.about_version);
		imageView = (ImageView)findViewById(R.id.about_img);
		versionTextView.setText(String.format(getResources().getString(R.string.text_current_version), Cache.versionName));
        
        editDialog = new CommonDialog(this);
        // Inflated with the dialog's content view as parent but not attached, so the layout params
        // fit that container before setContentView adds it.
        editText = (EditText) LayoutInflater.from(this).inflate(R.layout.view_upgrade_edit, editDialog.getContentView(), false);
        editDialog .setContentView(editText);
		
		checkBtn = (Button)findViewById(R.id.login_out_btn);
		checkBtn.setOnClickListener(this);
		findViewById(R.id.about_name).setOnClickListener(this);
		getBackLayout().setOnClickListener(this);
	   
	    editDialog.setPositiveButtonClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // An empty entry keeps the dialog open and shows a prompt. A non-empty entry
                // always dismisses it, but the URL is stored only when one was already saved and
                // the text differs from it.
                if(!TextUtils.isEmpty(editText.getText().toString())){
                    LogEx.d(tag, "edit url:" + editText.getText().toString());
                    if(!TextUtils.isEmpty(strCurrentUpdateUrl)){
                   
                        if(!strCurrentUpdateUrl.equals(editText.getText().toString())){
                            
                            mOperSharePre.setUpdateUrl(editText.getText().toString());
                        }
                    }
                    editDialog.dismiss();
                }
                else{
                    ToastUtils.showToast(R.string.update_input_url);
                }
            }
        });
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.about_name:
		    ToastUtils.showToast(R.string.toast_read_db);
		    // Copy the transfer databases into the log directory
		    new Thread("JT_ABOUNT"){
		        
		        public void run() {
		            FileUtils.copyFileToFile(Cache.databasePath + File.separator + "hcupload.db", XUtils.getLogDir() + File.separator + "hcupload.db");
		            FileUtils.copyFileToFile(Cache.databasePath + File.separator + "hcdownload.db", XUtils.getLogDir() + File.separator + "hcdownload.db");
		        };
		    }.start();
		    
		    break;
		case R.id.titlebar_layout_left:
			clickCount = 0;
			finish();
			break;
		case R.id.login_out_btn:
			// Stays disabled until checkVersionResult runs, which re-enables it for every result
			// code, so a second tap cannot start another check before the first reports back.
			checkBtn.setEnabled(false);
			ActivityMgr.getActivityMgr().setLoginStatus(5);
			mUpdateOfAppOpt.checkVersion(getCheckVersionUrl(), false, 8000);
			break;
		default:
			break;
		}
	}
    
    /**
     * Returns the stored update URL, or the ClientSwithConfig address when the stored value is
     * empty. It reads the preferences on each call, so a URL saved from the dialog is used on the
     * next check.
     */
    private String getCheckVersionUrl()
    {
        OperationSharePre mOperSharePre = OperationSharePre.getInstance(this);
        String m_strUpdateUrl = mOperSharePre.getUpdateUrl();
        if (StringUtil.isEmptyString(m_strUpdateUrl))
        {
            m_strUpdateUrl = ClientSwithConfig.getUpgradeServerIpPort();
        }
        return m_strUpdateUrl;
    }
	
	@Override
	public void checkVersionResult(int msgTyep)
    {
        // Only 122 and 125 produce a toast, for no new version and for failure to get info; any
        // other code just re-enables the button.
        if(msgTyep == 122)
        {
        	ToastUtils.showToast(R.string.toast_no_new_version);
        }else if(msgTyep == 125)
        {
            ToastUtils.showToast(R.string.obtain_info_fail);
        }
        
        checkBtn.setEnabled(true);
    }
	
	/**
     * register four click listener
     *
     * @param view     attached view
     * @param listener click listener
     */
    private void registerFourClickListener(View view, final OnFourClickListener listener) {
        // With a null listener, no click handler is attached to the view at all.
        if (null != listener) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Once click numbers increase once
                	clickCount++;
                    // Over two-second no click, cleared
                   
                    if ((System.currentTimeMillis() - lastclicktime) > DOUBLE_CLICK_TIME) {
                        lastclicktime = System.currentTimeMillis();
                        // Clear clicks
                        clickCount = 0;
                    }
                    LogEx.d(tag, "click count:" + clickCount);
                    // After four consecutive clicks, callback
                    if (clickCount == FOUR_CLICK_COUNT) {
                        // Clear clicks
                    	clickCount = 0;
                        listener.OnFourClick(v);
                    }
                }
            });
        }
    }
    
    /**
     * Four consecutive clicks on listeners
     *
     */
    public interface OnFourClickListener {
        /**
         * Four consecutive clicks after calling back
         *
         * @param view Attached control
         */
        void OnFourClick(View view);
    }
}
