/*
 * Drives network downloads from the main screen's download tile against the connected box. One
 * test sends two magnet links and follows one task through pause, resume and delete in the BT
 * download list. The other checks the dialog's button and the torrent file picker. It also checks
 * the box's answers to a new torrent, the same torrent again and a missing file. Tasks are found
 * by file name in the list that btTasks reads from the fragment.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.home;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.btTasks;
import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.ui.transfer.PhoneDirectoryActivity;
import com.talletia.xinghomecloud.xhcc.ui.transfer.fragment.TransferBTDownFragment;
import com.talletia.xinghomecloud.xhcc.util.XUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkDownloadTest {

	@Test
	public void linkBecomesABoxTaskThatIsPausedResumedAndRemoved() {
		MainActivity main = AppTestSupport.connectedMain().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_home_download).getVisibility());
		// A hex tag from nanoTime in both names keeps tasks left from earlier runs on the same box
		// from matching this run's names.
		String run = Long.toHexString(System.nanoTime()), kept = "kept-" + run + ".mkv", gone = "gone-" + run + ".mkv";
		for (String name : new String[] {kept, gone}) {
			submit(main, "magnet:?xt=urn:btih:" + run + "&dn=" + name, main.getString(R.string.toast_download_now));
		}
		// The dot on the transfer tile shows once the tasks are added.
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_transfer_dot).getVisibility());

		TransferBTDownFragment list = AppTestSupport.btTransfers();
		// Status strings are compared as the list reports them: "8" before the pause, "9" after
		// it, and "8" again after resuming.
		waitFor("waiting task", () -> task(list, gone) != null && "8".equals(task(list, gone).getStatus()));
		// The index is looked up in the current list at each step rather than kept.
		list.onDownLoadCheckBoxClicked(btTasks(list).indexOf(task(list, gone)), true);
		waitFor("paused task", () -> "9".equals(task(list, gone).getStatus()));
		list.onDownLoadCheckBoxClicked(btTasks(list).indexOf(task(list, gone)), false);
		waitFor("resumed task", () -> "8".equals(task(list, gone).getStatus()));

		// edit mode from the title bar's menu, the task picked, deleted and confirmed
		list.getActivity().findViewById(R.id.trans_titlebar_layout_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_transfer_edit).performClick();
		task(list, gone).setSelected(true);
		list.getView().findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
		// A newly opened fragment reads the list from the box again, so the check covers what the
		// box kept, not the old fragment's copy.
		TransferBTDownFragment reopened = AppTestSupport.btTransfers();
		waitFor("list from the box", () -> task(reopened, kept) != null);
		assertNull(task(reopened, gone));
	}

	/**
	 * The dialog takes any text; the picker returns only a .torrent file, which goes to the box as a torrent task; a
	 * .torrent path that is no file goes as a link, and the box's refusals come back as their messages.
	 */
	@Test
	public void torrentPickAndLinkChecks() throws Exception {
		MainActivity main = AppTestSupport.connectedMain().get();
		main.findViewById(R.id.layout_home_download).performClick();
		EditText link = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bt_download_ex);
		View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_bt_dowmload);
		// The submit button follows the text: disabled while empty, enabled after one character.
		assertFalse(ok.isEnabled());
		link.setText("x");
		assertTrue(ok.isEnabled());

		ShadowDialog.getLatestDialog().findViewById(R.id.bt_download_tx).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(3, pick.getIntExtra("FROM_TYPE", 0));
		// External storage is set to mounted before the sdcard path is used for the torrent file
		// and the picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File torrent = new File(XUtils.getSdcardPath(), "film-" + System.nanoTime() + ".torrent");
		Files.write(torrent.toPath(), "d4:infod4:name4:filmee".getBytes("UTF-8"));
		PhoneDirectoryActivity picker = Robolectric.buildActivity(PhoneDirectoryActivity.class, pick).setup().get();
		// Checking a file that is not a .torrent leaves the picker open; this file is never
		// created.
		picker.checkBoxIsChecked(true, new File(XUtils.getSdcardPath(), "notes.txt").getPath());
		assertFalse(picker.isFinishing());
		picker.checkBoxIsChecked(true, torrent.getPath());
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the main screen as the answer to its own request, which
		// fills the link field with the path.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(torrent.getPath(), link.getText().toString());

		submit(main, torrent.getPath(), main.getString(R.string.toast_download_now));
		// The same torrent a second time comes back as the existing task message.
		submit(main, torrent.getPath(), main.getString(R.string.toast_task_exsit, "202"));
		submit(main, torrent.getPath() + ".missing.torrent", main.getString(R.string.resources_invalid));
	}

	/** Types the text into the main screen's network download dialog, submits it and waits for the toast. */
	private static void submit(MainActivity main, String text, String toast) {
		main.findViewById(R.id.layout_home_download).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bt_download_ex)).setText(text);
		// Reset first so a toast left by an earlier submit with the same text cannot end the wait
		// at once.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_bt_dowmload).performClick();
		waitFor("answer to " + text, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Linear search by file name that returns the first match, or null when none, which the waits
	 * above treat as not there yet.
	 */
	private static Transfer task(TransferBTDownFragment list, String name) {
		for (Transfer t : btTasks(list)) {
			if (name.equals(t.getFileName())) {
				return t;
			}
		}
		return null;
	}
}
