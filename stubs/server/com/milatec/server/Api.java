// Stand-in for the app's server actions (Api/<Module>/<action>, lbs, share pages) and the satellite and radar pages, working on an in-memory copy of seed.json; used by StandInServer.
package com.milatec.server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有状态都在 db（种子数据的副本）里，读写都在 StandInServer.LOCK 下进行。
 * 约定：对象接口成功答 {flag:"success",message,...}，失败答 {flag:"error",message}；详情找不到答 {}；
 * 列表答裸数组，分页参数 p 从 1 开始，每页 PAGE 条，没有 p 时答全部，超过末页答 []。
 */
class Api {
	static final String IMG = "http://203.0.113.10:81/qxj/Uploads/";
	static final int PAGE = 4;
	/** 天气代码 1..40 对应的天气现象 */
	static final String[] SKY = ("晴,晴,阴,阴,阴,多云,扬沙,扬沙,雾,雾,小雨,小雨,中雨,中雨,大雨,大雨,极端降雨,极端降雨,雷阵雨,雷阵雨,"
			+ "雷阵雨伴有冰雹,雷阵雨伴有冰雹,暴雨,暴雨,小雪或雨夹雪,小雪或雨夹雪,中雪,中雪,大雪,大雪,雨雪转晴,雨雪转晴,雪转雨,雪转雨,暴雪,暴雪,"
			+ "沙尘暴,沙尘暴,霾,霾").split(",");
	/** 天气代码 1..40 对应的预警等级：0 无，1 蓝，2 黄，3 橙，4 红 */
	static final String WARN = "0000000000" + "001122442233441122330011443322";
	static final String[] INDICES = { "clothes", "rays", "cold", "car", "play", "fishing" };
	/** 积分类型 1..7：收藏景点/物产/美食/渔乐、收藏游记、写游记、评论游记 */
	static final String[] SCORE_NAME = { "", "收藏景点", "收藏物产", "收藏美食", "收藏渔乐", "收藏游记", "写游记", "评论游记" };
	static final int[] SCORE = { 0, 5, 5, 5, 5, 3, 10, 2 };
	/** 各等级的起始积分，lv1 从 0 开始 */
	static final int[] LEVEL = { 0, 20, 50, 100, 200, 500, 1000 };
	static final ZoneId CN = ZoneId.of("Asia/Shanghai");
	static final Random RANDOM = new Random();

	static JSONObject db;
	/** 手机号 -> 最近发出的验证码 */
	static final Map<String, String> codes = new HashMap<String, String>();
	/** 通过 checkVerify、可以 findPassword 的会员 */
	static final Set<String> verified = new HashSet<String>();

