/*
 * Select-all and cancel actions a host sends to a music list.
 */
package com.talletia.xinghomecloud.xhcc.ui.transfer.interf;

public interface PhoneMusicCallback {

    void selectAll();

    void cancelselectAll();

}
