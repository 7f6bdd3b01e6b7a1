// Stand-in for the app's own web server, which can't be had here. This file: the server's state in memory
// (members, guests, photos, mails, sessions, SMS codes), display texts from the app's own data dictionary and
// city tables, the JSON shapes the app reads, the images it serves, and seed-file loading.
package com.fentetix.blty.stubserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StubState {
	static final int AVATAR_W = 200, AVATAR_H = 250;
	static final long SMS_TTL = 30 * 60 * 1000L;
	static final String COOKIE_NAME = "BLTY_SESSION";
	static final SecureRandom RANDOM = new SecureRandom();

	static final class Member {
		int id;
		String account = "", password = "", mobile = "", email = "", openId = "", realname = "";
		String nickname = "", gender = "1", height = "", education = "", marriage = "", salary = "", workCity = "";
		String nation = "", occupation = "", bloodType = "", house = "", car = "", children = "", introduce = "";
		int year = 1990, month = 1, day = 1;
		int verifiedMail, verifiedMobile, verifiedIdentityCard, locked, pushSwitch = 1, balance;
		boolean honor;
		String timeline = "";
		Double lng, lat;
		long created; // join order
		final Map<Character, Long> memberships = new TreeMap<Character, Long>();
		final List<Photo> photos = new ArrayList<Photo>();
		Photo avatar;
		final LinkedHashMap<Integer, Long> visitors = new LinkedHashMap<Integer, Long>();
		final LinkedHashSet<Integer> attentions = new LinkedHashSet<Integer>();
		JSONObject appearance = new JSONObject(), detail = new JSONObject(), interest = new JSONObject();
		final Map<String, String> mate = new HashMap<String, String>();
		JSONObject search;
	}

	static final class Photo {
		int id, userId, w = AVATAR_W, h = AVATAR_H;
		String path;
	}

	static final class Mail {
		int id, from, to; // from 0 = a system mail
		String title = "", content = "";
		long time;
		boolean stamped, read, delFrom, delTo;
	}

	static final class Sms {
		String code;
		long time;
	}

	String baseUrl = "http://127.0.0.1:8080/";
	final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	final Map<String, Sms> sms = new HashMap<String, Sms>();
	final Set<String> verifiedMobiles = new HashSet<String>();
	final Set<String> contacts = new HashSet<String>();
	final List<Mail> mails = new ArrayList<Mail>();
	final Map<String, JSONObject> enrolls = new HashMap<String, JSONObject>(); // mobile -> pending enrollment
	final List<JSONObject> reports = new ArrayList<JSONObject>(), feedbacks = new ArrayList<JSONObject>();
	final Map<String, List<String>> templates = new HashMap<String, List<String>>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, Map<String, String>> dict = new HashMap<String, Map<String, String>>();
	private String[] cityNums = {}, cityNames = {}, provNums = {}, provNames = {};
	private final String appVersion;
	private String version, versionUrl;
	private int nextUserId = 10001, nextPhotoId = 1, nextMailId = 1;
	private long joined;

	StubState() {
		loadDictionary(new File("src/main/assets/data_dictionary.json"));
		loadCities();
		appVersion = readVersionName(new File("src/main/AndroidManifest.xml"));
		images.put("p1/u/default/1.jpg", solidJpeg(AVATAR_W, AVATAR_H, 0x5B8DD9));
		images.put("p1/u/default/2.jpg", solidJpeg(AVATAR_W, AVATAR_H, 0xE58FB1));
		templates.put("1", list("你好，看了你的资料，觉得我们挺有缘的，可以认识一下吗？", "你的笑容很温暖，希望有机会和你聊聊。",
				"我也喜欢旅行和看书，交个朋友吧！", "周末有空一起喝杯咖啡吗？"));
		templates.put("2", list("你好，看了你的资料感觉很不错，希望能多了解你。", "很高兴认识你，期待你的回信。",
				"你的介绍很真诚，可以聊聊吗？", "你好呀，我们的爱好好像很像呢。"));
	}

	// ---------------------------------------------------------------- JSON basics

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(JSONObject o, String k, Object v) {
		try {
			o.put(k, v == null ? "" : v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject env(int status, String msg, Object data) {
		JSONObject o = obj("status", status, "msg", msg == null ? "" : msg);
		if (data != null) put(o, "data", data);
		return o;
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static Double toDouble(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (Exception e) {
			return null;
		}
	}

	static List<String> list(String... s) {
		List<String> l = new ArrayList<String>();
		for (String x : s) l.add(x);
		return l;
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String newCode() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	// ---------------------------------------------------------------- lookups

	Member member(String id) {
		return members.get(toInt(id == null ? "" : id, -1));
	}

	Member byLogin(String account) {
		if (account == null || account.isEmpty()) return null;
		for (Member m : members.values()) {
			if (account.equalsIgnoreCase(m.account)) return m;
		}
		for (Member m : members.values()) {
			if (account.equals(m.mobile) || account.equalsIgnoreCase(m.email)) return m;
		}
		return null;
	}

	Member byOpenId(String openId) {
		for (Member m : members.values()) {
			if (!openId.isEmpty() && openId.equals(m.openId)) return m;
		}
		return null;
	}

	Member newMember() {
		Member m = new Member();
		m.id = nextUserId++;
		m.created = ++joined;
		members.put(m.id, m);
		return m;
	}

	String newSession(Member m) {
		String v = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
		sessions.put(v, m.id);
		return v;
	}

	static String pairKey(int a, int b) {
		return Math.min(a, b) + ":" + Math.max(a, b);
	}

	boolean isContact(Member a, Member b) {
		return a != null && b != null && contacts.contains(pairKey(a.id, b.id));
	}

	/** Sends (keeps) a new 6-digit code for a mobile. */
	void sendSms(String mobile) {
		Sms s = new Sms();
		s.code = newCode();
		s.time = System.currentTimeMillis();
		sms.put(mobile, s);
	}

	/** 1 ok (and the code is used up), -1 wrong, -2 none sent or expired. */
	int checkSms(String mobile, String code) {
		Sms s = sms.get(mobile);
		if (s == null || System.currentTimeMillis() - s.time > SMS_TTL) return -2;
		if (!s.code.equals(code)) return -1;
		sms.remove(mobile);
		return 1;
	}

	String memberType(Member m) {
		StringBuilder sb = new StringBuilder();
		long now = System.currentTimeMillis();
		for (Map.Entry<Character, Long> e : m.memberships.entrySet()) {
			if (e.getValue() > now) sb.append(e.getKey());
		}
		return sb.toString();
	}

	boolean hasMembership(Member m, char digit) {
		return memberType(m).indexOf(digit) >= 0;
	}

	int age(Member m) {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - m.year;
		if (now.get(Calendar.MONTH) + 1 < m.month || (now.get(Calendar.MONTH) + 1 == m.month && now.get(Calendar.DAY_OF_MONTH) < m.day)) age--;
		return Math.max(age, 0);
	}

	String version() {
		return version != null ? version : appVersion;
	}

	String versionUrl() {
		return versionUrl != null ? versionUrl : baseUrl + "download/blty-" + version() + ".apk";
	}

	void setVersion(String v, String url) {
		version = v == null || v.isEmpty() ? null : v;
		versionUrl = url == null || url.isEmpty() ? null : url;
	}

	// ---------------------------------------------------------------- display texts (the app's own data)

	private void loadDictionary(File f) {
		try {
			JSONObject data = new JSONObject(new String(StubServer.readAll(new FileInputStream(f)), StubServer.UTF8)).getJSONObject("data");
			for (Iterator<?> it = data.keys(); it.hasNext(); ) {
				String cat = (String) it.next();
				JSONArray a = data.getJSONArray(cat);
				Map<String, String> m = new HashMap<String, String>();
				for (int i = 0; i < a.length(); i++) m.put(a.getJSONObject(i).optString("key"), a.getJSONObject(i).optString("value"));
				dict.put(cat, m);
			}
		} catch (Exception ignored) {
			// no dictionary yet: codes are shown as they are
		}
	}

	/** City tables from the app's spinnerdata classes, read at runtime. */
	private void loadCities() {
		try {
			Class<?> c = Class.forName("com.fentetix.blty.spinnerdata.GetCity");
			cityNums = (String[]) c.getMethod("getCitynum").invoke(null);
			cityNames = (String[]) c.getMethod("getCityname").invoke(null);
		} catch (Throwable ignored) {
		}
		try {
			Class<?> c = Class.forName("com.fentetix.blty.spinnerdata.CityAndWork");
			Object o = c.getDeclaredConstructor().newInstance();
			provNums = (String[]) c.getMethod("getProvinceNum").invoke(o);
			provNames = (String[]) c.getMethod("getProvince").invoke(o);
		} catch (Throwable ignored) {
		}
	}

	private static String readVersionName(File manifest) {
		try {
			Matcher m = Pattern.compile("android:versionName\\s*=\\s*\"([^\"]+)\"")
					.matcher(new String(StubServer.readAll(new FileInputStream(manifest)), StubServer.UTF8));
			if (m.find()) return m.group(1);
		} catch (Exception ignored) {
		}
		return "1.0.0";
	}

	String dictValue(String cat, String key) {
		if (key == null || key.isEmpty()) return "";
		Map<String, String> m = dict.get(cat);
		String v = m == null ? null : m.get(key);
		return v != null ? v : key;
	}

	/** Display name of a city code (index 0 of the app's tables is the "please choose" row). */
	String cityName(String code) {
		if (code == null || code.isEmpty()) return "";
		for (int i = 1; i < Math.min(cityNums.length, cityNames.length); i++) {
			if (cityNums[i].trim().equals(code)) return cityNames[i];
		}
		for (int i = 1; i < Math.min(provNums.length, provNames.length); i++) {
			if (provNums[i].trim().equals(code)) return provNames[i];
		}
		return "";
	}

	static String genderText(String code) {
		return "2".equals(code) ? "女士" : "男士";
	}

	static String opposite(String gender) {
		return "1".equals(gender) ? "2" : "1";
	}

	// ---------------------------------------------------------------- JSON shapes

	String url(String path) {
		return baseUrl + path;
	}

	String avatarUrl(Member m) {
		return m.avatar != null ? url(m.avatar.path) : url("p1/u/default/" + ("2".equals(m.gender) ? "2" : "1") + ".jpg");
	}

	JSONObject photoJson(Photo p, Member owner) {
		return obj("photoId", String.valueOf(p.id), "photo", url(p.path), "photoWithSize", url(p.path.replace(".jpg", "-80.jpg")),
				"userId", String.valueOf(owner.id), "avatar", owner.avatar == p ? "1" : "0", "verified", "1");
	}

	JSONArray photoList(Member m) {
		JSONArray a = new JSONArray();
		for (Photo p : m.photos) a.put(photoJson(p, m));
		return a;
	}

	String distance(Member m, Double lng, Double lat) {
		if (m.lng == null || m.lat == null || lng == null || lat == null) return "";
		double r1 = Math.toRadians(m.lat), r2 = Math.toRadians(lat);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((r1 - r2) / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(m.lng - lng) / 2), 2)));
		return new DecimalFormat("0.#").format(s * 6378.137) + "km";
	}

	/** One list row: the Recommend, UserVo and FlowVo shapes at once. */
	JSONObject row(Member m, Member viewer, Double lng, Double lat) {
		if (lng == null && viewer != null) {
			lng = viewer.lng;
			lat = viewer.lat;
		}
		String avatar = avatarUrl(m);
		JSONObject o = obj("userId", String.valueOf(m.id), "nickname", m.nickname, "avatar", avatar,
				"avatarWithSize", avatar.replace(".jpg", "-60.jpg"),
				"avatarWidth", m.avatar != null ? m.avatar.w : AVATAR_W, "avatarHeight", m.avatar != null ? m.avatar.h : AVATAR_H,
				"age", String.valueOf(age(m)), "gender", genderText(m.gender), "height", m.height,
				"education", dictValue("education", m.education), "marriage", dictValue("marriage", m.marriage),
				"workCity", cityName(m.workCity), "photoCount", m.photos.size(), "locked", m.locked,
				"verifiedMobile", m.verifiedMobile, "verifiedMail", m.verifiedMail, "verifiedIdentityCard", m.verifiedIdentityCard,
				"isContact", isContact(viewer, m) ? 1 : 0, "isHonor", m.honor ? 1 : 0, "timeline", m.timeline,
				"distance", distance(m, lng, lat));
		if (m.lng != null && m.lat != null) put(o, "LocationInfo", obj("longitude", m.lng, "latitude", m.lat));
		return o;
	}

	int profilePercent(Member m) {
		String[] fields = {m.nickname, m.height, m.education, m.marriage, m.workCity, m.salary, m.nation, m.occupation,
				m.bloodType, m.house, m.car, m.children, m.introduce, m.avatar == null ? "" : "1"};
		int filled = 1; // the birthday is always there
		for (String f : fields) if (f != null && !f.isEmpty()) filled++;
		return filled * 100 / (fields.length + 1);
	}

	static final String[] APPEARANCE = {"labels", "bodyStyle", "feature", "hairstyle", "charmPart", "weight", "hairColor", "eyeColor"};
	static final String[] DETAIL = {"animalSign", "bloodType", "regResidence", "hometown", "nationality", "faith", "workSituation",
			"corporationType", "corporationName", "incomeDescription", "consumption", "graduateSchool", "major", "languages",
			"restHabit", "exerciseHabit", "smoking", "drinking", "personality", "romantic", "sibling", "wantChildren", "liveWithInLaws"};
	static final String[] INTEREST = {"favoriteSports", "favoriteFoods", "favoriteBooks", "favoriteMovies", "favoritePrograms",
			"favoriteActions", "favoritePlaces", "favoritePets"};
	static final String[] MATE = {"gender", "photo", "age1", "age2", "height1", "height2", "education1", "education2",
			"workCity1", "workCity2", "workCity3", "marriages"};

	private static JSONObject section(JSONObject src, String[] keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) put(o, k, src.optString(k, ""));
		return o;
	}

	/** The member's mate conditions as codes (user/mate.do); defaults: the other gender, no limits. */
	JSONObject mateCodes(Member m) {
		JSONObject o = new JSONObject();
		for (String k : MATE) put(o, k, m.mate.containsKey(k) ? m.mate.get(k) : "");
		if (!"1".equals(o.optString("gender")) && !"2".equals(o.optString("gender"))) put(o, "gender", opposite(m.gender));
		for (String k : new String[]{"photo", "age1", "age2", "height1", "height2", "education1", "education2", "marriages"}) {
			if (o.optString(k).isEmpty()) put(o, k, "0");
		}
		if (toInt(o.optString("workCity1"), -1) < 0) put(o, "workCity1", m.workCity.isEmpty() ? "0" : m.workCity);
		return o;
	}

	/**
	 * user/profile.do: display texts for gender/education/marriage/workCity/height, dictionary keys for the rest; the
	 * salary is a key on the member's own profile (its edit screen) and a display text on another member's.
	 */
	JSONObject profile(Member m, Member viewer) {
		JSONObject mc = mateCodes(m);
		JSONObject mate = obj("gender", genderText(mc.optString("gender")), "photo", "1".equals(mc.optString("photo")) ? "有照片" : "不限",
				"age1", mc.optString("age1"), "age2", mc.optString("age2"), "height1", mc.optString("height1"), "height2", mc.optString("height2"),
				"education1", "0".equals(mc.optString("education1")) ? "" : dictValue("education", mc.optString("education1")),
				"education2", "0".equals(mc.optString("education2")) ? "" : dictValue("education", mc.optString("education2")),
				"workCity1", cityName(mc.optString("workCity1")), "workCity2", cityName(mc.optString("workCity2")),
				"workCity3", cityName(mc.optString("workCity3")),
				"marriage", "0".equals(mc.optString("marriages")) ? "" : dictValue("marriage", mc.optString("marriages")));
		return obj("userId", String.valueOf(m.id), "nickname", m.nickname, "avatar", avatarUrl(m), "age", String.valueOf(age(m)),
				"birthday", String.format("%04d-%02d-%02d", m.year, m.month, m.day), "gender", genderText(m.gender),
				"height", m.height, "education", dictValue("education", m.education), "marriage", dictValue("marriage", m.marriage),
				"workCity", cityName(m.workCity), "salary", m == viewer ? m.salary : dictValue("salary", m.salary), "nation", m.nation, "occupation", m.occupation,
				"bloodType", m.bloodType, "house", m.house, "car", m.car, "children", m.children, "introduce", m.introduce,
				"photoCount", m.photos.size(), "profilePercent", String.valueOf(profilePercent(m)),
				"verifiedMail", m.verifiedMail, "verifiedMobile", m.verifiedMobile, "verifiedIdentityCard", m.verifiedIdentityCard,
				"isContact", isContact(viewer, m) ? 1 : 0, "isHonor", m.honor ? 1 : 0, "photoList", photoList(m),
				"appearance", section(m.appearance, APPEARANCE), "detail", section(m.detail, DETAIL),
				"interest", section(m.interest, INTEREST), "mate", mate);
	}

	/** The login-type data: session cookie, gender code, balance and membership digits. */
	JSONObject loginData(Member m) {
		return obj("userId", String.valueOf(m.id), "cookieName", COOKIE_NAME, "cookieValue", newSession(m), "gender", m.gender,
				"nickname", m.nickname, "photoCount", m.photos.size(), "account", m.balance, "memberType", memberType(m),
				"isFirstLogin", false);
	}

	JSONObject assets(Member m) {
		return obj("account", m.balance, "memberType", memberType(m));
	}

	/** A mail as the viewer sees it: emailType 1 sent, 2 received, 3 system; the person fields are of author or other side. */
	JSONObject mailJson(Mail mail, Member viewer, boolean authorFields) {
		boolean sent = mail.from == viewer.id;
		Member other = members.get(sent ? mail.to : mail.from);
		Member person = authorFields ? members.get(mail.from) : other;
		boolean free = mail.stamped || (mail.from != 0 && isContact(members.get(mail.from), members.get(mail.to)));
		boolean readable = sent || mail.from == 0 || free || hasMembership(viewer, '1') || hasMembership(viewer, '3');
		JSONObject o = obj("emailId", String.valueOf(mail.id), "contentId", String.valueOf(mail.id),
				"oppositeUserId", other == null ? "0" : String.valueOf(other.id), "emailType", mail.from == 0 ? "3" : sent ? "1" : "2",
				"isFree", free ? 1 : 0, "isRead", mail.read ? 1 : 0, "sendTime", time(mail.time), "emailTitle", mail.title,
				"content", readable ? mail.content : "");
		if (person != null) {
			JSONObject p = row(person, null, null, null);
			for (String k : new String[]{"nickname", "avatar", "age", "height", "workCity", "photoCount", "locked", "verifiedMail", "verifiedMobile"}) {
				put(o, k, p.opt(k));
			}
		} else {
			put(o, "nickname", "管理员");
		}
		return o;
	}

	// ---------------------------------------------------------------- images

	static byte[] solidJpeg(int w, int h, int rgb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
		return jpeg(img);
	}

	private static byte[] jpeg(BufferedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps an uploaded image as a new photo of the member. */
	Photo addPhoto(Member m, byte[] bytes) {
		Photo p = new Photo();
		p.id = nextPhotoId++;
		p.userId = m.id;
		p.path = "p1/u/" + m.id + "/photo" + p.id + ".jpg"; // the app caches by file name: kept apart from default/1.jpg
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
			if (img != null && img.getWidth() > 0) {
				p.w = img.getWidth();
				p.h = img.getHeight();
			}
		} catch (Exception ignored) {
			// kept as sent; served back unchanged
		}
		images.put(p.path, bytes);
		m.photos.add(p);
		if (m.avatar == null) m.avatar = p;
		return p;
	}

	void deletePhoto(Member m, Photo p) {
		m.photos.remove(p);
		if (m.avatar == p) m.avatar = m.photos.isEmpty() ? null : m.photos.get(0);
		String stem = p.path.substring(0, p.path.length() - 4);
		images.keySet().removeIf(k -> k.equals(p.path) || k.startsWith(stem + "-"));
	}

	private static final Pattern VARIANT = Pattern.compile("(.+)-(\\d)0\\.jpg");

	/** An image by path; the "-10"…"-80" variants the client derives are made by scaling (width 40…480). */
	byte[] image(String path) {
		byte[] b = images.get(path);
		if (b != null) return b;
		Matcher m = VARIANT.matcher(path);
		if (!m.matches() || !images.containsKey(m.group(1) + ".jpg")) return null;
		byte[] orig = images.get(m.group(1) + ".jpg");
		int width = new int[]{40, 40, 60, 100, 150, 200, 300, 400, 480, 480}[m.group(2).charAt(0) - '0'];
		b = orig;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(orig));
			if (img != null && img.getWidth() > width) {
				int h = Math.max(1, img.getHeight() * width / img.getWidth());
				BufferedImage small = new BufferedImage(width, h, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = small.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(img, 0, 0, width, h, null);
				g.dispose();
				b = jpeg(small);
			}
		} catch (Exception ignored) {
			// not decodable: the original bytes stand in for every size
		}
		images.put(path, b);
		return b;
	}

	// ---------------------------------------------------------------- seed file

	/**
	 * {"members":[{...}], "guests":[{...}], "mails":[{...}], "templates":{"1":[...],"2":[...]}}. A member: userId (optional,
	 * numeric), account, password, mobile, email, openId, nickname, gender "1"/"2", birthday "yyyy-MM-dd" (or year/month/day),
	 * height, education, marriage, salary, workCity (codes), nation, occupation, bloodType, house, car, children, introduce,
	 * verifiedMail/verifiedMobile/verifiedIdentityCard/locked (0/1), longitude, latitude,
	 * photos (image files, relative to the seed file; the first is the avatar), appearance/detail/interest/mate (objects),
	 * honor (1 = guest) and timeline (schedule date "yyyy-MM-dd"). "guests" holds the same with honor implied.
	 * A mail: from (userId or account; absent/0 = system mail), to, title, content, isFree/stamped, isRead, sendTime.
	 */
	void loadSeed(File f) throws Exception {
		JSONObject seed = new JSONObject(new String(StubServer.readAll(new FileInputStream(f)), StubServer.UTF8));
		File dir = f.getAbsoluteFile().getParentFile();
		JSONArray ms = seed.optJSONArray("members");
		for (int i = 0; ms != null && i < ms.length(); i++) seedMember(ms.getJSONObject(i), dir, false);
		JSONArray gs = seed.optJSONArray("guests");
		for (int i = 0; gs != null && i < gs.length(); i++) seedMember(gs.getJSONObject(i), dir, true);
		JSONArray mails = seed.optJSONArray("mails");
		for (int i = 0; mails != null && i < mails.length(); i++) {
			JSONObject j = mails.getJSONObject(i);
			Member to = member(j.optString("to"));
			if (to == null) to = byLogin(j.optString("to"));
			if (to == null) throw new IllegalArgumentException("mail " + i + ": unknown recipient " + j.optString("to"));
			Member from = member(j.optString("from"));
			if (from == null) from = byLogin(j.optString("from"));
			Mail mail = addMail(from == null ? 0 : from.id, to.id, j.optString("content"));
			mail.title = j.optString("title", from == null ? "系统通知" : "");
			mail.stamped = j.optInt("isFree", j.optInt("stamped", 0)) == 1;
			mail.read = j.optInt("isRead", 0) == 1;
			if (!j.optString("sendTime").isEmpty()) {
				mail.time = new SimpleDateFormat(j.optString("sendTime").length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd")
						.parse(j.optString("sendTime")).getTime();
			}
		}
		JSONObject t = seed.optJSONObject("templates");
		for (String g : new String[]{"1", "2"}) {
			JSONArray a = t == null ? null : t.optJSONArray(g);
			if (a == null) continue;
			List<String> l = new ArrayList<String>();
			for (int i = 0; i < a.length(); i++) l.add(a.optString(i));
			templates.put(g, l);
		}
	}

	private void seedMember(JSONObject j, File dir, boolean guest) throws Exception {
		Member m;
		if (j.has("userId")) {
			m = new Member();
			m.id = toInt(j.optString("userId"), -1);
			if (m.id <= 0 || members.containsKey(m.id)) throw new IllegalArgumentException("bad or repeated userId " + j.optString("userId"));
			m.created = ++joined;
			members.put(m.id, m);
			nextUserId = Math.max(nextUserId, m.id + 1);
		} else {
			m = newMember();
		}
		m.account = j.optString("account");
		m.password = j.optString("password");
		m.mobile = j.optString("mobile", isMobile(m.account) ? m.account : "");
		m.email = j.optString("email", m.account.contains("@") ? m.account : "");
		m.openId = j.optString("openId");
		m.realname = j.optString("realname");
		m.nickname = j.optString("nickname", "会员" + m.id);
		m.gender = "2".equals(j.optString("gender")) ? "2" : "1";
		String[] b = j.optString("birthday", "").split("-");
		m.year = b.length == 3 ? toInt(b[0], 1990) : j.optInt("year", 1990);
		m.month = b.length == 3 ? toInt(b[1], 1) : j.optInt("month", 1);
		m.day = b.length == 3 ? toInt(b[2], 1) : j.optInt("day", 1);
		m.height = j.optString("height");
		m.education = j.optString("education");
		m.marriage = j.optString("marriage");
		m.salary = j.optString("salary");
		m.workCity = j.optString("workCity");
		m.nation = j.optString("nation");
		m.occupation = j.optString("occupation");
		m.bloodType = j.optString("bloodType");
		m.house = j.optString("house");
		m.car = j.optString("car");
		m.children = j.optString("children");
		m.introduce = j.optString("introduce");
		m.verifiedMail = j.optInt("verifiedMail");
		m.verifiedMobile = j.optInt("verifiedMobile");
		m.verifiedIdentityCard = j.optInt("verifiedIdentityCard");
		m.locked = j.optInt("locked");
		m.lng = j.has("longitude") ? j.getDouble("longitude") : null;
		m.lat = j.has("latitude") ? j.getDouble("latitude") : null;
		m.honor = guest || j.optInt("honor") == 1;
		m.timeline = m.honor ? j.optString("timeline", today()) : "";
		if (j.optJSONObject("appearance") != null) m.appearance = j.getJSONObject("appearance");
		if (j.optJSONObject("detail") != null) m.detail = j.getJSONObject("detail");
		if (j.optJSONObject("interest") != null) m.interest = j.getJSONObject("interest");
		JSONObject mate = j.optJSONObject("mate");
		for (String k : MATE) if (mate != null && mate.has(k)) m.mate.put(k, mate.optString(k));
		JSONArray photos = j.optJSONArray("photos");
		for (int i = 0; photos != null && i < photos.length(); i++) {
			File pf = new File(photos.getString(i));
			addPhoto(m, StubServer.readAll(new FileInputStream(pf.isAbsolute() ? pf : new File(dir, photos.getString(i)))));
		}
		if (m.verifiedMobile == 1 && !m.mobile.isEmpty()) verifiedMobiles.add(m.mobile);
	}

	Mail addMail(int from, int to, String content) {
		Mail mail = new Mail();
		mail.id = nextMailId++;
		mail.from = from;
		mail.to = to;
		mail.content = content;
		mail.time = System.currentTimeMillis();
		mails.add(mail);
		return mail;
	}
}
