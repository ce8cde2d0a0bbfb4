// Stand-in for the app's PHP web service (test support, not app code): the service's data, kept
// in memory and loaded from stubs/server/seed.json.
package com.caldadex.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every table is a list of rows, oldest first (writes append; lists the app can write to are sent
 * newest first, seed-only lists in stored order); a row maps field names (the app's own where it
 * has one) to string values. Picture fields hold a path under the service base ("images/help1.png",
 * "upload/help5_1_ab12cd34.jpg"), turned into a URL when sent.
 */
public final class Store {

	/** user_phone, password, user_nick, user_icon. */
	public final List<Map<String, String>> users = table();
	/** helpInfo_id, helpInfo_title, helpInfo_announcer, user_phone, helpInfo_lostName, helpInfo_lostSex,
	 * helpInfo_lostBirth, helpInfo_lostTime, helpInfo_lostAddress, helpInfo_lostHeigh,
	 * helpInfo_lostDescribe, helpInfo_lostDetail, helpInfo_reward, helpInfo_sendTime,
	 * helpInfo_lostPic, pics (all pictures, space separated), look_num. */
	public final List<Map<String, String>> helpPosts = table();
	/** clue_id, clue_title, clue_detail, user_phone, clue_annPhone, clue_Time, clue_publishAddress,
	 * clue_pic, pics, look_num. */
	public final List<Map<String, String>> clues = table();
	/** Comments on help posts and clues: comment_id, helpInfo_id or clue_id, user_phone,
	 * comment_content, comment_time. */
	public final List<Map<String, String>> comments = table();
	/** chat_id, user_phone, chat_title, chat_content, chat_birth, chat_pic, pics, look_num. */
	public final List<Map<String, String>> chats = table();
	/** Replies to chat posts: reply_id, chat_id, user_phone (who replied), reply_content, reply_time. */
	public final List<Map<String, String>> replies = table();
	/** user_phone and one of helpInfo_id, clue_id, chat_id. */
	public final List<Map<String, String>> cares = table();
	/** Need-help projects: nhelp_id, nhelp_pic, nhelp_title, nhelp_introduce, nhelp_nmoney,
	 * nhelp_lessMoney, donation_num. */
	public final List<Map<String, String>> needHelp = table();
	/** kind (one, ass, ten), user_phone, money, time; ass also nhelp_id or assD_phone, and assD_name. */
	public final List<Map<String, String>> donations = table();
	/** Ten-yuan programme groups: PIG_pic, PIG_title, PIG_introduce. */
	public final List<Map<String, String>> pigGroups = table();
	/** volunAct_id, volunAct_title, volunAct_introduce, volunAct_content, volunAct_time,
	 * volunAct_publisher, volunAct_smallPic. */
	public final List<Map<String, String>> volunActivities = table();
	/** Volunteer-style comments: comment_id, user_phone, comment_content, comment_time, comment_hits. */
	public final List<Map<String, String>> volunComments = table();
	/** Volunteer sign-ups: the volun_* fields sent, and signup_time. */
	public final List<Map<String, String>> signups = table();
	/** rec_name, rec_price, rec_intro, rec_pic. */
	public final List<Map<String, String>> recommends = table();
	/** notice_pic, notice_title, notice_content, notice_time, notice_source. */
	public final List<Map<String, String>> notices = table();
	/** case_pic, helpInfo_lostTime, helpInfo_lostName, case_describe. */
	public final List<Map<String, String>> cases = table();

	/** The one-yuan foundation: OFDW_pic, OFDW_allMoney, OFDW_loveNum, OFDW_explain. */
	public final Map<String, String> foundation = record();
	/** The donation home header: love_pic, assD_num. */
	public final Map<String, String> donationHome = record();
	/** The ten-yuan programme header: PIG_image, PIG_allMeony, PIG_loveNum. */
	public final Map<String, String> tenYuan = record();
	/** The volunteer style page: pic. */
	public final Map<String, String> volunStyle = record();
	/** The twelve con_* contact fields. */
	public final Map<String, String> contact = record();

	/** Uploaded pictures by file name (served at upload/&lt;name&gt;). */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	private static List<Map<String, String>> table() {
		return new CopyOnWriteArrayList<Map<String, String>>();
	}

	private static Map<String, String> record() {
		return new ConcurrentHashMap<String, String>();
	}

	/** Loads the seed file: one JSON object whose keys are this class's table and record names. */
	@SuppressWarnings("unchecked")
	public static Store load(File seed) throws IOException {
		Map<String, Object> root = (Map<String, Object>) Json.parse(
				new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		Store s = new Store();
		Object[][] tables = {
				{"users", s.users}, {"helpPosts", s.helpPosts}, {"clues", s.clues},
				{"comments", s.comments}, {"chats", s.chats}, {"replies", s.replies},
				{"cares", s.cares}, {"needHelp", s.needHelp}, {"donations", s.donations},
				{"pigGroups", s.pigGroups}, {"volunActivities", s.volunActivities},
				{"volunComments", s.volunComments}, {"signups", s.signups},
				{"recommends", s.recommends}, {"notices", s.notices}, {"cases", s.cases}};
		for (Object[] t : tables) {
			List<Object> rows = (List<Object>) root.get(t[0]);
			if (rows == null) {
				continue;
			}
			for (Object row : rows) {
				((List<Map<String, String>>) t[1]).add(strings((Map<String, Object>) row));
			}
		}
		Object[][] records = {
				{"foundation", s.foundation}, {"donationHome", s.donationHome},
				{"tenYuan", s.tenYuan}, {"volunStyle", s.volunStyle}, {"contact", s.contact}};
		for (Object[] r : records) {
			Map<String, Object> record = (Map<String, Object>) root.get(r[0]);
			if (record != null) {
				((Map<String, String>) r[1]).putAll(strings(record));
			}
		}
		return s;
	}

	private static Map<String, String> strings(Map<String, Object> row) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			out.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
		}
		return out;
	}

	/** The first row whose field key equals value, or null. */
	public Map<String, String> find(List<Map<String, String>> table, String key, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, String> row : table) {
			if (value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose field key equals value, oldest first. */
	public List<Map<String, String>> all(List<Map<String, String>> table, String key, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table) {
			if (value != null && value.equals(row.get(key))) {
				out.add(row);
			}
		}
		return out;
	}

	/** One more than the largest numeric id in the table's field key (1 for an empty table). */
	public String nextId(List<Map<String, String>> table, String key) {
		long max = 0;
		for (Map<String, String> row : table) {
			try {
				max = Math.max(max, Long.parseLong(row.get(key)));
			} catch (NumberFormatException e) {
				// not a number: ignored
			}
		}
		return String.valueOf(max + 1);
	}
}
