package com.talletia.xinghomecloud.xhcc.util;

import static org.junit.Assert.assertEquals;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BTErrorCodeTest {

	/** A box's download error code reads as its message; a code the screens word themselves has none here. */
	@Test
	public void downloadErrorCodesToMessages() {
		assertEquals(MyApplication.getInstance().getString(R.string.resources_invalid), XUtils.BTErrorCode("203"));
		assertEquals("", XUtils.BTErrorCode("202"));
	}
}
