/*
 * Part of the home-cloud SDK stand-in (see HomeCloudInterface): the transfer queue between the phone and the box.
 * Uploads (30001) copy phone files or folders into the box folder, downloads (20003 / 20004) copy box files or
 * folders to the phone path given. One task runs at a time; progress is pushed on 30031 / 20031 and the task lists
 * answer 30021-30023 / 20021-20023. On mobile data (NotifyNetworkState) tasks wait for Wi-Fi unless mobile data is
 * allowed (SetCellularDataTranferStatus). Tasks live for the life of the process.
 */
package com.homecloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.homecloud.HcBox.add;
import static com.homecloud.HcBox.arr;
import static com.homecloud.HomeCloudInterface.obj;
import static com.homecloud.HomeCloudInterface.put;
import static com.homecloud.HomeCloudInterface.send;

final class HcTransfers {

	private static final ExecutorService WORK =
			Executors.newSingleThreadExecutor(HomeCloudInterface.daemons("homecloud-transfer"));
	/** Runs the waiting tasks, on WORK. */
	private static final Runnable DRAIN = new Runnable() {
		@Override
		public void run() {
			drain();
		}
	};
	private static final List<Task> tasks = new ArrayList<>();
	private static int nextId = 1;
	/** Tasks wait (status 1) while the phone is on mobile data and transfers may not use it. */
	private static volatile boolean mobile, cellular;

	private static final class Task {
		final int id;
		final boolean up, folder;
		final HcBox box;
		final File src, dstDir;
		final String msgid;
		final List<String[]> failures = new ArrayList<>();
		File dst;
		volatile String status = "1";
		String error = "";
		long size, done, speed, last = System.currentTimeMillis();
		int files, filesOk;

		Task(boolean up, HcBox box, File src, File dstDir, boolean folder, String msgid) {
			this.id = nextId++;
			this.up = up;
			this.box = box;
			this.src = src;
			this.dstDir = dstDir;
			this.folder = folder;
			this.msgid = msgid;
			size = folder ? sizeOf(src) : src == null ? 0 : src.length();
		}

		String rate() {
			return "" + (size <= 0 ? ("0".equals(status) ? 100 : 0) : done * 100 / size);
		}
	}

	static void request(HcBox box, int code, JSONObject req) {
		switch (code) {
		case 30001:
			upload(box, req);
			break;
		case 20003:
		case 20004:
			download(box, code, req);
			break;
		case 30011:
		case 20011:
			answer(box, code, change(box, code == 30011, req, "3"));
			break;
		case 30012:
		case 20012:
			answer(box, code, change(box, code == 30012, req, "1"));
			WORK.execute(DRAIN);
			break;
		case 30013:
		case 20013:
			change(box, code == 30013, req, "5");
			send(code, obj("returncode", "0", "seq", req.optString("seq")));
			break;
		case 30021:
		case 30022:
		case 30023:
		case 20021:
		case 20022:
		case 20023:
			send(code, query(box, code > 30000, code % 10 == 2 ? 3 : code % 10 == 3 ? 2 : 1, req));
			break;
		case 30025:
		case 20025:
			detail(code, req);
			break;
		default:
			send(code, obj("returncode", "0", "seq", req.optString("seq")));
		}
	}

	/** 30001: filetype "3" photo, "1" video, "2" music, "4" other; remotefilepath "" = that kind's default folder. */
	private static void upload(HcBox box, JSONObject req) {
		String remote = req.optString("remotefilepath"), type = req.optString("filetype");
		String photos = "/photo/" + HomeCloudInterface.deviceName + "-" + HomeCloudInterface.deviceId.replace(":", "");
		String fallback = type.equals("3") ? photos : type.equals("1") ? "/video" : type.equals("2") ? "/music" : "";
		File dstDir = box.file(remote.isEmpty() ? HcBox.MOUNT + fallback : remote);
		JSONArray paths = strings(req, "localfilepath"), kinds = req.optJSONArray("uploadtype");
		List<Task> added = new ArrayList<>();
		synchronized (tasks) {
			for (int i = 0; i < paths.length(); i++) {
				File src = new File(paths.optString(i));
				boolean folder = kinds != null ? "2".equals(kinds.optString(i)) : src.isDirectory();
				added.add(new Task(true, box, src, dstDir, folder, null));
			}
			tasks.addAll(added);
		}
		for (Task t : added) {
			push(t, 30031);
		}
		WORK.execute(DRAIN);
	}

