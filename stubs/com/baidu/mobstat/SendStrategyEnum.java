// Stand-in for the Baidu Mobile Stats SDK (com.baidu.mobstat, closed jar, no Maven artifact):
// the report sending strategies. Analytics are not collected in this build.
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
