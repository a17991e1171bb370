/*
 * Stand-in for the app's server (the real one can't be had here), built with the tests and no
 * part of the app. It answers the app's form POSTs over HTTP on loopback with the JSON that the
 * app's Operation reads, from the data in server-data.json and with real rules and state: users
 * and verification codes, courses and their pages, favourites, comments and shake points.
 * Verification codes go to the log, as an SMS gateway stand-in would send them, and to a test's
 * own call (codeFor). Nobody has bought a course unless a test's own call (markPurchase) says so.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves each request in handle by URL-decoding the form body into a map, where pairs without a
 * key before "=" are dropped. Under the instance lock, which codeFor and markPurchase share,
 * answer then picks a reply from the path without its leading slash. Registered users, comments,
 * codes, favourites, purchases and daily shake counts live only in memory and are lost on stop.
 * Lists are sliced by page and pages using pageSize, where a missing or unparsable page number
 * means page 1. A path that no case matches gets status 404.
 */
public class AppServer implements HttpHandler {
	static class Data {
		int pageSize;
		int[] shakePoints;
		List<User> users = new ArrayList<>();
		List<Course> courses = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
		List<Link> exams = new ArrayList<>();
		List<Link> zxb = new ArrayList<>();
	}

	static class User {
		int id;
		String mobile, email, password;
	}

	static class Course {
		int id;
		String name, title, logo, context;
		boolean audition;
		List<String> subjects, teachers;
		List<Integer> bound;
		List<List<Object>> catalog;// 每章：章名，然后各节；一节写成数组时，视频在它的子项上
	}

	static class Comment {
		int courseId;
		String nickname, createTime, shortContent;
	}

	static class Link {
		String title, url;
	}

	private static final String PASSWORD_RULE = "(?![0-9]+$)(?![a-zA-Z]+$)(?![^0-9a-zA-Z]+$).{6,16}";

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final Data data;
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, Map<String, Integer>> favourites = new HashMap<>();// 用户 -> 收藏id -> 课程
	private final Set<String> purchases = new HashSet<>();// "用户:课程"
	private final Map<String, Integer> shakes = new HashMap<>();// "用户:日期" -> 当天次数
	private int nextFavouriteId = 1;