	/** 20003: arrays filenamepath / filetype ("1" file) to dstfilepath; 20004: one box folder to dstfilepath. */
	private static void download(HcBox box, int code, JSONObject req) {
		JSONArray paths = strings(req, "filenamepath");
		File dstDir = new File(req.optString("dstfilepath"));
		List<Task> added = new ArrayList<>();
		synchronized (tasks) {
			for (int i = 0; i < paths.length(); i++) {
				File src = box.file(paths.optString(i));
				boolean folder = code == 20004 || src != null && src.isDirectory();
				added.add(new Task(false, box, src, dstDir, folder, "" + code));
			}
			tasks.addAll(added);
		}
		for (Task t : added) {
			push(t, 20031);
		}
		WORK.execute(DRAIN);
	}

	/**
	 * Sets the status of the tasks named by the taskid array, or of a whole group: totalcount "-1" (pause all running),
	 * type "1" running, "2" failed, "3" completed. Returns the tasks changed.
	 */
	private static List<Task> change(HcBox box, boolean up, JSONObject req, String status) {
		JSONArray ids = req.optJSONArray("taskid");
		String group = req.has("type") ? req.optString("type") : "-1".equals(req.optString("totalcount")) ? "1" : "0";
		List<Task> changed = new ArrayList<>();
		synchronized (tasks) {
			for (Task t : new ArrayList<>(tasks)) {
				if (t.up != up || t.box != box) {
					continue;
				}
				boolean named = false;
				for (int i = 0; ids != null && i < ids.length(); i++) {
					named |= ids.optString(i).equals("" + t.id);
				}
				boolean inGroup = group.equals("1") ? t.status.matches("[123]")
						: group.equals("2") ? t.status.equals("4") : group.equals("3") && t.status.equals("0");
				if (!(group.equals("0") ? named : inGroup)) {
					continue;
				}
				if (status.equals("3") && !t.status.matches("[12]")
						|| status.equals("1") && !t.status.matches("[34]")) {
					continue;
				}
				if (status.equals("5")) {
					tasks.remove(t);
				} else {
					if (status.equals("1")) {
						t.done = 0;
						t.error = "";
						t.failures.clear();
					}
					t.speed = 0;
					t.last = System.currentTimeMillis();
				}
				t.status = status;
				changed.add(t);
			}
		}
		return changed;
	}

	private static void answer(HcBox box, int code, List<Task> changed) {
		boolean up = code > 30000;
		if (changed.isEmpty()) {
			JSONObject a = totals(box, up);
			put(a, "currentcount", "0");
			if (!up) {
				put(a, "msgid", "" + code);
			}
			send(up ? code : 20031, a);
		}
		for (Task t : changed) {
			push(t, up ? code : 20031, up ? null : "" + code);
		}
	}

	static void mobile(boolean on) {
		mobile = on;
		WORK.execute(DRAIN);
	}

	static void cellular(boolean allowed) {
		cellular = allowed;
		WORK.execute(DRAIN);
	}

	/** Runs waiting tasks one after another, oldest first, unless they wait for Wi-Fi. */
	private static void drain() {
		while (!mobile || cellular) {
			Task t = null;
			synchronized (tasks) {
				for (Task c : tasks) {
					if (c.status.equals("1")) {
						t = c;
						break;
					}
				}
				if (t == null) {
					return;
				}
				t.status = "2";
			}
			run(t);
		}
	}

