package com.talletia.xinghomecloud.xhcc.util.comparator;

import static org.junit.Assert.assertEquals;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class HC100ComparatorTest {

	private static Hc100 box(String name, String mestatus) {
		Hc100 hc = new Hc100();
		hc.name = name;
		hc.mestatus = mestatus;
		hc.hcId = "HC-" + name; // boxes are equal by id
		return hc;
	}

	/** The box list order (AddSTBActivity): by name, case ignored, then reachable boxes before offline ones. */
	@Test
	public void reachableBoxesByNameThenOfflineOnes() {
		Hc100 off = box("attic", "2"), zed = box("Zed", "1"), nameless = box(null, "0"), alpha = box("alpha", "0");
		List<Hc100> list = new ArrayList<Hc100>(Arrays.asList(zed, nameless, off, alpha));
		Collections.sort(list, new HC100Comparator());
		Collections.sort(list, new HC100MesStatusComparator());
		assertEquals(Arrays.asList(alpha, zed, nameless, off), list);
	}
}
