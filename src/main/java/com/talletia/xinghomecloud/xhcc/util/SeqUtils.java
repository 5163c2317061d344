package com.talletia.xinghomecloud.xhcc.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers what a pending request was about (e.g. the file id), by its seq, until the answer comes.
 */
public class SeqUtils {

	private static final Map<Integer, String> sMap = new ConcurrentHashMap<Integer, String>();

	public static void put(int seq, String value) {
		sMap.put(seq, value);
	}

	public static String get(int seq) {
		return sMap.get(seq);
	}

	public static void del(int seq) {
		sMap.remove(seq);
	}
}
