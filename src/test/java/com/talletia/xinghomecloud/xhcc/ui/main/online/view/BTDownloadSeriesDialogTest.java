/*
 * Checks BTDownloadSeriesDialog's episode selection on a bare activity with four episodes. Grid
 * taps and the select-all text change getBTDownloadSelectedIndexes, and the positive button's
 * toasts cover an empty pick and a box that is not connected.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.online.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BTDownloadSeriesDialogTest {

	/** Episodes go out in the order they were picked; a second tap drops one; select-all toggles 1..n; none picked sends nothing. */
	@Test
	public void episodeSelection() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		BTDownloadSeriesDialog dialog = new BTDownloadSeriesDialog(screen, 4, "s201", "", "Quiet Street");
		dialog.showAtBottom();
		GridView grid = (GridView) dialog.findViewById(R.id.gridvew_series_select);
		// No pick is reported as null, not as an empty list.
		assertNull(dialog.getBTDownloadSelectedIndexes());
		dialog.findViewById(R.id.comm_dialog_positive_button).performClick();
		assertEquals(screen.getString(R.string.btdownload_select_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// Taps the 3rd, 1st, 4th, then the 1st again; the repeat drops episode 1 and leaves [3, 4]
		// in pick order, as positions are 0-based and episodes 1-based.
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 3, 3);
		grid.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList(3, 4), dialog.getBTDownloadSelectedIndexes());
		dialog.findViewById(R.id.txtvew_select_right).performClick();
		assertEquals(Arrays.asList(1, 2, 3, 4), dialog.getBTDownloadSelectedIndexes());
		// A second select-all clears everything rather than keeping the earlier pick.
		dialog.findViewById(R.id.txtvew_select_right).performClick();
		assertNull(dialog.getBTDownloadSelectedIndexes());

		// With loginStatus at -1, sending is refused with the not-connected toast and the dialog
		// stays open.
		Cache.loginStatus = -1;
		grid.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.comm_dialog_positive_button).performClick();
		assertEquals(screen.getString(R.string.text_stb_not_connect), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}
}
