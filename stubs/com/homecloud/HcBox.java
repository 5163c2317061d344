/*
 * Part of the home-cloud SDK stand-in (see HomeCloudInterface): one home-cloud box, kept as a plain folder on this
 * machine. Its disk appears to the app as MOUNT; media lists, folder browsing, file operations, thumbnails and disk
 * figures are all computed from the folder; the folders homecloud.disks names are its USB disks (see disks()). Box
 * settings, favourites, the album's upload times and the phones that logged in are kept in <root>/<hcid>.properties.
 * Files are served over HTTP on 127.0.0.1 for the app's urlwgetpath links.
 */
package com.homecloud;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDescriptor;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.mov.QuickTimeDirectory;
import com.drew.metadata.mp4.Mp4Directory;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static com.homecloud.HomeCloudInterface.obj;
import static com.homecloud.HomeCloudInterface.put;
import static com.homecloud.HomeCloudInterface.send;

final class HcBox {

	static final String MOUNT = "/mnt/sda1";
	static final Set<String> PHOTO = exts("jpg jpeg png gif bmp webp heic heif");
	static final Set<String> VIDEO = exts("mp4 mkv avi mov wmv flv 3gp rmvb rm ts m4v mpg mpeg webm vob");
	static final Set<String> MUSIC = exts("mp3 wav flac aac m4a ogg wma ape amr");
	/** What the album (10103 / 10106) may hold: photos, and the videos of camera folders (see album()). */
	static final Set<String> ALBUM = exts(String.join(" ", PHOTO) + " " + String.join(" ", VIDEO));
	/** The box's HTTP port (Hc100 listenPort); another free port when it is taken. */
	private static final int SMALL = 240, BIG = 1280, HTTP_PORT = 18280;
	/** Folder operations (delete / copy / move) run here, one at a time. */
	private static final ExecutorService WORK =
			Executors.newSingleThreadExecutor(HomeCloudInterface.daemons("homecloud-folderop"));
	/** The sort keys of the music and film lists: the file time, the name without case. */
	private static final Function<File, String> BY_TIME = new Function<File, String>() {
		@Override
		public String apply(File f) {
			return time(f.lastModified());
		}
	};
	private static final Function<File, String> BY_NAME = new Function<File, String>() {
		@Override
		public String apply(File f) {
			return f.getName().toLowerCase(Locale.ROOT);
		}
	};
	/** The key of a series' episodes: the file name. */
	private static final Function<File, String> FILE_NAME = new Function<File, String>() {
		@Override
		public String apply(File f) {
			return f.getName();
		}
	};
	static volatile int thumbGeneration;
	private static HttpServer http;
	private static final Map<String, Metadata> exifCache = new HashMap<>();

	final File dir;
	final String hcid, name, code;
	private final File stateFile;
	private final Properties state;
	private volatile FolderOp op;
	private int taskSeq;
	/** The album's sort keys: upload time and shot time. */
	private final Function<File, String> byUpload = new Function<File, String>() {
		@Override
		public String apply(File f) {
			return uploadTime(f);
		}
	};
	private final Function<File, String> byShot = new Function<File, String>() {
		@Override
		public String apply(File f) {
			return shotTime(f);
		}
	};

	HcBox(File dir) {
		this.dir = dir;
		hcid = "HC" + md5(dir.getPath()).substring(0, 10).toUpperCase(Locale.ROOT);
		code = hcid.substring(hcid.length() - 6);
		name = dir.getName();
		stateFile = new File(HomeCloudInterface.root(), hcid + ".properties");
		state = load(stateFile);
	}

	boolean online() {
		return dir.isDirectory();
	}

	void command(int code, JSONObject req) {
		JSONObject a;
		switch (code) {
		case 10001:
			a = obj("returncode", "0", "picnum", "" + walk(PHOTO).size(), "musicnum", "" + walk(MUSIC).size(),
					"videonum", "" + walk(VIDEO).size());
			break;
		case 10103:
		case 10111:
			a = photos(code == 10111, req);
			break;
		case 10105:
			a = star(req);
			break;
		case 10106:
		case 10204:
		case 10302:
			a = deleteMedia(code == 10106 ? ALBUM : code == 10204 ? VIDEO : MUSIC, req);
			break;
		case 10121:
			a = photoDetail(file(req.optString("path")));
			break;
		case 10122:
			a = videoDetail(file(req.optString("path")));
			break;
		case 10201:
			a = videos(req);
			break;
		case 10501: // push to the TV: the box takes a file of its disk (there is no TV behind it)
		case 10502: // the album's same-screen view: a video is named by its thumbnail path
			File shown = file(source(req.optString("path")));
			a = obj("returncode", shown != null && shown.isFile() ? "0" : "1");
			break;
		case 10301:
			a = list(walk(MUSIC), req, req.optString("sorttype"), req.optString("filename"),
					req.optString("clientuploadtime"), musicRow);
			break;
		case 10401:
			a = folder(req);
			break;
		case 10402:
			a = mkdir(file(req.optString("foldername")));
			break;
		case 10403:
		case 10405:
		case 10409:
			folderOp(code, req);
			return;
		case 10408:
			a = rename(file(req.optString("srcfilename")), file(req.optString("dstfilename")));
			break;
		case 10414:
			a = stopFolderOp(req.optString("taskid"));
			break;
		case 10415:
			FolderOp o = op;
			a = o == null ? obj("returncode", "0", "type", "-1") : o.progress();
			break;
		case 10901:
			a = obj("returncode", "0", "totalcount", "1", "devicepath", arr("/dev/sda1"), "mountpath", arr(MOUNT),
					"devicetype", arr("0"), "disktotalspace", arr("" + total()), "diskfreespace", arr("" + free()));
			break;
		case 10902:
			a = obj("returncode", "0", "deviceid", hcid);
			break;
		case 10903:
			long total = total(), free = free();
			a = obj("returncode", "0", "devicepath", "/dev/sda1", "mountpath", MOUNT, "disktotalspace", "" + total,
					"diskfreespace", "" + free);
			if (free < total / 10) { // under 10% left: the warning
				String left = free == 0 ? "full" : free < 1 << 20 ? (free >> 10) + "KB" : (free >> 20) + "MB";
				put(a, "alarmspacevalue", left);
			}
			break;
		case 10904:
			a = obj("returncode", "0", "state", state.getProperty("disksleep", "0"));
			break;
		case 10905:
			a = set("disksleep", req.optString("type", "0"));
			break;
		case 10906:
			a = set("samba", req.optString("type", "0"));
			break;
		case 10907: // 0 = file sharing on, 1 = off
			a = obj("returncode", "0", "state", "1".equals(state.getProperty("samba")) ? "0" : "1");
			break;
		case 10922:
			a = obj("returncode", "0", "masterdisk", MOUNT, "builtin", MOUNT);
			for (String m : disks().keySet()) {
				add(a, "disklist", m, "devicetype", m.equals(MOUNT) ? "0" : "2", "mountlist", m.substring(5, 8),
						"multipartitionflag", "0");
			}
			break;
		case 10926:
			a = obj("returncode", "0", "diskname", "sda1");
			break;
		case 10931:
			a = obj("returncode", "0", "modelname", "HC100");
			break;
		case 10935:
			a = fileSpace();
			break;
		case 12001:
			a = obj("returncode", "0", "versioncode", HomeCloudInterface.VERSION_CODE, "versionname", "1.1.1.10");
			break;
		case 40001:
			a = phones();
			break;
		default:
			a = HcBackup.command(this, code, req);
		}
		if (a == null) {
			return;
		}
		if (!a.has("seq")) {
			put(a, "seq", req.optString("seq"));
		}
		send(code, a);
	}