	/**
	 * All data lives in memory and is rebuilt from seed.json on each load(), which also forgets
	 * pending codes and verifications, so unlike a real back end nothing written through call()
	 * outlasts a restart.
	 */
	static void load() {
		try (InputStream in = Api.class.getResourceAsStream("seed.json")) {
			db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		codes.clear();
		verified.clear();
		// 种子里的 pics 是图片张数，换成图片地址列表 pic（上传的图片追加在后面）
		String[][] pics = { { "goods", "g_id", "good" }, { "notes", "no_id", "note" }, { "guides", "gu_id", "guide" },
				{ "comments", "c_id", "comment" } };
		for (String[] k : pics)
			for (JSONObject r : rows(k[0])) {
				JSONArray a = new JSONArray();
				for (int i = 1; i <= r.optInt("pics"); i++)
					a.put(IMG + k[2] + "/" + r.opt(k[1]) + "_" + i + ".png");
				put(r, "pic", a);
			}
	}

	static Object call(String module, String action, Map<String, String> q) {
		String m_id = p(q, "m_id");
		JSONObject m = find("members", "m_id", m_id);
		switch (module + "/" + action) {
		// ---- Member ----
		case "Member/login": {
			JSONObject user = find("members", "m_account", p(q, "m_account"));
			// 登录页把任何非空对象都当作用户存下，所以失败只能答 {}
			return user != null && !p(q, "m_password").isEmpty() && user.optString("m_password").equals(p(q, "m_password"))
					? member(user) : new JSONObject();
		}
		case "Member/threeLogin": {
			String openId = p(q, "open_id");
			if (openId.isEmpty())
				return new JSONObject();
			JSONObject user = find("members", "open_id", openId);
			return member(user != null ? user : newMember("", "", openId, p(q, "m_nickname").isEmpty() ? "晴途用户" : p(q, "m_nickname")));
		}
		case "Member/sendVerify": {
			String account = p(q, "m_account");
			if (!account.matches("1\\d{10}"))
				return err("手机格式错误");
			// No text message goes out here: the code is printed to standard output for whoever
			// runs the server to read and type into the app, where the real service delivers it by
			// SMS. A stored code does not lapse after the ten minutes the message names. It stays
			// valid until register or checkVerify uses it, a newer code for the same number
			// replaces it, or load() clears it.
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			codes.put(account, code);
			System.out.println("[SMS " + account + "] 【晴途】您的验证码是" + code + "，10分钟内有效。");
			return ok("验证码已发送");
		}
		case "Member/register": {
			String account = p(q, "m_account"), password = p(q, "m_password");
			if (!account.matches("1\\d{10}"))
				return err("手机格式错误");
			if (find("members", "m_account", account) != null)
				return err("该手机号已注册");
			if (password.length() < 6 || password.length() > 12)
				return err("密码长度应为6-12位");
			if (p(q, "verify").isEmpty() || !p(q, "verify").equals(codes.get(account)))
				return err("验证码错误");
			codes.remove(account);
			return put(member(newMember(account, password, "", "晴途" + account.substring(7))), "flag", "success", "message", "注册成功");
		}
		case "Member/checkVerify": {
			String account = p(q, "m_account");
			JSONObject user = find("members", "m_account", account);
			if (user == null)
				return err("该手机号未注册");
			if (p(q, "verify").isEmpty() || !p(q, "verify").equals(codes.get(account)))
				return err("验证码错误");
			codes.remove(account);
			verified.add(user.optString("m_id"));
			return o("flag", "success", "message", "验证成功", "m_id", user.opt("m_id"));
		}
		case "Member/findPassword": {
			if (m == null || !verified.contains(m_id))
				return err("请先验证手机号");
			String wrong = newPassword(q);
			if (wrong != null)
				return err(wrong);
			verified.remove(m_id);
			put(m, "m_password", p(q, "fir_password"));
			return ok("密码重置成功");
		}
		case "Member/editPassword": {
			if (m == null)
				return err("用户不存在");
			if (!m.optString("m_password").equals(p(q, "m_password")))
				return err("原密码错误");
			String wrong = newPassword(q);
			if (wrong != null)
				return err(wrong);
			put(m, "m_password", p(q, "fir_password"));
			return ok("密码修改成功");
		}
		case "Member/memberCenter":
		case "Member/editPersonalData":
			return m == null ? new JSONObject() : member(m);
		case "Member/editHead":
			if (m == null || p(q, "m_head").isEmpty())
				return err(m == null ? "用户不存在" : "请选择头像");
			put(m, "m_head", p(q, "m_head"));
			return put(ok("头像修改成功"), "m_head", p(q, "m_head"));
		case "Member/editNickname":
			if (m == null || p(q, "m_nickname").isEmpty())
				return err(m == null ? "用户不存在" : "请输入昵称");
			put(m, "m_nickname", p(q, "m_nickname"));
			return ok("昵称修改成功");
		case "Member/myScore":
			return m == null ? new JSONObject() : put(member(m), "score_list", new JSONArray(scores(m_id)));
		case "Member/myDegree": {
			if (m == null)
				return new JSONObject();
			JSONObject r = member(m);
			int score = r.optInt("score"), degree = r.optInt("degree");
			JSONArray add = new JSONArray();
			for (int i = 1; i < SCORE.length; i++)
				add.put(SCORE_NAME[i] + "+" + SCORE[i]);
			return put(r, "update_score", degree < LEVEL.length ? LEVEL[degree] - score : 0, "add_score", add);
		}
		case "Member/myReply":
			return page(map(newest(rows("replies", "m_id", m_id)), Api::reply), q);
		case "Member/addReply": {
			if (m == null)
				return err("请先登录");
			if (find("notes", "no_id", p(q, "no_id")) == null)
				return err("该游记不存在");
			if (p(q, "re_content").isEmpty())
				return err("评论内容为空");
			db.optJSONArray("replies").put(o("re_id", nextId("replies", "re_id"), "no_id", num(p(q, "no_id"), 0), "m_id",
					num(m_id, 0), "re_content", p(q, "re_content"), "ctime", now()));
			return ok("评论成功");
		}
		// ---- Notes ----
		case "Notes/myNotes":
			return page(map(newest(filter(rows("notes", "m_id", m_id), n -> is(n, "no_type", p(q, "no_type")))), n -> note(n, m_id)), q);
		case "Notes/notesList":
			return page(map(newest(filter(rows("notes"), n -> is(n, "no_type", p(q, "no_type"))
					&& (p(q, "ad_id").isEmpty() || under(n.optString("ad_id"), p(q, "ad_id"))))), n -> note(n, m_id)), q);
		case "Notes/nReplyList": {
			List<JSONObject> replies = rows("replies", "no_id", p(q, "no_id"));
			replies.sort(Comparator.comparingLong(r -> r.optLong("ctime")));
			return new JSONArray(map(replies, Api::reply));
		}
		case "Notes/notesInfo": {
			JSONObject n = find("notes", "no_id", p(q, "no_id"));
			if (n == null)
				return new JSONObject();
			JSONArray pics = new JSONArray();
			for (Object url : list(n.optJSONArray("pic")))
				pics.put(o("no_pic", url));
			// 详情页会删掉最后一项再显示，所以在真图片后面多放一项
			pics.put(o("no_pic", ""));
			JSONObject r = note(n, m_id);
			return put(r, "m_name", r.opt("m_nickname"), "no_pic", pics);
		}
		case "Notes/addYj":
			return addNote(q, "1");
		case "Notes/addXd":
			return addNote(q, "2");
		case "Notes/addNotesInfo": {
			JSONObject n = find("notes", "no_id", p(q, "no_id"));
			return n == null ? addNote(q, "2") : saveNote(n, q, m_id);
		}
		case "Notes/editInfo": {
			JSONObject n = find("notes", "no_id", p(q, "i_id"));
			return n == null ? err("该笔记不存在") : saveNote(n, q, m_id);
		}
		case "Notes/delNotes": {
			String no_id = p(q, "no_id");
			if (find("notes", "no_id", no_id) == null)
				return err("该笔记不存在");
			for (String table : new String[] { "notes", "replies", "noteCollections" })
				remove(table, r -> r.optString("no_id").equals(no_id));
			return ok("删除成功");
		}
		// ---- NotesCollection ----
		case "NotesCollection/selectNotesCollection":
			return page(map(filter(targets("noteCollections", "notes", "no_id", m_id), n -> is(n, "no_type", p(q, "type"))), n -> note(n, m_id)), q);
		case "NotesCollection/addNotesCollection":
			return find("notes", "no_id", p(q, "no_id")) == null ? err("该笔记不存在") : collect("noteCollections", "no_id", m, p(q, "no_id"), true);
		case "NotesCollection/deleteNotesCollection":
			return collect("noteCollections", "no_id", m, p(q, "no_id"), false);
		// ---- Weather ----
		case "Weather/weatherList": {
			JSONObject a = find("areas", "ad_id", p(q, "ad_id"));
			if (a == null)
				return new JSONObject();
			JSONArray groups = new JSONArray().put(o("g_name", "景区天气", "view_list",
					new JSONArray(map(filter(rows("goods"), g -> g.has("w")), g -> live(g, "g")))));
			// 所在区县排在最前，每组是区县本身和它的乡镇
			String home = district(a);
			List<JSONObject> districts = rows("areas", "p", "0");
			districts.sort(Comparator.comparing(d -> !d.optString("ad_id").equals(home)));
			for (JSONObject d : districts) {
				List<JSONObject> towns = filter(rows("areas"), t -> under(t.optString("ad_id"), d.optString("ad_id")));
				groups.put(o("ad_id", d.opt("ad_id"), "ad_name", d.opt("ad_name"), "town_list", new JSONArray(map(towns, t -> live(t, "ad")))));
			}
			return o("ad_id", a.opt("ad_id"), "ad_name", a.opt("ad_name"), "url", IMG + "weather/" + a.opt("ad_id") + ".png", "town_ship", groups);
		}
		case "Weather/getSuggestion": {
			JSONObject a = find("areas", "ad_id", p(q, "ad_id"));
			return a == null ? new JSONObject() : weather(a);
		}
		case "Weather/weatherInfo": {
			JSONObject e = p(q, "g_id").isEmpty() ? find("areas", "ad_id", p(q, "ad_id")) : find("goods", "g_id", p(q, "g_id"));
			return e == null || !e.has("w") ? new JSONObject() : weather(e);
		}
		// ---- Index ----
		case "Index/index": {
			String name = p(q, "ad_name");
			// 名字相同的优先，其次是互相包含的（如"武陵源"、"张家界市武陵源区"）
			List<JSONObject> named = filter(rows("areas"), a -> !name.isEmpty() && (name.contains(a.optString("ad_name")) || a.optString("ad_name").contains(name)));
			named.sort(Comparator.comparing(a -> !a.optString("ad_name").equals(name)));
			if (named.isEmpty())
				return new JSONObject();
			JSONObject a = named.get(0), w = weather(a);
			JSONArray future = (JSONArray) w.remove("future");
			String home = district(a);
			JSONObject r = o("ad_id", a.opt("ad_id"), "ad_name", a.opt("ad_name"), "value", w.opt("value"), "weather_list",
					new JSONArray().put(w).put(future.opt(1)).put(future.opt(2)));
			put(r, "area_list", new JSONArray(map(three(filter(rows("areas"), t -> !t.optString("p").equals("0")),
					t -> t.optString("p").equals(home)), t -> o("g_id", t.opt("ad_id"), "g_name", t.opt("ad_name"), "g_pic", areaPic(t, 0)))));
			String[] lists = { "", "view_list", "specialty_list", "food_list", "fish_list" };
			for (int st = 1; st <= 4; st++)
				put(r, lists[st], new JSONArray(map(three(rows("goods", "st_id", "" + st), g -> under(g.optString("ad_id"), home)),
						g -> o("g_id", g.opt("g_id"), "g_name", g.opt("g_name"), "g_pic", cover(g)))));
			return r;
		}
		case "Index/recommentList":
			return page(map(filter(rows("goods", "st_id", p(q, "st_id")), g -> g.optInt("rec") == 1),
					g -> o("g_id", g.opt("g_id"), "g_name", g.opt("g_name"), "g_pic", cover(g))), q);
		case "Index/areaList":
			return page(map(filter(rows("areas"), a -> !a.optString("p").equals("0")), Api::area), q);
		case "Index/addressList":
			return new JSONArray(map(rows("areas", "p", "0"), a -> put(area(a), "first_word", a.opt("first_word"))));
		// ---- Find ----
		case "Find/index":
			return new JSONArray(map(rows("areas", "p", "0"), a -> put(area(a), "first_word", a.opt("first_word"), "name", a.opt("name"),
					"child", new JSONArray(map(rows("areas", "p", a.optString("ad_id")), Api::area)))));
		case "Find/guidInfo": {
			// 地区自己没有攻略时用所在区县的
			String district = district(find("areas", "ad_id", p(q, "ad_id")));
			List<JSONObject> guides = filter(rows("guides"), g -> under(g.optString("ad_id"), p(q, "ad_id")));
			guides.addAll(filter(rows("guides"), g -> under(g.optString("ad_id"), district)));
			if (guides.isEmpty())
				return new JSONObject();
			JSONObject g = guides.get(0);
			return o("gu_id", g.opt("gu_id"), "gu_title", g.opt("gu_title"), "gu_content", g.opt("gu_content"), "g_pic", pics(g, "g_pic"));
		}
		case "Find/guidList":
			return page(map(filter(rows("guides"), g -> p(q, "ad_id").isEmpty() || under(g.optString("ad_id"), p(q, "ad_id"))),
					g -> o("gu_id", g.opt("gu_id"), "gu_title", g.opt("gu_title"), "gu_content", g.opt("gu_content"), "gu_pic", cover(g))), q);
		case "Find/guidDetail": {
			JSONObject g = find("guides", "gu_id", p(q, "gu_id"));
			return g == null ? new JSONObject()
					: o("gu_id", g.opt("gu_id"), "gu_title", g.opt("gu_title"), "gu_content", g.opt("gu_content"), "gu_pic", pics(g, "gu_pic"));
		}
		case "Find/addressIntro": {
			JSONObject a = find("areas", "ad_id", p(q, "ad_id"));
			if (a == null)
				return new JSONObject();
			JSONObject d = find("areas", "ad_id", district(a));// 乡镇的气候、历史、穿衣随所在区县
			JSONArray photos = new JSONArray();
			for (int i = 1; i <= 3; i++)
				photos.put(o("ad_photo", areaPic(a, i)));
			return o("ad_id", a.opt("ad_id"), "ad_name", a.opt("ad_name"), "ad_brief", a.opt("ad_brief"), "climate", d.opt("climate"),
					"history", d.opt("history"), "clothes", d.opt("clothes"), "ad_photo", photos);
		}
		case "Find/addressInfo": {
			JSONObject a = find("areas", "ad_id", p(q, "ad_id"));
			return a == null ? new JSONObject() : put(area(a), "p", a.opt("p"), "ad_brief", a.opt("ad_brief"),
					"focus", collected("areaCollections", "ad_id", m_id, p(q, "ad_id")), "times", rows("areaCollections", "ad_id", p(q, "ad_id")).size());
		}
		case "Find/addCollection":
			return find("areas", "ad_id", p(q, "ad_id")) == null ? err("该地区不存在") : collect("areaCollections", "ad_id", m, p(q, "ad_id"), true);
		case "Find/delCollection":
			return collect("areaCollections", "ad_id", m, p(q, "ad_id"), false);
		case "Find/wordFind": {
			String word = p(q, "word");
			return new JSONArray(map(filter(rows("areas"), a -> !word.isEmpty() && a.optString("ad_name").contains(word)), Api::area));
		}
		case "Find/getTravel": {
			JSONObject a = find("areas", "ad_id", p(q, "ad_id"));
			return a == null ? new JSONArray() : new JSONArray(map(filter(rows("goods", "st_id", "1"), g -> under(g.optString("ad_id"), district(a))),
					g -> o("g_id", g.opt("g_id"), "g_name", g.opt("g_name"), "g_pic", cover(g), "g_intro", g.opt("g_intro"), "lng", "" + g.opt("lng"), "lat", "" + g.opt("lat"))));
		}
		// ---- Good ----
		case "Good/goodList": {
			String ad_id = p(q, "ad_id");
			List<JSONObject> goods = filter(rows("goods", "st_id", p(q, "st_id")), g -> ad_id.isEmpty() || under(g.optString("ad_id"), ad_id));
			JSONObject r = o("list", page(map(goods, g -> good(g, m_id)), q));
			List<JSONObject> guides = filter(rows("guides"), g -> ad_id.isEmpty() || under(g.optString("ad_id"), ad_id));
			if (!guides.isEmpty())
				put(r, "guid", o("num", "共<font color='#FC436F'>" + guides.size() + "</font>篇攻略", "gu_content", guides.get(0).opt("gu_content")));
			return r;
		}
		case "Good/aroundList": {
			JSONObject a = find("areas", "ad_id", p(q, "ad_id"));
			return a == null ? new JSONArray()
					: page(map(filter(rows("goods", "st_id", p(q, "st_id")), g -> under(g.optString("ad_id"), district(a))), g -> good(g, m_id)), q);
		}
		case "Good/goodInfo": {
			JSONObject g = find("goods", "g_id", p(q, "g_id"));
			if (g == null)
				return new JSONObject();
			List<JSONObject> comments = comments(g.optString("g_id"));
			return put(good(g, m_id), "ad_name", areaName(g.optString("ad_id")), "g_unit", g.optString("g_unit"), "g_info", g.optString("g_info"),
					"g_history", g.optString("g_history"), "g_different", g.optString("g_different"), "g_from", g.optString("g_from"),
					"lng", "" + g.opt("lng"), "lat", "" + g.opt("lat"), "g_pic", pics(g, "g_pic"),
					"comment", new JSONArray(comments.subList(0, Math.min(3, comments.size()))));
		}
		case "Good/photoList":
			return new JSONArray(map(filter(rows("goods", "st_id", "1"), g -> p(q, "ad_id").isEmpty() || under(g.optString("ad_id"), p(q, "ad_id"))),
					g -> o("g_id", g.opt("g_id"), "g_name", g.opt("g_name"), "photo", g.opt("pic"))));
		case "Good/photoInfo": {
			JSONObject g = find("goods", "g_id", p(q, "g_id"));
			return g == null ? new JSONObject() : o("g_id", g.opt("g_id"), "g_name", g.opt("g_name"), "photo", pics(g, "photo"));
		}
		case "Good/uploadPhoto": {
			JSONObject g = find("goods", "g_id", p(q, "g_id"));
			if (g == null || p(q, "photo0").isEmpty())
				return err(g == null ? "该相册不存在" : "请选择图片");
			g.optJSONArray("pic").put(p(q, "photo0"));
			return put(ok("上传成功"), "g_pic", p(q, "photo0"));
		}
		// ---- GoodCollection ----
		case "GoodCollection/selectGoodCollection":
			return page(map(filter(targets("goodCollections", "goods", "g_id", m_id), g -> is(g, "st_id", p(q, "st_id"))
					&& (p(q, "ad_id").isEmpty() || under(g.optString("ad_id"), p(q, "ad_id")))), g -> good(g, m_id)), q);
		case "GoodCollection/addGoodCollection":
			return find("goods", "g_id", p(q, "g_id")) == null ? err("该商品不存在") : collect("goodCollections", "g_id", m, p(q, "g_id"), true);
		case "GoodCollection/deleteGoodCollection":
			return collect("goodCollections", "g_id", m, p(q, "g_id"), false);
		case "GoodCollection/sightAdCoList": {
			// 收藏过景点的地区，num 为其中收藏的景点数
			Map<String, Integer> count = new HashMap<String, Integer>();
			for (JSONObject g : filter(targets("goodCollections", "goods", "g_id", m_id), g -> g.optInt("st_id") == 1))
				count.merge(g.optString("ad_id"), 1, Integer::sum);
			return new JSONArray(map(filter(rows("areas"), a -> count.containsKey(a.optString("ad_id"))),
					a -> put(area(a), "num", count.get(a.optString("ad_id")))));
		}
		// ---- Comment ----
		case "Comment/selectComment":
			return new JSONArray(comments(p(q, "g_id")));
		case "Comment/addComment": {
			int score = num(p(q, "c_score"), 0);
			if (m == null || find("goods", "g_id", p(q, "g_id")) == null)
				return err(m == null ? "请先登录" : "该商品不存在");
			if (p(q, "c_content").isEmpty() || score < 1 || score > 5)
				return err(score < 1 || score > 5 ? "请选择1-5星评分" : "评论内容为空");
			JSONArray pics = new JSONArray();
			for (int i = 0; q.containsKey("c_pic" + i); i++)
				pics.put(q.get("c_pic" + i));
			db.optJSONArray("comments").put(o("c_id", nextId("comments", "c_id"), "g_id", num(p(q, "g_id"), 0), "m_id", num(m_id, 0),
					"c_score", score, "c_content", p(q, "c_content"), "pic", pics, "ctime", now()));
			return ok("评论成功");
		}
		// ---- Friend ----
		case "Friend/friendList": {
			List<JSONObject> friends = new ArrayList<JSONObject>();
			for (JSONObject f : rows("friends"))
				if (f.optString("my_id").equals(m_id) || f.optString("m_id").equals(m_id))
					friends.add(find("members", "m_id", f.optString(f.optString("my_id").equals(m_id) ? "m_id" : "my_id")));
			return page(map(friends, f -> o("m_id", f.opt("m_id"), "m_head", head(f), "m_nickname", f.opt("m_nickname"))), q);
		}
		case "Friend/addFriend": {
			String my = p(q, "my_id");
			if (find("members", "m_id", my) == null || m == null || my.equals(m_id))
				return err("用户不存在");
			if (friendship(my, m_id) >= 0)
				return err("你们已经是好友");
			db.optJSONArray("friends").put(o("my_id", num(my, 0), "m_id", num(m_id, 0)));
			return ok("添加好友成功");
		}
		case "Friend/deleteFriend": {
			int i = friendship(p(q, "my_id"), m_id);
			if (i < 0)
				return err("你们不是好友");
			db.optJSONArray("friends").remove(i);
			return ok("删除好友成功");
		}
		// ---- Select ----
		case "Select/selectList":
			return o("cate_list", new JSONArray(map(filter(rows("cates"), c -> is(c, "st_id", p(q, "st_id"))),
					c -> o("cate_id", c.opt("cate_id"), "type_name", c.opt("type_name")))),
					"level_list", new JSONArray(map(rows("levels"), l -> o("level_id", l.opt("level_id"), "level", l.opt("level")))));
		case "Select/conditionSelect": {
			JSONObject level = find("levels", "level_id", p(q, "level_id"));
			return page(map(filter(rows("goods", "st_id", "2"), g -> is(g, "cate_id", p(q, "cate_id")) && (level == null
					|| g.optDouble("g_price") >= level.optDouble("min") && g.optDouble("g_price") < level.optDouble("max"))), g -> good(g, m_id)), q);
		}
		// ---- Suggestion ----
		case "Suggestion/addSuggestion":
			if (p(q, "sug_content").isEmpty())
				return err("请输入反馈内容");
			if (!p(q, "sug_phone").matches("1\\d{10}"))
				return err("手机格式错误");
			db.optJSONArray("suggestions").put(o("sug_phone", p(q, "sug_phone"), "sug_content", p(q, "sug_content"), "ctime", now()));
			return ok("感谢您的反馈");
		// ---- HelpCenter / Article / CommonProblem / Advertisement ----
		case "HelpCenter/helpCenterList":
			return new JSONArray(map(rows("articles", "key", "help"), a -> o("article_id", a.opt("article_id"), "title", a.opt("title"))));
		case "HelpCenter/articleInfo":
			return article(find("articles", "article_id", p(q, "article_id")));
		case "Article/useWeather":
		case "Article/aboutUs":
			return article(find("articles", "key", action));
		case "CommonProblem/problemList":
			return new JSONArray(map(rows("problems"), c -> o("cp_id", c.opt("cp_id"), "cp_problem", c.opt("cp_problem"))));
		case "CommonProblem/answerInfo": {
			JSONObject c = find("problems", "cp_id", p(q, "cp_id"));
			return c == null ? new JSONObject() : c;
		}
		case "Advertisement/selectAdvertisement": {
			JSONArray ads = new JSONArray();
			for (int i = 0; i < db.optJSONArray("ads").length(); i++)
				ads.put(o("id", i + 1, "title", db.optJSONArray("ads").opt(i), "g_pic", IMG + "ad/" + (i + 1) + ".png"));
			return ads;
		}
		default:
			return null;
		}
	}

	// ---------------- 位置、分享页、卫星云图和雷达图 ----------------

	/** 离 lat/lng 最近的乡镇；经纬度缺失或不是数字时为种子里的第一个乡镇 */
	static JSONObject lbs(Map<String, String> q) {
		double lat = dbl(p(q, "lat")), lng = dbl(p(q, "lng")), best = Double.MAX_VALUE;
		JSONObject town = null;
		for (JSONObject a : filter(rows("areas"), a -> !a.optString("p").equals("0"))) {
			double d = Math.pow(a.optDouble("lat") - lat, 2) + Math.pow(a.optDouble("lng") - lng, 2);
			if (town == null || d < best) {
				town = a;
				best = d;
			}
		}
		return o("town", town.opt("ad_name"), "ad_id", town.opt("ad_id"));
	}

	static String sharePage(boolean weather) {
		JSONObject town = lbs(new HashMap<String, String>());
		String text = weather ? "<p>" + weather(find("areas", "ad_id", town.optString("ad_id"))).optString("weather_brief") + "</p>" : "";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>晴途</title></head><body><h1>晴途</h1><p>"
				+ db.optString("share") + "</p>" + text + "</body></html>";
	}

	/** JSONP：readyCallback({'radars':[{'fn','ft'(UTC),'dt'(北京时间)},...]})，最近 frames 帧，间隔 step 分钟 */
	static String satellitePage() {
		JSONObject s = db.optJSONObject("satellite");
		StringBuilder b = new StringBuilder("readyCallback({'radars':[");
		for (ZonedDateTime t : frames(s.optInt("frames"), s.optInt("step"))) {
			b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append("{'fn':'").append(s.optString("fn")).append("','ft':'")
					.append(t.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))).append("00000','dt':'")
					.append(t.withZoneSameInstant(CN).format(DateTimeFormatter.ofPattern("MM-dd HH:mm"))).append("'}");
		}
		return b.append("]})").toString();
	}

	/** 页面里每帧一行 imgUrls.push("相对路径")，站点和雷达类型取自请求参数 */
	static String radarPage(Map<String, String> q) {
		JSONObject r = db.optJSONObject("radar");
		String station = p(q, "_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_station"), type = p(q, "_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_radarType");
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>雷达图</title></head><body>\n<script>\nvar imgUrls = [];\n");
		for (ZonedDateTime t : frames(r.optInt("frames"), r.optInt("step")))
			b.append("imgUrls.push(\"product/").append(t.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))).append("/RDCP/SEVP_AOC_RDCP_SLDAS_")
					.append(type.isEmpty() ? r.optString("type") : type).append("_A").append(station.isEmpty() ? "Z9736" : station)
					.append("_L88_PI_").append(t.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))).append("00000.PNG\");\n");
		return b.append("</script>\n</body></html>").toString();
	}

	/** 最近 n 个整 step 分钟的时刻（UTC），从早到晚 */
	static List<ZonedDateTime> frames(int n, int step) {
		long minute = System.currentTimeMillis() / 60000;
		minute -= minute % step + step;
		List<ZonedDateTime> times = new ArrayList<ZonedDateTime>();
		for (int i = n - 1; i >= 0; i--)
			times.add(Instant.ofEpochSecond((minute - (long) step * i) * 60).atZone(ZoneOffset.UTC));
		return times;
	}

	// ---------------- 天气 ----------------

	/** 地区或景点的实况、5 天预报和六项生活指数；w = [代码,气温,湿度,风向,风力,昨日雨量,今日雨量]，f（景点随所在地区）每天 [代码,最高,最低,风力] */
	static JSONObject weather(JSONObject e) {
		// The readings come from fixed seed arrays, while the dates, weekdays and issue hour
		// follow the clock. Each day therefore shows the same weather and the same outlook under
		// new dates, whereas a live weather service's figures change from day to day.
		JSONArray w = e.optJSONArray("w"), f = (e.has("f") ? e : find("areas", "ad_id", e.optString("ad_id"))).optJSONArray("f");
		int v = w.optInt(0), t = w.optInt(1), h = w.optInt(2), ws = w.optInt(4), warn = WARN.charAt(v - 1) - '0';
		JSONArray future = new JSONArray();
		boolean wetSoon = wet(v);
		for (int i = 0; i < f.length(); i++) {
			JSONArray d = f.optJSONArray(i);
			int dv = d.optInt(0), night = dv == 1 || dv == 3 || dv >= 11 && dv % 2 == 1 ? dv + 1 : dv;
			wetSoon |= i < 3 && wet(dv);
			future.put(o("wday", wday(i), "s_time", date("MM/dd", i), "value", dv, "we_situation", SKY[dv - 1], "we_situation_icon", icon(dv),
					"daytime_situation_icon", icon(dv), "night_situation_icon", icon(night), "max_temperature", d.optInt(1),
					"min_temperature", d.optInt(2), "wind_direction", w.optString(3), "wind_scale", d.optInt(3)));
		}
		JSONObject today = future.optJSONObject(0);
		int max = today.optInt("max_temperature"), min = today.optInt("min_temperature");
		String name = e.optString("ad_name", e.optString("g_name"));
		JSONObject r = o("ad_id", e.opt("ad_id"), "ad_name", name, "value", v, "we_situation", SKY[v - 1], "we_situation_icon", icon(v),
				"we_temperature", t + "℃", "we_humidity", h + "%", "wind_direction", w.optString(3), "wind_scale", ws,
				"somatosensory", t + (h - 50) / 10 - ws / 2, "max_temperature", max, "min_temperature", min,
				"s_time", date("MM月dd日", 0), "wday", wday(0), "monday", date("HH:00", 0) + "发布",
				"rainstorm_icon", IMG + "warn/" + warn + ".png", "we_qualification_icon", IMG + "aqi/" + (v >= 39 ? 5 : v >= 37 ? 4 : v == 7 || v == 8 ? 3 : h > 85 ? 2 : 1) + ".png",
				"weather_brief", name + "：今天" + SKY[v - 1] + "，" + min + "～" + max + "℃，" + w.optString(3) + ws + "级" + (warn > 0 ? "，有天气预警，请注意防范。" : "。"),
				"rainfallY", w.opt(5), "rainfallT", w.opt(6), "future", future);
		// 六项指数是否适宜（label "1" 为好），顺序同 INDICES
		boolean[] good = { t >= 15 && t <= 28, v != 1, max - min < 10 && t >= 10, !wetSoon, v <= 6 && t >= 5 && t <= 32, !wet(v) && ws <= 3 };
		for (int i = 0; i < INDICES.length; i++) {
			JSONArray text = db.optJSONObject("indices").optJSONArray(INDICES[i]);
			put(r, INDICES[i] + "_label", good[i] ? 1 : 0, "we_" + INDICES[i], text.optString(good[i] ? 0 : 2),
					INDICES[i] + "_describe", text.optString(good[i] ? 1 : 3), INDICES[i] + "_enc", text.optString(4));
		}
		return r;
	}

	/** 全市天气实况的一行；景点（key "g"）或乡镇（key "ad"） */
	static JSONObject live(JSONObject e, String key) {
		JSONArray w = e.optJSONArray("w");
		return o(key + "_id", e.opt(key + "_id"), key + "_name", e.opt(key + "_name"), "temperature", w.optInt(1) + "℃", "rainfallY", w.opt(5), "rainfallT", w.opt(6));
	}

	static boolean wet(int v) {
		return v >= 11 && v <= 36;
	}

	static String icon(int v) {
		return IMG + "weather/icon/" + v + ".png";
	}

	static String date(String pattern, int days) {
		return ZonedDateTime.now(CN).plusDays(days).format(DateTimeFormatter.ofPattern(pattern));
	}

	static String wday(int days) {
		return "星期" + "一二三四五六日".charAt(ZonedDateTime.now(CN).plusDays(days).getDayOfWeek().getValue() - 1);
	}

	// ---------------- 会员、笔记、商品 ----------------

	static JSONObject newMember(String account, String password, String openId, String nickname) {
		JSONObject user = o("m_id", nextId("members", "m_id"), "m_account", account, "m_password", password, "m_nickname", nickname, "open_id", openId);
		db.optJSONArray("members").put(user);
		return user;
	}

	/** 会员的公开资料（登录、注册、个人中心答的就是它），等级由积分算出 */
	static JSONObject member(JSONObject user) {
		int score = 0, degree = 0;
		for (JSONObject s : scores(user.optString("m_id")))
			score += s.optInt("score_num");
		while (degree < LEVEL.length && LEVEL[degree] <= score)
			degree++;
		return o("m_id", user.opt("m_id"), "m_account", user.opt("m_account"), "m_nickname", user.opt("m_nickname"), "m_head", head(user),
				"degree", degree, "score", score);
	}

	static String head(JSONObject user) {
		return user.optString("m_head", IMG + "head/" + user.opt("m_id") + ".png");
	}

	/** 积分记录，由收藏、游记和评论推出，新的在前 */
	static List<JSONObject> scores(String m_id) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : rows("goodCollections", "m_id", m_id)) {
			JSONObject g = find("goods", "g_id", c.optString("g_id"));
			list.add(o("ctime", c.opt("ctime"), "score_type", g.optInt("st_id"), "score_num", SCORE[g.optInt("st_id")]));
		}
		String[] tables = { "noteCollections", "notes", "replies" };
		for (int type = 5; type <= 7; type++)
			for (JSONObject r : rows(tables[type - 5], "m_id", m_id))
				list.add(o("ctime", r.opt("ctime"), "score_type", type, "score_num", SCORE[type]));
		return newest(list);
	}

	static String newPassword(Map<String, String> q) {
		String password = p(q, "fir_password");
		if (password.length() < 6 || password.length() > 12)
			return "密码长度应为6-12位";
		return password.equals(p(q, "sec_password")) ? null : "两次密码输入不一致";
	}

	static JSONObject reply(JSONObject r) {
		JSONObject user = find("members", "m_id", r.optString("m_id")), n = find("notes", "no_id", r.optString("no_id"));
		return o("re_id", r.opt("re_id"), "no_id", r.opt("no_id"), "no_title", n == null ? "" : n.opt("no_title"), "m_id", r.opt("m_id"),
				"m_head", head(user), "m_nickname", user.opt("m_nickname"), "re_content", r.opt("re_content"), "ctime", r.opt("ctime"));
	}

	static JSONObject note(JSONObject n, String m_id) {
		JSONObject user = find("members", "m_id", n.optString("m_id"));
		String no_id = n.optString("no_id");
		return o("no_id", n.opt("no_id"), "no_type", n.opt("no_type"), "m_id", n.opt("m_id"), "m_nickname", user.opt("m_nickname"), "m_head", head(user),
				"ad_id", n.opt("ad_id"), "no_area", n.opt("no_area"), "no_title", n.opt("no_title"), "no_content", n.opt("no_content"),
				"no_time", n.opt("no_time"), "no_weather", n.opt("no_weather"), "no_pic", cover(n), "photo_num", n.optJSONArray("pic").length(),
				"reply_num", rows("replies", "no_id", no_id).size(), "times", rows("noteCollections", "no_id", no_id).size(),
				"focus", collected("noteCollections", "no_id", m_id, no_id), "ctime", n.opt("ctime"));
	}

	static JSONObject addNote(Map<String, String> q, String type) {
		if (find("members", "m_id", p(q, "m_id")) == null)
			return err("请先登录");
		JSONObject a = find("areas", "ad_id", p(q, "ad_id"));
		JSONObject n = o("no_id", nextId("notes", "no_id"), "m_id", num(p(q, "m_id"), 0), "no_type", num(p(q, "no_type"), num(type, 0)),
				"ad_id", a == null ? 0 : a.opt("ad_id"), "no_area", a == null ? "" : a.opt("ad_name"), "no_time", date("yyyy-MM-dd", 0),
				"no_weather", "", "no_title", "", "no_content", "", "pic", new JSONArray(), "ctime", now());
		JSONObject r = saveNote(n, q, p(q, "m_id"));
		if (r.optString("flag").equals("success")) {
			db.optJSONArray("notes").put(n);
			put(r, "message", "发布成功", "no_id", n.opt("no_id"));
		}
		return r;
	}

	/** 改写非空的字段，追加上传的图片 no_pic0..N；只有作者能改 */
	static JSONObject saveNote(JSONObject n, Map<String, String> q, String m_id) {
		if (!n.optString("m_id").equals(m_id))
			return err("只能修改自己的笔记");
		for (String key : new String[] { "no_title", "no_content", "no_time", "no_weather", "no_area" })
			if (!p(q, key).isEmpty())
				put(n, key, p(q, key));
		if (n.optString("no_title").isEmpty() || n.optString("no_content").isEmpty())
			return err(n.optString("no_title").isEmpty() ? "请输入标题" : "请输入内容");
		for (int i = 0; q.containsKey("no_pic" + i); i++)
			n.optJSONArray("pic").put(q.get("no_pic" + i));
		return put(ok("保存成功"), "no_id", n.opt("no_id"));
	}

	/** 列表里的一件商品（景点、物产、美食、渔乐） */
	static JSONObject good(JSONObject g, String m_id) {
		String g_id = g.optString("g_id");
		return o("g_id", g.opt("g_id"), "st_id", g.opt("st_id"), "ad_id", g.opt("ad_id"), "g_name", g.opt("g_name"), "shop_name", g.opt("shop_name"),
				"g_intro", g.opt("g_intro"), "g_price", g.opt("g_price"), "g_pic", cover(g), "times", rows("goodCollections", "g_id", g_id).size(),
				"focus", collected("goodCollections", "g_id", m_id, g_id));
	}

	/** 商品的评论，新的在前；c_pic 是地址数组，没有图片时为空数组 */
	static List<JSONObject> comments(String g_id) {
		return map(newest(rows("comments", "g_id", g_id)), c -> {
			JSONObject user = find("members", "m_id", c.optString("m_id"));
			JSONArray pics = c.optJSONArray("pic");
			return o("c_id", c.opt("c_id"), "g_id", c.opt("g_id"), "c_content", c.opt("c_content"), "c_score", c.opt("c_score"), "ctime", c.opt("ctime"),
					"member", o("m_id", user.opt("m_id"), "m_head", head(user), "m_nickname", user.opt("m_nickname")),
					"c_pic", pics);
		});
	}

	static JSONObject article(JSONObject a) {
		return a == null ? new JSONObject() : o("article_id", a.opt("article_id"), "title", a.opt("title"), "content", a.opt("content"));
	}

	// ---------------- 地区 ----------------

	static JSONObject area(JSONObject a) {
		return o("ad_id", a.opt("ad_id"), "ad_name", a.opt("ad_name"), "ad_picture", areaPic(a, 0));
	}

	static String areaPic(JSONObject a, int i) {
		return IMG + "area/" + a.opt("ad_id") + (i == 0 ? "" : "_" + i) + ".png";
	}

	static String areaName(String ad_id) {
		JSONObject a = find("areas", "ad_id", ad_id);
		return a == null ? "" : a.optString("ad_name");
	}

	/** 地区所在的区县（区县是它自己） */
	static String district(JSONObject a) {
		return a == null ? "" : a.optString(a.optString("p").equals("0") ? "ad_id" : "p");
	}

	/** ad_id 是 root 本身或 root 下的乡镇 */
	static boolean under(String ad_id, String root) {
		return !root.isEmpty() && (ad_id.equals(root) || areaName(ad_id).length() > 0 && find("areas", "ad_id", ad_id).optString("p").equals(root));
	}

	/** 先放满足 near 的，再用其余的补足，最多 3 项（首页每行 3 格） */
	static List<JSONObject> three(List<JSONObject> all, Predicate<JSONObject> near) {
		List<JSONObject> list = filter(all, near);
		list.addAll(filter(all, near.negate()));
		return list.subList(0, Math.min(3, list.size()));
	}

	// ---------------- 收藏 ----------------

	static int collected(String table, String key, String m_id, String id) {
		return index(table, r -> r.optString("m_id").equals(m_id) && r.optString(key).equals(id)) >= 0 ? 1 : 0;
	}

	static JSONObject collect(String table, String key, JSONObject m, String id, boolean add) {
		if (m == null)
			return err("请先登录");
		int i = index(table, r -> r.optString("m_id").equals(m.optString("m_id")) && r.optString(key).equals(id));
		if (add == i >= 0)
			return err(add ? "已经收藏过了" : "还没有收藏");
		if (add)
			db.optJSONArray(table).put(o("m_id", m.opt("m_id"), key, num(id, 0), "ctime", now()));
		else
			db.optJSONArray(table).remove(i);
		return ok(add ? "收藏成功" : "取消收藏成功");
	}

	/** m_id 收藏的对象，新收藏的在前 */
	static List<JSONObject> targets(String table, String targetTable, String key, String m_id) {
		return map(newest(rows(table, "m_id", m_id)), c -> find(targetTable, key, c.optString(key)));
	}

	static int friendship(String a, String b) {
		return index("friends", f -> f.optString("my_id").equals(a) && f.optString("m_id").equals(b)
				|| f.optString("my_id").equals(b) && f.optString("m_id").equals(a));
	}

	// ---------------- 工具 ----------------

	/** 参数值；缺失、只有名字或 "null" 都当作 "" */
	static String p(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	/** value 为空时任何值都算匹配 */
	static boolean is(JSONObject r, String key, String value) {
		return value.isEmpty() || r.optString(key).equals(value);
	}

	static List<JSONObject> rows(String table) {
		JSONArray a = db.optJSONArray(table);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			list.add(a.optJSONObject(i));
		return list;
	}

	static List<JSONObject> rows(String table, String key, String value) {
		return filter(rows(table), r -> !value.isEmpty() && r.optString(key).equals(value));
	}

	static JSONObject find(String table, String key, String value) {
		List<JSONObject> list = rows(table, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	static int index(String table, Predicate<JSONObject> test) {
		JSONArray a = db.optJSONArray(table);
		for (int i = 0; i < a.length(); i++)
			if (test.test(a.optJSONObject(i)))
				return i;
		return -1;
	}

	static void remove(String table, Predicate<JSONObject> test) {
		for (int i; (i = index(table, test)) >= 0;)
			db.optJSONArray(table).remove(i);
	}

	static int nextId(String table, String key) {
		int max = 0;
		for (JSONObject r : rows(table))
			max = Math.max(max, r.optInt(key));
		return max + 1;
	}

	static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> test) {
		return list.stream().filter(test).collect(Collectors.toList());
	}

	static List<JSONObject> map(List<JSONObject> list, Function<JSONObject, JSONObject> f) {
		return list.stream().map(f).collect(Collectors.toList());
	}

	static List<JSONObject> newest(List<JSONObject> list) {
		list.sort(Comparator.comparingLong(r -> -r.optLong("ctime")));
		return list;
	}

	static List<Object> list(JSONArray a) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < a.length(); i++)
			list.add(a.opt(i));
		return list;
	}

	/** 第 p 页（每页 PAGE 条）；没有 p 时全部 */
	static JSONArray page(List<JSONObject> list, Map<String, String> q) {
		int p = num(p(q, "p"), 0);
		if (p < 1)
			return new JSONArray(list);
		int from = Math.min((p - 1) * PAGE, list.size());
		return new JSONArray(list.subList(from, Math.min(from + PAGE, list.size())));
	}

	static String cover(JSONObject r) {
		JSONArray pics = r.optJSONArray("pic");
		return pics.length() > 0 ? pics.optString(0) : IMG + "nopic.png";
	}

	/** 图片地址数组转成 [{key: 地址}, ...]，新上传的在最后 */
	static JSONArray pics(JSONObject r, String key) {
		JSONArray a = new JSONArray();
		for (Object url : list(r.optJSONArray("pic")))
			a.put(o(key, url));
		return a;
	}

	static JSONObject ok(String message) {
		return o("flag", "success", "message", message);
	}

	static JSONObject err(String message) {
		return o("flag", "error", "message", message);
	}

	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	static JSONObject put(JSONObject r, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2)
				r.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return r;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
