// Stand-in for the app's own web server, which can't be had here. This file: the endpoints the app calls
// (URL, method and parameter names as the app's managers send them), each doing its work on the stored state.
package com.fentetix.blty.stubserver;

import com.fentetix.blty.stubserver.StubServer.Req;
import com.fentetix.blty.stubserver.StubServer.Resp;
import com.fentetix.blty.stubserver.StubState.Mail;
import com.fentetix.blty.stubserver.StubState.Member;
import com.fentetix.blty.stubserver.StubState.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.fentetix.blty.stubserver.StubState.env;
import static com.fentetix.blty.stubserver.StubState.isMobile;
import static com.fentetix.blty.stubserver.StubState.obj;
import static com.fentetix.blty.stubserver.StubState.toInt;

final class StubApi {
	static final int PAGE_SIZE = 10, MAX_PHOTOS = 30;
	/** Products of payment/subscribe-service.do (ids as in app.Constants, prices as the buy screens show). */
	static final int[] PRICES = {0, 0, 49, 74, 99, 124, 44, 59, 74, 99, 99, 149, 199, 249};
	static final int[] MONTHS = {1, 3, 6, 12};

	interface Handler {
		Object run(Req r, Member me) throws Exception;
	}

	private static final class Route {
		final String method;
		final boolean login;
		final Handler h;

		Route(String method, boolean login, Handler h) {
			this.method = method;
			this.login = login;
			this.h = h;
		}
	}

	private final StubState s;
	private final Map<String, Route> routes = new HashMap<String, Route>();

	StubApi(StubState state) {
		this.s = state;
		accounts();
		profiles();
		photos();
		guestRoutes();
		members();
		mail();
		payment();
		system();
	}

	private void on(String method, String path, boolean login, Handler h) {
		routes.put(path, new Route(method, login, h));
	}

	Resp dispatch(Req r) throws Exception {
		if (r.path.startsWith("p1/")) {
			byte[] img = s.image(r.path);
			return img == null ? StubServer.Resp.html(404, "<html><body>图片不存在</body></html>") : new Resp(200, "image/jpeg", img);
		}
		Route rt = routes.get(r.path);
		if (rt == null) return new Resp(404, "application/json;charset=UTF-8", env(-1, "接口不存在", null).toString().getBytes(StubServer.UTF8));
		if (!rt.method.equals("*") && !rt.method.equals(r.method)) {
			return new Resp(405, "application/json;charset=UTF-8", env(-1, "请求方式错误", null).toString().getBytes(StubServer.UTF8));
		}
		Integer id = s.sessions.get(r.cookies.get(StubState.COOKIE_NAME));
		Member me = id == null ? null : s.members.get(id);
		if (rt.login && me == null) return Resp.json(env(-2, "您还没有登录，请先登录", null));
		Object out = rt.h.run(r, me);
		return out instanceof Resp ? (Resp) out : Resp.json((JSONObject) out);
	}

	static JSONObject ok(String msg) {
		return env(1, msg, null);
	}

	static JSONObject ok(String msg, Object data) {
		return env(1, msg, data);
	}

	static JSONObject fail(String msg) {
		return env(-1, msg, null);
	}

	/** One page of a list: pageIndex from 1; status 11 on the last page (with its rows, possibly none). */
	static <T> JSONObject page(Req r, List<T> items, Function<T, JSONObject> f) {
		return page(r, items, f, PAGE_SIZE);
	}

	/** A page of the given size (blty/squaredup.do fills the logged-out home's 3x3 grid: 9 a page). */
	static <T> JSONObject page(Req r, List<T> items, Function<T, JSONObject> f, int size) {
		int p = Math.max(1, toInt(r.p("pageIndex"), 1)), from = (p - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < Math.min(items.size(), from + size); i++) a.put(f.apply(items.get(i)));
		boolean last = from + size >= items.size();
		return env(last ? 11 : 1, last ? "已经是最后一页了" : "", a);
	}

	static List<String> ids(String list) {
		List<String> out = new ArrayList<String>();
		for (String x : list.split("[&,;\\s]+")) if (!x.isEmpty()) out.add(x);
		return out;
	}

	// ---------------------------------------------------------------- accounts