	private AppServer(int port, InputStream dataFile) throws IOException {
		data = gson.fromJson(new InputStreamReader(dataFile, StandardCharsets.UTF_8), Data.class);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts on loopback with the bundled data; port 0 takes a free port. */
	public static AppServer start(int port) throws IOException {
		return start(port, AppServer.class.getResourceAsStream("/server-data.json"));
	}

	public static AppServer start(int port, InputStream dataFile) throws IOException {
		AppServer server = new AppServer(port, dataFile);
		System.out.println("[server] listening on http://127.0.0.1:" + server.port() + "/");
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The SMS gateway stand-in: the code last sent to this phone, for a test's own call. */
	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	/** Only a test's own call marks a purchase; no request can. */
	public synchronized void markPurchase(int userId, int courseId) {
		purchases.add(userId + ":" + courseId);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Map<String, Object> answer;
		synchronized (this) {
			answer = answer(exchange.getRequestURI().getPath().substring(1), form);
		}
		byte[] json = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, json.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(json);
		}
	}

	private Map<String, Object> answer(String path, Map<String, String> form) {
		User user = user(form.get("userId"));
		Course course = course(form.get("courseId"));
		switch (path) {
		case "user/code":
			return sendCode(form.get("phone"));
		case "user/register":
			return register(form);
		case "user/login":
			User account = byMobile(form.get("account"));
			if (account == null || !account.password.equals(form.get("userPassword"))) {
				return fail("账号或密码错误");
			}
			return ok("登录成功", "body", map("id", account.id, "mobile", account.mobile));
		case "course/list":
			return coursePage(data.courses, form);
		case "course/audition":
			List<Course> audition = new ArrayList<>();
			for (Course c : data.courses) {
				if (c.audition) {
					audition.add(c);
				}
			}
			return coursePage(audition, form);
		case "course/bought":
			List<Course> bought = new ArrayList<>();
			for (Course c : data.courses) {
				if (user != null && purchases.contains(user.id + ":" + c.id)) {
					bought.add(c);
				}
			}
			return coursePage(bought, form);
		case "course/info":
			return course == null ? fail("课程不存在") : courseInfo(course, user);
		case "fav/list":
			return favouritePage(user, form);
		case "fav/add":
			return addFavourite(user, course);
		case "fav/del":
			return deleteFavourites(form.get("favIds"));
		case "assess/list":
			return commentPage(course(form.get("courseId")), form.get("page.currentPage"));
		case "assess/add":
			return addComment(user, course(form.get("courseAssess.courseId")), form);
		case "shake":
			return shake(user(form.get("uid")));
		case "exam/list":
			return ok("", "item", data.exams);
		case "zxb/list":
			return ok("", "item", data.zxb);
		default:
			return null;
		}
	}

	private Map<String, Object> sendCode(String phone) {
		if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
			return fail("手机号格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[SMS] " + phone + " 验证码 " + code);
		return ok("验证码已发送", null, null);
	}

	private Map<String, Object> register(Map<String, String> form) {
		String mobile = form.get("mobile");
		String password = form.get("userPassword");
		if (mobile == null || !form.getOrDefault("randomCode", "").equals(codes.get(mobile))) {
			return fail("验证码错误");
		}
		if (byMobile(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (password == null || !password.matches(PASSWORD_RULE)) {
			return fail("密码长度6-16，至少包含数字、字母、符号组合任意两种");
		}
		if (!password.equals(form.get("confirmPwd"))) {
			return fail("两次输入的密码不一致");
		}
		User created = new User();
		created.id = data.users.size() + 1;
		created.mobile = mobile;
		created.email = form.get("email");
		created.password = password;
		data.users.add(created);
		codes.remove(mobile);
		return ok("注册成功", null, null);
	}

	private Map<String, Object> coursePage(List<Course> courses, Map<String, String> form) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Course c : page(courses, form.get("currentPage"))) {
			rows.add(map("courseId", c.id, "name", c.name, "logo", c.logo, "subjectList", c.subjects,
					"teacherList", c.teachers));
		}
		return ok("", "entity", map("courseList", rows, "totalPage", pages(courses)));
	}

	private Map<String, Object> courseInfo(Course course, User user) {
		List<Map<String, Object>> teachers = new ArrayList<>();
		for (String name : course.teachers) {
			teachers.add(map("name", name));
		}
		List<Map<String, Object>> bound = new ArrayList<>();
		for (Integer id : course.bound) {
			Course other = course(String.valueOf(id));
			List<Map<String, Object>> otherTeachers = new ArrayList<>();
			for (String name : other.teachers) {
				otherTeachers.add(map("name", name));
			}
			bound.add(map("courseId", String.valueOf(other.id), "courseName", other.name, "lessionnum",
					lessons(other), "teahcerList", otherTeachers, "logo", other.logo));
		}
		boolean bought = user != null && purchases.contains(user.id + ":" + course.id);
		return ok("", "entity", map("course", map("name", course.name, "context", course.context, "teacherList",
				teachers), "isok", bought, "catalogList", catalog(course), "boundCourseList", bound));
	}

	/** 目录项的id是课程id*100加序号，vid由id而来 */
	private List<List<Map<String, Object>>> catalog(Course course) {
		List<List<Map<String, Object>>> groups = new ArrayList<>();
		int seq = 0;
		for (List<Object> chapter : course.catalog) {
			List<Map<String, Object>> group = new ArrayList<>();
			group.add(kpoint(course.id * 100 + ++seq, (String) chapter.get(0), false, new ArrayList<>()));
			for (Object lesson : chapter.subList(1, chapter.size())) {
				if (lesson instanceof String) {
					group.add(kpoint(course.id * 100 + ++seq, (String) lesson, true, new ArrayList<>()));
					continue;
				}
				List<?> parts = (List<?>) lesson;
				int parent = course.id * 100 + ++seq;
				List<Map<String, Object>> children = new ArrayList<>();
				for (Object child : parts.subList(1, parts.size())) {
					children.add(kpoint(course.id * 100 + ++seq, (String) child, true, new ArrayList<>()));
				}
				group.add(kpoint(parent, (String) parts.get(0), false, children));
			}
			groups.add(group);
		}
		return groups;
	}

	private Map<String, Object> kpoint(int id, String name, boolean video, List<Map<String, Object>> children) {
		return map("kpointId", String.valueOf(id), "name", name, "videoUrl", video ? "vid" + id : "", "childList",
				children);
	}

	private int lessons(Course course) {
		int count = 0;
		for (List<Map<String, Object>> group : catalog(course)) {
			for (Map<String, Object> entry : group.subList(1, group.size())) {
				count += Math.max(1, ((List<?>) entry.get("childList")).size());
			}
		}
		return count;
	}

	private Map<String, Object> favouritePage(User user, Map<String, String> form) {
		List<Map<String, Object>> rows = new ArrayList<>();
		Map<String, Integer> mine = user == null ? Collections.<String, Integer>emptyMap() : favourites(user);
		for (Map.Entry<String, Integer> fav : page(new ArrayList<>(mine.entrySet()), form.get("currentPage"))) {
			Course c = course(String.valueOf(fav.getValue()));
			rows.add(map("courseId", c.id, "favouriteId", fav.getKey(), "name", c.name, "title", c.title, "logo",
					c.logo));
		}
		return ok("", "entity", map("courseList", rows, "totalPageSize", pages(mine.keySet())));
	}

	private Map<String, Object> addFavourite(User user, Course course) {
		if (user == null) {
			return fail("请先登录");
		}
		if (course == null) {
			return fail("课程不存在");
		}
		if (favourites(user).containsValue(course.id)) {
			return fail("您已经收藏过该课程！");
		}
		favourites(user).put(String.valueOf(nextFavouriteId++), course.id);
		return ok("收藏成功", null, null);
	}

	private Map<String, Object> deleteFavourites(String favIds) {
		int removed = 0;
		for (String id : (favIds == null ? "" : favIds).split(",")) {
			for (Map<String, Integer> mine : favourites.values()) {
				removed += mine.remove(id.trim()) == null ? 0 : 1;
			}
		}
		return removed == 0 ? fail("收藏不存在") : ok("删除成功", null, null);
	}

	private Map<String, Integer> favourites(User user) {
		return favourites.computeIfAbsent(user.id, id -> new LinkedHashMap<>());
	}

	private Map<String, Object> commentPage(Course course, String currentPage) {
		if (course == null) {
			return fail("课程不存在");
		}
		List<Comment> comments = comments(course);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Comment c : page(comments, currentPage)) {
			rows.add(map("nickname", c.nickname, "createTime", c.createTime, "shortContent", c.shortContent));
		}
		return ok("", "entity", map("assessList", rows, "page", map("totalPageSize", pages(comments))));
	}

