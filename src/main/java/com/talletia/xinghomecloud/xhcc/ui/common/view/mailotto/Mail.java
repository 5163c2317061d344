package com.talletia.xinghomecloud.xhcc.ui.common.view.mailotto;

/**
 * A message for the receiver of one class: the content and the class it is addressed to.
 */
public class Mail {

	public final Object content;
	public final Class<?> target;

	public Mail(Object content, Class<?> target) {
		this.content = content;
		this.target = target;
	}
}
