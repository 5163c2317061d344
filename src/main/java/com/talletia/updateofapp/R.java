package com.talletia.updateofapp;

/** R of the updater library: the app's resources under the names the updater uses, with the app's numbers. */
public final class R {
	public static final class drawable {
		public static final int dialog_bgl = 0x7f02000c;
	}
	public static final class id {
		public static final int download_filename_text = 0x7f0c0262;
		public static final int download_nofitication = 0x7f0c0260;
		public static final int ignore_update_textView = 0x7f0c02b1;
		public static final int ignore_version_checkBox = 0x7f0c02b0;
		public static final int notification_imageView = 0x7f0c0261;
		public static final int progressBar1 = 0x7f0c0264;
		public static final int progress_percentage = 0x7f0c0265;
		public static final int update_btn_cancel = 0x7f0c0232;
		public static final int update_btn_ok = 0x7f0c0233;
		public static final int update_version_content_text = 0x7f0c0234;
		public static final int vu_new_feature_textView = 0x7f0c0255;
	}
	public static final class layout {
		public static final int down_load_app_notification = 0x7f030038;
	}
	public static final class string {
		public static final int download_fail = 0x7f08002e;
		public static final int prepare_download = 0x7f080075;
		public static final int vu_new_feature = 0x7f08023e;
		public static final int update_btn_cancel = 0x7f080236;
		public static final int update_btn_ok = 0x7f080237;
		public static final int update_title_txtvew = 0x7f080239;
	}
	public static final class style {
		public static final int transparentFrameWindowStyle = 0x7f0a0019;
		public static final int updateVersionDialogAnimstyle = 0x7f0a0025;
	}
}
