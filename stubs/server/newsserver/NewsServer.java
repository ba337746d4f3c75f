/*
 * The replacement of the app's news server: keeps users, tokens, SMS codes, comments, praises,
 * favourites, chats, feedback, posts, views and points in memory, starting from seed.json, and
 * answers the actions the app calls. The SMS gateway is a stand-in that prints each code it sends.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsServer {
	private static final String APK = "/wp-admin/web/download/android.apk";
	private static final String[] ITEM_FIELDS = { "post_id", "post_title", "user_id", "display_name", "post_date", "istop",
			"resource_type", "video_file", "imageUrl", "imageList", "issue_id", "issue_subject", "is_post", "terms" };

	static class User {
		String telphone, username, password, name;
		int integral;
		final List<String> favs = new ArrayList<String>(), points = new ArrayList<String>();
		final List<JSONObject> chats = new ArrayList<JSONObject>();
	}

	static class Comment {
		int id, praise;
		String postId, content, date;
		User user;
	}

	private final HttpServer http;
	private final String base;
	private final JSONObject seed;
	private final List<JSONObject> posts = new ArrayList<JSONObject>(), submissions = new ArrayList<JSONObject>();
	private final List<User> users = new ArrayList<User>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final Map<String, User> tokens = new HashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Integer> postPraises = new HashMap<String, Integer>();
	private final Random random = new Random();
	private byte[] png, apk;

	private NewsServer(int port) throws Exception {
		base = "http://localhost:" + port;
		seed = new JSONObject(new String(NewsServer.class.getResourceAsStream("seed.json").readAllBytes(),
				StandardCharsets.UTF_8).replace("http://localhost:8080", base));
		JSONArray a = seed.getJSONArray("posts");
		for (int i = 0; i < a.length(); i++)
			posts.add(a.getJSONObject(i));
		a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = addUser(o.getString("telphone"), o.getString("password"), o.getString("name"));
			u.username = o.getString("username");
			JSONArray c = o.getJSONArray("chats");
			for (int j = 0; j < c.length(); j++)
				u.chats.add(c.getJSONObject(j));
		}
		a = seed.getJSONArray("comments");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			addComment(user(o.getString("telphone")), o.getString("post_id"), o.getString("comment_content"),
					o.getString("comment_date")).praise = o.getInt("praise_count");
		}
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
	}

	public static NewsServer start(int port) {
		try {
			NewsServer s = new NewsServer(port);
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized String sentCode(String telphone) {
		return codes.get(telphone);
	}

	public synchronized List<JSONObject> submissions() {
		return new ArrayList<JSONObject>(submissions);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("News server at http://localhost:" + port);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		User u = tokens.get(q.get("token"));
		if (path.equals("/wp-admin/web/index.php")) {
			String r;
			try {
				r = action(q.getOrDefault("action", ""), q, u, ex).toString();
			} catch (Exception e) {
				r = "{\"code\":1,\"msg\":" + JSONObject.quote(e instanceof IllegalStateException ? e.getMessage() : "请求有误") + "}";
			}
			send(ex, 200, "application/json;charset=utf-8", r.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/img/")) {
			// Every path under /img/ gets the same flat grey 160×120 PNG, built once by png() and
			// cached, whatever picture the path names.
			send(ex, 200, "image/png", png());
		} else if (path.equals(APK)) {
			// The download built by apk() is a zip holding only version.txt, with no
			// AndroidManifest.xml or code, so Android's package installer cannot install it as an
			// app.
			send(ex, 200, "application/vnd.android.package-archive", apk());
		} else if (path.equals("/main/myIntegral")) {
			html(ex, "我的积分", u == null ? "<p>请先登录</p>"
					: "<h3>当前积分：" + u.integral + "</h3><ul>"
							+ u.points.stream().map(p -> "<li>" + p + "</li>").collect(Collectors.joining()) + "</ul>");
		} else if (path.equals("/main/myTask")) {
			int posted = 0;
			for (JSONObject s : submissions)
				posted += u != null && s.optString("telphone").equals(u.telphone) && s.optString("kind").equals("post")
						? 1 : 0;
			html(ex, "我的任务", u == null ? "<p>请先登录</p>"
					: "<ul><li>发表评论，每次 +2 积分：已完成 " + commentsOf(u).size() + " 次</li><li>投稿，每次 +5 积分：已完成 "
							+ posted + " 次</li></ul>");
		} else if (path.equals("/main/shareApp")) {
			JSONObject p = find(q.get("post_id"));
			html(ex, "分享", (p == null ? "<h3>科普新闻客户端</h3><p>每天读一点科学。</p>"
					: "<h3>" + p.optString("post_title") + "</h3>" + p.optString("post_content"))
					+ "<p><a href=\"" + base + APK + "\">下载安卓客户端</a></p>");
		} else {
			send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject action(String name, Map<String, String> q, User u, HttpExchange ex) throws Exception {
		JSONObject r = new JSONObject().put("code", 0).put("msg", "成功");
		String id = q.getOrDefault("post_id", "");
		switch (name) {
		case "getItems":
			return r.put("items", seed.getJSONArray("items"));
		case "getIssues":
			return r.put("issues", seed.getJSONArray("issues"));
		case "getNews": {
			String term = q.getOrDefault("term_id", "0"), issue = q.getOrDefault("issue_id", ""),
					title = q.getOrDefault("post_title", "");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : posts)
				if ((term.isEmpty() || term.equals("0") || hasTerm(p, term)) && (issue.isEmpty() || issue.equals(p.getString("issue_id")))
						&& p.getString("post_title").contains(title))
					l.add(p);
			l.sort(Comparator.comparing((JSONObject p) -> p.optString("istop")).thenComparing(p -> p.optString("post_date"))
					.reversed());
			return r.put("newslist", items(l, q));
		}
		case "getRecommendPost": {
			List<JSONObject> l = new ArrayList<JSONObject>(posts);
			l.sort(Comparator.comparing((JSONObject p) -> -p.optInt("views")));
			return r.put("newslist", items(l, q));
		}
		case "getNewsDetail": {
			JSONObject p = post(id);
			p.put("views", p.getInt("views") + 1);
			return r.put("newslist", new JSONArray().put(new JSONObject().put("post_id", id).put("post_title", p.get("post_title"))
					.put("post_content", p.get("post_content")).put("post_date", p.get("post_date"))
					.put("is_fav", u != null && u.favs.contains(id) ? "1" : "0").put("share_url", base + "/main/shareApp?post_id=" + id)));
		}
		case "getComments": {
			post(id);
			JSONArray a = new JSONArray();
			for (int i = comments.size() - 1; i >= 0; i--) {
				Comment c = comments.get(i);
				if (c.postId.equals(id))
					a.put(new JSONObject().put("comment_ID", "" + c.id).put("comment_author", c.user.name)
							.put("comment_content", c.content).put("comment_date", c.date).put("praise_count", "" + c.praise));
			}
			return r.put("comments", a);
		}
		case "addComments":
			post(id);
			addComment(need(u), id, text(q, "content", "评论内容不能为空"), now());
			return r.put("msg", "评论成功");
		case "addPraise": {
			if (q.containsKey("comment_id")) {
				for (Comment c : comments)
					if (q.get("comment_id").equals("" + c.id))
						return r.put("praise_count", ++c.praise);
				throw new IllegalStateException("评论不存在");
			}
			post(id);
			postPraises.merge(id, 1, Integer::sum);
			return r.put("praise_count", postPraises.get(id));
		}
		case "addFavoriteNews":
			post(id);
			if (need(u).favs.contains(id))
				return r.put("code", -1).put("msg", "已收藏");
			u.favs.add(0, id);
			return r.put("msg", "收藏成功");
		case "deleteFavoriteNews":
			check(need(u).favs.remove(id), "未收藏该文章");
			return r.put("msg", "已取消收藏");
		case "getFavoriteNews": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (String f : need(u).favs)
				l.add(find(f));
			return r.put("newslist", items(l, q));
		}
		case "login": {
			String token = q.get("token");
			if (q.containsKey("username")) {
				User v = user(q.get("username"));
				check(v != null && v.password.equals(q.get("password")), "用户名或密码错误");
				token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, v);
			} else {
				check(u != null, "登录已失效，请重新登录");
			}
			return r.put("token", token).put("msg", "登录成功");
		}
		case "sendSmsCode": {
			String tel = text(q, "telphone", "请输入手机号"), type = q.getOrDefault("type", "");
			check(!type.equals("1") || user(tel) == null, "该手机号已注册");
			check(!type.equals("2") || user(tel) != null, "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(tel, code);
			System.out.println("SMS to " + tel + ": " + code);
			return r.put("msg", "验证码已发送");
		}
		case "registUser":
		case "resetPwd": {
			JSONObject b = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String tel = b.optString("telphone"), password = b.optString("password");
			User v = user(tel);
			check(name.equals("resetPwd") == (v != null), v == null ? "该手机号未注册" : "该手机号已注册");
			check(!tel.isEmpty() && b.optString("code").equals(codes.get(tel)), "验证码错误");
			check(!password.isEmpty(), "密码不能为空");
			if (v == null)
				addUser(tel, password, tel.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
			else
				v.password = password;
			return r;
		}
		case "updatePWD":
			check(need(u).password.equals(q.get("old_password")), "原密码错误");
			u.password = text(q, "new_password", "新密码不能为空");
			return r.put("msg", "密码修改成功");
		case "getUserData":
			return r.put("favorite_count", need(u).favs.size()).put("comment_count", commentsOf(u).size()).put("integral", u.integral);
		case "getCommentList": {
			JSONArray a = new JSONArray();
			for (Comment c : commentsOf(need(u))) {
				JSONObject p = find(c.postId);
				a.put(new JSONObject().put("comment_post_ID", c.postId).put("post_title", p.get("post_title"))
						.put("resource_type", p.get("resource_type")).put("imageUrl", p.get("imageUrl"))
						.put("video_file", p.get("video_file")).put("comment_content", c.content).put("comment_date", c.date));
			}
			return r.put("comments", a);
		}
		case "getUserChats": {
			int n = num(q, "number", 10), end = need(u).chats.size() - (num(q, "curPage", 1) - 1) * n;
			return r.put("chats", new JSONArray(end <= 0 ? new ArrayList<JSONObject>() : u.chats.subList(Math.max(0, end - n), end)));
		}
		case "addUserChat":
			need(u).chats.add(new JSONObject().put("chat_content", text(q, "chat_content", "内容不能为空")).put("is_send", 1));
			return r;
		case "addFeedback":
		case "addPost": {
			boolean post = name.equals("addPost");
			submissions.add(new JSONObject().put("kind", post ? "post" : "feedback")
					.put("telphone", u == null ? "" : u.telphone).put("date", now()).put("content", text(q, post ? "content" : "feed_content", "内容不能为空"))
					.put("contact_info", q.getOrDefault("contact_info", "")));
			if (post && u != null)
				award(u, 5, "投稿", now());
			return r.put("msg", post ? "投稿成功" : "反馈成功");
		}
		case "getLatestVersion":
			// The reported version is fixed at 1.1, the same text apk() writes into version.txt,
			// so the app's update check sees the same answer on every call.
			return r.put("version", "1.1").put("url", base + APK);
		default:
			throw new IllegalStateException("未知操作");
		}
	}

	private JSONArray items(List<JSONObject> l, Map<String, String> q) throws Exception {
		int n = num(q, "number", 0), from = n == 0 ? 0 : (num(q, "curPage", 1) - 1) * n;
		JSONArray a = new JSONArray();
		for (int i = Math.max(0, from); i < l.size() && (n == 0 || i < from + n); i++) {
			JSONObject p = l.get(i), o = new JSONObject();
			for (String k : ITEM_FIELDS)
				o.put(k, p.get(k));
			String id = p.getString("post_id"), issue = "";
			int c = 0, f = 0;
			for (Comment m : comments)
				c += m.postId.equals(id) ? 1 : 0;
			for (User v : users)
				f += v.favs.contains(id) ? 1 : 0;
			JSONArray is = seed.getJSONArray("issues");
			for (int j = 0; j < is.length(); j++)
				if (is.getJSONObject(j).getString("issue_id").equals(p.getString("issue_id")))
					issue = is.getJSONObject(j).getString("issue_name");
			a.put(o.put("issue_name", issue).put("view_count", "" + p.getInt("views")).put("comment_count", "" + c)
					.put("favorite_count", "" + f));
		}
		return a;
	}

	private static boolean hasTerm(JSONObject p, String term) {
		JSONArray t = p.optJSONArray("terms");
		for (int i = 0; i < t.length(); i++)
			if (t.optJSONObject(i).optString("term_id").equals(term))
				return true;
		return false;
	}

	private User addUser(String telphone, String password, String name) {
		User u = new User();
		u.telphone = u.username = telphone;
		u.password = password;
		u.name = name;
		users.add(u);
		return u;
	}

	private Comment addComment(User u, String postId, String content, String date) {
		Comment c = new Comment();
		c.id = comments.size() + 1;
		c.user = u;
		c.postId = postId;
		c.content = content;
		c.date = date;
		comments.add(c);
		award(u, 2, "发表评论", date);
		return c;
	}

	private static void award(User u, int points, String why, String date) {
		u.integral += points;
		u.points.add(0, date + " " + why + " +" + points);
	}

	private List<Comment> commentsOf(User u) {
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : comments)
			if (c.user == u)
				l.add(0, c);
		return l;
	}

	private User user(String name) {
		for (User u : users)
			if (u.telphone.equals(name) || u.username.equals(name))
				return u;
		return null;
	}

	private JSONObject find(String id) {
		for (JSONObject p : posts)
			if (p.optString("post_id").equals(id))
				return p;
		return null;
	}

	private JSONObject post(String id) {
		JSONObject p = find(id);
		check(p != null, "文章不存在");
		return p;
	}

	private static User need(User u) {
		check(u != null, "请先登录");
		return u;
	}

	private static void check(boolean ok, String msg) {
		if (!ok)
			throw new IllegalStateException(msg);
	}

	private static String text(Map<String, String> q, String key, String msg) {
		String s = q.getOrDefault(key, "");
		check(!s.isEmpty(), msg);
		return s;
	}

	private static int num(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 120; y++)
				for (int x = 0; x < 160; x++)
					img.setRGB(x, y, 0xdddddd);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	private byte[] apk() throws IOException {
		if (apk == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write("1.1\n".getBytes(StandardCharsets.UTF_8));
			}
			apk = out.toByteArray();
		}
		return apk;
	}

	private static void html(HttpExchange ex, String title, String body) throws IOException {
		send(ex, 200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
