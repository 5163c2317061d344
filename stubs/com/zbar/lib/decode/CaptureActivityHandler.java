// Stand-in for the ZBar demo decode handler (com.zbar.lib.decode, copied source + libzbar.so, no
// artifact). There is no decode thread: messages such as restart_preview are accepted and
// ignored, since no frames are decoded.
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;

import com.talletia.xinghomecloud.xhcc.ui.login.CaptureActivity;

public class CaptureActivityHandler extends Handler {

	public CaptureActivityHandler(CaptureActivity activity) {
		super(Looper.getMainLooper());
	}

	/** Stops decoding: drops anything still queued. */
	public void quitSynchronously() {
		removeCallbacksAndMessages(null);
	}
}
