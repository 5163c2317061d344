/*
 * Part of the home-cloud SDK stand-in (see HomeCloudInterface): the box's background services. Phone-album backup
 * (10002-10009, pushes 10006) copies new photos and videos from the phone folders it watches into the box; the
 * STB-to-disk backup (10406-10412, 10908, pushes 10411) copies chosen box folders into the folder STB_FOLDER on a
 * target disk (one of HcBox.disks()), now or at a set time on set weekdays. The offline (JD)
 * downloader keeps its tasks in the box state (13011/13017/13018 add, 13012 lists, 13013-13015 and 13003 remove, pause
 * and resume); with no internet link behind this box they stay waiting or paused.
 */
package com.homecloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static com.homecloud.HcBox.MOUNT;
import static com.homecloud.HcBox.add;
import static com.homecloud.HcBox.arr;
import static com.homecloud.HomeCloudInterface.obj;
import static com.homecloud.HomeCloudInterface.send;

final class HcBackup {

	private static final ExecutorService WORK =
			Executors.newSingleThreadExecutor(HomeCloudInterface.daemons("homecloud-backup"));
	/** The folder on the target disk that the STB backup copies into. */
	private static final String STB_FOLDER = "backup";
	private static volatile Job album, stb;
	private static boolean autoStarted;

	private static final class Job {
		int total, ok, fail;
		String current = "";
		volatile boolean stopped;
	}

	static JSONObject command(HcBox box, int code, JSONObject req) {
		switch (code) {
		case 10002: { // the app sends every chosen album each time: they replace the watched set
			JSONArray folders = req.optJSONArray("monitorfolder");
			String id = "";
			for (String[] f : albumFolders(box)) {
				box.setState("autobackup." + f[0], null);
			}
			for (int i = 0; folders != null && i < folders.length(); i++) {
				id = box.getState("autobackup.seq", "1");
				box.setState("autobackup.seq", "" + (Integer.parseInt(id) + 1));
				box.setState("autobackup." + id, folders.optString(i));
			}
			box.setState("autobackup.folder", req.optString("backupfolder"));
			if ("1".equals(box.getState("autobackup.enable", "1"))) {
				startAlbum(box, true);
			}
			autoBackup();
			return obj("returncode", "0", "backupid", id);
		}
		case 10003:
			box.setState("autobackup." + req.optString("backupid"), null);
			return obj("returncode", "0");
		case 10004: {
			// the folder list ends with an empty entry (the app counts its size less one); last time in seconds
			JSONObject a = obj("returncode", "0", "backupid", new JSONArray(), "monitorfolder", new JSONArray(),
					"lastbackuptime", arr(box.getState("autobackup.last", "0")),
					"backenable", arr(box.getState("autobackup.enable", "1")));
			for (String[] f : albumFolders(box)) {
				add(a, "backupid", f[0], "monitorfolder", f[1]);
			}
			add(a, "monitorfolder", "");
			return a;
		}
		case 10005: { // switching on looks for new photos at once, switching off stops a running backup
			box.setState("autobackup.enable", req.optString("enable", "0"));
			Job j = album;
			if ("1".equals(box.getState("autobackup.enable", "0"))) {
				startAlbum(box, false);
			} else if (j != null) {
				j.stopped = true;
			}
			return obj("returncode", "0", "enable", box.getState("autobackup.enable", "0"));
		}
		case 10007:
		case 10009:
			if (albumFolders(box).isEmpty()) {
				return obj("returncode", "1");
			}
			startAlbum(box, false);
			return obj("returncode", "0");
		case 10008: {
			Job j = album;
			if (j == null) {
				return obj("returncode", "0", "hcid", box.hcid, "status", "0", "filenumok", "0", "filenumfail", "0",
						"totalfiles", "0", "rate", "0%");
			}
			return albumProgress(box, j, "1");
		}
		case 10406: // timingbackupstatus "1" sets the timed backup, anything else copies now
			return "1".equals(req.optString("timingbackupstatus")) ? timeStb(box, req) : startStb(box, req);
		case 10407: { // stoptype "1" turns the timed backup off, "0" stops the running copy
			Job j = stb;
			if ("1".equals(req.optString("stoptype"))) {
				box.setState("stb.timingstatus", "0");
			} else if (j != null) {
				j.stopped = true;
			}
			return obj("returncode", "0");
		}
		case 10410: {
			String dst = box.getState("stb.dst", "");
			return obj("returncode", "0", "srcpathname", box.getState("stb.src", "[]"),
					"totalcount", box.getState("stb.count", "0"), "status", stb != null ? "0" : "1",
					"prevbackuptime", box.getState("stb.last", "0"),
					"dstdiskpath", dst.isEmpty() ? "" : dst + "/" + STB_FOLDER,
					"timingbackup", box.getState("stb.timing", ""), "optionoftime", box.getState("stb.options", "[]"),
					"timingbackupstatus", box.getState("stb.timingstatus", "0"),
					"timecycle", box.getState("stb.cycle", ""));
		}
		case 10412:
			saveStb(box, req);
			return obj("returncode", "0");
		case 10908:
			box.setState("stb.dst", req.optString("folder"));
			return obj("returncode", "0");
		case 13001:
			return obj("returncode", "0", "totalcount", "0");
		case 13002:
			return obj("returncode", "-1");
		case 13003:
			return jdModify(box, req.optJSONArray("taskid"), "0".equals(req.optString("action")) ? PAUSE
					: "1".equals(req.optString("action")) ? RESUME : DELETE);
		case 13011:
			return jdAdd(box, req.optString("dstpath"), false, arr(req.optString("url")),
					arr(req.optString("filename")));
		case 13017:
			return jdAdd(box, req.optString("dstpath"), true, arr(req.optString("url")), arr(""));
		case 13018:
			return jdAdd(box, req.optString("dstpath"), false, req.optJSONArray("url"), req.optJSONArray("filename"));
		case 13012:
			return jdList(box, req.optInt("type"), req.optInt("pos"), req.optInt("number", 100));
		case 13013:
			return jdModify(box, req.optJSONArray("task"), DELETE);
		case 13014:
			return jdModify(box, req.optJSONArray("task"), PAUSE);
		case 13015:
			return jdModify(box, req.optJSONArray("task"), RESUME);
		case 13016:
			return obj("returncode", "0", "jdpath", arr("sda1"), "jdabspath", arr(MOUNT + "/"));
		default:
			return obj("returncode", "0");
		}
	}

