// Stand-in for the app's PHP web service (test support, not app code): a small working
// replacement on loopback, with the JDK's HTTPS server (its own certificate, stub.p12), its data
// in memory (Store, loaded from stubs/server/seed.json), serving the seed's placeholder pictures
// and the uploaded ones.
package com.caldadex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves POST requests under /1512/babycomehome/ (one form field "request" holding
 * {"request":{...}}, or multipart for the three publish URLs) with the JSON each of the app's
 * readers reads, and GET for pictures (images/&lt;name&gt; from stubs/server/images/,
 * upload/&lt;name&gt; from the uploads).
 */
public final class StubServer {

	public static final String BASE_PATH = "/1512/babycomehome/";
	private static final List<String> PUBLISH = Arrays.asList(
			"test/test.php", "handle/clue_publish_single.php", "handle/chat_publish.php");
	private static final String DEFAULT_PIC = "images/default_pic.png";
	private static final String DEFAULT_AVATAR = "images/default_avatar.png";
	/** The password of stub.p12, the stand-in's key and self-signed certificate for 127.0.0.1. */
	private static final String PASSWORD = "stubpass";

	/** The data; tests read (and may change) it directly. */
	public final Store store;
	private final HttpServer http;
	private final File dir;

	private StubServer(HttpServer http, File dir, Store store) {
		this.http = http;
		this.dir = dir;
		this.store = store;
	}

	/** Starts on 127.0.0.1:port (0: any free port) with the data of stubs/server/ under the working directory. */
	public static StubServer start(int port) throws IOException {
		return start(port, new File("stubs/server"));
	}

