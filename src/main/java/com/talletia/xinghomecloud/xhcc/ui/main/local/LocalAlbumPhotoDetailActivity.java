/*
 * Shows the details of one local photo. onCreate reads the path, file name, size and time from
 * intent extras, binds the views and asks MainManager to query the photo detail for that path,
 * passing a Handler. The nested handler keeps only a weak reference to the activity. When it
 * receives message code 52 it hands msg.obj, as a PhotoDetail, to processData, which fills every
 * row. Empty values show the "unknown" text, except the device and EXIF rows, which are hidden
 * when nothing is available.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.entity.PhotoDetail;
import com.talletia.xinghomecloud.xhcc.sdk.manager.MainManager;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.util.DateUtil;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.lang.ref.WeakReference;

public class LocalAlbumPhotoDetailActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = LocalAlbumPhotoDetailActivity.class.getSimpleName();
	/**
	 * Values from the launching intent; mstrDatetime is trimmed in place by processData before it
	 * is formatted.
	 */
	private String mStrpath;
	private String mStrfilename;
	private String mStrfilesize;
	private String mstrDatetime;
	
	private TextView mTxdatetime;	
	private TextView mTxfilename;
	private TextView mTxsize;
	private TextView  mTxfilesize;
	private TextView  mTxmodel;
	private TextView  mTxpath;
	private TextView mtxtEXIFData; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_photo_browser_detail);	
		// All setup sits inside this check, so with no intent the views are not bound and no query
		// is sent.
		if(null != getIntent()){	
			mStrpath	  = getIntent().getStringExtra("path");
			mStrfilename  = getIntent().getStringExtra("filename");
			mStrfilesize  = getIntent().getStringExtra("filesize");
			mstrDatetime  = getIntent().getStringExtra("datetime");

			// Views must be bound before the query starts, because the handler's callback writes
			// straight into these fields.
			initWidget();
			AlbumBrowserDetailHandler mAlbumBrowserDetailHandler = new AlbumBrowserDetailHandler(LocalAlbumPhotoDetailActivity.this); 
			MainManager mainManager=new MainManager(TAG,mAlbumBrowserDetailHandler);
			// The query runs only for a non-empty path; otherwise the rows keep the texts from the
			// layout.
			if(!TextUtils.isEmpty(mStrpath)){
				mainManager.queryPhotoDetail(mStrpath);			
			}
		}		
	}

	private void initWidget() {	
	    findViewById(R.id.photo_detail_close_img).setOnClickListener(this);
	   	mTxdatetime = (TextView) findViewById(R.id.photo_take_time_value_tx) ;
	    mTxfilename = (TextView) findViewById(R.id.photo_file_name_value_tx) ;
	    mTxsize     = (TextView) findViewById(R.id.photo_size_value_tx) ;
	    mTxfilesize = (TextView) findViewById(R.id.photo_file_size_value_tx) ;
	    mTxmodel    = (TextView) findViewById(R.id.photo_device_value_tx) ;
	    mTxpath     = (TextView) findViewById(R.id.photo_path_value_tx);
   	    mtxtEXIFData= (TextView) findViewById(R.id.photo_exif_data_value_tx);
	}
	    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_detail_close_img:
			finish();
			break;
		}		
	}
	
	private void processData(PhotoDetail photoDetail) {
		 // Drops everything from the last dot onward, so a value ending in ".500" loses that
		 // fraction before DateUtil parses it.
		 if(mstrDatetime.lastIndexOf(".")!=-1){
			 mstrDatetime = mstrDatetime.substring(0,mstrDatetime.lastIndexOf(".")); 
	     }
	      //Set Date
	      setText(mTxdatetime,DateUtil.convertPhotoTime_ToYM(mstrDatetime)+"  "
		  + DateUtil.getWeekStr(this,mstrDatetime)+"  " + DateUtil.getHM(mstrDatetime));
	      //Set File Name 
	      setText(mTxfilename,mStrfilename);
	      //Set size	   
	      setText(mTxsize, photoDetail.getImagewidth() +"x"+photoDetail.getImagelength()+"px");
	      //Set fileSize
	      setText(mTxfilesize,mStrfilesize);
	      //Set path
	      setText(mTxpath,XUtils.toDBC(mStrpath));
	      //Set Model
	      StringBuffer modeldata = new StringBuffer();
	      // The model goes through a format string resource, and make is appended right after it
	      // with no separator.
	      if(!TextUtils.isEmpty(photoDetail.getModel())){
	    		modeldata.append(String.format(getString(R.string.photo_detail_device_alue), photoDetail.getModel()));  
	      }
	      if(!TextUtils.isEmpty(photoDetail.getMake())){
	    		modeldata.append(photoDetail.getMake());  
	      }
	      // Unlike setText, an empty device string hides the whole device row instead of showing
	      // "unknown".
	      if (TextUtils.isEmpty(modeldata)) {
	    	  findViewById(R.id.photo_device_layout).setVisibility(View.GONE);		
	  	  } else {
	    	  mTxmodel.setText(modeldata.toString());
	    	  modeldata.setLength(0);
	  	  }	
	      //Set exif Data 
	      StringBuffer exifdata = new StringBuffer();
	      // EXIF parts are concatenated, and every part after aperture gets a two-space prefix.
	      if(!TextUtils.isEmpty(photoDetail.getAperture())){
				exifdata.append(photoDetail.getAperture());  
	      }
	      if(!TextUtils.isEmpty(photoDetail.getExposuretime())){
				exifdata.append("  "+photoDetail.getExposuretime()); 
	      }
	      if(!TextUtils.isEmpty(photoDetail.getIso())){
				exifdata.append("  "+getString(R.string.photo_detail_iso)+photoDetail.getIso()); 
	      }
	      if(!TextUtils.isEmpty(photoDetail.getFocallength())){
				exifdata.append("  "+photoDetail.getFocallength()); 
	      }
	      // Flash is parsed as an integer: a positive value selects the "flash used" text, and
	      // zero or below selects "no flash". It goes after a blank line (\r\n\r\n) only when
	      // other EXIF text comes before it.
	      if(!TextUtils.isEmpty(photoDetail.getFlash())){
	    	    if(Integer.valueOf(photoDetail.getFlash()) > 0){
		    	    if(exifdata.length() > 0){
		    	    	exifdata.append("\r\n\r\n"+getString(R.string.photo_detail_flash_use)); 
		    	    }else{
		    	    	exifdata.append(getString(R.string.photo_detail_flash_use)); 
		    	    }
	    	    }else{
	    	    	if(exifdata.length() > 0){
		    	    	exifdata.append("\r\n\r\n"+getString(R.string.photo_detail_flash_no)); 
		    	    }else{
		    	    	exifdata.append(getString(R.string.photo_detail_flash_no)); 
		    	    }
	    	    }
	      }
	      // With no EXIF text at all, the EXIF row is hidden.
	      if (TextUtils.isEmpty(exifdata)) {
	    	  findViewById(R.id.photo_exif_data_layout).setVisibility(View.GONE);		
	  	  } else {
	    	  mtxtEXIFData.setText(exifdata.toString());
	    	  exifdata.setLength(0);
	  	  }			
	}
	/**
	 * Null or empty values are replaced by the "unknown" string resource, so the row stays
	 * visible.
	 */
	private void setText(TextView textView, String value){
	     if (TextUtils.isEmpty(value)) {
	    	 textView.setText(getResources().getString(R.string.text_unknown));		
	     }else{
	    	 textView.setText(value);	
	     }
	}
	
	/**
	 * A static class with a weak reference, so a pending message does not keep a closed activity
	 * in memory.
	 */
	private static final class AlbumBrowserDetailHandler extends Handler {
		private WeakReference<LocalAlbumPhotoDetailActivity> mWeakReference;

		public AlbumBrowserDetailHandler(LocalAlbumPhotoDetailActivity activity) {
			mWeakReference = new WeakReference<LocalAlbumPhotoDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LocalAlbumPhotoDetailActivity activity = mWeakReference.get();
			// Skips the message once the activity is collected or finishing, so processData never
			// touches a screen that is closing.
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				// Only code 52 is handled, and msg.obj is cast to PhotoDetail without a check.
				case 52:
					@SuppressWarnings("unused")
					PhotoDetail result = new PhotoDetail();
					PhotoDetail photoDetail = (PhotoDetail) msg.obj;
					activity.processData(photoDetail);
					break;
				default:
					break;
				}
			}
		}
	}
}
