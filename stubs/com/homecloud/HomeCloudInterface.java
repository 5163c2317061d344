/*
 * Stand-in for the native home-cloud SDK (the JNI library behind com.homecloud.HomeCloudInterface): it finds, binds
 * and logs in to the home-cloud box (HC100) on the LAN, carries the box's JSON commands (SendMessage, RemoteAccess,
 * FileUpload) and talks to the cloud account platform. Here every box is a plain folder on this machine, served at
 * 127.0.0.1, and the platform is a small accounts file. Answers are computed from those folders and files and go to
 * the callback object on one background thread, after the request call has returned.
 * Platform files in the state folder: accounts.properties (number=password), bindings.properties (number=bound box
 * ids, phone.<number>=id of the phone that bound them) and sms.properties (number=code and time of the last SMS code
 * texted to it: the phone's inbox).
 * Settings (system property, else environment variable):
 *   homecloud.root / HOMECLOUD_ROOT    state folder, default <java.io.tmpdir>/homecloud
 *   homecloud.boxes / HOMECLOUD_BOXES  comma-separated box folders, default <root>/box
 *   homecloud.disksize / HOMECLOUD_DISKSIZE  disk size of each box in bytes, default the host disk's
 *   homecloud.disks / HOMECLOUD_DISKS  comma-separated folders: the USB disks of each box (/mnt/sdb1, /mnt/sdc1 ...)
 */
