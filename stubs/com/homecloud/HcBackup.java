/*
 * Part of the home-cloud SDK stand-in (see HomeCloudInterface): the box's background services. Phone-album backup
 * (10002-10009, pushes 10006) copies new photos and videos from the phone folders it watches into the box; the
 * STB-to-disk backup (10406-10412, 10908, pushes 10411) copies chosen box folders to a target folder. Push-to-TV and
 * the offline (BT / JD) downloader are acknowledged: there is no TV and no internet link behind this box.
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
import java.util.concurrent.TimeUnit;

import static com.homecloud.HcBox.MOUNT;
import static com.homecloud.HcBox.add;
import static com.homecloud.HcBox.arr;
import static com.homecloud.HomeCloudInterface.obj;
import static com.homecloud.HomeCloudInterface.send;

final class HcBackup {

	private static final ExecutorService WORK = Executors.newSingleThreadExecutor(r -> HomeCloudInterface.daemon(r, "homecloud-backup"));
	private static volatile Job album, stb;
	private static boolean autoStarted;

	private static final class Job {
		int total, ok, fail;
		String current = "";
		volatile boolean stopped;
	}

	static JSONObject command(HcBox box, int code, JSONObject req) {
		switch (code) {
		case 10002: {
			JSONArray folders = req.optJSONArray("monitorfolder");
			String id = "";
			for (int i = 0; folders != null && i < folders.length(); i++) {
				id = box.getState("autobackup.seq", "1");
				box.setState("autobackup.seq", "" + (Integer.parseInt(id) + 1));
				box.setState("autobackup." + id, folders.optString(i));
			}
			box.setState("autobackup.folder", req.optString("backupfolder"));
			autoBackup();
			return obj("returncode", "0", "backupid", id);
		}
		case 10003:
			box.setState("autobackup." + req.optString("backupid"), null);
			return obj("returncode", "0");
		case 10004: {
			JSONObject a = obj("returncode", "0", "backupid", new JSONArray(), "monitorfolder", new JSONArray(), "lastbackuptime", new JSONArray(),
					"backenable", new JSONArray());
			for (String[] f : albumFolders(box))
				add(a, "backupid", f[0], "monitorfolder", f[1], "lastbackuptime", box.getState("autobackup.last", "0"), "backenable",
						box.getState("autobackup.enable", "1"));
			return a;
		}
		case 10005:
			box.setState("autobackup.enable", req.optString("enable", "0"));
			return obj("returncode", "0", "enable", box.getState("autobackup.enable", "0"));
		case 10007:
		case 10009:
			if (albumFolders(box).isEmpty()) return obj("returncode", "1");
			startAlbum(box, false);
			return obj("returncode", "0");
		case 10008: {
			Job j = album;
			return j == null ? obj("returncode", "0", "hcid", box.hcid, "status", "0", "filenumok", "0", "filenumfail", "0", "totalfiles", "0", "rate", "0%")
					: albumProgress(box, j, "1");
		}
		case 10406:
			return startStb(box, req);
		case 10407: {
			Job j = stb;
			if (j != null) j.stopped = true;
			return obj("returncode", "0");
		}
		case 10410:
			return obj("returncode", "0", "srcpathname", box.getState("stb.src", ""), "totalcount", box.getState("stb.count", "0"),
					"status", stb != null ? "0" : "1", "prevbackuptime", box.getState("stb.last", "0"), "dstdiskpath", box.getState("stb.dst", ""),
					"timingbackup", box.getState("stb.timing", ""), "optionoftime", box.getState("stb.options", ""),
					"timingbackupstatus", box.getState("stb.timingstatus", "0"), "timecycle", box.getState("stb.cycle", ""));
		case 10412:
			saveStb(box, req);
			return obj("returncode", "0");
		case 10908:
			box.setState("stb.dst", req.optString("folder"));
			return obj("returncode", "0");
		case 13001:
			return obj("returncode", "0", "totalcount", "0");
		case 13002:
		case 13011:
		case 13017:
		case 13018:
			return obj("returncode", "-1");
		case 13012:
			return obj("returncode", "0", "dlnum", "0", "completenum", "0", "retnum", "0");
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
			if (folder != null) list.add(new String[] {"" + id, folder});
		}
		return list;
	}

	/** Copies the photos and videos of the watched folders that the target folder does not hold yet. */
	private static void startAlbum(HcBox box, boolean quiet) {
		if (album != null) return;
		String target = box.getState("autobackup.folder", "");
		File dst = box.file(target.isEmpty() ? MOUNT + "/photo/" + HomeCloudInterface.deviceName + "-" + HomeCloudInterface.deviceId.replace(":", "") : target);
		List<File> todo = new ArrayList<>();
		for (String[] f : albumFolders(box)) if (dst != null) collect(new File(f[1]), dst, todo);
		if (dst == null || todo.isEmpty() && quiet) return;
		Job j = album = new Job();
		j.total = todo.size();
		WORK.execute(() -> {
			for (File f : todo) {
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
			send(10006, j.fail > 0 ? obj("returncode", "-1", "hcid", box.hcid, "filenumfail", "" + j.fail) : albumProgress(box, j, "1"));
		});
	}

	private static void collect(File dir, File dst, List<File> out) {
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) {
			File f = fs[i];
			if (f.isDirectory() && !f.getName().startsWith(".")) collect(f, dst, out);
			else if ((HcBox.PHOTO.contains(HcBox.ext(f)) || HcBox.VIDEO.contains(HcBox.ext(f))) && !new File(dst, f.getName()).exists()) out.add(f);
		}
	}

	private static JSONObject albumProgress(HcBox box, Job j, String status) {
		int done = j.ok + j.fail;
		return obj("returncode", "0", "hcid", box.hcid, "status", status, "filenumok", "" + j.ok, "filenumfail", "" + j.fail,
				"totalfiles", "" + j.total, "rate", (j.total == 0 ? 100 : done * 100 / j.total) + "%", "backupingfile", j.current,
				"lastbackuptime", box.getState("autobackup.last", "0"));
	}

	/** While backup is enabled, the logged-in box picks up new phone photos every 30 seconds. */
	static synchronized void autoBackup() {
		if (autoStarted) return;
		autoStarted = true;
		Executors.newSingleThreadScheduledExecutor(r -> HomeCloudInterface.daemon(r, "homecloud-autobackup")).scheduleWithFixedDelay(
				() -> HomeCloudInterface.run(() -> {
					HcBox box = HomeCloudInterface.current();
					if (box != null && "1".equals(box.getState("autobackup.enable", "1"))) startAlbum(box, true);
				}), 30, 30, TimeUnit.SECONDS);
	}

	// ---------------------------------------------------------------- STB folders to disk

	private static void saveStb(HcBox box, JSONObject req) {
		box.setState("stb.src", String.valueOf(req.opt("srcpathname")));
		box.setState("stb.count", req.optString("totalcount", "0"));
		box.setState("stb.dst", req.optString("dstdiskpath"));
	}

	/** Copies each chosen folder into the target, skipping files already there; answers with the previous backup time. */
	private static JSONObject startStb(HcBox box, JSONObject req) {
		if (stb != null) return obj("returncode", "1");
		String prev = box.getState("stb.last", "0");
		saveStb(box, req);
		box.setState("stb.timing", req.optString("timingbackup"));
		box.setState("stb.cycle", req.optString("timecycle"));
		box.setState("stb.options", String.valueOf(req.opt("optionoftime")));
		box.setState("stb.timingstatus", req.optString("timingbackupstatus"));
		JSONArray src = req.optJSONArray("srcpathname");
		File dst = box.file(req.optString("dstdiskpath"));
		if (src == null || dst == null) return obj("returncode", "1");
		List<File[]> todo = new ArrayList<>();
		for (int i = 0; i < src.length(); i++) {
			File s = box.file(src.optString(i));
			if (s != null && s.exists() && !dst.toPath().startsWith(s.toPath())) pairs(s, new File(dst, s.getName()), todo);
		}
		Job j = stb = new Job();
		j.total = todo.size();
		WORK.execute(() -> {
			for (File[] p : todo) {
				if (j.stopped) break;
				try {
					p[1].getParentFile().mkdirs();
					Files.copy(p[0].toPath(), p[1].toPath());
				} catch (IOException e) {
					j.fail++;
				}
				if (++j.ok == j.total) finishStb(box);
				send(10411, obj("returncode", "0", "status", "0", "currentnum", "" + j.ok, "sum", "" + j.total));
			}
			if (stb != null) finishStb(box);
			if (j.stopped || j.total == 0 || j.fail > 0) send(10411, obj("returncode", "0", "status", j.stopped || j.total == 0 ? "1" : "4",
					"currentnum", "" + j.ok, "sum", "" + j.total));
		});
		return obj("returncode", "0", "prevbackuptime", prev);
	}

	private static void finishStb(HcBox box) {
		box.setState("stb.last", HcBox.time(System.currentTimeMillis()));
		stb = null;
	}

	private static void pairs(File s, File d, List<File[]> out) {
		File[] kids = s.listFiles();
		if (kids == null && !d.exists()) out.add(new File[] {s, d});
		for (int i = 0; kids != null && i < kids.length; i++) pairs(kids[i], new File(d, kids[i].getName()), out);
	}
}
