package com.talletia.xinghomecloud.xhcc.util.comparator;

import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100;

import java.util.Comparator;

/**
 * Orders boxes by name, ignoring case; boxes without a name go last.
 */
public class HC100Comparator implements Comparator<Hc100> {

	@Override
	public int compare(Hc100 lhs, Hc100 rhs) {
		String l = lhs == null ? null : lhs.name;
		String r = rhs == null ? null : rhs.name;
		if (l == null || r == null) {
			return l == null ? (r == null ? 0 : 1) : -1;
		}
		return l.compareToIgnoreCase(r);
	}
}