package com.homecloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class HomeCloudInterface {

	/** The one method the SDK calls back: the answer code and its JSON text. */
	public interface HomeCloudCallBack {
		void CallBackInfo(int RequestID, String response);
	}

	/** Box firmware version reported by 9002/12001 (8 digits, newer than 10101009: anchor paging). */
	static final String VERSION_CODE = "10101010";
	private static final long SMS_VALID_MS = 5 * 60 * 1000L;
	private static final SecureRandom RANDOM = new SecureRandom();
	/** Every answer and every request's work runs here, in call order. */
	private static final ExecutorService SDK = Executors.newSingleThreadExecutor(daemons("homecloud-sdk"));

	private static volatile HomeCloudCallBack callback;
	static volatile String cacheDir = new File(root(), "cache").getPath(), deviceId = "", deviceName = "";
	private static final Map<String, HcBox> boxes = new HashMap<>();
	private static volatile HcBox current;
	private static String account;
	private static boolean watching;
	private static volatile File logDir;
	private static volatile int logLevel;
	private static volatile boolean logging;

	public void setCallBackObject(HomeCloudCallBack cb) {
		callback = cb;
	}

	public void HCEnvInit(final String cachePath, String dbPath, final String deviceId, final String deviceName,
			String platformUrl, int clientType) {
		run(new Runnable() {
			@Override
			public void run() {
				cacheDir = cachePath != null && !cachePath.isEmpty() ? cachePath : new File(root(), "cache").getPath();
				HomeCloudInterface.deviceId = deviceId == null ? "" : deviceId;
				HomeCloudInterface.deviceName = deviceName == null ? "" : deviceName;
				File def = new File(root(), "box");
				if (setting("homecloud.boxes", "HOMECLOUD_BOXES", "").isEmpty() && !def.exists()) {
					def.mkdirs();
				}
			}
		});
	}

	// ---------------------------------------------------------------- box discovery and login

	public void HCDeviceSeek() {
		run(new Runnable() {
			@Override
			public void run() {
				List<HcBox> found = new ArrayList<>();
				for (HcBox b : boxes()) {
					if (b.online()) {
						found.add(b);
					}
				}
				report(found);
			}
		});
	}

	/** The LAN scan's answer (9001) listing the boxes found. */
	private static void report(List<HcBox> found) {
		JSONArray ids = new JSONArray(), names = new JSONArray(), ips = new JSONArray(), links = new JSONArray();
		JSONArray st = new JSONArray();
		Set<String> bound = bindings(account);
		for (HcBox b : found) {
			ids.put(b.hcid);
			names.put(b.name);
			ips.put("127.0.0.1");
			links.put(bound.contains(b.hcid) ? "3" : "1");
			st.put("1");
		}
		send(9001, obj("totalcount", "" + found.size(), "hcid", ids, "stbname", names, "localip", ips,
				"linktype", links, "mestatus", st));
	}

	public void HCDeviceBind(final String hcid, String hcname, String hcip, int port, int httpsport, final String seq) {
		run(new Runnable() {
			@Override
			public void run() {
				HcBox b = box(hcid);
				bind(b);
				send(9003, obj("returncode", b == null ? "1" : "0", "hcid", hcid, "seq", seq));
			}
		});
	}

	/** Binds the box to the signed-in account (if any), from this phone. */
	private static void bind(HcBox b) {
		if (b != null && account != null) {
			Properties p = HcBox.load(bindingsFile());
			Set<String> set = bindings(account);
			set.add(b.hcid);
			p.setProperty(account, String.join(",", set));
			p.setProperty("phone." + account, deviceId);
			HcBox.store(p, bindingsFile());
		}
	}

	public void HCDeviceLogin(final String hcid, final String seq) {
		run(new Runnable() {
			@Override
			public void run() {
				login(box(hcid), hcid, seq);
			}
		});
	}

	public void HCDeviceLoginByDeviceCode(final String code) {
		run(new Runnable() {
			@Override
			public void run() {
				HcBox found = null;
				String c = code == null ? "" : code.trim();
				for (HcBox b : boxes()) {
					if (b.online() && (b.code.equalsIgnoreCase(c) || b.hcid.equalsIgnoreCase(c))) {
						found = b;
					}
				}
				if (found != null) { // the box found by its code is reported as a LAN scan reports it
					report(Collections.singletonList(found));
				}
				bind(found); // the code binds as well as logs in
				login(found, found == null ? "" : found.hcid, null);
			}
		});
	}

	private static void login(HcBox b, String hcid, String seq) {
		if (b != null) {
			current = b;
			b.phoneLogin(deviceId, deviceName);
			watch();
			HcBackup.autoBackup();
		}
		JSONObject o = obj("returncode", b == null ? "1" : "0", "hcid", hcid, "versioncode", VERSION_CODE);
		if (seq != null) {
			put(o, "seq", seq);
		}
		send(9002, o);
	}

	/** Pushes 11001 once when the logged-in box's folder goes away. */
	private static void watch() {
		if (watching) {
			return;
		}
		watching = true;
		final Runnable check = new Runnable() {
			@Override
			public void run() {
				if (current != null && !current.online()) {
					send(11001, obj("hcid", current.hcid));
					current = null;
				}
			}
		};
		Executors.newSingleThreadScheduledExecutor(daemons("homecloud-watch")).scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				HomeCloudInterface.run(check);
			}
		}, 2, 2, TimeUnit.SECONDS);
	}

	// ---------------------------------------------------------------- cloud account platform

	public void HCPlatFormGetSmsCode(final String acc) {
		run(new Runnable() {
			@Override
			public void run() {
				if (acc == null || acc.trim().isEmpty()) {
					send(9011, obj("returncode", "1"));
					return;
				}
				String code = String.format("%06d", RANDOM.nextInt(1000000));
				Properties p = HcBox.load(smsFile());
				p.setProperty(acc, code + " " + System.currentTimeMillis());
				HcBox.store(p, smsFile());
				send(9011, obj("returncode", "0", "smscode", code));
			}
		});
	}

	public void HCPlatFormRegister(final String acc, final String sms, final String pwd) {
		run(new Runnable() {
			@Override
			public void run() {
				Properties p = HcBox.load(accountsFile());
				String rc = acc == null || pwd == null ? "1" : p.containsKey(acc) ? "13001" : smsError(acc, sms);
				if (rc == null) {
					p.setProperty(acc, pwd);
					HcBox.store(p, accountsFile());
				}
				send(9012, obj("returncode", rc == null ? "0" : rc));
			}
		});
	}

	public void HCPlatFormLogin(final String user, final String pwd) {
		run(new Runnable() {
			@Override
			public void run() {
				String pass = password(user);
				String rc = pass == null ? "13003" : !pass.equals(pwd) ? "14021" : newPhone(user) ? "14033" : null;
				send(9013, obj("returncode", rc != null ? rc : signIn(user)));
			}
		});
	}

	public void HCPlatFormLoginBySms(final String user, final String sms) {
		run(new Runnable() {
			@Override
			public void run() {
				String pass = password(user);
				String rc = pass == null ? "13003" : smsError(user, sms);
				JSONObject o = obj("returncode", rc != null ? rc : signIn(user));
				if (rc == null) {
					put(o, "password", pass);
				}
				send(9018, o);
			}
		});
	}

	public void HCPlatFormResetPwd(final String acc, final String sms, final String newPwd) {
		run(new Runnable() {
			@Override
			public void run() {
				send(9014, obj("returncode", changePassword(acc, null, sms, newPwd)));
			}
		});
	}

	public void HCPlatFormModifyPwd(final String acc, final String oldPwd, final String newPwd) {
		run(new Runnable() {
			@Override
			public void run() {
				send(9015, obj("returncode", changePassword(acc, oldPwd, null, newPwd)));
			}
		});
	}

	/** Moves the account's box bindings to this phone: needs the password and a fresh SMS code. */
	public void HCPlatformUpdateAllBindings(final String user, final String pwd, final String sms) {
		run(new Runnable() {
			@Override
			public void run() {
				String pass = password(user);
				String rc = pass == null ? "13003" : !pass.equals(pwd) ? "14021" : smsError(user, sms);
				if (rc == null) {
					Properties p = HcBox.load(bindingsFile());
					p.setProperty("phone." + user, deviceId);
					HcBox.store(p, bindingsFile());
				}
				send(9016, obj("returncode", rc == null ? "0" : rc));
			}
		});
	}

	public void HCPlatFormLogout() {
		run(new Runnable() {
			@Override
			public void run() {
				account = null;
			}
		});
	}

	/** "0" when the account has a bound box, "14032" (signed in, nothing bound) otherwise. */
	private static String signIn(String user) {
		account = user;
		return bindings(user).isEmpty() ? "14032" : "0";
	}

	/** Whether the account's boxes were bound from another phone (a password log-in there must confirm by SMS). */
	private static boolean newPhone(String user) {
		String phone = HcBox.load(bindingsFile()).getProperty("phone." + user);
		return phone != null && !phone.equals(deviceId) && !bindings(user).isEmpty();
	}

	private static String changePassword(String acc, String oldPwd, String sms, String newPwd) {
		Properties p = HcBox.load(accountsFile());
		String pass = password(acc);
		String rc = pass == null ? "13003" : sms == null ? (pass.equals(oldPwd) ? null : "14022") : smsError(acc, sms);
		if (rc != null) {
			return rc;
		}
		if (newPwd == null) {
			return "1";
		}
		p.setProperty(acc, newPwd);
		HcBox.store(p, accountsFile());
		return "0";
	}

	/** null when the code is the one last issued to the account (it is then used up), else the platform's error. */
	private static String smsError(String acc, String sms) {
		Properties p = HcBox.load(smsFile());
		String[] issued = acc == null ? null : p.getProperty(acc, "").split(" ");
		if (issued == null || issued.length < 2 || !issued[0].equals(sms)) {
			return "14012";
		}
		if (System.currentTimeMillis() - Long.parseLong(issued[1]) > SMS_VALID_MS) {
			return "14011";
		}
		p.remove(acc);
		HcBox.store(p, smsFile());
		return null;
	}

	private static String password(String acc) {
		return acc == null ? null : HcBox.load(accountsFile()).getProperty(acc);
	}

	private static Set<String> bindings(String acc) {
		Set<String> set = new LinkedHashSet<>();
		String v = acc == null ? null : HcBox.load(bindingsFile()).getProperty(acc);
		for (String s : v == null ? new String[0] : v.split(",")) {
			if (!s.isEmpty()) {
				set.add(s);
			}
		}
		return set;
	}

	private static File accountsFile() {
		return new File(root(), "accounts.properties");
	}

	private static File bindingsFile() {
		return new File(root(), "bindings.properties");
	}

	private static File smsFile() {
		return new File(root(), "sms.properties");
	}

	// ---------------------------------------------------------------- box commands

	public void SendMessage(final int code, final String json) {
		run(new Runnable() {
			@Override
			public void run() {
				box(code, parse(json));
			}
		});
	}

	public void RemoteAccess(final int code, final String json) {
		if (code == 20014) {
			HcBox.cancelThumbnails();
			return;
		}
		final int generation = HcBox.thumbGeneration;
		run(new Runnable() {
			@Override
			public void run() {
				JSONObject req = parse(json);
				if (code == 20001 || code == 20002 || code == 20005) {
					if (current != null) {
						current.thumbnail(code, req, generation);
					}
				} else if (current == null) {
					send(code == 20003 || code == 20004 ? 20031 : code, obj("returncode", "-1000", "msgid", "" + code));
				} else {
					HcTransfers.request(current, code, req);
				}
			}
		});
	}

	public void FileUpload(final int code, final String json) {
		run(new Runnable() {
			@Override
			public void run() {
				if (current == null) {
					send(code == 30001 ? 30031 : code, obj("returncode", "-1000"));
				} else {
					HcTransfers.request(current, code, parse(json));
				}
			}
		});
	}

	private static void box(int code, JSONObject req) {
		if (current == null || !current.online()) {
			JSONObject o = obj("returncode", "-1000");
			if (req.has("seq")) {
				put(o, "seq", req.optString("seq"));
			}
			send(code, o);
			return;
		}
		current.command(code, req);
	}

	/** Picture-cache sizes for the SDK's own thumbnail cache; the thumbnails here are written on demand. */
	public void SetSDKCfg(int code, String json) {
	}

	/** Whether transfers may run on mobile data (1) or wait for Wi-Fi (0, as at start). */
	public void SetCellularDataTranferStatus(int allowed) {
		HcTransfers.cellular(allowed == 1);
	}

	/**
	 * Network change: a lost connection (state 0) drops the box session, reported as 11001; a (re)connection
	 * (state 1) on mobile data (type 2) or Wi-Fi (type 1) holds or frees the transfers.
	 */
	public void NotifyNetworkState(final int type, final int state, String desc) {
		run(new Runnable() {
			@Override
			public void run() {
				if (state == 0 && current != null) {
					send(11001, obj("hcid", current.hcid));
					current = null;
				} else if (state == 1) {
					HcTransfers.mobile(type == 2);
				}
			}
		});
	}

	/** SDK debug log: folder and level (0 = off); lines are written between HCLogStartWrite and HCLogStopWrite. */
	public void HCLogSetOpt(String dir, int level) {
		logDir = dir == null || dir.isEmpty() ? null : new File(dir);
		logLevel = level;
	}

	public void HCLogStartWrite() {
		logging = true;
		log("log started");
	}

	public void HCLogStopWrite() {
		log("log stopped");
		logging = false;
	}

	static synchronized void log(String line) {
		if (!logging || logDir == null || logLevel <= 0) {
			return;
		}
		logDir.mkdirs();
		String day = HcBox.time(System.currentTimeMillis()).substring(0, 10);
		File file = new File(logDir, "homecloudsdk_" + day + ".log");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
			w.write(HcBox.time(System.currentTimeMillis()) + " " + line + "\n");
		} catch (IOException e) {
			// the log is best effort
		}
	}

	// ---------------------------------------------------------------- plumbing

	/** Boxes named by the settings, one object per folder for the life of the process. */
	static List<HcBox> boxes() {
		List<HcBox> list = new ArrayList<>();
		String names = setting("homecloud.boxes", "HOMECLOUD_BOXES", "");
		for (String n : names.isEmpty() ? new String[] {new File(root(), "box").getPath()} : names.split(",")) {
			if (n.trim().isEmpty()) {
				continue;
			}
			File dir = new File(n.trim()).getAbsoluteFile();
			synchronized (boxes) {
				HcBox b = boxes.get(dir.getPath());
				if (b == null) {
					b = new HcBox(dir);
					boxes.put(dir.getPath(), b);
				}
				list.add(b);
			}
		}
		return list;
	}

	static HcBox current() {
		return current;
	}

	private static HcBox box(String hcid) {
		for (HcBox b : boxes()) {
			if (b.hcid.equals(hcid) && b.online()) {
				return b;
			}
		}
		return null;
	}

	static void run(final Runnable r) {
		SDK.execute(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} catch (RuntimeException e) {
					log("request failed: " + e);
				}
			}
		});
	}

	/** Queues one answer for the callback (from any thread). */
	static void send(final int code, JSONObject answer) {
		final String text = answer.toString();
		SDK.execute(new Runnable() {
			@Override
			public void run() {
				log(code + " <- " + text);
				HomeCloudCallBack cb = callback;
				if (cb != null) {
					cb.CallBackInfo(code, text);
				}
			}
		});
	}

	/** A JSON object from name/value pairs; values are strings or JSON arrays. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static JSONObject parse(String json) {
		try {
			log("-> " + json);
			return new JSONObject(json == null || json.isEmpty() ? "{}" : json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/** The state folder: accounts, bindings, box state, default box and cache. */
	static File root() {
		String tmp = new File(System.getProperty("java.io.tmpdir"), "homecloud").getPath();
		return new File(setting("homecloud.root", "HOMECLOUD_ROOT", tmp));
	}

	static String setting(String prop, String env, String def) {
		String v = System.getProperty(prop);
		if (v == null) {
			v = System.getenv(env);
		}
		return v == null ? def : v;
	}

	/** Makes the daemon threads, of the given name, of a stand-in executor. */
	static ThreadFactory daemons(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}
}