	private static void run(Task t) {
		int code = t.up ? 30031 : 20031;
		push(t, code);
		if (t.src == null || !t.src.exists() || t.dstDir == null) {
			finish(t, t.up ? "203001" : "203101");
		} else if (t.up && t.box.free() < t.size) {
			finish(t, "203003");
		} else {
			t.dstDir.mkdirs();
			t.dst = HcBox.unique(new File(t.dstDir, t.src.getName()));
			t.files = t.folder ? countFiles(t.src) : 1;
			t.filesOk = 0;
			boolean ok = copy(t, t.src, t.dst, code);
			if (t.status.equals("2")) {
				finish(t, ok ? "" : t.up ? "203002" : "203104");
			}
		}
	}

	private static boolean copy(Task t, File from, File to, int code) {
		if (from.isDirectory()) {
			boolean ok = to.mkdirs() || to.isDirectory();
			File[] kids = from.listFiles();
			for (int i = 0; kids != null && i < kids.length && t.status.equals("2"); i++) {
				ok &= copy(t, kids[i], new File(to, kids[i].getName()), code);
			}
			return ok;
		}
		File part = new File(to.getPath() + ".part");
		long start = System.currentTimeMillis(), copied = 0;
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[65536];
			for (int n; (n = in.read(buf)) > 0; ) {
				if (!t.status.equals("2")) {
					break;
				}
				out.write(buf, 0, n);
				t.done += n;
				copied += n;
				if (System.currentTimeMillis() - t.last >= 500) {
					t.speed = copied * 1000 / Math.max(1, System.currentTimeMillis() - start);
					t.last = System.currentTimeMillis();
					push(t, code);
				}
			}
		} catch (IOException e) {
			part.delete();
			if (t.folder) {
				t.failures.add(new String[] {from.getName(), t.up ? "203002" : "203103"});
			}
			return false;
		}
		if (!t.status.equals("2") || !part.renameTo(to)) {
			part.delete();
			return false;
		}
		to.setLastModified(System.currentTimeMillis());
		t.filesOk++;
		return true;
	}

	private static void finish(Task t, String error) {
		synchronized (tasks) {
			if (!t.status.equals("2")) {
				return;
			}
			t.error = error;
			t.status = error.isEmpty() ? "0" : "4";
			if (error.isEmpty()) {
				t.done = t.size;
			}
			t.speed = 0;
			t.last = System.currentTimeMillis();
		}
		push(t, t.up ? 30031 : 20031);
	}

	// ---------------------------------------------------------------- answers

	private static void push(Task t, int code) {
		push(t, code, t.msgid);
	}

	/** One task in the progress format (30031 / 30011 / 30012, or 20031 with msgid); folder paths end in "/". */
	private static void push(Task t, int code, String msgid) {
		JSONObject a = totals(t.box, t.up);
		put(a, "currentcount", "1");
		add(a, "taskid", "" + t.id, "status", t.status, "speed", t.speed / 1024 + "KB/s");
		if (t.up) {
			add(a, "srcfilepath", t.src.getPath(), "uploadrate", t.rate(), "filesize", "" + t.size,
					"uploadblocknum", "" + t.done, "errordetail", t.error);
		} else {
			put(a, "msgid", msgid);
			put(a, "filetype", t.folder ? "2" : "1");
			add(a, "filename", local(t).getPath() + (t.folder ? "/" : ""), "rate", t.rate(),
					"downloadsize", "" + t.done, "totalsize", "" + t.size);
		}
		send(code, a);
	}

	private static JSONObject totals(HcBox box, boolean up) {
		int running = 0, ok = 0, failed = 0;
		synchronized (tasks) {
			for (Task t : tasks) {
				if (t.up != up || t.box != box) {
					continue;
				}
				if (t.status.equals("0")) {
					ok++;
				} else if (t.status.equals("4")) {
					failed++;
				} else {
					running++;
				}
			}
		}
		return obj("returncode", "0", "totalrunningcount", "" + running, "totalsuccesscount", "" + ok,
				"totalfailcount", "" + failed);
	}

	/**
	 * Task lists: group 1 running (waiting / running / paused), 2 done, 3 failed; by page or after the pos task id. A
	 * download folder's remotepath ends in "/".
	 */
	private static JSONObject query(HcBox box, boolean up, int group, JSONObject req) {
		int n = Math.max(1, req.optInt("numperpage", 100)), page = Math.max(1, req.optInt("pageno", 1));
		int pos = req.optInt("pos", 0);
		List<Task> rows = new ArrayList<>();
		synchronized (tasks) {
			for (Task t : tasks) {
				if (t.up != up || t.box != box) {
					continue;
				}
				if (group == 1 ? t.status.matches("[123]") : group == 2 ? t.status.equals("0") : t.status.equals("4")) {
					rows.add(t);
				}
			}
		}
		int from = 0;
		if (pos > 0) {
			while (from < rows.size() && rows.get(from).id <= pos) {
				from++;
			}
		} else {
			from = Math.min(rows.size(), (page - 1) * n);
		}
		rows = rows.subList(from, Math.min(rows.size(), from + n));
		JSONObject a = totals(box, up);
		put(a, "currentcount", "" + rows.size());
		put(a, "seq", req.optString("seq"));
		for (Task t : rows) {
			String time = HcBox.time(t.last);
			if (up) {
				add(a, "taskid", "" + t.id, "srcfilepath", t.src.getPath(), "filesize", "" + t.size, "status", t.status,
						"uploadrate", t.rate(), "uploadblocknum", "" + t.done, "lastuploadtime", time,
						"errordetail", t.error, "uploadtype", t.folder ? "2" : "1", "uploadfilenum", "" + t.files,
						"uploadnumok", "" + t.filesOk);
			} else {
				add(a, "taskid", "" + t.id, "hcid", box.hcid,
						"remotepath", t.src == null ? "" : box.path(t.src) + (t.folder ? "/" : ""),
						"localpath", local(t).getPath(), "totalsize", "" + t.size, "downloadsize", "" + t.done,
						"status", t.status, "rate", t.rate(), "lastdownloadtime", time,
						"filetype", t.folder ? "2" : "1", "downloadfilenum", "" + t.files,
						"downloadnumok", "" + t.filesOk);
			}
		}
		return a;
	}

	/** 30025 / 20025: the files of a folder task that failed. */
	private static void detail(int code, JSONObject req) {
		Task task = null;
		synchronized (tasks) {
			for (Task t : tasks) {
				if (("" + t.id).equals(req.optString("taskid"))) {
					task = t;
				}
			}
		}
		JSONObject a = obj("returncode", task == null ? "1" : "0", "seq", req.optString("seq"));
		if (task != null) {
			put(a, "showfolderfailnum", "" + task.failures.size());
			put(a, "filename", new JSONArray());
			put(a, "errordetail", new JSONArray());
			for (String[] f : task.failures) {
				add(a, "filename", f[0], "errordetail", f[1]);
			}
		}
		send(code, a);
	}

	// ---------------------------------------------------------------- helpers

	/** Where a download lands on the phone (its name is fixed once the task starts). */
	private static File local(Task t) {
		return t.dst != null ? t.dst : new File(t.dstDir, t.src == null ? "" : t.src.getName());
	}

	/** A JSON array field, or a single string sent in its place. */
	private static JSONArray strings(JSONObject req, String key) {
		JSONArray a = req.optJSONArray(key);
		return a != null ? a : req.optString(key).isEmpty() ? new JSONArray() : arr(req.optString(key));
	}

	private static long sizeOf(File f) {
		File[] kids = f == null ? null : f.listFiles();
		if (kids == null) {
			return f == null ? 0 : f.length();
		}
		long n = 0;
		for (File k : kids) {
			n += sizeOf(k);
		}
		return n;
	}

	private static int countFiles(File f) {
		File[] kids = f.listFiles();
		if (kids == null) {
			return 1;
		}
		int n = 0;
		for (File k : kids) {
			n += countFiles(k);
		}
		return n;
	}
}
