// Stand-in for the Umeng Social SDK (com.umeng.socialize, closed jar): share settings.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

	/** Progress dialog the app hands to the share library. */
	public static Dialog dialog;
}
