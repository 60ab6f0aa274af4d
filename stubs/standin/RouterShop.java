/*
 * Stand-in for the bus router's shop API (BASE_URL/Palmplay/...): the offline catalogue of
 * data/router.json (groups, items, packs), IMEI accounts, coin and member cards, keyword search,
 * app update checks, the client version and download counts, answered with the JSON that the
 * app's response handlers parse.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The router's shop: catalogue, files and the state one router keeps (accounts, used cards,
 * download counts). Every answer is computed from the request and that state.
 */
final class RouterShop {

	/** Codes of the router's {"code","desc"} error replies. */
	static final int CODE_UNKNOWN_ITEM = 1;
	static final int CODE_WRONG_CARD = 2001;
	static final int CODE_USED_CARD = 2002;

	/** detailType code of each catalogue kind; "Mutil" lists send 8 instead. */
	private static final Map<String, Integer> TYPE_CODES = Map.of("App", 6, "Game", 7, "Picture", 1,
			"Music", 2, "Video", 3, "Book", 11);

	private static final Map<String, String> SUFFIXES = Map.of("App", "apk", "Game", "apk", "Picture", "jpg",
			"Music", "mp3", "Video", "mp4", "Book", "ebook");

	/** search.php list of each type. */
	private static final Map<String, String> SEARCH_LISTS = Map.of("App", "appList", "Game", "gameList",
			"Video", "videoList", "Music", "musicList", "Picture", "pictureList", "Book", "bookList");

	private final String mBase;
	private final JsonObject mData;
	private final Map<String, JsonObject> mItems = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> mGroups = new LinkedHashMap<String, JsonObject>();
	/** Served files by name, and the file name of each item and pack. */
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	private final Map<String, String> mFileNames = new HashMap<String, String>();

	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Set<String> mUsedCards = new HashSet<String>();
	private final Map<String, Integer> mDownloads = new HashMap<String, Integer>();
	private int mNextUid = 10001;

	/** An offline account, one per IMEI. */
	private static final class Account {
		final String uid;
		int coin;

		Account(String uid, int coin) {
			this.uid = uid;
			this.coin = coin;
		}
	}

