/*
 * Feeds hand-built box replies into CloudCallback.CallBackInfo and checks how the upload fragment
 * of TransferActivity sorts their tasks into its three groups and writes its header counts. box()
 * builds each reply as parallel JSON arrays, where index i in every array describes the same task.
 * Later replies update what earlier ones set: a finished task leaves the in-progress group, and a
 * failed list is ordered on arrival.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.fragment;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.callback.CloudCallback;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Transfer;
import com.talletia.xinghomecloud.xhcc.ui.transfer.TransferActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferUpFragmentTest {

	/**
	 * The box's lists and pushes are sorted into the three TransferGroups by status: waiting, running and paused
	 * tasks in progress (done and failed ones left to their own lists), a finished push leaving it; the failed list
	 * newest first; the headers count the box's totals.
	 */
	@Test
	public void tasksAreGroupedByStatus() throws Exception {
		Cache.mCurruntHc100 = null;
		TransferActivity screen = Robolectric.buildActivity(TransferActivity.class).setup().get();
		TransferUpFragment up = null;
		// Keeps the last TransferUpFragment found; with none, up stays null and the next line
		// fails.
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
			up = f instanceof TransferUpFragment ? (TransferUpFragment) f : up;
		}
		ExpandableListView list = (ExpandableListView) up.getView().findViewById(R.id.listview_upload);

		box(30021, "wait.txt 1", "run.txt 2", "pause.txt 3", "done.txt 0", "fail.txt 4");
		waitFor("in progress", () -> names(list, 0).equals(Arrays.asList("wait.txt", "run.txt", "pause.txt")));
		// The headers show the totals box() reports (3 running, 1 done, 1 failed), not the row
		// counts: group 1 still has no rows at the end.
		assertEquals("[(3), (1), (1)]", headers(list).toString());
		box(30031, "run.txt 0");
		waitFor("finished", () -> names(list, 0).equals(Arrays.asList("wait.txt", "pause.txt")));

		// The failed group is opened before its list arrives.
		list.expandGroup(2);
		box(30022, "old.txt 4", "new.txt 4");
		waitFor("failed", () -> names(list, 2).equals(Arrays.asList("new.txt", "old.txt")));
		assertEquals(0, names(list, 1).size());
	}

	/** The box answering code with one task per "name status" entry (task ids by position), counting 3 running, 1 done, 1 failed. */
	private static void box(int code, String... tasks) throws Exception {
		// The same totals in every reply, whatever tasks it carries.
		JSONObject a = new JSONObject().put("returncode", "0").put("currentcount", "" + tasks.length).put("totalrunningcount", "3")
				.put("totalsuccesscount", "1").put("totalfailcount", "1");
		String[] keys = {"taskid", "srcfilepath", "status", "uploadrate", "filesize", "uploadblocknum", "errordetail", "speed"};
		for (String k : keys) {
			a.put(k, new JSONArray());
		}
		for (String t : tasks) {
			String[] v = t.split(" ");
			// The id depends only on the name and falls in 0 to 65535, so run.txt in a later reply
			// matches the task listed earlier.
			String[] row = {"" + (v[0].hashCode() & 0xffff), "/sdcard/Download/" + v[0], v[1], "0", "10", "0", "", "0KB/s"};
			for (int i = 0; i < keys.length; i++) {
				a.getJSONArray(keys[i]).put(row[i]);
			}
		}
		// Delivered as if the box had answered with this code.
		new CloudCallback().CallBackInfo(code, a.toString());
	}

	private static List<String> names(ExpandableListView list, int group) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
			names.add(((Transfer) list.getExpandableListAdapter().getChild(group, i)).getFileName());
		}
		return names;
	}

	private static List<String> headers(ExpandableListView list) {
		List<String> counts = new ArrayList<String>();
		for (int g = 0; g < 3; g++) {
			String name = ((TextView) list.getExpandableListAdapter().getGroupView(g, false, null, list)
					.findViewById(R.id.transfer_group_item_name)).getText().toString();
			// Keeps the count from the last "(", so "name(3)" gives "(3)" whatever the label's
			// wording.
			counts.add(name.substring(name.lastIndexOf('(')));
		}
		return counts;
	}
}