	/**
	 * Starts on 127.0.0.1:port with dir/seed.json and the pictures in dir/images/, over TLS with the
	 * key and certificate in dir/stub.p12.
	 */
	public static StubServer start(int port, File dir) throws IOException {
		Store store = Store.load(new File(dir, "seed.json"));
		File keys = new File(dir, "stub.p12");
		HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		try {
			KeyStore store12 = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keys)) {
				store12.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(store12, PASSWORD.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(factory.getKeyManagers(), null, null);
			http.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (Exception e) {
			throw new IOException("cannot use " + keys, e);
		}
		final StubServer server = new StubServer(http, dir, store);
		http.createContext(BASE_PATH, server::handle);
		http.start();
		return server;
	}

	/** "https://127.0.0.1:PORT", the value for the system property caldadex.server. */
	public String baseUrl() {
		return "https://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Starts the server on the port given (default 18080) and prints its base URL. */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println(server.baseUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) {
		try {
			String name = ex.getRequestURI().getPath().substring(BASE_PATH.length());
			String method = ex.getRequestMethod();
			if (method.equals("GET") && (name.startsWith("images/") || name.startsWith("upload/"))) {
				servePicture(ex, name);
				return;
			}
			if (!method.equals("POST")) {
				send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, Object> request;
			List<Multipart> pics = new ArrayList<Multipart>();
			if (PUBLISH.contains(name)) {
				String boundary = Multipart.boundary(type);
				if (boundary == null) {
					send(ex, 415, "text/plain; charset=utf-8", "multipart/form-data expected".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String json = null;
				for (Multipart part : Multipart.parse(body, boundary)) {
					if (part.name.equals("request") && part.filename == null) {
						json = part.text();
					} else if (part.name.equals("pic") && part.filename != null) {
						pics.add(part);
					} else {
						throw new IllegalArgumentException("unexpected part " + part.name);
					}
				}
				request = payload(json);
			} else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
				request = payload(form(body).get("request"));
			} else if (body.length == 0 && name.equals("handle/contact.php")) {
				request = new HashMap<String, Object>(); // contact.php: a POST without a body
			} else {
				send(ex, 415, "text/plain; charset=utf-8", "form data expected".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer;
			synchronized (store) {
				answer = route(name, request, pics);
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (IllegalArgumentException | ClassCastException bad) {
			send(ex, 400, "text/plain; charset=utf-8", String.valueOf(bad.getMessage()).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The inner object of {"request":{...}}; "" stands for no fields. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> payload(String value) {
		if (value == null) {
			throw new IllegalArgumentException("no field \"request\"");
		}
		if (value.isEmpty()) {
			return new HashMap<String, Object>();
		}
		Object inner = ((Map<String, Object>) Json.parse(value)).get("request");
		if (!(inner instanceof Map)) {
			throw new IllegalArgumentException("no object \"request\" in the request");
		}
		return (Map<String, Object>) inner;
	}

	private static Map<String, String> form(byte[] body) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			fields.putIfAbsent(key, value);
		}
		return fields;
	}

	private void servePicture(HttpExchange ex, String name) throws IOException {
		String file = name.substring(name.indexOf('/') + 1);
		byte[] data = null;
		if (file.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*")) {
			if (name.startsWith("upload/")) {
				data = store.uploads.get(file);
			} else {
				File f = new File(new File(dir, "images"), file);
				data = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no picture " + name).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, file.endsWith(".png") ? "image/png" : "image/jpeg", data);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) {
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (IOException e) {
			// the client went away
		}
	}

	// ---------------------------------------------------------------- endpoints

	/** The answer of the endpoint at name (path under the base), or null when there is none. */
	private Object route(String name, Map<String, Object> req, List<Multipart> pics) {
		switch (name) {
		case "handle/user_login.php": return login(req);
		case "handle/user_register.php": return register(req);
		case "handle/user_changePassword.php": return changePassword(req);
		case "handle/helpInfo_showSimply.php": return helpList();
		case "handle/searching_detail.php": return helpDetail(req);
		case "handle/sendHelpComm.php": return comment(req);
		case "handle/helpInfo_comment.php": return helpComments(req);
		case "test/test.php": return publishHelp(req, pics);
		case "handle/searching_simply.php": return clueList();
		case "handle/clue_showAdetail.php": return clueDetail(req);
		case "handle/clue_publish_single.php": return publishClue(req, pics);
		case "handle/chat_publish.php": return publishChat(req, pics);
		case "handle/chat_all.php": return chatAll(req);
		case "handle/hot_chat.php": return chatHot(req);
		case "handle/chat_detail.php": return chatDetail(req);
		case "handle/myReply.php": return myReply(req);
		case "handle/myPublish.php": return myPublish(req);
		case "handle/myParticipate.php": return myParticipate(req);
		case "handle/myCare.php": return myCare(req);
		case "handle/search.php": return search(req);
		case "handle/donate_index.php": return donateIndex();
		case "handle/OFD_indexShow.php": return foundation();
		case "handle/oneFoundation.php": return donateFoundation(req);
		case "handle/insert_aParticipate.php": return donateAssistance(req);
		case "handle/participateDonation.php": return tenYuan(req);
		case "handle/tenDonation_insert.php": return donateTen(req);
		case "handle/myDonation.php": return myDonation(req);
		case "handle/volact_showSimply.php": return volunActivities();
		case "handle/volact_showAdetail.php": return volunActivity(req);
		case "output/03-22/volunteer.html": return volunStyle();
		case "handle/volact_insertComment.php": return volunComment(req);
		case "handle/volun_show.php": return volunSignup(req);
		case "handle/recommend.php": return obj("result", rows(store.recommends, "rec_name", "rec_price", "rec_intro", "rec_pic"));
		case "handle/notice.php": return obj("result", rows(store.notices, "notice_pic", "notice_title", "notice_content", "notice_time", "notice_source"));
		case "handle/contact.php": return contact();
		case "handle/success_case.php": return obj("status", "1", "result", rows(store.cases, "case_pic", "helpInfo_lostTime", "helpInfo_lostName", "case_describe"));
		default: return null;
		}
	}

	// Users (LoginActivity, RegisterActivity, ChangePasswordActivity read result.Code).

	private Object login(Map<String, Object> req) {
		Map<String, String> user = user(str(req, "user_phone"));
		String password = str(req, "password");
		boolean ok = user != null && password != null && password.equals(user.get("password"));
		return obj("result", obj("Code", ok ? "001" : "002"));
	}

	private Object register(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		String password = str(req, "password");
		if (blank(phone) || blank(password)) {
			return obj("status", "0", "result", obj("Code", "003"));
		}
		if (user(phone) != null) {
			return obj("status", "0", "result", obj("Code", "002"));
		}
		store.users.add(row("user_phone", phone, "password", password, "user_nick", phone, "user_icon", DEFAULT_AVATAR));
		return obj("status", "1", "result", obj("Code", "001"));
	}

	private Object changePassword(Map<String, Object> req) {
		Map<String, String> user = user(str(req, "user_phone"));
		String password = str(req, "password");
		if (user == null) {
			return obj("status", "0", "result", obj("Code", "002"));
		}
		if (blank(password)) {
			return obj("status", "0", "result", obj("Code", "003"));
		}
		user.put("password", password);
		return obj("status", "1", "result", obj("Code", "001"));
	}

	// Help posts, clues and their comments.

	/** SeekHelpeFragment and the home tab's list (IndexFragmentAdapter). */
	private Object helpList() {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> p : newestFirst(store.helpPosts)) {
			rows.add(obj("helpInfo_id", p.get("helpInfo_id"), "helpInfo_title", p.get("helpInfo_title"),
					"user_nick", helpNick(p), "helpInfo_sendTime", p.get("helpInfo_sendTime"),
					"helpInfo_lostName", p.get("helpInfo_lostName"), "helpInfo_lostAge", age(p.get("helpInfo_lostBirth"), p.get("helpInfo_lostTime")),
					"helpInfo_lostDescribe", p.get("helpInfo_lostDescribe"), "helpInfo_lostTime", p.get("helpInfo_lostTime"),
					"user_icon", icon(p.get("user_phone")), "helpInfo_lostPic", url(p.get("helpInfo_lostPic")),
					"helpInfo_lostAddress", p.get("helpInfo_lostAddress")));
		}
		return obj("result", rows);
	}

	/** SeekhelpDetailsActivity; counts a look. */
	private Object helpDetail(Map<String, Object> req) {
		Map<String, String> p = store.find(store.helpPosts, "helpInfo_id", str(req, "helpInfo_id"));
		if (p == null) {
			return obj("result", new ArrayList<Object>());
		}
		increment(p, "look_num", 1);
		return obj("result", Collections.singletonList(obj(
				"helpInfo_title", p.get("helpInfo_title"), "helpInfo_sendTime", p.get("helpInfo_sendTime"),
				"helpInfo_lostPic", url(p.get("helpInfo_lostPic")), "helpInfo_lostName", p.get("helpInfo_lostName"),
				"helpInfo_lostSex", p.get("helpInfo_lostSex"), "helpInfo_lostBirth", p.get("helpInfo_lostBirth"),
				"helpInfo_lostTime", p.get("helpInfo_lostTime"), "helpInfo_lostAddress", p.get("helpInfo_lostAddress"),
				"helpInfo_High", p.get("helpInfo_lostHeigh"), "helpInfo_lostDescribe", p.get("helpInfo_lostDescribe"),
				"helpInfo_lostDetail", p.get("helpInfo_lostDetail"))));
	}

	/** A comment on the help post helpInfo_id or on the clue clue_id (exactly one of them). */
	private Object comment(Map<String, Object> req) {
		String helpId = str(req, "helpInfo_id");
		String clueId = str(req, "clue_id");
		String content = str(req, "comment_content");
		String phone = str(req, "user_phone");
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("comment_id", store.nextId(store.comments, "comment_id"));
		if (helpId != null && clueId == null && store.find(store.helpPosts, "helpInfo_id", helpId) != null) {
			c.put("helpInfo_id", helpId);
		} else if (clueId != null && helpId == null && store.find(store.clues, "clue_id", clueId) != null) {
			c.put("clue_id", clueId);
		} else {
			return obj("status", "0");
		}
		if (blank(content)) {
			return obj("status", "0");
		}
		c.put("user_phone", phone == null ? "" : phone);
		c.put("comment_content", content);
		c.put("comment_time", now());
		store.comments.add(c);
		return obj("status", "1");
	}

	/** HelpInformationCommentActivity: the comments of one help post, newest first. */
	private Object helpComments(Map<String, Object> req) {
		String id = str(req, "helpInfo_id");
		if (store.find(store.helpPosts, "helpInfo_id", id) == null) {
			return obj("status", "0", "result", new ArrayList<Object>());
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> c : newestFirst(store.all(store.comments, "helpInfo_id", id))) {
			rows.add(obj("user_icon", icon(c.get("user_phone")), "user_nick", nick(c.get("user_phone")),
					"helpComment_time", c.get("comment_time"), "helpComment_content", c.get("comment_content")));
		}
		return obj("status", "1", "result", rows);
	}

	/** HelpFragment (test/test.php). */
	private Object publishHelp(Map<String, Object> req, List<Multipart> pics) {
		if (blank(str(req, "helpInfo_title"))) {
			return obj("result", obj("status", "0"));
		}
		String id = store.nextId(store.helpPosts, "helpInfo_id");
		Map<String, String> p = row("helpInfo_id", id);
		for (String key : new String[] {"helpInfo_title", "helpInfo_announcer", "user_phone", "helpInfo_lostName",
				"helpInfo_lostSex", "helpInfo_lostBirth", "helpInfo_lostTime", "helpInfo_lostAddress",
				"helpInfo_lostHeigh", "helpInfo_lostDescribe", "helpInfo_lostDetail", "helpInfo_reward",
				"helpInfo_sendTime"}) {
			p.put(key, orEmpty(str(req, key)));
		}
		if (blank(p.get("helpInfo_sendTime"))) {
			p.put("helpInfo_sendTime", now());
		}
		savePictures(p, "helpInfo_lostPic", "help" + id, pics);
		p.put("look_num", "0");
		store.helpPosts.add(p);
		return obj("result", obj("status", "1"));
	}

	/** Provide_Fragment: the clues (the nick key is spelled "uesr_nick" by its reader). */
	private Object clueList() {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> c : newestFirst(store.clues)) {
			rows.add(obj("clue_id", c.get("clue_id"), "uesr_nick", nick(c.get("user_phone")),
					"clue_time", c.get("clue_Time"), "clue_detail", c.get("clue_detail"),
					"clue_publishAddress", c.get("clue_publishAddress"), "clue_pic", url(c.get("clue_pic")),
					"user_icon", icon(c.get("user_phone"))));
		}
		return obj("result", rows);
	}

	/** ProvidDetails_activity: result is an object here; counts a look. */
	private Object clueDetail(Map<String, Object> req) {
		Map<String, String> c = store.find(store.clues, "clue_id", str(req, "clue_id"));
		if (c == null) {
			return obj("result", obj());
		}
		increment(c, "look_num", 1);
		return obj("result", obj("clue_title", c.get("clue_title"), "clue_time", c.get("clue_Time"),
				"user_nick", nick(c.get("user_phone")), "clue_detail", c.get("clue_detail"),
				"clue_pic", url(c.get("clue_pic"))));
	}

	/** ClueFragment. */
	private Object publishClue(Map<String, Object> req, List<Multipart> pics) {
		if (blank(str(req, "clue_title"))) {
			return obj("result", obj("status", "0"));
		}
		String id = store.nextId(store.clues, "clue_id");
		Map<String, String> c = row("clue_id", id);
		for (String key : new String[] {"clue_title", "clue_detail", "user_phone", "clue_annPhone", "clue_Time",
				"clue_publishAddress"}) {
			c.put(key, orEmpty(str(req, key)));
		}
		if (blank(c.get("clue_Time"))) {
			c.put("clue_Time", now());
		}
		savePictures(c, "clue_pic", "clue" + id, pics);
		c.put("look_num", "0");
		store.clues.add(c);
		return obj("result", obj("status", "1"));
	}

	// Chat posts.

	/** ConnectionFragment. */
	private Object publishChat(Map<String, Object> req, List<Multipart> pics) {
		if (blank(str(req, "chat_title"))) {
			return obj("result", obj("status", "0"));
		}
		String id = store.nextId(store.chats, "chat_id");
		Map<String, String> c = row("chat_id", id, "user_phone", orEmpty(str(req, "user_phone")),
				"chat_title", str(req, "chat_title"), "chat_content", orEmpty(str(req, "chat_content")),
				"chat_birth", now());
		savePictures(c, "chat_pic", "chat" + id, pics);
		c.put("look_num", "0");
		store.chats.add(c);
		return obj("result", obj("status", "1"));
	}

	/** FeelingAll_fragmen: the chat id goes out as user_id, the time as user_birth. */
	private Object chatAll(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> c : newestFirst(store.chats)) {
			rows.add(obj("chat_isFavorite", cares(phone, "chat_id", c.get("chat_id")) ? "1" : "0",
					"user_id", c.get("chat_id"), "user_birth", c.get("chat_birth"), "chat_title", c.get("chat_title"),
					"user_icon", icon(c.get("user_phone")), "user_nick", nick(c.get("user_phone")),
					"chat_content", c.get("chat_content")));
		}
		return obj("status", "1", "result", rows);
	}

	/** FeelingHot_framen: most looked-at plus commented (replied) first, then newest. */
	private Object chatHot(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		List<Map<String, String>> chats = newestFirst(store.chats);
		final Map<Map<String, String>, Integer> heat = new HashMap<Map<String, String>, Integer>();
		for (Map<String, String> c : chats) {
			heat.put(c, number(c.get("look_num")) + replyCount(c.get("chat_id")));
		}
		chats.sort(Comparator.comparing((Map<String, String> c) -> heat.get(c)).reversed());
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> c : chats) {
			rows.add(obj("chat_id", c.get("chat_id"),
					"chat_isFavorite", cares(phone, "chat_id", c.get("chat_id")) ? "1" : "0",
					"chat_title", c.get("chat_title"), "user_icon", icon(c.get("user_phone")),
					"user_nick", nick(c.get("user_phone")), "chat_content", c.get("chat_content"),
					"chat_birth", c.get("chat_birth")));
		}
		return obj("status", "1", "result", rows);
	}

	/** AffectiveInteraction_article; counts a look. */
	private Object chatDetail(Map<String, Object> req) {
		Map<String, String> c = store.find(store.chats, "chat_id", str(req, "chat_id"));
		if (c == null) {
			return obj("status", "0", "result", new ArrayList<Object>());
		}
		increment(c, "look_num", 1);
		return obj("status", "1", "result", Collections.singletonList(obj(
				"chat_pic", url(c.get("chat_pic")), "chat_title", c.get("chat_title"),
				"user_icon", icon(c.get("user_phone")), "user_nick", nick(c.get("user_phone")),
				"chat_content", c.get("chat_content"), "chat_birth", c.get("chat_birth"))));
	}

	/** FeelingChat_fragmen: replies to the chats of user_phone, newest first; nick and icon are the replier's. */
	private Object myReply(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> r : newestFirst(store.replies)) {
			Map<String, String> chat = store.find(store.chats, "chat_id", r.get("chat_id"));
			if (chat != null && !blank(phone) && phone.equals(chat.get("user_phone"))) {
				rows.add(obj("reply_time", r.get("reply_time"), "chat_title", chat.get("chat_title"),
						"user_icon", icon(r.get("user_phone")), "user_nick", nick(r.get("user_phone")),
						"reply_content", r.get("reply_content")));
			}
		}
		return obj("status", "1", "result", rows);
	}

	// The personal lists: help posts, clues and chats in one answer.

	private Object myPublish(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		return mine(blank(phone) ? new ArrayList<Map<String, String>>() : store.all(store.helpPosts, "user_phone", phone),
				blank(phone) ? new ArrayList<Map<String, String>>() : store.all(store.clues, "user_phone", phone),
				blank(phone) ? new ArrayList<Map<String, String>>() : store.all(store.chats, "user_phone", phone));
	}

	/** The help posts and clues the user commented on, the chats the user replied to. */
	private Object myParticipate(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		List<Map<String, String>> help = new ArrayList<Map<String, String>>();
		List<Map<String, String>> clue = new ArrayList<Map<String, String>>();
		List<Map<String, String>> chat = new ArrayList<Map<String, String>>();
		if (!blank(phone)) {
			for (Map<String, String> p : store.helpPosts) {
				if (joined(store.comments, "helpInfo_id", p.get("helpInfo_id"), phone)) {
					help.add(p);
				}
			}
			for (Map<String, String> c : store.clues) {
				if (joined(store.comments, "clue_id", c.get("clue_id"), phone)) {
					clue.add(c);
				}
			}
			for (Map<String, String> c : store.chats) {
				if (joined(store.replies, "chat_id", c.get("chat_id"), phone)) {
					chat.add(c);
				}
			}
		}
		return mine(help, clue, chat);
	}

	private Object myCare(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		List<Map<String, String>> help = new ArrayList<Map<String, String>>();
		List<Map<String, String>> clue = new ArrayList<Map<String, String>>();
		List<Map<String, String>> chat = new ArrayList<Map<String, String>>();
		for (Map<String, String> care : store.all(store.cares, "user_phone", phone)) {
			addIfFound(help, store.find(store.helpPosts, "helpInfo_id", care.get("helpInfo_id")));
			addIfFound(clue, store.find(store.clues, "clue_id", care.get("clue_id")));
			addIfFound(chat, store.find(store.chats, "chat_id", care.get("chat_id")));
		}
		return mine(help, clue, chat);
	}

	private Object mine(List<Map<String, String>> help, List<Map<String, String>> clue, List<Map<String, String>> chat) {
		return obj("status", "1", "result", obj(
				"helpInfo", helpRows(help, "helpInfo_pic"), "clue", clueRows(clue), "chat", chatRows(chat, true)));
	}

	/** The home tab's keyword search (SearchResultActivity): a section without hits is "". */
	private Object search(Map<String, Object> req) {
		String keyword = str(req, "keyword");
		List<Map<String, String>> help = new ArrayList<Map<String, String>>();
		List<Map<String, String>> clue = new ArrayList<Map<String, String>>();
		List<Map<String, String>> chat = new ArrayList<Map<String, String>>();
		if (!blank(keyword)) {
			for (Map<String, String> p : store.helpPosts) {
				if (contains(p, keyword, "helpInfo_title", "helpInfo_lostName", "helpInfo_lostDescribe", "helpInfo_lostAddress")) {
					help.add(p);
				}
			}
			for (Map<String, String> c : store.clues) {
				if (contains(c, keyword, "clue_title", "clue_detail")) {
					clue.add(c);
				}
			}
			for (Map<String, String> c : store.chats) {
				if (contains(c, keyword, "chat_title", "chat_content")) {
					chat.add(c);
				}
			}
		}
		return obj("status", "1", "result", obj(
				"helpInfo", help.isEmpty() ? "" : helpRows(help, "helpInfo_lostPic"),
				"clue", clue.isEmpty() ? "" : clueRows(clue),
				"chat", chat.isEmpty() ? "" : chatRows(chat, false)));
	}

	/** Rows as the personal lists and the search read them; picKey names the picture. */
	private List<Object> helpRows(List<Map<String, String>> posts, String picKey) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> p : newestFirst(posts)) {
			rows.add(obj("helpInfo_id", p.get("helpInfo_id"), picKey, url(p.get("helpInfo_lostPic")),
					"helpInfo_title", p.get("helpInfo_title"), "helpInfo_lostName", p.get("helpInfo_lostName"),
					"helpInfo_lostSex", p.get("helpInfo_lostSex"), "helpInfo_lostHigh", p.get("helpInfo_lostHeigh"),
					"helpInfo_lostBirth", p.get("helpInfo_lostBirth"), "helpInfo_lostTime", p.get("helpInfo_lostTime"),
					"helpInfo_lostAddress", p.get("helpInfo_lostAddress"), "user_nick", helpNick(p),
					"user_pic", icon(p.get("user_phone")), "user_publishTime", p.get("helpInfo_sendTime"),
					"look_num", p.get("look_num"),
					"comment_num", String.valueOf(store.all(store.comments, "helpInfo_id", p.get("helpInfo_id")).size())));
		}
		return rows;
	}

	private List<Object> clueRows(List<Map<String, String>> clues) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> c : newestFirst(clues)) {
			rows.add(obj("clue_id", c.get("clue_id"), "clue_detail", c.get("clue_detail"),
					"clue_title", c.get("clue_title"), "clue_pic", url(c.get("clue_pic")),
					"user_nick", nick(c.get("user_phone")), "user_pic", icon(c.get("user_phone")),
					"user_publishTime", c.get("clue_Time"), "look_num", c.get("look_num"),
					"comment_num", String.valueOf(store.all(store.comments, "clue_id", c.get("clue_id")).size())));
		}
		return rows;
	}

	/** withPic: the personal lists also read the chat's picture (chat_pic), the search does not. */
	private List<Object> chatRows(List<Map<String, String>> chats, boolean withPic) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> c : newestFirst(chats)) {
			Map<String, Object> row = obj("chat_id", c.get("chat_id"), "chat_content", c.get("chat_content"),
					"chat_title", c.get("chat_title"), "user_nick", nick(c.get("user_phone")),
					"user_pic", icon(c.get("user_phone")), "user_publishTime", c.get("chat_birth"),
					"look_num", c.get("look_num"), "comment_num", String.valueOf(replyCount(c.get("chat_id"))));
			if (withPic) {
				row.put("chat_pic", url(c.get("chat_pic")));
			}
			rows.add(row);
		}
		return rows;
	}

	// Donations.

	/** LoveDonationActivity: the three programme counts, the banner and the need-help projects. */
	private Object donateIndex() {
		List<Object> projects = new ArrayList<Object>();
		for (Map<String, String> n : store.needHelp) {
			projects.add(obj("nhelp_id", n.get("nhelp_id"), "nhelp_pic", url(n.get("nhelp_pic")),
					"nhelp_title", n.get("nhelp_title"), "nhelp_introduce", n.get("nhelp_introduce"),
					"donation_num", n.get("donation_num"), "nhelp_nmoney", n.get("nhelp_nmoney"),
					"nhelp_lessMoney", n.get("nhelp_lessMoney"),
					"is_donate", store.find(store.donations, "nhelp_id", n.get("nhelp_id")) != null ? "1" : "0"));
		}
		return obj("status", "1", "result", obj("ODFW_num", store.foundation.get("OFDW_loveNum"),
				"assD_num", store.donationHome.get("assD_num"), "TDW_num", store.tenYuan.get("PIG_loveNum"),
				"love_pic", url(store.donationHome.get("love_pic")), "needHelp", projects));
	}

	/** OFDWActivity. */
	private Object foundation() {
		Map<String, String> f = store.foundation;
		return obj("result", obj("OFDW_pic", url(f.get("OFDW_pic")), "OFDW_allMoney", f.get("OFDW_allMoney"),
				"OFDW_loveNum", f.get("OFDW_loveNum"), "OFDW_explain", f.get("OFDW_explain")));
	}

	/** OFDWPopupWindow: a registered user gives a positive amount. */
	private Object donateFoundation(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		BigDecimal money = amount(str(req, "ofdw_money"));
		if (user(phone) == null || money == null) {
			return obj("status", "0");
		}
		store.donations.add(row("kind", "one", "user_phone", phone, "money", plain(money), "time", now()));
		add(store.foundation, "OFDW_allMoney", money);
		increment(store.foundation, "OFDW_loveNum", 1);
		return obj("status", "1");
	}

	/** ASSDActivity: to the project nhelp_id, or (from the header box) with the ID number assD_id; assD_phone is the donor's. */
	private Object donateAssistance(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		String projectId = str(req, "nhelp_id");
		String idNumber = str(req, "assD_id");
		BigDecimal money = amount(str(req, "assD_money"));
		Map<String, String> project = store.find(store.needHelp, "nhelp_id", projectId);
		if (user(phone) == null || money == null || (projectId != null) == (idNumber != null)
				|| (projectId != null && project == null)) {
			return obj("status", "0");
		}
		Map<String, String> d = row("kind", "ass", "user_phone", phone, "money", plain(money), "time", now(),
				"assD_name", orEmpty(str(req, "assD_name")), "assD_phone", orEmpty(str(req, "assD_phone")));
		if (project != null) {
			d.put("nhelp_id", projectId);
			increment(project, "donation_num", 1);
			BigDecimal less = new BigDecimal(project.get("nhelp_lessMoney")).subtract(money);
			project.put("nhelp_lessMoney", plain(less.max(BigDecimal.ZERO)));
		} else {
			d.put("assD_id", idNumber);
		}
		store.donations.add(d);
		increment(store.donationHome, "assD_num", 1);
		return obj("status", "1");
	}

	/** TenDonationActivity; a group counts as donated to once the user_phone gave it ten yuan. */
	private Object tenYuan(Map<String, Object> req) {
		List<Map<String, String>> mine = store.all(store.donations, "user_phone", str(req, "user_phone"));
		List<Object> groups = new ArrayList<Object>();
		for (Map<String, String> g : store.pigGroups) {
			String donated = store.find(mine, "PIG_title", g.get("PIG_title")) != null ? "1" : "0";
			groups.add(obj("PIG_pic", url(g.get("PIG_pic")), "PIG_title", g.get("PIG_title"),
					"PIG_introduce", g.get("PIG_introduce"), "PIG_isDonate", donated));
		}
		Map<String, String> t = store.tenYuan;
		return obj("result", obj("PIG_image", url(t.get("PIG_image")), "PIG_allMeony", t.get("PIG_allMeony"),
				"PIG_loveNum", t.get("PIG_loveNum"), "PIG_Groups", groups));
	}

	/** TenDonationListViewAdapter: ten yuan from a registered user to the group PIG_title. */
	private Object donateTen(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		String title = str(req, "PIG_title");
		if (user(phone) == null || store.find(store.pigGroups, "PIG_title", title) == null) {
			return obj("status", "0");
		}
		store.donations.add(row("kind", "ten", "user_phone", phone, "PIG_title", title, "money", "10", "time", now()));
		add(store.tenYuan, "PIG_allMeony", BigDecimal.TEN);
		increment(store.tenYuan, "PIG_loveNum", 1);
		return obj("status", "1");
	}

	/** MyDonationActivity: the answer sits under "response". */
	private Object myDonation(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		int oneCount = 0, tenCount = 0;
		BigDecimal oneMoney = BigDecimal.ZERO, tenMoney = BigDecimal.ZERO;
		List<Object> assistance = new ArrayList<Object>();
		for (Map<String, String> d : newestFirst(store.all(store.donations, "user_phone", phone))) {
			BigDecimal money = new BigDecimal(d.get("money"));
			if (d.get("kind").equals("one")) {
				oneCount++;
				oneMoney = oneMoney.add(money);
			} else if (d.get("kind").equals("ten")) {
				tenCount++;
				tenMoney = tenMoney.add(money);
			} else {
				Map<String, String> project = store.find(store.needHelp, "nhelp_id", d.get("nhelp_id"));
				assistance.add(obj("nhelp_id", orEmpty(d.get("nhelp_id")),
						"nhelp_title", project == null ? d.get("assD_id") : project.get("nhelp_title"),
						"assD_name", d.get("assD_name"), "assD_money", d.get("money"), "time", d.get("time")));
			}
		}
		return obj("response", obj("user_icon", icon(phone), "user_nick", nick(phone),
				"oneDonation", obj("count", String.valueOf(oneCount), "money", plain(oneMoney)),
				"tenDonation", obj("count", String.valueOf(tenCount), "money", plain(tenMoney)),
				"assDonation", assistance));
	}

	// Volunteers.

	private Object volunActivities() {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> a : newestFirst(store.volunActivities)) {
			rows.add(obj("volunAct_id", a.get("volunAct_id"), "volunAct_title", a.get("volunAct_title"),
					"volunAct_introduce", a.get("volunAct_introduce"), "volunAct_time", a.get("volunAct_time"),
					"volunAct_publisher", a.get("volunAct_publisher"), "volunAct_smallPic", url(a.get("volunAct_smallPic"))));
		}
		return obj("result", rows);
	}

	private Object volunActivity(Map<String, Object> req) {
		Map<String, String> a = store.find(store.volunActivities, "volunAct_id", str(req, "volunAct_id"));
		if (a == null) {
			return obj("result", new ArrayList<Object>());
		}
		return obj("result", Collections.singletonList(obj("volunAct_title", a.get("volunAct_title"),
				"volunAct_content", a.get("volunAct_content"), "volunAct_time", a.get("volunAct_time"),
				"volunAct_publisher", a.get("volunAct_publisher"))));
	}

	/** VolunStyleFargment: hottest = the three most liked, latest = all, newest first. */
	private Object volunStyle() {
		List<Map<String, String>> latest = newestFirst(store.volunComments);
		List<Map<String, String>> hottest = new ArrayList<Map<String, String>>(latest);
		hottest.sort(Comparator.comparing((Map<String, String> c) -> number(c.get("comment_hits"))).reversed());
		return obj("status", "1", "result", obj("pic", url(store.volunStyle.get("pic")),
				"hottest", volunRows(hottest.subList(0, Math.min(3, hottest.size()))), "latest", volunRows(latest)));
	}

	private List<Object> volunRows(List<Map<String, String>> comments) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> c : comments) {
			rows.add(obj("user_icon", icon(c.get("user_phone")), "user_nick", nick(c.get("user_phone")),
					"comment_hits", c.get("comment_hits"), "comment_content", c.get("comment_content"),
					"comment_time", c.get("comment_time")));
		}
		return rows;
	}

	private Object volunComment(Map<String, Object> req) {
		String phone = str(req, "user_phone");
		String content = str(req, "comment_content");
		if (user(phone) == null || blank(content)) {
			return obj("status", "0");
		}
		store.volunComments.add(row("comment_id", store.nextId(store.volunComments, "comment_id"),
				"user_phone", phone, "comment_content", content, "comment_time", now(), "comment_hits", "0"));
		return obj("status", "1");
	}

	/** VolunRecruitFragment: stored when name and phone are given (it also sends an empty request on opening). */
	private Object volunSignup(Map<String, Object> req) {
		if (blank(str(req, "volun_name")) || blank(str(req, "volun_phoneNumber"))) {
			return obj("status", "0");
		}
		Map<String, String> s = new LinkedHashMap<String, String>();
		for (String key : new String[] {"volun_name", "volun_sex", "volun_job", "volun_address",
				"volun_phoneNumber", "volun_email", "volun_time"}) {
			s.put(key, orEmpty(str(req, key)));
		}
		s.put("signup_time", now());
		store.signups.add(s);
		return obj("status", "1");
	}

	// Information pages.

	private Object contact() {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		for (String key : new String[] {"con_name", "con_address", "con_tel", "con_phone", "con_email", "con_fax",
				"con_helpPhone", "con_code", "con_innerBank", "con_innerCount", "con_outterBank", "con_outterCount"}) {
			record.put(key, orEmpty(store.contact.get(key)));
		}
		return obj("status", "1", "result", Collections.singletonList(record));
	}

	/** A seed-only list in stored order, the fields named; those ending in "_pic" as picture URLs. */
	private List<Object> rows(List<Map<String, String>> table, String... keys) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, String> r : table) {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			for (String key : keys) {
				out.put(key, key.endsWith("_pic") ? url(r.get(key)) : orEmpty(r.get(key)));
			}
			rows.add(out);
		}
		return rows;
	}

	// ---------------------------------------------------------------- helpers

	/** The absolute URL of a stored picture path (a placeholder when there is none). */
	private String url(String path) {
		return baseUrl() + BASE_PATH + (blank(path) ? DEFAULT_PIC : path);
	}

	/** Stores the uploaded pictures (ordered by file name); the first, or the placeholder, becomes key. */
	private void savePictures(Map<String, String> row, String key, String prefix, List<Multipart> pics) {
		List<Multipart> sorted = new ArrayList<Multipart>(pics);
		sorted.sort(Comparator.comparing((Multipart m) -> m.filename));
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < sorted.size(); i++) {
			String filename = sorted.get(i).filename.toLowerCase();
			String ext = filename.endsWith(".png") ? ".png" : ".jpg";
			String name = prefix + "_" + (i + 1) + "_" + UUID.randomUUID().toString().substring(0, 8) + ext;
			store.uploads.put(name, sorted.get(i).data);
			all.append(all.length() == 0 ? "" : " ").append("upload/").append(name);
		}
		row.put("pics", all.toString());
		row.put(key, sorted.isEmpty() ? DEFAULT_PIC : all.toString().split(" ")[0]);
	}

	private Map<String, String> user(String phone) {
		return store.find(store.users, "user_phone", phone);
	}

	private String nick(String phone) {
		Map<String, String> user = user(phone);
		return user != null ? user.get("user_nick") : blank(phone) ? "匿名用户" : phone;
	}

	private String icon(String phone) {
		Map<String, String> user = user(phone);
		return url(user != null ? user.get("user_icon") : DEFAULT_AVATAR);
	}

	/** A help post's user_phone is the contact phone typed in the form: without such a user, the announcer. */
	private String helpNick(Map<String, String> post) {
		if (user(post.get("user_phone")) == null && !blank(post.get("helpInfo_announcer"))) {
			return post.get("helpInfo_announcer");
		}
		return nick(post.get("user_phone"));
	}

	private boolean cares(String phone, String key, String id) {
		for (Map<String, String> care : store.all(store.cares, "user_phone", phone)) {
			if (id.equals(care.get(key))) {
				return true;
			}
		}
		return false;
	}

	/** Whether table holds a row of phone whose key is id. */
	private boolean joined(List<Map<String, String>> table, String key, String id, String phone) {
		for (Map<String, String> r : store.all(table, key, id)) {
			if (phone.equals(r.get("user_phone"))) {
				return true;
			}
		}
		return false;
	}

	private int replyCount(String chatId) {
		return store.all(store.replies, "chat_id", chatId).size();
	}

	private static void addIfFound(List<Map<String, String>> list, Map<String, String> row) {
		if (row != null && !list.contains(row)) {
			list.add(row);
		}
	}

	private static boolean contains(Map<String, String> row, String keyword, String... keys) {
		for (String key : keys) {
			if (row.get(key) != null && row.get(key).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** Age in whole years when lost (dates written y-M-d, as the app's date pickers write them), or "". */
	private static String age(String birth, String lost) {
		LocalDate born = date(birth);
		LocalDate when = date(lost);
		if (born == null) {
			return "";
		}
		return Period.between(born, when == null ? LocalDate.now() : when).getYears() + "岁";
	}

	private static LocalDate date(String ymd) {
		try {
			String[] parts = ymd.trim().split("[- ]");
			return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A positive amount of money, or null. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal money = new BigDecimal(text.trim());
			return money.signum() > 0 ? money : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void add(Map<String, String> row, String key, BigDecimal money) {
		row.put(key, plain(new BigDecimal(row.getOrDefault(key, "0")).add(money)));
	}

	private static String plain(BigDecimal money) {
		return money.signum() == 0 ? "0" : money.stripTrailingZeros().toPlainString();
	}

	private static void increment(Map<String, String> row, String key, int by) {
		row.put(key, String.valueOf(number(row.get(key)) + by));
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static <T> List<T> newestFirst(List<T> rows) {
		List<T> out = new ArrayList<T>(rows);
		Collections.reverse(out);
		return out;
	}

	/** A request field as text (absent: null). */
	private static String str(Map<String, Object> req, String key) {
		Object value = req.get(key);
		return value == null ? null : value.toString();
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/** A JSON object from key, value pairs, in that order; null values become "". */
	private static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return map;
	}

	private static Map<String, String> row(String... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