	/** Checks and stores the profile fields of account/register.do and qq/save-account-info.do; null when fine. */
	private String fillProfile(Member m, Req r, boolean store) {
		if (r.p("nickname").isEmpty()) return "请输入昵称";
		if (r.p("nickname").length() > 20) return "昵称不能超过20个字";
		if (!"1".equals(r.p("gender")) && !"2".equals(r.p("gender"))) return "请选择性别";
		int y = toInt(r.p("year"), 0), mo = toInt(r.p("month"), 0), d = toInt(r.p("day"), 0);
		if (y < 1900 || y > 2100 || mo < 1 || mo > 12 || d < 1 || d > 31) return "请选择正确的出生日期";
		if (r.p("workCity").isEmpty()) return "请选择居住地";
		if (!store) return null;
		m.nickname = r.p("nickname");
		m.gender = r.p("gender");
		m.year = y;
		m.month = mo;
		m.day = d;
		m.workCity = r.p("workCity");
		m.marriage = r.p("marriage");
		m.height = r.p("height");
		m.education = r.p("education");
		m.salary = r.p("salary");
		return null;
	}

	private void accounts() {
		on("POST", "account/login.do", false, (r, me) -> {
			Member m = s.byLogin(r.p("account"));
			if (m == null || m.password.isEmpty() || !m.password.equals(r.p("password"))) return fail("帐号或密码错误");
			if (m.locked > 0) return fail("您的帐号已被锁定，请联系客服");
			return ok("登录成功", s.loginData(m));
		});
		on("POST", "account/logout.do", false, (r, me) -> {
			s.sessions.remove(r.cookies.get(StubState.COOKIE_NAME));
			return ok("您已退出登录");
		});
		on("POST", "account/register.do", false, (r, me) -> {
			String account = r.p("account");
			if (account.isEmpty()) return fail("请输入帐号");
			if (!isMobile(account) && !account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return fail("帐号须为邮箱地址或手机号码");
			if (s.byLogin(account) != null) return fail("该帐号已被注册");
			if (isMobile(account) && !s.verifiedMobiles.contains(account)) return fail("请先验证您的手机号码");
			if (r.p("password").length() < 6 || r.p("password").length() > 20) return fail("密码长度须为6到20位");
			String err = fillProfile(null, r, false);
			if (err != null) return fail(err);
			Member m = s.newMember();
			fillProfile(m, r, true);
			m.account = account;
			m.password = r.p("password");
			if (isMobile(account)) {
				m.mobile = account;
				m.verifiedMobile = 1;
			} else {
				m.email = account;
			}
			return ok("注册成功", s.loginData(m));
		});
		on("POST", "account/password-modify.do", true, (r, me) -> {
			if (!me.password.equals(r.p("oldPassword"))) return fail("原密码错误");
			if (r.p("newPassword").length() < 6 || r.p("newPassword").length() > 20) return fail("新密码长度须为6到20位");
			me.password = r.p("newPassword");
			return ok("密码修改成功");
		});
		on("POST", "account/password-modify-by-mobile.do", false, (r, me) -> {
			Member m = isMobile(r.p("mobile")) ? s.byLogin(r.p("mobile")) : null;
			if (m == null) return fail("该手机号码尚未注册");
			if (r.p("newPassword").length() < 6 || r.p("newPassword").length() > 20) return fail("新密码长度须为6到20位");
			int v = s.checkSms(r.p("mobile"), r.p("verifyCode"));
			if (v == -1) return fail("验证码错误");
			if (v == -2) return fail("验证码已失效，请重新获取");
			m.password = r.p("newPassword");
			return ok("密码重置成功", s.loginData(m));
		});
		on("POST", "account/password-recover.do", false, (r, me) -> {
			String account = r.p("account").isEmpty() ? r.p("email") : r.p("account");
			Member m = s.byLogin(account);
			if (m == null) return fail("该帐号不存在");
			if (isMobile(account)) {
				s.sendSms(account);
				return ok("验证码已发送到您的手机", obj("forward", 2));
			}
			return ok("找回密码链接已发送到您的邮箱", obj("forward", 1));
		});
		on("POST", "account/commit-mobile.do", false, (r, me) -> {
			String mobile = r.p("mobile");
			if (!isMobile(mobile)) return fail("请输入正确的手机号码");
			if (s.byLogin(mobile) != null) return ok("该手机号码已注册", obj("mobile", mobile, "isVerified", "-1"));
			if (s.verifiedMobiles.contains(mobile)) return ok("该手机号码已验证", obj("mobile", mobile, "isVerified", "1"));
			s.sendSms(mobile);
			return ok("验证码已发送", obj("mobile", mobile, "isVerified", "0"));
		});
		on("POST", "account/verify-mobile.do", false, (r, me) -> {
			int v = s.checkSms(r.p("mobile"), r.p("verifyCode"));
			if (v == 1) s.verifiedMobiles.add(r.p("mobile"));
			return ok(v == 1 ? "验证成功" : v == -1 ? "验证码错误" : "验证码已失效", obj("mobile", r.p("mobile"), "verifyResult", String.valueOf(v)));
		});
		on("POST", "qq/qq-login.do", false, (r, me) -> {
			if (r.p("openId").isEmpty()) return fail("QQ验证信息已失效，请重新登录");
			Member m = s.byOpenId(r.p("openId"));
			if (m == null) return ok("", obj("isFirstLogin", true));
			if (m.locked > 0) return fail("您的帐号已被锁定，请联系客服");
			return ok("登录成功", s.loginData(m));
		});
		on("POST", "qq/save-account-info.do", false, (r, me) -> {
			if (r.p("openId").isEmpty()) return fail("QQ验证信息已失效，请重新登录");
			Member m = s.byOpenId(r.p("openId"));
			if (m != null) return ok("登录成功", s.loginData(m));
			String err = fillProfile(null, r, false);
			if (err != null) return fail(err);
			m = s.newMember();
			fillProfile(m, r, true);
			m.openId = r.p("openId");
			return ok("注册成功", s.loginData(m));
		});
	}

	// ---------------------------------------------------------------- profiles, attention, visitors, reports

	private void profiles() {
		on("GET", "user/profile.do", false, (r, me) -> {
			if (r.p("userId").isEmpty()) return me == null ? env(-2, "您还没有登录，请先登录", null) : ok("", s.profile(me, me));
			Member m = s.member(r.p("userId"));
			if (m == null) return fail("该用户不存在");
			if (me != null && me != m) {
				m.visitors.remove(me.id);
				m.visitors.put(me.id, System.currentTimeMillis());
			}
			return ok("", s.profile(m, me));
		});
		on("POST", "user/profile-modify.do", true, (r, me) -> {
			if (r.p("introduce").length() > 500) return fail("内心独白不能超过500个字");
			if (r.params.containsKey("nation")) me.nation = r.p("nation");
			if (r.params.containsKey("occupation")) me.occupation = r.p("occupation");
			if (r.params.containsKey("salary")) me.salary = r.p("salary");
			if (r.params.containsKey("bloodType")) me.bloodType = r.p("bloodType");
			if (r.params.containsKey("house")) me.house = r.p("house");
			if (r.params.containsKey("car")) me.car = r.p("car");
			if (r.params.containsKey("children")) me.children = r.p("children");
			if (r.params.containsKey("introduce")) me.introduce = r.p("introduce");
			return ok("资料保存成功");
		});
		on("GET", "user/mate.do", true, (r, me) -> ok("", s.mateCodes(me)));
		on("POST", "user/mate-modify.do", true, (r, me) -> {
			int a1 = toInt(r.p("age1"), 0), a2 = toInt(r.p("age2"), 0), h1 = toInt(r.p("height1"), 0), h2 = toInt(r.p("height2"), 0);
			if (a1 > 0 && a2 > 0 && a1 > a2) return fail("年龄范围不正确");
			if (h1 > 0 && h2 > 0 && h1 > h2) return fail("身高范围不正确");
			for (String k : StubState.MATE) if (r.params.containsKey(k)) me.mate.put(k, r.p(k));
			return ok("择友条件保存成功");
		});
		on("GET", "search/get-setting.do", false, (r, me) -> {
			JSONObject c = me != null && me.search != null ? new JSONObject(me.search.toString())
					: obj("gender", me == null ? 0 : toInt(StubState.opposite(me.gender), 0), "age1", 0, "age2", 0,
					"workCity", me == null ? 0 : toInt(me.workCity, 0), "marriage", 0, "height1", 0, "height2", 0,
					"salary", 0, "education", 0, "avatar", 0);
			return ok("", c);
		});
		on("GET", "search/search-by-identity.do", false, (r, me) -> { // a guest by name or ID: data.userId, 0 if none
			List<Member> found = guestsMatching(r.p("identity"));
			return ok("", obj("userId", found.isEmpty() ? 0 : found.get(0).id));
		});
		on("POST", "user/attention-add.do", true, (r, me) -> {
			Member m = s.member(r.p("userId"));
			if (m == null) return fail("该用户不存在");
			if (m == me) return fail("不能关注自己");
			if (!me.attentions.add(m.id)) return fail("您已经关注过TA了");
			return ok("关注成功");
		});
		on("POST", "user/attention-delete.do", true, (r, me) -> {
			Member m = s.member(r.p("userId"));
			if (m == null || !me.attentions.remove(m.id)) return fail("您还没有关注TA");
			return ok("已取消关注");
		});
		on("GET", "user/attention-list.do", true, (r, me) -> {
			List<Integer> ids = new ArrayList<Integer>(me.attentions);
			Collections.reverse(ids);
			return page(r, ids, id -> s.row(s.members.get(id), me, null, null));
		});
		on("GET", "user/visitor-list.do", true, (r, me) -> {
			List<Integer> ids = new ArrayList<Integer>(me.visitors.keySet());
			Collections.reverse(ids);
			return page(r, ids, id -> s.row(s.members.get(id), me, null, null));
		});
		on("POST", "user/visitor-delete.do", true, (r, me) -> {
			int n = 0;
			for (String id : ids(r.p("userIds"))) if (me.visitors.remove(toInt(id, -1)) != null) n++;
			return n == 0 ? fail("请选择要删除的访客") : ok("删除成功");
		});
		on("POST", "user/report.do", false, (r, me) -> {
			if (s.member(r.p("userId")) == null) return fail("被举报的用户不存在");
			if (r.p("reason").isEmpty()) return fail("请选择举报原因");
			s.reports.add(obj("by", me == null ? "" : String.valueOf(me.id), "userId", r.p("userId"), "reason", r.p("reason"),
					"detail", r.p("detail"), "email", r.p("email")));
			return ok("举报成功，我们会尽快处理");
		});
		on("POST", "user/feedback.do", false, (r, me) -> {
			if (r.p("detail").isEmpty()) return fail("请填写反馈内容");
			s.feedbacks.add(obj("by", me == null ? "" : String.valueOf(me.id), "type", r.p("type"), "detail", r.p("detail")));
			return ok("感谢您的反馈");
		});
		on("*", "lbs/add-location-info.do", true, (r, me) -> {
			Double lng = StubState.toDouble(r.p("longitude")), lat = StubState.toDouble(r.p("latitude"));
			if (!r.p("userId").isEmpty() && toInt(r.p("userId"), -1) != me.id) return fail("用户信息不符");
			if (lng == null || lat == null || Math.abs(lng) > 180 || Math.abs(lat) > 90) return fail("位置信息有误");
			me.lng = lng;
			me.lat = lat;
			return ok("位置上传成功");
		});
	}

	// ---------------------------------------------------------------- photos

	private Photo ownPhoto(Member me, String photoId) {
		for (Photo p : me.photos) if (String.valueOf(p.id).equals(photoId)) return p;
		return null;
	}

	private void photos() {
		on("GET", "photo/list.do", false, (r, me) -> {
			Member m = r.p("userId").isEmpty() ? me : s.member(r.p("userId"));
			if (m == null) return r.p("userId").isEmpty() ? env(-2, "您还没有登录，请先登录", null) : fail("该用户不存在");
			return ok("", s.photoList(m));
		});
		on("POST", "photo/upload.do", true, (r, me) -> {
			byte[] img = r.files.get("photo");
			if (img == null) return fail("请选择要上传的照片");
			if (me.photos.size() >= MAX_PHOTOS) return fail("照片数量已达上限");
			Photo p = s.addPhoto(me, img);
			if ("1".equals(r.p("avatar"))) me.avatar = p;
			return ok("上传成功", s.photoList(me));
		});
		on("POST", "photo/delete.do", true, (r, me) -> {
			Photo p = ownPhoto(me, r.p("photoId"));
			if (p == null) return fail("照片不存在");
			s.deletePhoto(me, p);
			return ok("删除成功");
		});
		on("POST", "photo/set-avatar.do", true, (r, me) -> {
			Photo p = ownPhoto(me, r.p("photoId"));
			if (p == null) return fail("照片不存在");
			me.avatar = p;
			return ok("头像设置成功");
		});
		on("GET", "photo/get-avatar.do", true, (r, me) -> ok("", me.avatar == null ? new JSONObject() : s.photoJson(me.avatar, me)));
	}

	// ---------------------------------------------------------------- guests (blty/*)

	private List<Member> guests(String gender) {
		List<Member> out = new ArrayList<Member>();
		for (Member m : s.members.values()) if (m.honor && (gender == null || gender.equals(m.gender))) out.add(m);
		Collections.sort(out, (a, b) -> a.timeline.equals(b.timeline) ? b.id - a.id : b.timeline.compareTo(a.timeline));
		return out;
	}

	private List<Member> guestsMatching(String identity) {
		List<Member> out = new ArrayList<Member>();
		for (Member m : guests(null)) {
			if (String.valueOf(m.id).equals(identity) || m.nickname.contains(identity) || identity.equals(m.realname)) out.add(m);
		}
		return out;
	}

	private void becomeGuest(Member m, String mobile, JSONObject enroll) {
		m.honor = true;
		m.timeline = StubState.today();
		m.realname = enroll.optString("realname");
		if (m.email.isEmpty()) m.email = enroll.optString("email");
		m.mobile = mobile;
		m.verifiedMobile = 1;
		s.verifiedMobiles.add(mobile);
	}

	private void guestRoutes() {
		on("GET", "blty/get_honor.do", false, (r, me) -> {
			String g = r.p("gender");
			return page(r, guests("1".equals(g) || "2".equals(g) ? g : null), m -> s.row(m, me, null, null));
		});
		on("GET", "blty/get_more_honor.do", false, (r, me) -> page(r, guests(null), m -> s.row(m, me, null, null)));
		on("GET", "blty/squaredup.do", false, (r, me) -> page(r, guests(null), m -> s.row(m, me, null, null), 9));
		on("GET", "blty/search-by-identity.do", false, (r, me) -> {
			if (r.p("identity").isEmpty()) return fail("请输入嘉宾昵称或ID");
			return page(r, guestsMatching(r.p("identity")), m -> s.row(m, me, null, null));
		});
		on("POST", "blty/enroll.do", true, (r, me) -> {
			String mobile = r.p("mobile");
			if (r.p("realname").isEmpty()) return fail("请输入真实姓名");
			if (!isMobile(mobile)) return fail("请输入正确的手机号码");
			if (!r.p("email").isEmpty() && !r.p("email").contains("@")) return fail("请输入正确的邮箱地址");
			if (me.honor) return fail("您已经是嘉宾了，无需重复报名");
			if (r.files.get("photo") != null) s.addPhoto(me, r.files.get("photo"));
			JSONObject enroll = obj("userId", me.id, "realname", r.p("realname"), "email", r.p("email"));
			if (mobile.equals(me.mobile) && me.verifiedMobile == 1) {
				becomeGuest(me, mobile, enroll);
				return ok("报名成功", obj("commitResult", 1));
			}
			s.enrolls.put(mobile, enroll);
			s.sendSms(mobile);
			return ok("验证码已发送到您的手机", obj("commitResult", 0));
		});
		on("POST", "blty/enroll-verify.do", false, (r, me) -> {
			JSONObject enroll = s.enrolls.get(r.p("mobile"));
			if (enroll == null) return fail("请先提交报名信息");
			int v = s.checkSms(r.p("mobile"), r.p("verifyCode"));
			Member m = s.members.get(enroll.optInt("userId"));
			if (v == 1 && m != null) {
				becomeGuest(m, r.p("mobile"), enroll);
				s.enrolls.remove(r.p("mobile"));
			}
			return ok(v == 1 ? "报名成功" : v == -1 ? "验证码错误" : "验证码已失效", obj("verifyResult", v));
		});
	}

	// ---------------------------------------------------------------- members: nearby, popular, new, search

	/** Members a list shows: everyone but the viewer, and only the other gender when someone is logged in. */
	private List<Member> candidates(Member me) {
		List<Member> out = new ArrayList<Member>();
		for (Member m : s.members.values()) {
			if (m != me && (me == null || !m.gender.equals(me.gender))) out.add(m);
		}
		return out;
	}

	private boolean cityMatches(String memberCity, int cond) {
		String c = String.valueOf(cond);
		if (cond <= 0 || s.cityName(c).isEmpty()) return true; // no limit, or the "please choose" row
		return c.endsWith("000") ? memberCity.startsWith(c.substring(0, c.length() - 3)) : memberCity.equals(c);
	}

	private void members() {
		on("GET", "blty/nearby_recommend.do", false, (r, me) -> {
			Double lat = StubState.toDouble(r.p("lat")), lng = StubState.toDouble(r.p("lng"));
			if ((lat == null || lng == null) && me != null) {
				lat = me.lat;
				lng = me.lng;
			}
			if (lat == null || lng == null) return fail("暂时无法获取您的位置，请稍后再试");
			final double la = lat, ln = lng;
			List<Member> near = new ArrayList<Member>();
			for (Member m : candidates(me)) if (m.lat != null && m.lng != null) near.add(m);
			Collections.sort(near, Comparator.comparingDouble(m -> Math.pow(m.lat - la, 2) + Math.pow((m.lng - ln) * Math.cos(Math.toRadians(la)), 2)));
			return page(r, near, m -> s.row(m, me, ln, la));
		});
		on("GET", "blty/recommend.do", false, (r, me) -> {
			final Map<Integer, Integer> score = new HashMap<Integer, Integer>();
			for (Member m : s.members.values()) {
				score.put(m.id, score.getOrDefault(m.id, 0) + m.visitors.size());
				for (Integer followed : m.attentions) score.put(followed, score.getOrDefault(followed, 0) + 1);
			}
			List<Member> list = candidates(me);
			Collections.sort(list, (a, b) -> score.get(a.id).equals(score.get(b.id)) ? b.id - a.id : score.get(b.id) - score.get(a.id));
			return page(r, list, m -> s.row(m, me, null, null));
		});
		on("GET", "recommend/latest.do", false, (r, me) -> {
			List<Member> list = candidates(me);
			Collections.sort(list, (a, b) -> Long.compare(b.created, a.created));
			return page(r, list, m -> s.row(m, me, null, null));
		});
		on("GET", "blty/blty_search.do", false, (r, me) -> {
			int g = toInt(r.p("gender"), 0), a1 = toInt(r.p("age1"), 0), a2 = toInt(r.p("age2"), 0), city = toInt(r.p("workCity"), 0);
			int mar = toInt(r.p("marriage"), 0), h1 = toInt(r.p("height1"), 0), h2 = toInt(r.p("height2"), 0);
			int sal = toInt(r.p("salary"), 0), edu = toInt(r.p("education"), 0), av = toInt(r.p("avatar"), 0);
			if (me != null && r.params.containsKey("gender")) {
				me.search = obj("gender", g, "age1", a1, "age2", a2, "workCity", city, "marriage", mar, "height1", h1,
						"height2", h2, "salary", sal, "education", edu, "avatar", av);
			}
			List<Member> found = new ArrayList<Member>();
			for (Member m : s.members.values()) {
				int age = s.age(m), h = toInt(m.height, 0);
				if (m == me || (g > 0 && toInt(m.gender, 0) != g) || (a1 > 0 && age < a1) || (a2 > 0 && age > a2)) continue;
				if (!cityMatches(m.workCity, city) || (mar > 0 && toInt(m.marriage, 0) != mar)) continue;
				if ((h1 > 0 && h < h1) || (h2 > 0 && h > h2) || (sal > 0 && toInt(m.salary, 0) < sal)) continue;
				if ((edu > 0 && toInt(m.education, 0) < edu) || (av == 1 && m.avatar == null)) continue;
				found.add(m);
			}
			Collections.sort(found, (a, b) -> Long.compare(b.created, a.created));
			return page(r, found, m -> s.row(m, me, null, null));
		});
		on("GET", "blty/fentetix-search-by-identity.do", false, (r, me) -> {
			String q = r.p("identity");
			if (q.isEmpty()) return fail("请输入要查找的昵称或ID");
			List<Member> found = new ArrayList<Member>();
			for (Member m : s.members.values()) {
				if (m != me && (String.valueOf(m.id).equals(q) || m.nickname.contains(q))) found.add(m);
			}
			return page(r, found, m -> s.row(m, me, null, null));
		});
	}

	// ---------------------------------------------------------------- mail

	private boolean visible(Mail m, Member me) {
		return (m.from == me.id && !m.delFrom) || (m.to == me.id && !m.delTo);
	}

	/**
	 * Reading mails that are neither stamped nor covered by a reading membership costs the reader 1 缘点, once per sender
	 * (the pair then counts as contacts); only = the one mail being read, or null for all of the sender's mails.
	 */
	private String unlock(Member me, Member sender, Mail only) {
		if (sender == null || s.isContact(me, sender) || s.hasMembership(me, '1') || s.hasMembership(me, '3')) return null;
		boolean needs = only != null && !only.stamped;
		for (Mail m : s.mails) needs |= only == null && m.from == sender.id && m.to == me.id && !m.delTo && !m.stamped;
		if (!needs) return null;
		if (me.balance < 1) return "您的缘点不足，需要1缘点才能查看TA的来信";
		me.balance -= 1;
		s.contacts.add(StubState.pairKey(me.id, sender.id));
		return null;
	}

	private void markRead(Member me, int from) {
		for (Mail m : s.mails) if (m.from == from && m.to == me.id) m.read = true;
	}

	/** Sends one mail after the checks; the stamp (isFree "1") costs 1 缘点 unless a sending membership or contact covers it. */
	private Object send(Member me, List<String> to, String content, boolean stamp) {
		if (content.isEmpty()) return fail("信件内容不能为空");
		if (content.length() > 1000) return fail("信件内容不能超过1000个字");
		boolean member = s.hasMembership(me, '2') || s.hasMembership(me, '3');
		List<Member> targets = new ArrayList<Member>();
		int cost = 0;
		for (String id : to) {
			Member m = s.member(id);
			if (m == null) return fail("该用户不存在");
			if (m == me) return fail("不能给自己发信");
			if (m.locked > 0) return fail("该用户已被锁定，无法联系");
			boolean covered = member || s.isContact(me, m);
			if (m.honor && !stamp && !covered) return fail("您需要贴缘点后才能给嘉宾写信");
			if (stamp && !covered) cost++;
			targets.add(m);
		}
		if (targets.isEmpty()) return fail("请选择收信人");
		if (me.balance < cost) return fail("您的缘点不足，请先购买缘点");
		me.balance -= cost;
		List<Mail> sent = new ArrayList<Mail>();
		for (Member m : targets) {
			Mail mail = s.addMail(me.id, m.id, content);
			mail.stamped = stamp || member;
			sent.add(mail);
		}
		return sent;
	}

	@SuppressWarnings("unchecked")
	private void mail() {
		on("POST", "email/send-email.do", true, (r, me) -> {
			Object out = send(me, Collections.singletonList(r.p("oppositeUserId")), r.p("content"), "1".equals(r.p("isFree")));
			return out instanceof JSONObject ? out : ok("发送成功", s.mailJson(((List<Mail>) out).get(0), me, true));
		});
		on("POST", "email/send-hi.do", true, (r, me) -> {
			Object out = send(me, ids(r.p("oppositeUserIds")), r.p("content"), "1".equals(r.p("isFree")));
			return out instanceof JSONObject ? out : ok("打招呼成功");
		});
		on("GET", "email/list.do", true, (r, me) -> {
			String type = r.p("emailType");
			List<Mail> list = new ArrayList<Mail>();
			if ("1".equals(type)) {
				for (Mail m : s.mails) if (m.from == me.id && !m.delFrom) list.add(m);
			} else if ("3".equals(type)) {
				for (Mail m : s.mails) if (m.from == 0 && m.to == me.id && !m.delTo) list.add(m);
			} else if ("2".equals(type)) { // one row per sender: the newest mail, unread while any of theirs is unread
				Map<Integer, Mail> bySender = new LinkedHashMap<Integer, Mail>();
				for (Mail m : s.mails) if (m.from != 0 && m.to == me.id && !m.delTo) bySender.put(m.from, m);
				list.addAll(bySender.values());
			} else {
				return fail("邮件类型有误");
			}
			Collections.sort(list, (a, b) -> a.time == b.time ? b.id - a.id : Long.compare(b.time, a.time));
			return page(r, list, m -> {
				JSONObject o = s.mailJson(m, me, false);
				if ("2".equals(type)) {
					boolean unread = false;
					for (Mail x : s.mails) unread |= x.from == m.from && x.to == me.id && !x.delTo && !x.read;
					StubState.put(o, "isRead", unread ? 0 : 1);
				}
				return o;
			});
		});
		on("GET", "email/content.do", true, (r, me) -> {
			Member other = s.member(r.p("oppositeUserId"));
			if (other == null) return fail("该用户不存在");
			if ("2".equals(r.p("emailType"))) {
				String err = unlock(me, other, null);
				if (err != null) return fail(err);
				markRead(me, other.id);
			}
			JSONArray a = new JSONArray();
			for (Mail m : s.mails) {
				if (visible(m, me) && (m.from == other.id || m.to == other.id) && m.from != 0) a.put(s.mailJson(m, me, true));
			}
			return ok("", a);
		});
		on("GET", "email/newest.do", true, (r, me) -> {
			Member other = s.member(r.p("oppositeUserId"));
			Mail found = null;
			for (Mail m : s.mails) {
				if (!visible(m, me)) continue;
				if (String.valueOf(m.id).equals(r.p("emailId"))) {
					found = m;
					break;
				}
				boolean in = other != null && m.from == other.id, out = other != null && m.to == other.id && m.from == me.id;
				if ("1".equals(r.p("emailType")) ? out : "2".equals(r.p("emailType")) ? in : in || out) found = m;
			}
			if (found == null) return ok("没有邮件");
			if (found.to == me.id && found.from != 0) {
				String err = unlock(me, s.members.get(found.from), found);
				if (err != null) return fail(err);
				found.read = true;
			}
			return ok("", s.mailJson(found, me, false));
		});
		on("POST", "email/delete-by-emailid.do", true, (r, me) -> {
			int n = 0;
			for (String id : ids(r.p("emailIds"))) {
				for (Mail m : s.mails) {
					if (!String.valueOf(m.id).equals(id)) continue;
					if (m.from == me.id && !m.delFrom) {
						m.delFrom = true;
						n++;
					}
					if (m.to == me.id && !m.delTo) {
						m.delTo = true;
						n++;
					}
				}
			}
			return n == 0 ? fail("请选择您要删除的邮件") : ok("删除成功");
		});
		on("POST", "email/delete-by-userid.do", true, (r, me) -> {
			int n = 0;
			for (String id : ids(r.p("oppositeUserIds"))) {
				for (Mail m : s.mails) {
					if (m.from != 0 && String.valueOf(m.from).equals(id) && m.to == me.id && !m.delTo) {
						m.delTo = true;
						n++;
					}
				}
			}
			return n == 0 ? fail("请选择您要删除的邮件") : ok("删除成功");
		});
		on("GET", "email/unread-count.do", true, (r, me) -> {
			int inbox = 0, admin = 0;
			for (Mail m : s.mails) {
				if (m.to != me.id || m.delTo || m.read) continue;
				if (m.from == 0) admin++;
				else inbox++;
			}
			return ok("", obj("receiveCount", inbox, "adminCount", admin));
		});
		on("GET", "email/email-template.do", false, (r, me) -> {
			JSONArray a = new JSONArray();
			List<String> t = s.templates.get("2".equals(r.p("gender")) ? "2" : "1");
			for (String x : t) a.put(obj("content", x));
			return ok("", a);
		});
		on("POST", "email/add-free-email.do", true, (r, me) -> {
			Member other = s.member(r.p("oppositeUserId"));
			Mail mail = null;
			for (Mail m : s.mails) if (String.valueOf(m.id).equals(r.p("contentId")) && m.from == me.id) mail = m;
			if (other == null || mail == null || mail.to != other.id) return fail("该邮件不存在");
			if (mail.stamped || s.isContact(me, other)) return fail("该邮件已经可以免费查看");
			if (me.balance < 1) return fail("您的缘点不足，请先购买缘点");
			me.balance -= 1;
			s.contacts.add(StubState.pairKey(me.id, other.id));
			return ok("补加缘点成功");
		});
		on("POST", "email/check-pay-valid.do", true, (r, me) -> {
			if (r.p("validCode").isEmpty()) return fail("请输入短信验证码");
			return fail("短信支付未成功：没有收到运营商的扣费确认");
		});
		on("GET", "email/find-admin-email-detail-mobile.do", false, (r, me) -> {
			Mail mail = null;
			for (Mail m : s.mails) {
				if (m.from == 0 && String.valueOf(m.id).equals(r.p("emailId")) && String.valueOf(m.to).equals(r.p("memberId")) && !m.delTo) mail = m;
			}
			if (mail == null) return Resp.html(404, htmlPage("邮件不存在", "该邮件不存在或已被删除。", ""));
			mail.read = true;
			return Resp.html(200, htmlPage(mail.title, mail.content, StubState.time(mail.time)));
		});
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br/>");
	}

	static String htmlPage(String title, String content, String time) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + html(title) + "</title></head><body><h3>" + html(title) + "</h3><p><small>" + html(time)
				+ "</small></p><div>" + html(content) + "</div></body></html>";
	}

