/*
 * Sends feedback text from FeedBackAndHelpActivity to a log server that AppTestSupport starts over
 * a temporary folder. It then loads the single report the server kept as a properties file and
 * checks its file type, description and app version. The screen finishing is the sign that the
 * send has completed.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.pribelio.xinghomecloud.xhcc.R;
import com.sun.net.httpserver.HttpServer;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackAndHelpActivityTest {

	/**
	 * A fresh folder per test, removed afterwards, so only this test's report is found.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sendsTheFeedbackToTheLogServer() throws Exception {
		File kept = tmp.newFolder("logserver");
		HttpServer server = AppTestSupport.startLogServer(kept);
		try {
			FeedBackAndHelpActivity feedback = Robolectric.buildActivity(FeedBackAndHelpActivity.class).setup().get();
			((EditText) feedback.findViewById(R.id.feedback_help_tx)).setText("The music tile shows 0 songs");
			feedback.findViewById(R.id.feedback_help_btn).performClick();
			// The screen finishing is the only completion signal; the success toast is checked
			// after it.
			waitFor("feedback sent", feedback::isFinishing);
			assertEquals(feedback.getString(R.string.text_setting_feedback_help_success), ShadowToast.getTextOfLatestToast());
			File[] reports = kept.listFiles();
			// Exactly one file, so the server kept just this feedback.
			assertEquals(1, reports.length);
			Properties report = new Properties();
			// The report is read as key=value properties.
			try (FileInputStream in = new FileInputStream(reports[0])) {
				report.load(in);
			}
			assertEquals("USERFEEDBACK", report.getProperty("filetype"));
			assertEquals("The music tile shows 0 songs", report.getProperty("errordesc"));
			assertEquals("1.0", report.getProperty("appversion"));
		} finally {
			server.stop(0);
		}
	}
}