	// ---------------------------------------------------------------- phone album backup

	/** {backupid, phone folder} for every folder the box watches. */
	private static List<String[]> albumFolders(HcBox box) {
		List<String[]> list = new ArrayList<>();
		int last = Integer.parseInt(box.getState("autobackup.seq", "1"));
		for (int id = 1; id < last; id++) {
			String folder = box.getState("autobackup." + id, null);
			if (folder != null) {
				list.add(new String[] {"" + id, folder});
			}
		}
		return list;
	}

	/** Copies the photos and videos of the watched folders that the target folder does not hold yet. */
	private static void startAlbum(final HcBox box, boolean quiet) {
		if (album != null) {
			return;
		}
		String target = box.getState("autobackup.folder", "");
		String photos = MOUNT + "/photo/" + HomeCloudInterface.deviceName + "-"
				+ HomeCloudInterface.deviceId.replace(":", "");
		final File dst = box.file(target.isEmpty() ? photos : target);
		final List<File> todo = new ArrayList<>();
		for (String[] f : albumFolders(box)) {
			if (dst != null) {
				collect(new File(f[1]), dst, todo);
			}
		}
		if (dst == null || todo.isEmpty() && quiet) {
			return;
		}
		final Job j = new Job();
		album = j;
		j.total = todo.size();
		WORK.execute(new Runnable() {
			@Override
			public void run() {
				for (File f : todo) {
					if (j.stopped) {
						break;
					}
					j.current = f.getName();
					send(10006, albumProgress(box, j, "1"));
					try {
						dst.mkdirs();
						Files.copy(f.toPath(), new File(dst, f.getName()).toPath());
						j.ok++;
					} catch (IOException e) {
						j.fail++;
					}
				}
				box.setState("autobackup.last", "" + System.currentTimeMillis() / 1000);
				j.current = "";
				album = null;
				send(10006, j.fail > 0 ? obj("returncode", "-1", "hcid", box.hcid, "filenumfail", "" + j.fail)
						: albumProgress(box, j, j.stopped ? "2" : "1"));
			}
		});
	}

