/*
 * Shows search suggestion strings in a list and colours the start of each one red to mark the text
 * the user typed. setContent stores that text, and convert colours the first content.length()
 * characters of each row, so setContent must be called before rows are bound for the highlight to
 * match.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.CustomAdapter;
import com.talletia.xinghomecloud.xhcc.ui.common.adapter.ViewHolder;

import java.util.List;

public class SearchContentAdapter extends CustomAdapter<String> {


    private static final String tag = SearchContentAdapter.class.getSimpleName();

    /**
     * Typed search text; only its length is used, e.g. "ab" colours the first two characters of
     * "abc".
     */
    private String content = "";

    private SpannableStringBuilder builder = null;

    /**
     * One span object shared by the builder of every row.
     */
    private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

    public SearchContentAdapter(Context context, int resLayoutId,
                                List<String> list) {
        super(context, resLayoutId, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, String str, int position) {
        LogEx.d(tag, "str:" + str);
        // The highlight length comes from the field content, not from the TextView of the same
        // name declared below.
        builder = new SpannableStringBuilder(str);
        // The end is capped at str.length(), because setSpan rejects an end past the text.
        builder.setSpan(redSpan, 0, Math.min(content.length(), builder.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView content = viewHolder.getTextView(R.id.search_content_tx);

        // An empty string leaves the TextView's text as it was.
        if (!TextUtils.isEmpty(str)) {
            content.setText(builder);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

}
