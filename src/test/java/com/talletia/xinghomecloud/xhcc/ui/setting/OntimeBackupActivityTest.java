/*
 * Tests the timed backup screen, OntimeBackupActivity, both when opened from the disk backup
 * screen and when built straight from an intent. It reuses STBBackupActivityTest's helpers and
 * that test's restore step. The helpers open, pickTime and repeatOn work as a user would: each
 * clicks a row, then acts on the dialog or RepeatActivity it starts. The repeat screen's result is
 * fed back by hand. The tests cover turning the timed backup on and off with the box reading it
 * back, how repeat days are shown, and how the wheels map to a 24-hour time.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import static com.talletia.xinghomecloud.xhcc.AppTestSupport.waitFor;
import static com.talletia.xinghomecloud.xhcc.ui.setting.SettingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.xinghomecloud.xhcc.AppTestSupport;
import com.talletia.xinghomecloud.xhcc.ui.setting.view.wheelpicker.TimePicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OntimeBackupActivityTest {

	/**
	 * Held only so the After hook can call its restore; its other helpers are static.
	 */
	private final STBBackupActivityTest stbTest = new STBBackupActivityTest();

	@After
	public void restore() {
		// Undoes, after each test, what the disk backup helpers set up.
		stbTest.restore();
	}

	/** The timed backup screen as the disk backup screen opens it. */
	private static OntimeBackupActivity open(STBBackupActivity stb) {
		stb.findViewById(R.id.setting_ontime_backup_layout).performClick();
		return Robolectric.buildActivity(OntimeBackupActivity.class, shadowOf(stb).getNextStartedActivity()).setup().get();
	}

	/** Picks the time on the wheels (12-hour index, minute, 0 morning / 1 afternoon) and confirms. */
	private static void pickTime(OntimeBackupActivity timed, int hour, int minute, int half) {
		timed.findViewById(R.id.setting_time_layout).performClick();
		TimePicker wheels = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.main_wheel_curved);
		// A negative hour leaves the wheels where they start and only confirms.
		if (hour >= 0) {
			wheels.setCurrentItem(hour, minute, half);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.time_select_dialog_positive_button).performClick();
	}

	/** Ticks the named weekdays in the repeat screen and hands them back. */
	private static void repeatOn(OntimeBackupActivity timed, String... days) {
		timed.findViewById(R.id.setting_repeat_layout).performClick();
		Intent intent = shadowOf(timed).getNextStartedActivity();
		RepeatActivity repeat = Robolectric.buildActivity(RepeatActivity.class, intent).setup().get();
		ListView rows = (ListView) repeat.findViewById(R.id.repeat_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// A row is ticked when its adapter item equals one of the given day names.
			if (Arrays.asList(days).contains(rows.getAdapter().getItem(i))) {
				((CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.target_location_disk_checkbox)).setChecked(true);
			}
		}
		// Activities built separately get no results delivered, so the repeat screen is finished
		// and its code and intent are handed to the timed screen by hand.
		repeat.finish();
		shadowOf(timed).receiveResult(intent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
	}

	@Test
	public void setsTheTimeAndDaysAndTurnsTheTimedBackupOnAndOff() {
		// A new folder name per run under the support root, so each run's disk is new.
		File usb = new File(AppTestSupport.root(), "usb-" + System.nanoTime());
		STBBackupActivity stb = STBBackupActivityTest.backupScreen(usb);
		// The target location text fills in asynchronously; the range is chosen only after it
		// appears.
		waitFor("the USB disk as target", () -> !text(stb, R.id.setting_task_location_manager_tx).isEmpty());
		STBBackupActivityTest.chooseRange(stb, "music");
		assertEquals(stb.getString(R.string.text_ontime_backup_off), text(stb, R.id.setting_ontime_backup_manager_tx));

		OntimeBackupActivity timed = open(stb);
		// Hour index 9, minute 30, afternoon: shown later as "21:30".
		pickTime(timed, 9, 30, 1);
		// Wednesday is given before Monday, yet the box's answer lists Monday first, so days come
		// back in week order joined by "、".
		repeatOn(timed, timed.getString(R.string.wednesday), timed.getString(R.string.monday));
		timed.findViewById(R.id.setting_time_backup_manager_tx).performClick();
		waitFor("timed backup on", () -> timed.getString(R.string.text_turn_on_ontime_backup_success).equals(ShadowToast.getTextOfLatestToast()));

		// Reopened so the state shown comes from the box, not from the screen that set it.
		STBBackupActivity again = STBBackupActivityTest.reopen(stb);
		waitFor("the box's timed backup", () -> text(again, R.id.setting_ontime_backup_manager_tx).equals(again.getString(R.string.text_ontime_backup_on)));
		OntimeBackupActivity shown = open(again);
		assertEquals("21:30", text(shown, R.id.setting_time_manager_tx));
		assertEquals(shown.getString(R.string.monday) + "、" + shown.getString(R.string.wednesday), text(shown, R.id.setting_repeat_manager_tx));
		assertTrue(((CheckBox) shown.findViewById(R.id.setting_time_backup_manager_tx)).isChecked());

		// A second click on the checked box turns the timed backup off.
		shown.findViewById(R.id.setting_time_backup_manager_tx).performClick();
		waitFor("timed backup off", () -> shown.getString(R.string.text_turn_off_ontime_backup_success).equals(ShadowToast.getTextOfLatestToast()));
		STBBackupActivity last = STBBackupActivityTest.reopen(again);
		waitFor("the box's timed backup off", () -> text(last, R.id.setting_ontime_backup_manager_tx).equals(last.getString(R.string.text_ontime_backup_off)));
	}

	@Test
	public void repeatDaysShowAsSortedNamesOrEveryDay() {
		// Day "7" in the option list is shown as week[6], so stored day numbers are 1-based into
		// the Week array.
		OntimeBackupActivity timed = Robolectric.buildActivity(OntimeBackupActivity.class, new Intent().putExtra("backuptimecycle", "1")
				.putExtra("backupoptiontime", new ArrayList<String>(Arrays.asList("7")))).setup().get();
		String[] week = timed.getResources().getStringArray(R.array.Week);
		assertEquals(week[6], text(timed, R.id.setting_repeat_manager_tx));
		// Adding week[2] lists it before week[6], in week order.
		repeatOn(timed, week[2]);
		assertEquals(week[2] + "、" + week[6], text(timed, R.id.setting_repeat_manager_tx));
		// Ticking every name of the array shows the "every day" text instead of a list.
		repeatOn(timed, week);
		assertEquals(timed.getString(R.string.text_everyday), text(timed, R.id.setting_repeat_manager_tx));
	}

	@Test
	public void theWheelsGiveA24HourTime() {
		OntimeBackupActivity timed = Robolectric.buildActivity(OntimeBackupActivity.class,
				new Intent().putExtra("backupoptiontime", new ArrayList<String>())).setup().get();
		// The time is read before and after the pick, so a minute rolling over between them still
		// matches.
		String before = new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date());
		pickTime(timed, -1, 0, 0); // the wheels start at the current time
		List<String> now = Arrays.asList(before, new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date()));
		assertTrue(now.contains(text(timed, R.id.setting_time_manager_tx)));
		// Index 7, minute 5, morning gives the zero-padded "07:05".
		pickTime(timed, 7, 5, 0);
		assertEquals("07:05", text(timed, R.id.setting_time_manager_tx));
		// Hour index 0 in the afternoon gives "12:00", so index 0 stands for twelve.
		pickTime(timed, 0, 0, 1);
		assertEquals("12:00", text(timed, R.id.setting_time_manager_tx));
	}
}