	// ---------------------------------------------------------------- payment (unpaid unless a run credits a member)

	private void payment() {
		on("GET", "payment/payment-account.do", true, (r, me) -> ok("", s.assets(me)));
		on("POST", "payment/payment.do", true, (r, me) -> {
			if (r.p("cardNo").isEmpty() || r.p("cardPwd").isEmpty()) return fail("请输入充值卡卡号和密码");
			if (toInt(r.p("money"), 0) <= 0) return fail("请选择充值金额");
			return fail("充值未成功：支付平台没有确认这张充值卡，请核对后再试");
		});
		on("POST", "payment/alipay-generate-order.do", true, (r, me) -> fail("支付宝支付暂时无法使用，请选择其他支付方式"));
		on("POST", "payment/subscribe-service.do", true, (r, me) -> {
			int id = toInt(r.p("productId"), -1);
			if (id < 2 || id >= PRICES.length) return fail("该服务不存在");
			int price = PRICES[id];
			if (me.balance < price) return fail("您的缘点不足，请先购买缘点");
			me.balance -= price;
			char digit = id <= 5 ? '1' : id <= 9 ? '2' : '3';
			long now = System.currentTimeMillis(), until = me.memberships.containsKey(digit) ? me.memberships.get(digit) : now;
			if (until != Long.MAX_VALUE) me.memberships.put(digit, Math.max(until, now) + MONTHS[(id - 2) % 4] * 30L * 24 * 3600 * 1000);
			return ok("开通成功", s.assets(me));
		});
	}

	// ---------------------------------------------------------------- push switch, version

	private void system() {
		on("GET", "pushmessage/pushmessage-switch-get.do", true, (r, me) -> ok("", pushJson(me)));
		on("POST", "pushmessage/pushmessage-switch-update.do", true, (r, me) -> {
			if (!"0".equals(r.p("pushSwitch")) && !"1".equals(r.p("pushSwitch"))) return fail("参数错误");
			me.pushSwitch = toInt(r.p("pushSwitch"), 1);
			return ok("设置成功", pushJson(me));
		});
		on("GET", "sys/version4blty.do", false, (r, me) -> ok("", obj("version", s.version(), "url", s.versionUrl())));
	}

	private JSONObject pushJson(Member me) {
		return obj("userId", String.valueOf(me.id), "pushSwitch", me.pushSwitch, "online", s.sessions.containsValue(me.id) ? 1 : 0);
	}
}