	/** 最新的在前 */
	private List<Comment> comments(Course course) {
		List<Comment> comments = new ArrayList<>();
		for (Comment c : data.comments) {
			if (c.courseId == course.id) {
				comments.add(0, c);
			}
		}
		return comments;
	}

	private Map<String, Object> addComment(User user, Course course, Map<String, String> form) {
		String content = form.getOrDefault("courseAssess.content", "").trim();
		if (user == null) {
			return fail("请先登录");
		}
		if (course == null) {
			return fail("课程不存在");
		}
		if (form.getOrDefault("courseAssess.kpointId", "").isEmpty()) {
			return fail("您还没有观看此视频！");
		}
		if (content.isEmpty()) {
			return fail("评论内容不能为空！");
		}
		Comment comment = new Comment();
		comment.courseId = course.id;
		comment.nickname = user.mobile.substring(0, 3) + "****" + user.mobile.substring(7);
		comment.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		comment.shortContent = content;
		data.comments.add(comment);
		return ok("添加评论成功", null, null);
	}

	/** 每天按shakePoints依次给分，给完为止 */
	private Map<String, Object> shake(User user) {
		if (user == null) {
			return fail("请先登录");
		}
		String key = user.id + ":" + LocalDate.now();
		int times = shakes.getOrDefault(key, 0);
		if (times >= data.shakePoints.length) {
			return fail("今天的摇一摇次数已用完，明天再来吧！");
		}
		shakes.put(key, times + 1);
		return ok("", "entity", map("fen", data.shakePoints[times]));
	}

	private <T> List<T> page(List<T> all, String currentPage) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(currentPage));
		} catch (NumberFormatException e) {
			page = 1;
		}
		int from = Math.min(all.size(), (page - 1) * data.pageSize);
		return all.subList(from, Math.min(all.size(), from + data.pageSize));
	}

	private int pages(Collection<?> all) {
		return (all.size() + data.pageSize - 1) / data.pageSize;
	}

	private User user(String id) {
		for (User u : data.users) {
			if (String.valueOf(u.id).equals(id)) {
				return u;
			}
		}
		return null;
	}

	private User byMobile(String mobile) {
		for (User u : data.users) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private Course course(String id) {
		for (Course c : data.courses) {
			if (String.valueOf(c.id).equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static Map<String, Object> ok(String message, String key, Object value) {
		Map<String, Object> answer = map("success", true, "message", message);
		if (key != null) {
			answer.put(key, value);
		}
		return answer;
	}

	private static Map<String, Object> fail(String message) {
		return map("success", false, "message", message);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
