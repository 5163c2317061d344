package com.talletia.xinghomecloud.xhcc.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.sdk.cache.Cache;
import com.talletia.xinghomecloud.xhcc.sdk.interf.CloudUIInterface;
import com.talletia.xinghomecloud.xhcc.ui.common.view.CommonDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Account tests' fixtures: the platform stand-in's files (accounts, bindings, texted SMS codes) and screen steps. */
final class Platform {

	private static final SecureRandom RANDOM = new SecureRandom();

	private Platform() {
	}

	/** A mobile number no test has used. */
	static String newNumber() {
		return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
	}

	/** A new account on the platform with the given password. */
	static String account(String pwd) {
		String number = newNumber();
		set("accounts.properties", number, pwd);
		return number;
	}

	/** Sets one entry of a platform file in the stand-in's state folder. */
	static void set(String file, String key, String value) {
		File f = new File(AppTestSupport.root(), file);
		Properties p = load(f);
		p.setProperty(key, value);
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The SMS code the platform texted to the number (waits for it). */
	static String smsCode(String number) {
		File f = new File(AppTestSupport.root(), "sms.properties");
		AppTestSupport.waitFor("SMS code for " + number, () -> load(f).containsKey(number));
		return load(f).getProperty(number).split(" ")[0];
	}

	private static Properties load(File f) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (IOException e) {
			// not written yet
		}
		return p;
	}

	/** Logs the app and the platform out again: Cache and the stand-in keep their static state between tests. */
	static void logOut() {
		CloudUIInterface.Logout();
		Cache.cloudloginStatus = -1;
		Cache.mCurrentCloudAccount = null;
	}

	/** Types text into the activity's field. */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the activity's view. */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Confirms the dialog on top once it shows (CommonDialog's positive button). */
	static void confirm() {
		AppTestSupport.waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_positive_button).performClick();
	}

	/** Opens the screen the activity started last (waits for it); it must be of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		AppTestSupport.waitFor(cls.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
