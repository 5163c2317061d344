/*
 * Select-all and cancel actions a host sends to an image list.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.interf;

public interface PhoneImageCallback {

	void selectAll();

	void cancelselectAll();

}
