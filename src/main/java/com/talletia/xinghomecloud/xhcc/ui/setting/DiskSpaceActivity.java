/*
 * Displays a disk-usage breakdown that the caller passes in through Intent extras: free and total
 * space as preformatted strings, a used fraction for the progress bar, and byte counts for video,
 * pictures, music and other files. onCreate binds the views, reads the extras, then fills the
 * views in processdata. processdata does nothing unless both space strings are present.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.FileUtils;

/**
 * 磁盘空间页面
 */
public class DiskSpaceActivity extends BaseActivity{
    
    private TextView totalspaceTextView;
    
    private TextView videospaceTextView;
    
    private TextView picspaceTextView;
    
    private TextView musicspaceTextView;
    
    private TextView otherspaceTextView;
    
    private ProgressBar progressBar;
    
    private String freespacepercent;
    
    private String totalspacepercent;
    
    private long lVideoSpace = 0L;  

    private long lPicSpace = 0L;    

    private long lMusicSpace = 0L;  

    private long lOtherSpace = 0L;  
    
    /**
     * Fraction read from the progress extra; it is scaled by 100 for the bar.
     */
    private float progress = 0L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disk_space);
		setImmerse(this);
		setTitle(R.string.text_setting_disk_space);
		initBackButton(true, null);
		initWidget();
		Intent intent = getIntent();
		if(null != intent){
		    freespacepercent = intent.getStringExtra("freespacepercent");
		    totalspacepercent = intent.getStringExtra("totalspacepercent");
		    progress = intent.getFloatExtra("progress", 0);
		    // Each size defaults to 0 when its extra is missing.
		    lVideoSpace = intent.getLongExtra("lVideoSpace", 0);
		    lPicSpace = intent.getLongExtra("lPicSpace", 0);
		    lMusicSpace = intent.getLongExtra("lMusicSpace", 0);
		    lOtherSpace = intent.getLongExtra("lOtherSpace", 0);

		    processdata();
		    
		}
	}
	
	private void initWidget(){
	    totalspaceTextView = (TextView) findViewById(R.id.disk_size);
	    videospaceTextView = (TextView) findViewById(R.id.video_size);
	    picspaceTextView = (TextView) findViewById(R.id.photo_size);
	    musicspaceTextView = (TextView) findViewById(R.id.music_size);
	    otherspaceTextView = (TextView) findViewById(R.id.other_size);
	    progressBar = (ProgressBar) findViewById(R.id.disk_progreebar);
	}
	
	private void processdata(){
	    // If either space string is missing or empty, every view keeps its layout default,
	    // including the sizes and the bar.
	    if(!TextUtils.isEmpty(freespacepercent) && !TextUtils.isEmpty(totalspacepercent)){
	        
	        // The free-space string fills the format's placeholder, and the total string is
	        // appended after it unformatted.
	        totalspaceTextView.setText(String.format(getResources().getString(R.string.text_setting_disk_size), freespacepercent) + totalspacepercent);
	        // Example: a progress of 0.357 gives 35.7, which the int cast truncates to 35.
	        progressBar.setProgress((int) (progress * 100));
	        videospaceTextView.setText(FileUtils.showFileSize(lVideoSpace));
	        picspaceTextView.setText(FileUtils.showFileSize(lPicSpace));
	        musicspaceTextView.setText(FileUtils.showFileSize(lMusicSpace));
	        otherspaceTextView.setText(FileUtils.showFileSize(lOtherSpace));
	    }
	}
}