	/**
	 * Loads the catalogue and builds its files; URLs in answers get base (http://host:port) in
	 * front.
	 */
	RouterShop(String base) {
		mBase = base;
		InputStream in = RouterShop.class.getResourceAsStream("/standin/data/router.json");
		if (in == null) {
			throw new IllegalStateException("standin/data/router.json is not on the class path");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			mData = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (JsonElement el : mData.getAsJsonArray("items")) {
			JsonObject item = el.getAsJsonObject();
			String itemID = item.get("itemID").getAsString();
			mItems.put(itemID, item);
			addFile(itemID, itemID + "." + SUFFIXES.get(type(itemID)), content(item));
		}
		for (JsonElement el : mData.getAsJsonArray("groups")) {
			JsonObject group = el.getAsJsonObject();
			String grpID = group.get("grpID").getAsString();
			mGroups.put(grpID, group);
			if ("PACK".equals(group.get("grpType").getAsString())) {
				// Pack zip entries are named "<item name>.<ext>", as the app's unzip matches them.
				Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
				for (JsonElement id : group.getAsJsonArray("items")) {
					String itemID = id.getAsString();
					entries.put(mItems.get(itemID).get("name").getAsString() + "." + SUFFIXES.get(type(itemID)),
							mFiles.get(mFileNames.get(itemID)));
				}
				addFile(grpID, grpID + ".pack", StandInFiles.zip(entries));
			}
		}
		JsonObject client = mData.getAsJsonObject("clientVersion");
		String url = client.get("downloadUrl").getAsString();
		String name = url.substring(url.lastIndexOf('/') + 1);
		mFiles.put(name, StandInFiles.bytes(name, client.get("size").getAsInt()));
	}

	private void addFile(String id, String name, byte[] content) {
		mFileNames.put(id, name);
		mFiles.put(name, content);
	}

	/** Pictures are real PNGs, e-books UTF-8 text of their chapters, the rest size filler bytes. */
	private static byte[] content(JsonObject item) {
		String itemID = item.get("itemID").getAsString();
		String kind = item.get("kind").getAsString();
		if ("Picture".equals(kind)) {
			return StandInFiles.png(itemID, 240, 400);
		}
		if ("Book".equals(kind)) {
			StringBuilder text = new StringBuilder();
			int chapter = 1;
			for (JsonElement el : item.getAsJsonArray("text")) {
				text.append("Chapter ").append(chapter++).append("\n\n").append(el.getAsString()).append("\n\n");
			}
			return StandInFiles.text(text.toString());
		}
		return StandInFiles.bytes(itemID, item.get("size").getAsInt());
	}

	/** A served file by name ("<itemID>.<ext>", "<grpID>.pack", the client APK), or null. */
	byte[] file(String name) {
		return mFiles.get(name);
	}

	/**
	 * The answer for a path below /Palmplay (without a trailing slash), or null for an unknown
	 * path.
	 */
	synchronized JsonObject answer(String path, Map<String, String> query) {
		switch (path) {
			case "/grpList.php":
				return grpList();
			case "/itemList.php":
				return itemList(query.get("grpID"), number(query.get("pageIndex"), 0),
						number(query.get("pageSize"), 12));
			case "/itemDetail.php":
				return itemDetail(query.get("itemID"));
			case "/preDownload.php":
				return preDownload(query);
			case "/register":
				return register(query.get("imei"));
			case "/user/recharge":
				return recharge(query, false);
			case "/user/busRecharge":
				return recharge(query, true);
			case "/search.php":
				return search(query.get("term"));
			case "/sys/check_version":
				return checkVersion(query.get("itemList"));
			case "/sys/check_client_version/index.php":
				JsonObject answer = new JsonObject();
				JsonObject client = mData.getAsJsonObject("clientVersion").deepCopy();
				client.remove("size");
				answer.add("clientVersion", absolute(client));
				return answer;
			case "/finishDownload.php":
				return finishDownload(query.get("itemID") != null ? query.get("itemID") : query.get("grpID"));
			default:
				return null;
		}
	}

	private JsonObject grpList() {
		JsonArray list = new JsonArray();
		for (JsonObject group : mGroups.values()) {
			JsonObject out = group.deepCopy();
			out.remove("items");
			String pack = mFileNames.get(group.get("grpID").getAsString());
			if (pack != null) {
				out.addProperty("sourceSize", mFiles.get(pack).length);
			}
			list.add(absolute(out));
		}
		JsonObject answer = new JsonObject();
		answer.add("grpList", list);
		answer.add("phyID", mData.get("phyID"));
		return answer;
	}

	/** One page of a group's items; a "Mutil" group (or pack) sends them as multi items. */
	private JsonObject itemList(String grpID, int pageIndex, int pageSize) {
		JsonObject group = grpID != null ? mGroups.get(grpID) : null;
		if (group == null || !group.has("items")) {
			return error(CODE_UNKNOWN_ITEM, "No such group");
		}
		JsonArray ids = group.getAsJsonArray("items");
		boolean multi = "Mutil".equals(group.get("listType").getAsString());
		JsonArray list = new JsonArray();
		for (int i = pageIndex * pageSize; i < ids.size() && i < (pageIndex + 1) * pageSize; i++) {
			list.add(item(ids.get(i).getAsString(), multi));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("pageIndex", pageIndex);
		answer.addProperty("pageSum", (ids.size() + pageSize - 1) / pageSize);
		answer.add("itemList", list);
		return answer;
	}

	private JsonObject itemDetail(String itemID) {
		if (itemID == null || !mItems.containsKey(itemID)) {
			return error(CODE_UNKNOWN_ITEM, "No such item");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("detailType", type(itemID));
		answer.add("detail", item(itemID, false));
		return answer;
	}

	/**
	 * With isPlay: the preview URL of a music or video item. Otherwise the download info of an
	 * item (itemID) or of a pack (grpID), whose packageName carries the pack's item list.
	 */
	private JsonObject preDownload(Map<String, String> query) {
		String itemID = query.get("itemID");
		String grpID = query.get("grpID");
		JsonObject answer = new JsonObject();
		if (itemID != null && mItems.containsKey(itemID)) {
			answer.addProperty("downloadUrl", fileUrl(itemID));
			if (query.containsKey("isPlay")) {
				return answer;
			}
			JsonObject item = item(itemID, false);
			answer.addProperty("downloadID", "dl-" + itemID);
			for (String key : new String[] { "name", "iconUrl", "packageName", "version" }) {
				if (item.has(key)) {
					answer.add(key, item.get(key));
				}
			}
			answer.add("sourceSize", item.get("size"));
			answer.addProperty("coin", number(string(item, "coin"), 0));
			answer.add("type", item.get("detailType"));
			return answer;
		}
		JsonObject group = itemID == null && grpID != null ? mGroups.get(grpID) : null;
		if (group == null || !"PACK".equals(group.get("grpType").getAsString())) {
			return error(CODE_UNKNOWN_ITEM, "No such item");
		}
		JsonArray packItems = new JsonArray();
		for (JsonElement id : group.getAsJsonArray("items")) {
			packItems.add(item(id.getAsString(), true));
		}
		JsonObject pack = new JsonObject();
		pack.add("itemList", packItems);
		answer.addProperty("downloadUrl", fileUrl(grpID));
		answer.addProperty("downloadID", "dl-" + grpID);
		answer.add("name", group.get("grpName"));
		answer.addProperty("iconUrl", mBase + group.get("iconUrl").getAsString());
		answer.addProperty("packageName", pack.toString());
		answer.addProperty("sourceSize", mFiles.get(mFileNames.get(grpID)).length);
		answer.addProperty("coin", number(string(group, "coin"), 0));
		answer.addProperty("type", 9);
		return answer;
	}

	/** IMEI login: the first call for an IMEI creates its account with the welcome coins. */
	private JsonObject register(String imei) {
		boolean isNew = !mAccounts.containsKey(imei);
		Account account = account(imei);
		JsonObject answer = new JsonObject();
		answer.addProperty("uid", account.uid);
		answer.addProperty("name", "Guest" + account.uid);
		answer.addProperty("coin", String.valueOf(account.coin));
		answer.addProperty("sessionID", "session-" + account.uid);
		answer.addProperty("isSetInfo", "F");
		answer.addProperty("isSetPhone", "F");
		answer.addProperty("sex", "F");
		answer.addProperty("birthday", "");
		answer.addProperty("getCoin", isNew ? mData.get("newAccountCoin").getAsString() : "0");
		return answer;
	}

	private Account account(String imei) {
		Account account = mAccounts.get(imei);
		if (account == null) {
			account = new Account(String.valueOf(mNextUid++), mData.get("newAccountCoin").getAsInt());
			mAccounts.put(imei, account);
		}
		return account;
	}

	/**
	 * Spends a coin card (adds its coins) or a member card (gives its time in seconds). Each card
	 * works once.
	 */
	private JsonObject recharge(Map<String, String> query, boolean member) {
		String cardNum = query.get("cardNum");
		JsonObject card = null;
		for (JsonElement el : mData.getAsJsonArray(member ? "memberCards" : "rechargeCards")) {
			if (el.getAsJsonObject().get("cardNum").getAsString().equals(cardNum)) {
				card = el.getAsJsonObject();
			}
		}
		if (card == null || !card.get("cardPw").getAsString().equals(query.get("cardPw"))) {
			return error(CODE_WRONG_CARD, "The card number or password is wrong");
		}
		if (!mUsedCards.add(cardNum)) {
			return error(CODE_USED_CARD, "This card has already been used");
		}
		Account account = account(query.get("imei"));
		int coin = member ? 0 : card.get("coin").getAsInt();
		account.coin += coin;
		JsonObject answer = new JsonObject();
		answer.addProperty("coin", account.coin);
		answer.addProperty("rechargeCoin", String.valueOf(coin));
		answer.addProperty("time", member ? card.get("time").getAsInt() : 0);
		return answer;
	}

	/** Items whose name holds the term (any case), in one list per type. */
	private JsonObject search(String term) {
		String key = term == null ? "" : term.toLowerCase(Locale.ROOT);
		JsonObject answer = new JsonObject();
		for (String list : SEARCH_LISTS.values()) {
			answer.add(list, new JsonArray());
		}
		for (Map.Entry<String, JsonObject> entry : mItems.entrySet()) {
			if (entry.getValue().get("name").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
				answer.getAsJsonArray(SEARCH_LISTS.get(type(entry.getKey()))).add(item(entry.getKey(), false));
			}
		}
		return answer;
	}

	/** An update entry for every installed app that the catalogue has in a newer version. */
	private JsonObject checkVersion(String itemList) {
		JsonArray updates = new JsonArray();
		JsonArray installed = JsonParser.parseString(itemList == null ? "[]" : itemList).getAsJsonArray();
		for (JsonElement el : installed) {
			String packageName = string(el.getAsJsonObject(), "packageName");
			int version = number(string(el.getAsJsonObject(), "version"), 0);
			for (String itemID : mItems.keySet()) {
				JsonObject item = item(itemID, false);
				if (packageName != null && packageName.equals(string(item, "packageName"))
						&& number(string(item, "version"), 0) > version) {
					JsonObject update = new JsonObject();
					update.addProperty("itemID", itemID);
					update.add("name", item.get("name"));
					update.add("size", item.get("size"));
					update.addProperty("downloadUrl", fileUrl(itemID));
					update.add("iconUrl", item.get("iconUrl"));
					update.add("descInfo", item.get("descInfo"));
					update.addProperty("version", item.get("version").getAsString());
					update.addProperty("packageName", packageName);
					updates.add(update);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("updateList", updates);
		return answer;
	}

	private JsonObject finishDownload(String id) {
		if (id == null || !(mItems.containsKey(id) || mGroups.containsKey(id))) {
			return error(CODE_UNKNOWN_ITEM, "No such item");
		}
		mDownloads.merge(id, 1, Integer::sum);
		JsonObject answer = new JsonObject();
		answer.addProperty("code", "0");
		return answer;
	}

	/**
	 * An item as the router lists it: the catalogue fields with detailType, itemType, the file's
	 * size, the counted downloads and absolute URLs.
	 */
	private JsonObject item(String itemID, boolean multi) {
		JsonObject out = mItems.get(itemID).deepCopy();
		String type = type(itemID);
		out.remove("kind");
		out.remove("text");
		out.addProperty("detailType", multi ? 8 : TYPE_CODES.get(type));
		out.addProperty("itemType", type);
		out.addProperty("size", mFiles.get(mFileNames.get(itemID)).length);
		int downloads = number(string(out, "downloadCount"), 0) + mDownloads.getOrDefault(itemID, 0);
		out.addProperty("downloadCount", String.valueOf(downloads));
		return (JsonObject) absolute(out);
	}

	private String type(String itemID) {
		return mItems.get(itemID).get("kind").getAsString();
	}

	private String fileUrl(String id) {
		return mBase + "/files/" + mFileNames.get(id);
	}

	/** Puts the base URL in front of every string that is a path ("/img/...", "/files/..."). */
	private JsonElement absolute(JsonElement el) {
		if (el.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : el.getAsJsonObject().entrySet()) {
				entry.setValue(absolute(entry.getValue()));
			}
		} else if (el.isJsonArray()) {
			JsonArray array = el.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, absolute(array.get(i)));
			}
		} else if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString() && el.getAsString().startsWith("/")) {
			return new JsonPrimitive(mBase + el.getAsString());
		}
		return el;
	}

	private static JsonObject error(int code, String desc) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("desc", desc);
		return answer;
	}

	private static String string(JsonObject obj, String key) {
		JsonElement el = obj.get(key);
		return el == null || el.isJsonNull() ? null : el.getAsString();
	}

	private static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
