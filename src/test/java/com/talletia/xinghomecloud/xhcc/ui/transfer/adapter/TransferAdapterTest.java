package com.talletia.xinghomecloud.xhcc.ui.transfer.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.sdk.entity.TransferGroup;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfered;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferAdapterTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * A waiting upload or download says it waits for Wi-Fi when the phone is off Wi-Fi and transfers are Wi-Fi only
	 * (the default); on Wi-Fi, with mobile data allowed, or in the network download list it just waits.
	 */
	@Test
	public void waitingRowsWaitForWifiOnlyWhenTransfersNeedIt() {
		String wifi = app.getString(R.string.text_waiting_Wifi), plain = app.getString(R.string.text_waiting);
		AppTestSupport.wifi(false);
		assertEquals(wifi, waiting(TransferAdapter.TYPE_UPLOAD, "1"));
		assertEquals(wifi, waiting(TransferAdapter.TYPE_DOWNLOAD, "1"));
		assertEquals(plain, waiting(TransferAdapter.TYPE_JD_DOWNLOAD, "8"));
		app.getSharedPreferences("setNetWork", Context.MODE_PRIVATE).edit().putBoolean("onlyWifi", false).commit();
		assertEquals(plain, waiting(TransferAdapter.TYPE_UPLOAD, "1"));
		app.getSharedPreferences("setNetWork", Context.MODE_PRIVATE).edit().putBoolean("onlyWifi", true).commit();
		AppTestSupport.wifi(true);
		assertEquals(plain, waiting(TransferAdapter.TYPE_UPLOAD, "1"));
	}

	/** The status text of a lone task row in a list of the given type, after the adapter checks the network. */
	private String waiting(int type, String status) {
		Transfered task = new Transfered();
		task.setStatus(status);
		TransferGroup group = new TransferGroup();
		group.setTransferList(new ArrayList<Transfer>(Collections.singletonList(task)));
		List<TransferGroup> groups = new ArrayList<TransferGroup>(Collections.singletonList(group));
		TransferAdapter adapter = new TransferAdapter(app, type, groups);
		adapter.changeTextWaiting();
		return ((TextView) adapter.getChildView(0, 0, false, null, new FrameLayout(app)).findViewById(R.id.transfer_item_rate)).getText()
				.toString();
	}
}
