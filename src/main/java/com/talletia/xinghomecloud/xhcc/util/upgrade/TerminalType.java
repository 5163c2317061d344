package com.talletia.xinghomecloud.xhcc.util.upgrade;

/**
 * Kind of terminal the client runs on.
 */
public enum TerminalType {
	TYPE_TERMINAL_MOBILE
}
