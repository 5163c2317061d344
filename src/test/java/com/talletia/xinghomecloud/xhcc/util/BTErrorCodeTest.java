package com.talletia.xinghomecloud.xhcc.util;

import static org.junit.Assert.assertEquals;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BTErrorCodeTest {

	/** The box's download error codes read as their messages; the codes the screens word themselves have none here. */
	@Test
	public void downloadErrorCodesToMessages() {
		int[][] messages = {{203, R.string.resources_invalid}, {204, R.string.toast_resource_not_exsit}, {206, R.string.storage_path_invalid},
				{207, R.string.insufficient_storage_space}, {841, R.string.network_abnormal}, {843, R.string.server_busy}};
		for (int[] m : messages) {
			assertEquals(MyApplication.getInstance().getString(m[1]), XUtils.BTErrorCode(String.valueOf(m[0])));
		}
		for (String code : new String[] {"0", "-2", "-1", "202", "205", "842", null}) {
			assertEquals("", XUtils.BTErrorCode(code));
		}
	}
}
