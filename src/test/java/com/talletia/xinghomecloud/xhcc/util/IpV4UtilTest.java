/*
 * Checks that checkSameSegmentByDefault is true only for two valid four-part IPv4 addresses
 * sharing their first three parts, and false for short, out-of-range, non-numeric or null input.
 */
package com.talletia.xinghomecloud.xhcc.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IpV4UtilTest {

	@Test
	public void sameSegmentMeansTheSameFirstThreeParts() {
		assertTrue(IpV4Util.checkSameSegmentByDefault("192.168.1.5", "192.168.1.254"));
		assertFalse(IpV4Util.checkSameSegmentByDefault("192.168.1.5", "192.168.2.5"));
		assertFalse(IpV4Util.checkSameSegmentByDefault("192.168.1.5", "192.168.1"));
		assertFalse(IpV4Util.checkSameSegmentByDefault("192.168.1.256", "192.168.1.5"));
		assertFalse(IpV4Util.checkSameSegmentByDefault("a.b.c.d", "a.b.c.d"));
		assertFalse(IpV4Util.checkSameSegmentByDefault(null, "192.168.1.5"));
	}
}
