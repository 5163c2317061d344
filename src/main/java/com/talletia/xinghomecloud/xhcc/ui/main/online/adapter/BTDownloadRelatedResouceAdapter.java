/*
 * Binds each related-resource entry to its item layout: a URL-decoded name, a poster loaded
 * through the image loader and cached under the resource id, and a score inserted into the
 * btdownload_score format. When a value is missing, the poster is cleared but the name and score
 * labels are left as they were.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;
import com.talletia.xinghomecloud.xhcc.ui.main.online.entity.BTDownloadRelatedResourceInfo;
import com.talletia.xinghomecloud.xhcc.util.HcImageLoader;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 详情页面相关推荐适配器
 */
public class BTDownloadRelatedResouceAdapter extends
		CustomAdapter<BTDownloadRelatedResourceInfo> {

	public BTDownloadRelatedResouceAdapter(Context context, int resLayoutId,
			List<BTDownloadRelatedResourceInfo> list) {
		super(context, resLayoutId, list);
	}

	@Override
	public void convert(ViewHolder helper, BTDownloadRelatedResourceInfo item,
			int position) {
		ImageView imgvewPoster = helper.getImageView(R.id.imgvew_recommend_poster);

		TextView txtvewName = helper.getTextView(R.id.txtvew_recommend_filmname);
		TextView txtvewScore = helper.getTextView(R.id.txtvew_recommend_score);
		String strName ="";
		// Decoding and setting the text share one try block, so a malformed escape, or a name that
		// decodes to empty, leaves the label unchanged.
		try {
			strName = URLDecoder.decode(item.getName(), "UTF-8");
			if (!TextUtils.isEmpty(strName)) {
				txtvewName.setText(strName);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		String strPosterUrl = item.getPoster_img();
		if(!TextUtils.isEmpty(strPosterUrl)){
			String cacheDir = XUtils.getCacheDir(item.getResource_id());

			// The position is passed along with the view to the loader.
			HcImageLoader.getInstance().loadImage(strPosterUrl, cacheDir, imgvewPoster, position, -1, -1);
		} else {
			// Clearing the drawable stops a recycled row from showing another entry's poster.
			imgvewPoster.setImageDrawable(null);
		}

		String strScore = item.getScore();
		// When the score is empty, the label is left untouched rather than cleared.
		if(! TextUtils.isEmpty(strScore)){
			strScore = String.format(mContext.getResources().getString(R.string.btdownload_score), strScore);
			txtvewScore.setText(strScore);
		}
	}

}