	/** The disk size: homecloud.disksize (bytes) when set, else that of the disk holding the folder. */
	long total() {
		String size = HomeCloudInterface.setting("homecloud.disksize", "HOMECLOUD_DISKSIZE", "");
		return size.isEmpty() ? dir.getTotalSpace() : Long.parseLong(size);
	}

	/** Free bytes: the disk size less what the folder holds, or the host disk's free space. */
	long free() {
		if (HomeCloudInterface.setting("homecloud.disksize", "HOMECLOUD_DISKSIZE", "").isEmpty()) {
			return dir.getUsableSpace();
		}
		long used = 0;
		for (File f : walk(null)) {
			used += f.length();
		}
		return Math.max(0, total() - used);
	}

	// ---------------------------------------------------------------- paths and ids

	/**
	 * The box's disks, mount path to folder: MOUNT is the box folder, then /mnt/sdb1, /mnt/sdc1 ... are the folders
	 * homecloud.disks (HOMECLOUD_DISKS, comma-separated) names, in order; one whose folder is missing is unplugged.
	 */
	Map<String, File> disks() {
		Map<String, File> m = new LinkedHashMap<>();
		m.put(MOUNT, dir);
		char c = 'b';
		for (String d : HomeCloudInterface.setting("homecloud.disks", "HOMECLOUD_DISKS", "").split(",")) {
			if (d.trim().isEmpty()) {
				continue;
			}
			File f = new File(d.trim()).getAbsoluteFile();
			if (f.isDirectory()) {
				m.put("/mnt/sd" + c + "1", f);
			}
			c++;
		}
		return m;
	}

