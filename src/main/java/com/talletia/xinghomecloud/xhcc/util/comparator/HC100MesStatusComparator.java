package com.talletia.xinghomecloud.xhcc.util.comparator;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

import java.util.Comparator;

/**
 * Puts reachable boxes before offline ones (mestatus "2"); the order within each group is kept.
 */
public class HC100MesStatusComparator implements Comparator<Hc100> {

	@Override
	public int compare(Hc100 lhs, Hc100 rhs) {
		return rank(lhs) - rank(rhs);
	}

	private static int rank(Hc100 hc100) {
		return hc100 == null || "2".equals(hc100.mestatus) ? 1 : 0;
	}
}
