/*
 * Shows a themed dialog with a progress bar and a line of text. Both views are looked up in init
 * right after the layout is set, which is why setProgress and setProgressContent depend on
 * construction having finished.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;

public class CommonProgressDialog extends Dialog
{
    private ProgressBar mProgress;

    private TextView textView;

    public CommonProgressDialog(Context context)
    {
        super(context, R.style.progressDialogTheme);
        setContentView(R.layout.view_common_progress_dialog);
        init();
    }

    public void init()
    {
        mProgress = (ProgressBar) findViewById(R.id.comm_progress_dialog_progress);
        textView = (TextView) findViewById(R.id.comm_progress_dialog_text);
    }

    /**
     * The value is passed to the bar unchanged; its range is the maximum the layout gives the bar.
     */
    public void setProgress(int progress)
    {
        mProgress.setProgress(progress);
    }

    public void setProgressContent(String content)
    {
        textView.setText(content);
    }
}
