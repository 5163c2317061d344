/*
 * Exercises the scan screen's two ways of binding a box, by typed device code and by a decoded QR
 * text, and its refusals of QR texts that name no box. openScanScreen silences the ringer, gets a
 * box from AppTestSupport.scanBox, clears the static login state and opens the screen.
 * assertBoundAndOnToMain then waits for the backup screen, checks the login state and the default
 * account, and presses the backup button to reach main.
 */
package com.talletia.xinghomecloud.xhcc.ui.login;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.SurfaceView;
import android.widget.EditText;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.MyApplication;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;
import com.talletia.xinghomecloud.xhcc.ui.main.home.MainActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.PhoneAlbumBackupActivity;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private Hc100 box;
	private CaptureActivity capture;

	@Before
	public void openScanScreen() {
		// the phone is on silent: no beep player (Robolectric's MediaPlayer cannot open the asset)
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		box = AppTestSupport.scanBox(AppTestSupport.boxDir());
		// Cache fields are static and outlive earlier tests in the JVM, so the screen must start
		// logged out with no current box.
		Cache.loginStatus = -1;
		Cache.mCurruntHc100 = null;
		capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The field is waited for, since input_hcid is not there at once after setup.
		waitFor("scan screen", () -> capture.findViewById(R.id.input_hcid) != null);
	}

	/** The box is logged in, saved as the (LAN) account's box, and the screen goes on to backup, then main. */
	private void assertBoundAndOnToMain() {
		// peekNextStartedActivity does not consume the intent, so polling it leaves the intent for
		// getNextStartedActivity.
		waitFor("backup screen", () -> shadowOf(capture).peekNextStartedActivity() != null);
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(PhoneAlbumBackupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, Cache.loginStatus);
		assertEquals(box.hcId, Cache.mCurruntHc100.hcId);
		assertEquals(box.hcId, XUtils.getDefaultCloudAccount().getHcid());
		PhoneAlbumBackupActivity backup = Robolectric.buildActivity(PhoneAlbumBackupActivity.class, next).setup().get();
		backup.findViewById(R.id.setting_backup_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindsByDeviceCode() {
		((EditText) capture.findViewById(R.id.input_hcid)).setText(box.hcId.substring(box.hcId.length() - 6));
		// The field now holds the last six characters of hcId, for example "HC1234567890" gives
		// "567890".
		capture.findViewById(R.id.login_qr).performClick();
		assertBoundAndOnToMain();
	}

	@Test
	public void bindsByScannedQrText() {
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
		capture.surfaceCreated(preview.getHolder()); // the preview surface is up: the camera opens
		// After the header line, the text holds the address, hcId, listen port, name and https
		// port, ended by ';'.
		capture.getHandler().obtainMessage(R.id.decode_succeeded, "HC100\r\n127.0.0.1," + box.hcId + ",18281," + box.name + ",18481;")
				.sendToTarget(); // as the decoder passes a decoded code
		assertBoundAndOnToMain();
		// The cached Hc100 is looked up by hcId; its two ports must come from the QR text.
		Hc100 cached = MyApplication.getInstance().getCache().getHc100Table().get(box.hcId);
		assertEquals(18281, cached.listenPort);
		assertEquals(18481, cached.httpsPort);
	}

	@Test
	public void rejectsQrTextsThatNameNoBox() {
		// The five texts break the format in turn: no header line break, hcId "null", an empty
		// address, a port that is not a number, and too few fields.
		String[] texts = {"127.0.0.1," + box.hcId + ",18280,box", "\r\n127.0.0.1,null,18280,box;", "\r\n,HC1,18280,box;",
				"\r\n127.0.0.1," + box.hcId + ",port,box;", "\r\n127.0.0.1," + box.hcId + ";"};
		// A 0 entry means that text must show no toast at all, so the expected value is null.
		int[] toasts = {R.string.toast_qr_error, R.string.toast_hc_id_error, R.string.toast_hc_net_error, 0, R.string.toast_qr_error};
		for (int i = 0; i < texts.length; i++) {
			// The reset ensures the latest toast can only come from the current text.
			ShadowToast.reset();
			capture.handleDecode(texts[i]);
			AppTestSupport.settle(200);
			// The text is the assertion message, so a failure names the case that broke.
			assertEquals(texts[i], toasts[i] == 0 ? null : capture.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
		// The extra wait gives late work the chance to bind a box before the test checks that none
		// was bound.
		AppTestSupport.settle(500);
		assertEquals(-1, Cache.loginStatus); // nothing was bound
		assertNull(shadowOf(capture).getNextStartedActivity());
	}
}
