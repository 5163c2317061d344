// Stand-in for the ZBar demo decode handler (com.zbar.lib.decode, copied source + libzbar.so, no
// artifact). There is no camera or decode thread here: a decoded text arrives as the decoder
// would post it (R.id.decode_succeeded with the text) and goes on to handleDecode; other messages
// such as restart_preview are accepted and ignored, since no frames are decoded.
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;

public class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;

	public CaptureActivityHandler(CaptureActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			activity.handleDecode((String) message.obj);
		}
	}

	/** Stops decoding: drops anything still queued. */
	public void quitSynchronously() {
		removeCallbacksAndMessages(null);
	}
}
