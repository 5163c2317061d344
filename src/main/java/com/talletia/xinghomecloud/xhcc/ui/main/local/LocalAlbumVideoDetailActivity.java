/*
 * Shows the details of one local video. It follows the same flow as the photo screen: intent
 * extras, bound views, then MainManager.queryPhotoVideoDetail with a weak-reference handler that
 * passes a PhotoDetail to processData on message code 55. Here each row is hidden when its value
 * is empty rather than filled with placeholder text. The query result supplies the duration and
 * the location.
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

public class LocalAlbumVideoDetailActivity extends BaseActivity implements View.OnClickListener{
	private final static String TAG = LocalAlbumVideoDetailActivity.class.getSimpleName();
	private String mStrpath;
	private String mStrfilename;
	private String mStrfilesize;
	private String mstrDatetime;
	
	private TextView mtxtTaketime;	
	private TextView mtxtPlace;
	private TextView mtxtFilename;
	private TextView mtxtFilesize;
	private TextView mtxtPath;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_photo_browser_video_detail);	
		// Setup runs only when an intent is present; otherwise nothing is bound or queried.
		if(null != getIntent()){	
			mStrpath	  = getIntent().getStringExtra("path");
			mStrfilename  = getIntent().getStringExtra("filename");
			mStrfilesize  = getIntent().getStringExtra("filesize");
			mstrDatetime  = getIntent().getStringExtra("datetime");

			// Views are bound first, since processData writes to these fields when the handler
			// calls it.
			initWidget();
			AlbumBrowserVideoDetailHandler mAlbumBrowserVideoDetailHandler = new AlbumBrowserVideoDetailHandler(LocalAlbumVideoDetailActivity.this); 
			MainManager mainManager=new MainManager(TAG,mAlbumBrowserVideoDetailHandler);
			// No query is sent for an empty path.
			if(!TextUtils.isEmpty(mStrpath)){
				mainManager.queryPhotoVideoDetail(mStrpath);			
			}
		}		
	}

	private void initWidget() {	
	    findViewById(R.id.photo_detail_close_img).setOnClickListener(this);	    
	    mtxtTaketime = (TextView) findViewById(R.id.photo_take_time_value_tx) ;	   
	    mtxtPlace    = (TextView) findViewById(R.id.photo_place_value_tx);
	    mtxtFilename = (TextView) findViewById(R.id.photo_file_name_value_tx) ;
	    mtxtFilesize = (TextView) findViewById(R.id.photo_file_size_value_tx) ;
	    mtxtPath     = (TextView) findViewById(R.id.photo_path_value_tx) ;
	}
	    
		
	private void processData(PhotoDetail photoDetail) {
		 // Cuts the text from the last dot, e.g. a trailing ".500", before the DateUtil calls
		 // parse it.
		 if(mstrDatetime.lastIndexOf(".")!=-1){
			 mstrDatetime = mstrDatetime.substring(0,mstrDatetime.lastIndexOf(".")); 
	     }	      
	      setText(R.id.photo_take_time_layout, mtxtTaketime, 
	    		    DateUtil.convertPhotoTime_ToYM(mstrDatetime)+"  "
				  + DateUtil.getWeekStr(this,mstrDatetime)+"  " + DateUtil.getHM(mstrDatetime));	      
	      setText(R.id.photo_file_name_layout, mtxtFilename,mStrfilename);	      
	      // With no duration, only the file size is shown. Otherwise the duration is parsed as an
	      // integer, formatted by DateUtil.parseTime and appended after two spaces.
	      if (TextUtils.isEmpty(photoDetail.getDuration())) {
	    	  setText(R.id.photo_file_size_layout, mtxtFilesize,mStrfilesize);
		  } else {
			  setText(R.id.photo_file_size_layout, mtxtFilesize, 
					  mStrfilesize+"  "+DateUtil.parseTime(Integer.valueOf(photoDetail.getDuration())));
		  }
	      // The location comes only from the query result, and its row disappears when the result
	      // has none.
	      setText(R.id.photo_place_layout, mtxtPlace, photoDetail.getLocation());
	      setText(R.id.photo_path_layout, mtxtPath, XUtils.toDBC(mStrpath));	      
    }   		
	//设置内容[为空时隐藏]
	private void setText(int id, TextView textView, String value){
	     // id names the row's container layout, which is set to GONE, so an empty value shows no
	     // label at all.
	     if (TextUtils.isEmpty(value)) {
	    	 findViewById(id).setVisibility(View.GONE);		
	     }else{
	    	 textView.setText(value);	
	     }
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_detail_close_img:
			finish();
			break;
		}		
	}
	
	/**
	 * Holds the activity weakly so a late reply cannot keep it alive.
	 */
	private static final class AlbumBrowserVideoDetailHandler extends Handler {
		private WeakReference<LocalAlbumVideoDetailActivity> mWeakReference;

		public AlbumBrowserVideoDetailHandler(LocalAlbumVideoDetailActivity activity) {
			mWeakReference = new WeakReference<LocalAlbumVideoDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LocalAlbumVideoDetailActivity activity = mWeakReference.get();
			// Messages arriving after the activity is gone or finishing are dropped.
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				// Only code 55 is processed, and msg.obj is cast directly to PhotoDetail.
				case 55:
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
