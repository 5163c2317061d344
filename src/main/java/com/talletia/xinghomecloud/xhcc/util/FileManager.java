package com.talletia.xinghomecloud.xhcc.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

/**
 * Navigation state of the phone file browser: a stack of visited folders starting at the home
 * folder. Each move returns the entry names of the folder it lands in ("Emtpy" alone when that
 * folder cannot be read).
 */
public class FileManager {

	/** Sort type: entries as the file system lists them. */
	public static final int SORT_NONE = 0;
	/** Sort type: by name, ignoring case. */
	public static final int SORT_ALPHA = 1;

	private final Stack<String> mPathStack = new Stack<String>();
	private boolean mShowHiddenFiles;
	private int mSortType = SORT_NONE;

	public void setShowHiddenFiles(boolean show) {
		mShowHiddenFiles = show;
	}

	public void setSortType(int type) {
		mSortType = type;
	}

	public ArrayList<String> setHomeDir(String name) {
		mPathStack.clear();
		mPathStack.push(name);
		return populateList();
	}

	public String getCurrentDir() {
		return mPathStack.peek();
	}

	/** Steps back one level; the home folder is never left. */
	public ArrayList<String> getPreviousDir() {
		if (mPathStack.size() > 1) {
			mPathStack.pop();
		}
		return populateList();
	}

	/** Enters a folder: a full path, or a name inside the current folder. */
	public ArrayList<String> getNextDir(String path, boolean isFullPath) {
		mPathStack.push(isFullPath ? path : getCurrentDir() + "/" + path);
		return populateList();
	}

	/** Jumps to a folder of the breadcrumb (an ancestor of currentPath, perhaps with a trailing separator). */
	public ArrayList<String> getClickDir(String currentPath, String path) {
		String target = path;
		while (target.length() > 1 && target.endsWith(File.separator)) {
			target = target.substring(0, target.length() - 1);
		}
		while (mPathStack.size() > 1 && !mPathStack.peek().equals(target)) {
			mPathStack.pop();
		}
		if (!mPathStack.peek().equals(target)) {
			mPathStack.push(target);
		}
		return populateList();
	}

	private ArrayList<String> populateList() {
		ArrayList<String> content = new ArrayList<String>();
		File dir = new File(getCurrentDir());
		String[] list = dir.canRead() ? dir.list() : null;
		if (list == null) {
			content.add("Emtpy");
			return content;
		}
		for (String name : list) {
			if (mShowHiddenFiles || !name.startsWith(".")) {
				content.add(name);
			}
		}
		if (mSortType == SORT_ALPHA) {
			Collections.sort(content, String.CASE_INSENSITIVE_ORDER);
		}
		return content;
	}
}
