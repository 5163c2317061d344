/*
 * Lets a transfer screen report its current index and leave edit mode.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.interf;

public interface TransferUpCallback {
	
	void queryCurrentIndex(int currentIndex);

	void exitEditMode();
	
}