	/** The local file behind a box path, or null when the path is not on one of this box's disks. */
	File file(String boxPath) {
		if (boxPath == null) {
			return null;
		}
		for (Map.Entry<String, File> d : disks().entrySet()) {
			if (!boxPath.equals(d.getKey()) && !boxPath.startsWith(d.getKey() + "/")) {
				continue;
			}
			try {
				File root = d.getValue().getCanonicalFile();
				File f = new File(root, boxPath.substring(d.getKey().length())).getCanonicalFile();
				return f.toPath().startsWith(root.toPath()) ? f : null;
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	String path(File f) {
		for (Map.Entry<String, File> d : disks().entrySet()) {
			String r = rel(d.getValue(), f);
			if (r != null) {
				return d.getKey() + r;
			}
		}
		return MOUNT + rel(f);
	}

	/** "/a/b.jpg" for a file inside the box folder, "" for the folder itself; the local path for one outside it. */
	String rel(File f) {
		String r = rel(dir, f);
		return r != null ? r : f.getAbsolutePath();
	}

	private static String rel(File root, File f) {
		try {
			java.nio.file.Path r = root.getCanonicalFile().toPath(), p = f.getCanonicalFile().toPath();
			if (!p.startsWith(r)) {
				return null;
			}
			return p.toString().substring(r.toString().length()).replace(File.separatorChar, '/');
		} catch (IOException e) {
			return null;
		}
	}

	/** Whether f is the top folder of one of the box's disks. */
	private boolean isDisk(File f) {
		return disks().containsKey(path(f));
	}

	String fileId(File f) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(rel(f).getBytes(StandardCharsets.UTF_8));
	}

	File byId(String id) {
		try {
			return file(MOUNT + new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	List<File> walk(Set<String> kind) {
		List<File> out = new ArrayList<>();
		walk(dir, kind, out);
		return out;
	}

	private static void walk(File d, Set<String> kind, List<File> out) {
		File[] fs = d.listFiles();
		if (fs == null) {
			return;
		}
		for (File f : fs) {
			if (f.getName().startsWith(".")) {
				continue;
			}
			if (f.isDirectory()) {
				walk(f, kind, out);
			} else if (kind == null || kind.contains(ext(f))) {
				out.add(f);
			}
		}
	}

	// ---------------------------------------------------------------- media lists

	/** The album: the photos, and the videos lying in a folder with photos (a camera folder). */
	List<File> album() {
		List<File> all = walk(PHOTO);
		Set<File> cameras = new HashSet<>();
		for (File f : all) {
			cameras.add(f.getParentFile());
		}
		for (File f : walk(VIDEO)) {
			if (cameras.contains(f.getParentFile())) {
				all.add(f);
			}
		}
		return all;
	}

	/**
	 * When the file came to the box: kept in the state from the first time the album listed it (then its modify time).
	 */
	private String uploadTime(File f) {
		String t = state.getProperty("up." + rel(f));
		if (t == null) {
			t = time(f.lastModified());
			state.setProperty("up." + rel(f), t);
		}
		return t;
	}

	/** Files ordered by the key, then by path; descending reverses both. */
	private static Comparator<File> order(final Function<File, String> key, final boolean descending) {
		return new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int c = key.apply(a).compareTo(key.apply(b));
				if (c == 0) {
					c = a.getPath().compareTo(b.getPath());
				}
				return descending ? -c : c;
			}
		};
	}

	/**
	 * 10103 / 10111: the album, newest first by shot time ("0") or upload time ("2"), by page or from an anchor time
	 * on.
	 */
	private JSONObject photos(boolean starred, JSONObject req) {
		List<File> all = album();
		if (starred) {
			for (Iterator<File> it = all.iterator(); it.hasNext(); ) {
				if (!state.containsKey("star." + rel(it.next()))) {
					it.remove();
				}
			}
		}
		boolean upload = "2".equals(req.optString("sorttype")) || "1".equals(req.optString("datetimetype"));
		String anchor = req.optString("photodatetime");
		if (anchor.isEmpty()) {
			anchor = req.optString("clientuploadtime");
		}
		Function<File, String> key = upload ? byUpload : byShot;
		all.sort(order(key, true));
		save();
		return page(all, req, key, anchor, true, photoRow);
	}

	/** A photo's (or camera video's) row in the album answer. */
	private final Function<File, String[]> photoRow = new Function<File, String[]>() {
		@Override
		public String[] apply(File f) {
			String folder = path(f.getParentFile()), thumbId = md5(rel(f) + f.length() + f.lastModified());
			return new String[] {"fileid", fileId(f), "pathname", folder, "filename", f.getName(),
					"filesize", "" + f.length(), "filetype", ext(f), "thumbnail", f.getName() + ".thumbnail",
					"thumbnailid", thumbId + "s", "thumbnailpath", folder + "/.thumbnail",
					"bigthumbnail", f.getName() + ".thumbnail_big", "bigthumbnailid", thumbId + "b",
					"photodatetime", shotTime(f), "clientuploadtime", uploadTime(f),
					"modifytime", time(f.lastModified()), "urlwgetpath", url(f),
					"star", state.containsKey("star." + rel(f)) ? "1" : "0"};
		}
	};

	/**
	 * 10201: the films, each series as one entry (serialtype "1", named and timed after its newest episode); one
	 * series' episodes (serialtype "2": serialpath and serialname), by episode number; or the films named like
	 * videoname.
	 */
	private JSONObject videos(JSONObject req) {
		List<File> all = walk(VIDEO);
		final Map<String, List<File>> series = series(all);
		String name = req.optString("videoname");
		if ("2".equals(req.optString("serialtype")) && name.isEmpty()) {
			all = series.get(seriesKey(req.optString("serialpath"), req.optString("serialname")));
			all = all != null ? all : new ArrayList<File>();
			all.sort(new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					String ea = episode(a.getName()), eb = episode(b.getName());
					int c = Integer.compare(ea.length(), eb.length());
					if (c == 0) {
						c = ea.compareTo(eb);
					}
					return c != 0 ? c : a.getName().compareTo(b.getName());
				}
			});
			return page(all, req, FILE_NAME, "", false, filmRow);
		}
		for (Iterator<File> it = all.iterator(); it.hasNext(); ) {
			File f = it.next();
			List<File> s = series.get(seriesKey(f));
			if (!name.isEmpty() ? !f.getName().equals(name) && !base(f).equals(name) : s != null && s.get(0) != f) {
				it.remove();
			}
		}
		return list(all, req, name.isEmpty() ? req.optString("sorttype") : "0", req.optString("filename"),
				req.optString("clientuploadtime"), new Function<File, String[]>() {
					@Override
					public String[] apply(File f) {
						return seriesRow(f, series.get(seriesKey(f)));
					}
				});
	}

	/** The film's row, or for the newest episode of a series the series' row (its size that of all episodes). */
	private String[] seriesRow(File f, List<File> s) {
		if (s == null) {
			return filmRow.apply(f);
		}
		long size = 0;
		for (File e : s) {
			size += e.length();
		}
		String folder = path(f.getParentFile());
		String id = "series:" + Base64.getUrlEncoder().encodeToString(seriesKey(f).getBytes(StandardCharsets.UTF_8));
		return new String[] {"fileid", id, "pathname", folder, "filename", f.getName(), "srcfrom", "0",
				"videotitle", base(f), "filetype", ext(f), "urlwgetpath", "", "serialtype", "1", "serialpath", folder,
				"serialname", f.getName(), "serialnum", "" + s.size(), "serialno", "",
				"clientuploadtime", time(f.lastModified()), "filesize", "" + size};
	}

	private final Function<File, String[]> filmRow = new Function<File, String[]>() {
		@Override
		public String[] apply(File f) {
			return new String[] {"fileid", fileId(f), "pathname", path(f.getParentFile()), "filename", f.getName(),
					"srcfrom", "0", "videotitle", base(f), "filetype", ext(f), "urlwgetpath", url(f), "serialtype", "0",
					"serialpath", path(f.getParentFile()), "serialname", "", "serialnum", "",
					"serialno", episode(f.getName()), "clientuploadtime", time(f.lastModified()),
					"filesize", "" + f.length()};
		}
	};

	/**
	 * Series: two or more videos of one folder whose names agree once the extension and the bracketed parts ("[01]",
	 * "【第1集】") are left out, keyed by seriesKey; each list starts with its newest episode.
	 */
	private Map<String, List<File>> series(List<File> videos) {
		Map<String, List<File>> series = new HashMap<>();
		for (File f : videos) {
			List<File> s = series.get(seriesKey(f));
			if (s == null) {
				s = new ArrayList<>();
				series.put(seriesKey(f), s);
			}
			s.add(f);
		}
		for (Iterator<List<File>> it = series.values().iterator(); it.hasNext(); ) {
			List<File> s = it.next();
			if (s.size() < 2) {
				it.remove();
			} else {
				s.sort(new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						int c = Long.compare(b.lastModified(), a.lastModified());
						return c != 0 ? c : b.getName().compareTo(a.getName());
					}
				});
			}
		}
		return series;
	}

	private String seriesKey(File f) {
		return seriesKey(path(f.getParentFile()), f.getName());
	}

	private static String seriesKey(String folder, String name) {
		String stem = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
		String s = stem.replaceAll("\\[[^\\]]*\\]|【[^】]*】", "").trim();
		return folder + "/" + (s.isEmpty() ? stem : s);
	}

	/** The episode number: the digits of the first bracketed part holding any, without leading zeros; "" if none. */
	private static String episode(String name) {
		Matcher m = Pattern.compile("[\\[【][^\\]】\\d]*(\\d+)").matcher(name);
		return m.find() ? m.group(1).replaceFirst("^0+(?=\\d)", "") : "";
	}

	private final Function<File, String[]> musicRow = new Function<File, String[]>() {
		@Override
		public String[] apply(File f) {
			String[] song = song(f);
			return new String[] {"fileid", fileId(f), "pathname", path(f.getParentFile()), "filename", f.getName(),
					"musicactor", song[0], "filetype", ext(f), "clientuploadtime", time(f.lastModified()),
					"filesize", "" + f.length(), "timelength", song[1], "urlwgetpath", url(f)};
		}
	};

	/**
	 * A song's artist and length in ms ("" when unknown): of an MP3 its ID3v2 (else ID3v1) artist and the length of its
	 * frames; the length of a WAV / AIFF from its header.
	 */
	static String[] song(File f) {
		String artist = "", length = "";
		if (ext(f).equals("mp3")) {
			try {
				Mp3File mp3 = new Mp3File(f);
				String v2 = mp3.hasId3v2Tag() ? mp3.getId3v2Tag().getArtist() : null;
				String v1 = mp3.hasId3v1Tag() ? mp3.getId3v1Tag().getArtist() : null;
				artist = v2 != null && !v2.trim().isEmpty() ? v2.trim() : v1 != null ? v1.trim() : "";
				length = "" + mp3.getLengthInMilliseconds();
			} catch (IOException | UnsupportedTagException | InvalidDataException | IllegalArgumentException e) {
				// not an MP3 file (the reader takes one under 128 bytes for an illegal argument): nothing known
			}
		} else {
			try {
				javax.sound.sampled.AudioFileFormat a = javax.sound.sampled.AudioSystem.getAudioFileFormat(f);
				if (a.getFrameLength() > 0) {
					length = "" + (long) (a.getFrameLength() * 1000L / a.getFormat().getFrameRate());
				}
			} catch (javax.sound.sampled.UnsupportedAudioFileException | IOException e) {
				// a format the JDK cannot read: length unknown
			}
		}
		return new String[] {artist, length};
	}

	/**
	 * Name order ("0", ascending) or upload-time order ("2", newest first); an anchor is the last name or time held.
	 */
	private JSONObject list(List<File> all, JSONObject req, String sort, String nameAnchor, String timeAnchor,
			Function<File, String[]> row) {
		boolean byTime = "2".equals(sort);
		Function<File, String> key = byTime ? BY_TIME : BY_NAME;
		all.sort(order(key, byTime));
		return page(all, req, key, byTime ? timeAnchor : nameAnchor.toLowerCase(Locale.ROOT), byTime, row);
	}

	/**
	 * One page (pageno 0, 1 ...) or, for pageno "-1", the entries from the anchor on (those at it again); parallel
	 * string arrays.
	 */
	private JSONObject page(List<File> all, JSONObject req, Function<File, String> key, String anchor,
			boolean descending, Function<File, String[]> row) {
		int n = req.optInt("numperpage", 0), pageNo = req.optInt("pageno", 0);
		if (n <= 0) {
			n = Integer.MAX_VALUE;
		}
		List<File> rows = new ArrayList<>();
		long version = url(dir).hashCode();
		for (File f : all) {
			version = version * 31 + (f.getPath() + f.lastModified() + state.containsKey("star." + rel(f))).hashCode();
		}
		if ("-1".equals(req.optString("pageno"))) {
			for (File f : all) {
				int c = key.apply(f).compareTo(anchor);
				if ((anchor.isEmpty() || (descending ? -c : c) >= 0) && rows.size() < n) {
					rows.add(f);
				}
			}
		} else {
			long from = (long) Math.max(pageNo, 0) * (n == Integer.MAX_VALUE ? 0 : n);
			for (int i = (int) Math.min(from, all.size()); i < all.size() && rows.size() < n; i++) {
				rows.add(all.get(i));
			}
		}
		JSONObject a = obj("returncode", "0", "totalcount", "" + all.size(), "currecord", "" + rows.size(),
				"version", "" + (version & Long.MAX_VALUE));
		for (File f : rows) {
			add(a, row.apply(f));
		}
		return a;
	}

	private JSONObject star(JSONObject req) {
		JSONArray ids = req.optJSONArray("fileidlist");
		boolean add = "add".equals(req.optString("op"));
		for (int i = 0; ids != null && i < ids.length(); i++) {
			File f = byId(ids.optString(i));
			if (f != null && add && f.isFile()) {
				state.setProperty("star." + rel(f), "1");
			} else if (f != null && !add) {
				state.remove("star." + rel(f));
			}
		}
		save();
		return obj("returncode", "0");
	}

	/** 10106 / 10204 / 10302: deletes the listed files, or all of the kind for totalnum "-1". */
	private JSONObject deleteMedia(Set<String> kind, JSONObject req) {
		List<File> files = new ArrayList<>();
		JSONArray ids = req.optJSONArray("fileidlist");
		List<String> from = new ArrayList<>();
		if ("-1".equals(req.optString("totalnum"))) {
			files = kind == ALBUM ? album() : walk(kind);
		} else {
			for (int i = 0; ids != null && i < ids.length(); i++) {
				String id = ids.optString(i); // a series id ("series:" + its key) stands for its episodes
				List<File> episodes = null;
				if (id.startsWith("series:")) {
					String key = new String(Base64.getUrlDecoder().decode(id.substring(7)), StandardCharsets.UTF_8);
					episodes = series(walk(VIDEO)).get(key);
				}
				for (File f : episodes != null ? episodes : Arrays.asList(byId(id))) {
					files.add(f);
					from.add(id);
				}
			}
		}
		JSONArray failed = new JSONArray();
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			if (f != null && f.isFile() && kind.contains(ext(f)) && f.delete()) {
				forgetStars(rel(f));
			} else {
				failed.put(ids != null ? from.get(i) : fileId(f));
			}
		}
		save();
		if (failed.length() == 0) {
			return obj("returncode", "0");
		}
		return obj("returncode", "1", "fileidlist", failed, "errormsg", "delete failed");
	}

	private JSONObject fileSpace() {
		long pic = 0, video = 0, music = 0, all = 0;
		for (File f : walk(null)) {
			String e = ext(f);
			if (PHOTO.contains(e)) {
				pic += f.length();
			} else if (VIDEO.contains(e)) {
				video += f.length();
			} else if (MUSIC.contains(e)) {
				music += f.length();
			}
			all += f.length();
		}
		return obj("returncode", "0", "devicepath", "/dev/sda1", "mountpath", MOUNT, "disktotalspace", "" + total(),
				"diskfreespace", "" + free(), "picspace", "" + pic, "videospace", "" + video, "musicspace", "" + music,
				"otherspace", "" + (all - pic - video - music));
	}

	// ---------------------------------------------------------------- details

	/** EXIF camera and GPS tags: raw, but aperture, exposure time and focal length as the EXIF reader words them. */
	private JSONObject photoDetail(File f) {
		if (f == null || !f.isFile()) {
			return obj("returncode", "1");
		}
		Metadata m = exif(f);
		JSONObject a = obj("returncode", "0", "datetime", shotTime(f));
		int[] size = imageSize(f);
		if (size != null) {
			put(a, "imagewidth", "" + size[0]);
			put(a, "imagelength", "" + size[1]);
		}
		String[] names = {"make", "model", "orientation", "flash", "iso", "whitebalance", "gpslatituderef",
				"gpslatitude", "gpslongituderef", "gpslongitude", "gpsaltituderef", "gpsaltitude", "gpstimestamp",
				"gpsdatestamp"};
		int[] tags = {ExifIFD0Directory.TAG_MAKE, ExifIFD0Directory.TAG_MODEL, ExifIFD0Directory.TAG_ORIENTATION,
				ExifSubIFDDirectory.TAG_FLASH, ExifSubIFDDirectory.TAG_ISO_EQUIVALENT,
				ExifSubIFDDirectory.TAG_WHITE_BALANCE_MODE,
				GpsDirectory.TAG_LATITUDE_REF, GpsDirectory.TAG_LATITUDE, GpsDirectory.TAG_LONGITUDE_REF,
				GpsDirectory.TAG_LONGITUDE, GpsDirectory.TAG_ALTITUDE_REF, GpsDirectory.TAG_ALTITUDE,
				GpsDirectory.TAG_TIME_STAMP, GpsDirectory.TAG_DATE_STAMP};
		Directory[] from = {m.getFirstDirectoryOfType(ExifIFD0Directory.class),
				m.getFirstDirectoryOfType(ExifSubIFDDirectory.class), m.getFirstDirectoryOfType(GpsDirectory.class)};
		for (int i = 0; i < tags.length; i++) {
			Directory d = from[i < 3 ? 0 : i < 6 ? 1 : 2];
			if (d != null && d.getString(tags[i]) != null) {
				put(a, names[i], d.getString(tags[i]));
			}
		}
		if (from[1] != null) {
			ExifSubIFDDescriptor text = new ExifSubIFDDescriptor((ExifSubIFDDirectory) from[1]);
			String[] described = {"aperture", text.getFNumberDescription(),
					"exposuretime", text.getExposureTimeDescription(), "focallength", text.getFocalLengthDescription()};
			for (int i = 0; i < described.length; i += 2) {
				if (described[i + 1] != null) {
					put(a, described[i], described[i + 1]);
				}
			}
		}
		return a;
	}

	private JSONObject videoDetail(File f) {
		if (f == null || !f.isFile()) {
			return obj("returncode", "1");
		}
		JSONObject a = obj("returncode", "0", "title", base(f), "date", time(f.lastModified()), "minetype", mime(f));
		try { // the movie length of an MP4 or QuickTime file
			for (Directory d : ImageMetadataReader.readMetadata(f).getDirectories()) {
				boolean movie = d instanceof Mp4Directory || d instanceof QuickTimeDirectory;
				if (movie && d.containsTag(Mp4Directory.TAG_DURATION_SECONDS)) {
					double seconds = d.getRational(Mp4Directory.TAG_DURATION_SECONDS).doubleValue();
					put(a, "duration", "" + Math.round(seconds * 1000));
				}
			}
		} catch (ImageProcessingException | IOException e) {
			// not a movie the reader knows: no duration
		}
		return a;
	}

	/** Shot time: EXIF DateTimeOriginal (or DateTime), else the file's modification time. */
	String shotTime(File f) {
		Metadata m = PHOTO.contains(ext(f)) ? exif(f) : new Metadata();
		ExifSubIFDDirectory exif = m.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
		ExifIFD0Directory ifd0 = m.getFirstDirectoryOfType(ExifIFD0Directory.class);
		String t = exif != null ? exif.getString(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL) : null;
		if (t == null && ifd0 != null) {
			t = ifd0.getString(ExifIFD0Directory.TAG_DATETIME);
		}
		if (t != null && t.matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d")) {
			return t.substring(0, 10).replace(':', '-') + t.substring(10);
		}
		return time(f.lastModified());
	}

	/** The metadata of an image (none when it has none the reader knows), kept while the file is unchanged. */
	static Metadata exif(File f) {
		String key = f.getPath() + "|" + f.lastModified();
		synchronized (exifCache) {
			Metadata hit = exifCache.get(key);
			if (hit != null) {
				return hit;
			}
		}
		Metadata m;
		try {
			m = ImageMetadataReader.readMetadata(f);
		} catch (ImageProcessingException | IOException e) {
			m = new Metadata();
		}
		synchronized (exifCache) {
			exifCache.put(key, m);
		}
		return m;
	}

	private static int[] imageSize(File f) {
		try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
			Iterator<ImageReader> it = in == null ? null : ImageIO.getImageReaders(in);
			if (it == null || !it.hasNext()) {
				return null;
			}
			ImageReader r = it.next();
			r.setInput(in);
			int[] size = {r.getWidth(0), r.getHeight(0)};
			r.dispose();
			return size;
		} catch (IOException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- thumbnails (answers on 20031)

	/**
	 * The box path of the file a thumbnail path ("<dir>/.thumbnail/<name>.thumbnail[_big]") stands for; other paths as
	 * they are.
	 */
	static String source(String path) {
		return path.replaceFirst("/\\.thumbnail/([^/]*?)\\.thumbnail(_big)?$", "/$1");
	}

	static void cancelThumbnails() {
		thumbGeneration++;
	}

	/**
	 * 20001 / 20002: filenamepath is "<dir>/.thumbnail/<name>.thumbnail[_big]", written to cacheDir/fileid.
	 * 20005: fileid, filepath (dir), filename, filetype "0" small / "1" big, written to cacheDir/md5(thumbnail path).
	 */
	void thumbnail(int code, JSONObject req, int generation) {
		if (generation != thumbGeneration) {
			return;
		}
		String src, out;
		boolean big;
		if (code == 20005) {
			big = "1".equals(req.optString("filetype"));
			String dirPath = req.optString("filepath"), name = req.optString("filename");
			src = dirPath + "/" + name;
			String thumb = dirPath + "/.thumbnail/" + name + (big ? ".thumbnail_big" : ".thumbnail");
			out = HomeCloudInterface.cacheDir + "/" + md5(thumb);
		} else {
			String p = req.optString("filenamepath");
			big = p.endsWith(".thumbnail_big") || code == 20002;
			src = source(p);
			out = HomeCloudInterface.cacheDir + "/" + req.optString("fileid");
		}
		File f = file(src);
		boolean ok = f != null && f.isFile() && PHOTO.contains(ext(f)) && scale(f, new File(out), big ? BIG : SMALL);
		send(20031, obj("msgid", "" + code, "returncode", "0", "currentcount", "1", "filename", arr(out),
				"status", arr(ok ? "0" : "4")));
	}

	/** A JPEG no larger than max pixels on its long side; images ImageIO cannot read are copied as they are. */
	private static boolean scale(File src, File out, int max) {
		File tmp = new File(out.getPath() + ".part");
		try {
			out.getParentFile().mkdirs();
			BufferedImage img = ImageIO.read(src);
			if (img == null) {
				Files.copy(src.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				double s = Math.min(1.0, max / (double) Math.max(img.getWidth(), img.getHeight()));
				int w = Math.max(1, (int) (img.getWidth() * s)), h = Math.max(1, (int) (img.getHeight() * s));
				BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = t.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(img, 0, 0, w, h, null);
				g.dispose();
				if (!ImageIO.write(t, "jpg", tmp)) {
					return false;
				}
			}
			Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException | RuntimeException e) {
			tmp.delete();
			return false;
		}
	}

	// ---------------------------------------------------------------- folders

	/** Entries whose names do not start with a dot. */
	private static final FilenameFilter SHOWN = new FilenameFilter() {
		@Override
		public boolean accept(File folder, String name) {
			return !name.startsWith(".");
		}
	};

	/** 10401: folders first, then files, by name; hidden entries (".name") are not shown. */
	private JSONObject folder(JSONObject req) {
		String path = req.optString("foldername");
		File d = file(path);
		File[] fs = d == null ? null : d.listFiles(SHOWN);
		if (fs == null) {
			return obj("returncode", "1");
		}
		List<File> all = new ArrayList<>(Arrays.asList(fs));
		all.sort(new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int c = Boolean.compare(!a.isDirectory(), !b.isDirectory());
				return c != 0 ? c : BY_NAME.apply(a).compareTo(BY_NAME.apply(b));
			}
		});
		int n = req.optInt("numperpage", 1000), from = Math.max(0, req.optInt("pageno", 0)) * Math.max(n, 1);
		JSONObject a = obj("returncode", "0", "totalcount", "" + all.size(), "foldername", path);
		int count = 0;
		for (int i = from; i < all.size() && count < n; i++, count++) {
			File f = all.get(i);
			String[] kids = f.isDirectory() ? f.list(SHOWN) : null;
			add(a, "filename", f.getName(), "filesize", "" + (f.isDirectory() ? 0 : f.length()),
					"filecount", kids == null ? "-1" : "" + kids.length, "modifytime", time(f.lastModified()),
					"folder", f.isDirectory() ? "0" : "-1", "urlwgetpath", f.isDirectory() ? "" : url(f),
					"fileid", fileId(f));
		}
		put(a, "currecord", "" + count);
		return a;
	}

	private JSONObject mkdir(File d) {
		if (d == null) {
			return obj("returncode", "1");
		}
		if (d.exists()) {
			return obj("returncode", "-1100");
		}
		return obj("returncode", d.mkdirs() ? "0" : "1");
	}

	private JSONObject rename(File src, File dst) {
		if (src == null || dst == null || !src.exists() || isDisk(src)) {
			return obj("returncode", "1");
		}
		if (dst.exists()) {
			return obj("returncode", "-1100");
		}
		String from = rel(src);
		if (!src.renameTo(dst)) {
			return obj("returncode", "1");
		}
		moveStars(from, rel(dst));
		return obj("returncode", "0");
	}

	/**
	 * 10403 delete / 10405 copy / 10409 move run in the background with 10413 progress, then answer on their own code.
	 */
	private void folderOp(final int code, JSONObject req) {
		final String seq = req.optString("seq");
		if (op != null) {
			send(code, obj("returncode", "1", "seq", seq));
			return;
		}
		final JSONArray paths = req.optJSONArray(code == 10403 ? "pathname" : "srcfilepath");
		final List<File> items = new ArrayList<>();
		for (int i = 0; paths != null && i < paths.length(); i++) {
			items.add(file(paths.optString(i)));
		}
		final File target = code == 10403 ? null : file(req.optString("dstfilepath"));
		final FolderOp o = new FolderOp(code == 10403 ? "0" : code == 10405 ? "1" : "2", "" + ++taskSeq);
		op = o;
		for (File f : items) {
			o.sum += f == null ? 1 : count(f);
		}
		WORK.execute(new Runnable() {
			@Override
			public void run() {
				JSONArray failed = new JSONArray();
				boolean crossDevice = false;
				for (int i = 0; i < items.size() && !o.stopped; i++) {
					File f = items.get(i);
					boolean ok;
					if (f == null || !f.exists() || isDisk(f)) {
						ok = false;
					} else if (code == 10403) {
						ok = delete(f, o);
					} else if (target == null || !target.isDirectory() || target.toPath().startsWith(f.toPath())) {
						ok = false;
					} else if (code == 10405) {
						ok = copy(f, unique(new File(target, f.getName())), o);
					} else if (!path(f).split("/")[2].equals(path(target).split("/")[2])) {
						ok = false; // the box moves only within a disk
						crossDevice = true;
					} else {
						File to = unique(new File(target, f.getName()));
						String from = rel(f);
						try {
							Files.move(f.toPath(), to.toPath());
							moveStars(from, rel(to));
							o.step(count(to));
							ok = true;
						} catch (IOException e) {
							ok = false;
							crossDevice = true;
						}
					}
					if (!ok) {
						failed.put(paths.optString(i));
					}
				}
				save();
				op = null;
				send(10413, o.progress());
				String rc = failed.length() == 0 && !o.stopped ? "0" : code == 10409 && crossDevice ? "-1203" : "1";
				JSONObject a = obj("returncode", rc, "seq", seq);
				if (code == 10403 && failed.length() > 0) {
					put(a, "faillist", failed);
					put(a, "errormsg", "delete failed");
				}
				send(code, a);
			}
		});
	}

	private JSONObject stopFolderOp(String taskid) {
		FolderOp o = op;
		if (o == null || !o.taskid.equals(taskid)) {
			return obj("returncode", "1");
		}
		o.stopped = true;
		return obj("returncode", "0");
	}

	private boolean delete(File f, FolderOp o) {
		File[] kids = f.isDirectory() ? f.listFiles() : null;
		boolean ok = true;
		for (int i = 0; kids != null && i < kids.length && !o.stopped; i++) {
			ok &= delete(kids[i], o);
		}
		if (o.stopped) {
			return false;
		}
		String r = rel(f);
		ok &= f.delete();
		if (ok) {
			forgetStars(r);
		}
		if (!f.isDirectory()) {
			o.step(1);
		}
		return ok;
	}

	private boolean copy(File f, File to, FolderOp o) {
		if (o.stopped) {
			return false;
		}
		if (f.isDirectory()) {
			boolean ok = to.mkdirs();
			File[] kids = f.listFiles();
			for (int i = 0; kids != null && i < kids.length; i++) {
				ok &= copy(kids[i], new File(to, kids[i].getName()), o);
			}
			return ok;
		}
		try {
			Files.copy(f.toPath(), to.toPath());
			o.step(1);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static int count(File f) {
		File[] kids = f.listFiles();
		if (kids == null) {
			return 1;
		}
		int n = 0;
		for (File k : kids) {
			n += count(k);
		}
		return n;
	}

	/** name, then name(1), name(2) ... before the extension, whichever does not exist yet. */
	static File unique(File f) {
		String n = f.getName(), stem = n.contains(".") && !n.startsWith(".") ? n.substring(0, n.lastIndexOf('.')) : n;
		String ext = n.substring(stem.length());
		for (int i = 1; f.exists(); i++) {
			f = new File(f.getParentFile(), stem + "(" + i + ")" + ext);
		}
		return f;
	}

	private final class FolderOp {
		final String type, taskid;
		volatile boolean stopped;
		int sum, done;
		long lastPush;

		FolderOp(String type, String taskid) {
			this.type = type;
			this.taskid = taskid;
		}

		void step(int n) {
			done = Math.min(sum, done + n);
			if (System.currentTimeMillis() - lastPush >= 300 && done < sum) {
				lastPush = System.currentTimeMillis();
				send(10413, progress());
			}
		}

		JSONObject progress() {
			return obj("returncode", "0", "type", type, "currentnum", "" + done, "sum", "" + sum, "taskid", taskid);
		}
	}

	// ---------------------------------------------------------------- state

	/** Favourites ("star.") and upload times ("up.") follow a moved or renamed file or folder. */
	private void moveStars(String from, String to) {
		for (String k : state.stringPropertyNames()) {
			String p = k.substring(0, k.indexOf('.') + 1), r = k.substring(p.length());
			if ((p.equals("star.") || p.equals("up.")) && (r.equals(from) || r.startsWith(from + "/"))) {
				state.setProperty(p + to + r.substring(from.length()), state.getProperty(k));
				state.remove(k);
			}
		}
	}

	private void forgetStars(String r) {
		state.remove("star." + r);
		state.remove("up." + r);
	}

	private JSONObject set(String key, String value) {
		state.setProperty(key, value);
		save();
		return obj("returncode", "0");
	}

	String getState(String key, String def) {
		return state.getProperty(key, def);
	}

	void setState(String key, String value) {
		if (value == null) {
			state.remove(key);
		} else {
			state.setProperty(key, value);
		}
		save();
	}

	/** Remembers a phone that logged in (for 40001). */
	void phoneLogin(String id, String name) {
		setState("phone." + (id.isEmpty() ? "unknown" : id), name + "\t" + time(System.currentTimeMillis()));
	}

	JSONObject phones() {
		JSONObject a = obj("returncode", "0", "hcid", hcid);
		for (String k : state.stringPropertyNames()) {
			if (!k.startsWith("phone.")) {
				continue;
			}
			String id = k.substring(6);
			String[] v = state.getProperty(k).split("\t", 2);
			String status = id.equals(HomeCloudInterface.deviceId) ? "1" : "0";
			add(a, "deviceid", id, "devicename", v[0], "loginstatus", status,
					"prevlogintime", v.length > 1 ? v[1] : "");
		}
		if (!a.has("deviceid")) {
			put(a, "deviceid", new JSONArray());
		}
		return a;
	}

	private void save() {
		synchronized (state) {
			store(state, stateFile);
		}
	}

	static Properties load(File f) {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (IOException e) {
			// not written yet
		}
		return p;
	}

	static void store(Properties p, File f) {
		f.getParentFile().mkdirs();
		File tmp = new File(f.getPath() + ".tmp");
		try (OutputStream out = new FileOutputStream(tmp)) {
			p.store(out, null);
		} catch (IOException e) {
			return;
		}
		tmp.renameTo(f);
	}

	// ---------------------------------------------------------------- HTTP file server for urlwgetpath

	/** http://127.0.0.1:port/<hcid>/<box path>, served with Range support; "" if the server cannot start. */
	String url(File f) {
		synchronized (HcBox.class) {
			if (http == null) {
				try {
					try {
						http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 16);
					} catch (IOException busy) {
						http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 16);
					}
					http.createContext("/", new HttpHandler() {
						@Override
						public void handle(HttpExchange ex) throws IOException {
							serve(ex);
						}
					});
					http.setExecutor(Executors.newCachedThreadPool(HomeCloudInterface.daemons("homecloud-http")));
					http.start();
				} catch (IOException e) {
					return "";
				}
			}
		}
		StringBuilder u = new StringBuilder("http://127.0.0.1:" + http.getAddress().getPort() + "/" + hcid);
		try {
			for (String s : path(f).substring(1).split("/")) {
				u.append('/').append(URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return u.toString();
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String p = ex.getRequestURI().getPath();
			int s = p.indexOf('/', 1);
			File f = null;
			for (HcBox b : HomeCloudInterface.boxes()) {
				if (s > 0 && b.hcid.equals(p.substring(1, s))) {
					f = b.file(p.substring(s));
				}
			}
			if (f == null || !f.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			long len = f.length(), from = 0, to = len - 1;
			String range = ex.getRequestHeaders().getFirst("Range");
			Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
			boolean partial = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
			if (partial && m.group(1).isEmpty()) {
				from = Math.max(0, len - Long.parseLong(m.group(2)));
			} else if (partial) {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty()) {
					to = Math.min(to, Long.parseLong(m.group(2)));
				}
			}
			ex.getResponseHeaders().set("Content-Type", mime(f));
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			if (partial && (from > to || from >= len)) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			if (partial) {
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
			}
			long body = to - from + 1;
			boolean head = "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(partial ? 206 : 200, head || body == 0 ? -1 : body);
			if (head || body == 0) {
				return;
			}
			try (RandomAccessFile r = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
				r.seek(from);
				byte[] buf = new byte[65536];
				for (int n; body > 0 && (n = r.read(buf, 0, (int) Math.min(buf.length, body))) > 0; body -= n) {
					out.write(buf, 0, n);
				}
			}
		} finally {
			ex.close();
		}
	}

	// ---------------------------------------------------------------- small helpers

	static String mime(File f) {
		String m = URLConnection.guessContentTypeFromName(f.getName());
		if (m != null) {
			return m;
		}
		if (VIDEO.contains(ext(f))) {
			return "video/" + ext(f);
		}
		return MUSIC.contains(ext(f)) ? "audio/" + ext(f) : "application/octet-stream";
	}

	static String ext(File f) {
		String n = f.getName();
		return n.lastIndexOf('.') > 0 ? n.substring(n.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
	}

	private static String base(File f) {
		String n = f.getName();
		return n.lastIndexOf('.') > 0 ? n.substring(0, n.lastIndexOf('.')) : n;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
	}

	/** Lower-case hex MD5 of the text's default-charset bytes (the app's MD5.md5Encrypt). */
	static String md5(String s) {
		try {
			StringBuilder h = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
				h.append(String.format("%02x", b & 0xFF));
			}
			return h.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONArray arr(String... values) {
		return new JSONArray(Arrays.asList(values));
	}

	/** Appends one entry to each named parallel array. */
	static void add(JSONObject o, String... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			JSONArray a = o.optJSONArray(kv[i]);
			if (a == null) {
				a = new JSONArray();
				put(o, kv[i], a);
			}
			a.put(kv[i + 1]);
		}
	}

	private static Set<String> exts(String list) {
		return new HashSet<>(Arrays.asList(list.split(" ")));
	}
}