	private static void collect(File dir, File dst, List<File> out) {
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			File f = fs[i];
			boolean media = HcBox.PHOTO.contains(HcBox.ext(f)) || HcBox.VIDEO.contains(HcBox.ext(f));
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				collect(f, dst, out);
			} else if (media && !new File(dst, f.getName()).exists()) {
				out.add(f);
			}
		}
	}

	/** Progress as 10008 answers and 10006 pushes it ("1" running, "2" stopped); the push's last time is a date. */
	private static JSONObject albumProgress(HcBox box, Job j, String status) {
		int done = j.ok + j.fail;
		long last = Long.parseLong(box.getState("autobackup.last", "0"));
		return obj("returncode", "0", "hcid", box.hcid, "status", status, "filenumok", "" + j.ok,
				"filenumfail", "" + j.fail, "totalfiles", "" + j.total,
				"rate", (j.total == 0 ? 100 : done * 100 / j.total) + "%", "backupingfile", j.current,
				"lastbackuptime", last == 0 ? "0" : HcBox.time(last * 1000));
	}

	/**
	 * While backup is enabled, the logged-in box picks up new phone photos every 30 seconds; it also looks every 20
	 * seconds whether its timed disk backup is due.
	 */
	static synchronized void autoBackup() {
		if (autoStarted) {
			return;
		}
		autoStarted = true;
		final Runnable albums = new Runnable() {
			@Override
			public void run() {
				HcBox box = HomeCloudInterface.current();
				if (box != null && "1".equals(box.getState("autobackup.enable", "1"))) {
					startAlbum(box, true);
				}
			}
		};
		final Runnable disks = new Runnable() {
			@Override
			public void run() {
				HcBox box = HomeCloudInterface.current();
				if (box != null) {
					timedStb(box);
				}
			}
		};
		ScheduledExecutorService clock =
				Executors.newSingleThreadScheduledExecutor(HomeCloudInterface.daemons("homecloud-autobackup"));
		clock.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				HomeCloudInterface.run(albums);
			}
		}, 30, 30, TimeUnit.SECONDS);
		clock.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				HomeCloudInterface.run(disks);
			}
		}, 20, 20, TimeUnit.SECONDS);
	}

	// ---------------------------------------------------------------- STB folders to disk

	private static void saveStb(HcBox box, JSONObject req) {
		box.setState("stb.src", String.valueOf(req.opt("srcpathname")));
		box.setState("stb.count", req.optString("totalcount", "0"));
		box.setState("stb.dst", req.optString("dstdiskpath"));
	}

	/** Keeps the timed backup: time "HH:mm", cycle "1" on the optionoftime weekdays (1 = Monday ... 7), else daily. */
	private static JSONObject timeStb(HcBox box, JSONObject req) {
		saveStb(box, req);
		JSONArray days = req.optJSONArray("optionoftime");
		box.setState("stb.timing", req.optString("timingbackup"));
		box.setState("stb.cycle", req.optString("timecycle"));
		box.setState("stb.options", days == null ? "[]" : days.toString());
		box.setState("stb.timingstatus", "1");
		autoBackup();
		return obj("returncode", "0", "prevbackuptime", box.getState("stb.last", "0"));
	}

	/** Starts the timed backup once in its minute, on its days. */
	private static void timedStb(HcBox box) {
		String now = HcBox.time(System.currentTimeMillis());
		String day = "\"" + java.time.LocalDate.now().getDayOfWeek().getValue() + "\"";
		if (!"1".equals(box.getState("stb.timingstatus", "0"))
				|| !now.substring(11, 16).equals(box.getState("stb.timing", ""))
				|| now.substring(0, 16).equals(box.getState("stb.timedrun", ""))
				|| "1".equals(box.getState("stb.cycle", "")) && !box.getState("stb.options", "[]").contains(day)) {
			return;
		}
		box.setState("stb.timedrun", now.substring(0, 16));
		if (stb == null) {
			copyStb(box);
		}
	}

	private static JSONObject startStb(HcBox box, JSONObject req) {
		if (stb != null) {
			return obj("returncode", "-1700"); // a backup task is running
		}
		saveStb(box, req);
		return copyStb(box);
	}

	/**
	 * Copies each chosen folder into STB_FOLDER on the target disk, skipping files already there; answers with the
	 * previous backup time, or -1202 when the target disk is not plugged in.
	 */
	private static JSONObject copyStb(final HcBox box) {
		String prev = box.getState("stb.last", "0");
		File dst = box.file(box.getState("stb.dst", "") + "/" + STB_FOLDER);
		JSONArray src;
		try {
			src = new JSONArray(box.getState("stb.src", "[]"));
		} catch (org.json.JSONException e) {
			return obj("returncode", "-1");
		}
		if (dst == null) {
			return obj("returncode", "-1202");
		}
		final List<File[]> todo = new ArrayList<>();
		for (int i = 0; i < src.length(); i++) {
			File s = box.file(src.optString(i));
			if (s != null && s.exists() && !dst.toPath().startsWith(s.toPath())) {
				pairs(s, new File(dst, s.getName()), todo);
			}
		}
		final Job j = new Job();
		stb = j;
		j.total = todo.size();
		WORK.execute(new Runnable() {
			@Override
			public void run() {
				for (File[] p : todo) {
					if (j.stopped) {
						break;
					}
					try {
						p[1].getParentFile().mkdirs();
						Files.copy(p[0].toPath(), p[1].toPath());
					} catch (IOException e) {
						j.fail++;
					}
					if (++j.ok == j.total) {
						finishStb(box);
					}
					send(10411, obj("returncode", "0", "status", "0", "currentnum", "" + j.ok, "sum", "" + j.total));
				}
				if (stb != null) {
					finishStb(box);
				}
				if (j.stopped || j.total == 0 || j.fail > 0) {
					send(10411, obj("returncode", "0", "status", j.stopped || j.total == 0 ? "1" : "4",
							"currentnum", "" + j.ok, "sum", "" + j.total));
				}
			}
		});
		return obj("returncode", "0", "prevbackuptime", prev);
	}

	private static void finishStb(HcBox box) {
		box.setState("stb.last", HcBox.time(System.currentTimeMillis()));
		stb = null;
	}

	private static void pairs(File s, File d, List<File[]> out) {
		File[] kids = s.listFiles();
		if (kids == null && !d.exists()) {
			out.add(new File[] {s, d});
		}
		for (int i = 0; kids != null && i < kids.length; i++) {
			pairs(kids[i], new File(d, kids[i].getName()), out);
		}
	}

	// ---------------------------------------------------------------- offline (JD) downloads

	/** Task states as the app reads them (jdstate): 8 waiting, 9 paused, 11 done. */
	private static final int WAITING = 8, PAUSED = 9, DONE = 11;
	private static final int PAUSE = 0, RESUME = 1, DELETE = 2;
	/** The box's one JD drive (13016 jdpath): the last segment of its disk's mount path. */
	private static final String DRIVE = MOUNT.substring(MOUNT.lastIndexOf('/') + 1);
	/** Link schemes the downloader takes; anything else is an invalid resource (203). */
	private static final List<String> SCHEMES =
			java.util.Arrays.asList("http", "https", "ftp", "magnet", "thunder", "ed2k");

	/**
	 * Adds one task per link into the folder dstpath names ("sda1:/movie/", "sda1/movie/" or a /mnt/sda1 path); a
	 * torrent link is a .torrent file on this machine. Nothing is added when any link fails: 205 bad path, 203 not a
	 * link, 204 no torrent file, 202 a task for the link already there.
	 */
	private static JSONObject jdAdd(HcBox box, String dstpath, boolean torrent, JSONArray urls, JSONArray names) {
		String rel = dstpath.startsWith(MOUNT + "/") ? dstpath.substring(MOUNT.length())
				: dstpath.replaceFirst("^" + DRIVE + ":?/", "/");
		File dir = rel.startsWith("/") ? box.file(MOUNT + rel) : null;
		List<JSONObject> tasks = jdTasks(box);
		for (int i = 0; urls != null && i < urls.length(); i++) {
			String url = urls.optString(i), scheme = url.replaceFirst(":.*", "").toLowerCase(java.util.Locale.ROOT);
			boolean link = url.contains(":") && SCHEMES.contains(scheme);
			String rc = dir == null ? "205" : torrent ? (new File(url).isFile() ? null : "204") : link ? null : "203";
			for (JSONObject t : tasks) {
				if (rc == null && t.optString("url").equals(url)) {
					rc = "202";
				}
			}
			if (rc != null) {
				return obj("returncode", rc);
			}
		}
		for (int i = 0; urls != null && i < urls.length(); i++) {
			String url = urls.optString(i), name = names == null ? "" : names.optString(i);
			if (name.isEmpty()) {
				name = torrent ? new File(url).getName().replaceFirst("\\.torrent$", "") : linkName(url);
			}
			String id = box.getState("jd.seq", "1");
			box.setState("jd.seq", "" + (Integer.parseInt(id) + 1));
			JSONObject task = obj("url", url, "name", name, "path", box.path(new File(dir, name)), "state", WAITING);
			box.setState("jd." + id, task.toString());
		}
		return obj("returncode", "0");
	}

	/** The name a link's file gets: a magnet's dn, else the last segment of its path. */
	private static String linkName(String url) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]dn=([^&]+)").matcher(url);
		if (m.find()) {
			try {
				return java.net.URLDecoder.decode(m.group(1), "UTF-8");
			} catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
				return m.group(1);
			}
		}
		String s = url.replaceFirst("[?#].*", "").replaceFirst("/+$", "");
		return s.substring(s.lastIndexOf('/') + 1);
	}

	/** The box's tasks in the order they were added, each with its id. */
	private static List<JSONObject> jdTasks(HcBox box) {
		List<JSONObject> list = new ArrayList<>();
		int last = Integer.parseInt(box.getState("jd.seq", "1"));
		for (int id = 1; id < last; id++) {
			String v = box.getState("jd." + id, null);
			try {
				if (v != null) {
					list.add(new JSONObject(v).put("id", "" + id));
				}
			} catch (org.json.JSONException e) {
				// not a task
			}
		}
		return list;
	}

	/** One page (pos, number) of the unfinished (type 0) or finished (type 1) tasks, with both totals. */
	private static JSONObject jdList(HcBox box, int type, int pos, int number) {
		List<JSONObject> open = new ArrayList<>(), done = new ArrayList<>();
		for (JSONObject t : jdTasks(box)) {
			(t.optInt("state") == DONE ? done : open).add(t);
		}
		List<JSONObject> all = type == 1 ? done : open;
		int from = Math.min(Math.max(pos, 0), all.size());
		List<JSONObject> page = all.subList(from, Math.min(Math.max(pos, 0) + Math.max(number, 0), all.size()));
		JSONObject a = obj("returncode", "0", "dlnum", "" + open.size(), "completenum", "" + done.size(),
				"retnum", "" + page.size());
		String[] keys = {"jdtaskid", "jdname", "jdpath", "jdstate", "jdspeed", "jdsize", "jdprogress", "jdcompletetime",
				"jdfailcode"};
		for (String k : keys) {
			HomeCloudInterface.put(a, k, new JSONArray());
		}
		for (JSONObject t : page) {
			a.optJSONArray("jdtaskid").put(t.optString("id"));
			a.optJSONArray("jdname").put(t.optString("name"));
			a.optJSONArray("jdpath").put(t.optString("path"));
			a.optJSONArray("jdstate").put(t.optInt("state"));
			for (int k = 4; k < keys.length; k++) {
				a.optJSONArray(keys[k]).put(0); // nothing is fetched
			}
		}
		return a;
	}

	/** Pauses, resumes or removes the listed tasks ("id" or the app's "id_state"), or all when the list is null. */
	private static JSONObject jdModify(HcBox box, JSONArray ids, int action) {
		List<String> wanted = new ArrayList<>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			wanted.add(ids.optString(i).replaceFirst("_.*", ""));
		}
		for (JSONObject t : jdTasks(box)) {
			String id = t.optString("id");
			int state = t.optInt("state");
			if (ids != null && !wanted.contains(id)) {
				continue;
			}
			t.remove("id");
			HomeCloudInterface.put(t, "state", action == PAUSE ? PAUSED : WAITING);
			if (action == DELETE) {
				box.setState("jd." + id, null);
			} else if (state != DONE) {
				box.setState("jd." + id, t.toString());
			}
		}
		return obj("returncode", "0");
	}
}
