/*
 * Stand-in for the online media store server behind the app's native core (com.core) and behind
 * NetworkClient's online API: the catalogue model both answer from. It is loaded from
 * /com/core/data/online_store.json and kept in memory, so comments, ratings and download counts
 * change while the process runs. URLs in the data are relative to the online host ("/img/...",
 * "/files/...") and become absolute, with the setting palmplay.online.url, in every reply.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The online catalogue: items with their details and comments, the Featured/Hot/New ranks, ads,
 * search tags and offline shops, answered as the JSON the app's parsers read.
 */
public class OnlineStore {

	private static final String DATA_FILE = "/com/core/data/online_store.json";

	/** Width and height of the generated picture files. */
	private static final int PICTURE_WIDTH = 240, PICTURE_HEIGHT = 320;

	private static OnlineStore sInstance;

	private final String mZone;
	private final List<String> mFeatured = new ArrayList<String>();
	private final JsonArray mAds;
	private final JsonObject mTags;
	private final JsonArray mShops;
	/** Items by itemID, in catalogue order. */
	private final Map<String, JsonObject> mItems = new LinkedHashMap<String, JsonObject>();
	/** Generated file contents by itemID, built on first use. */
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	/** itemID of every downloadID handed out by preDownload. */
	private final Map<String, String> mDownloads = new HashMap<String, String>();
	private int mNextDownload = 1;

	public static synchronized OnlineStore get() {
		if (sInstance == null) {
			sInstance = new OnlineStore();
		}
		return sInstance;
	}

	private OnlineStore() {
		JsonObject data;
		try (InputStream in = OnlineStore.class.getResourceAsStream(DATA_FILE)) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
		mZone = data.get("zone").getAsString();
		for (JsonElement id : data.getAsJsonArray("featured")) {
			mFeatured.add(id.getAsString());
		}
		mAds = data.getAsJsonArray("ads");
		mTags = data.getAsJsonObject("tags");
		mShops = data.getAsJsonArray("shops");
		for (JsonElement el : data.getAsJsonArray("items")) {
			JsonObject item = el.getAsJsonObject();
			if (!item.has("comment")) {
				item.add("comment", new JsonArray());
			}
			mItems.put(item.get("itemID").getAsString(), item);
			int type = item.get("detailType").getAsInt();
			// Pictures and e-books have generated files; their size is that of the file.
			if (type == 1 || type == 11) {
				item.addProperty("size", fileBytes(item.get("itemID").getAsString()).length);
			}
		}
	}

	// ------------------------------------------------------------------ NetworkClient paths (H6)

	/**
	 * The reply of GET /detail/?itemID=: {"detailType":"App|Game|Soft|Picture|Music|Video|Book",
	 * "detail":{...}}, or null for an unknown item.
	 */
	public synchronized String detailJson(String itemID) {
		JsonObject item = itemID == null ? null : mItems.get(itemID);
		if (item == null) {
			return null;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("detailType", typeName(item.get("detailType").getAsInt()));
		JsonObject detail = publicCopy(item, true);
		detail.addProperty("zone", mZone);
		reply.add("detail", detail);
		return reply.toString();
	}

	/** The preview stream URL of a music or video item for the pixel "HK" or "MD", or null. */
	public synchronized String tryUrl(String itemID, String pixel) {
		JsonObject item = itemID == null ? null : mItems.get(itemID);
		if (item == null || !item.has("_try")) {
			return null;
		}
		JsonObject tries = item.getAsJsonObject("_try");
		JsonElement url = tries.get("HK".equals(pixel) ? "HK" : "MD");
		return url == null ? null : absolute(url.getAsString());
	}

	/**
	 * The content of an item's file (StandInFiles): an e-book's text, a picture's PNG, else size
	 * filler bytes drawn from the itemID. Null for an unknown item.
	 */
	public synchronized byte[] fileBytes(String itemID) {
		JsonObject item = itemID == null ? null : mItems.get(itemID);
		if (item == null) {
			return null;
		}
		byte[] bytes = mFiles.get(itemID);
		if (bytes == null) {
			int type = item.get("detailType").getAsInt();
			if (type == 11) {
				bytes = StandInFiles.text(bookText(item));
			} else if (type == 1) {
				bytes = StandInFiles.png(itemID, PICTURE_WIDTH, PICTURE_HEIGHT);
			} else {
				bytes = StandInFiles.bytes(itemID, (int) item.get("size").getAsLong());
			}
			mFiles.put(itemID, bytes);
		}
		return bytes;
	}

	// ------------------------------------------------------------------ native core requests

	/** One page of the rank "Featured", "Hot" (by downloads) or "New" (by date added), or null. */
	public synchronized String rankPage(String rankName, int pageIndex, int pageSize) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if ("Featured".equals(rankName)) {
			for (String id : mFeatured) {
				list.add(mItems.get(id));
			}
		} else if ("Hot".equals(rankName) || "New".equals(rankName)) {
			for (JsonObject item : mItems.values()) {
				if (isAppType(item)) {
					list.add(item);
				}
			}
			final boolean hot = "Hot".equals(rankName);
			Collections.sort(list, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					if (hot) {
						return Long.compare(downloadCount(b), downloadCount(a));
					}
					return b.get("_added").getAsString().compareTo(a.get("_added").getAsString());
				}
			});
		} else {
			return null;
		}
		JsonObject reply = page(list, pageIndex, pageSize);
		reply.addProperty("pageSum", (list.size() + pageSize - 1) / pageSize);
		if (pageIndex == 0) {
			reply.add("adList", absoluteCopy(mAds));
		}
		return reply.toString();
	}

	/** The search tag hints: appTagList, gameTagList, videoTagList, musicTagList and pictureTagList. */
	public synchronized String tagHints() {
		return mTags.toString();
	}

	/** One page of the items carrying the tag, or null for an unknown tag. */
	public synchronized String tagPage(String tagID, int pageIndex, int pageSize) {
		if (tagType(tagID) < 0) {
			return null;
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject item : mItems.values()) {
			if (item.has("_tags") && item.getAsJsonArray("_tags").contains(new JsonPrimitive(tagID))) {
				list.add(item);
			}
		}
		return page(list, pageIndex, pageSize).toString();
	}

	/**
	 * Keyword search over item names (case-insensitive): {"appData":{page},"gameData":{page}} for
	 * the category "" (both), "App" or "Game" (that one only).
	 */
	public synchronized String searchCategory(String keyword, String category, int pageIndex, int pageSize) {
		String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.US);
		List<JsonObject> apps = new ArrayList<JsonObject>();
		List<JsonObject> games = new ArrayList<JsonObject>();
		for (JsonObject item : mItems.values()) {
			if (!item.get("name").getAsString().toLowerCase(Locale.US).contains(key)) {
				continue;
			}
			int type = item.get("detailType").getAsInt();
			if (type == 0 || type == 6) {
				apps.add(item);
			} else if (type == 7) {
				games.add(item);
			}
		}
		boolean all = category == null || category.isEmpty();
		JsonObject reply = new JsonObject();
		if (all || "App".equals(category)) {
			reply.add("appData", page(apps, pageIndex, pageSize));
		}
		if (all || "Game".equals(category)) {
			reply.add("gameData", page(games, pageIndex, pageSize));
		}
		return reply.toString();
	}

	/**
	 * Adds a rating and comment by name to the item (newest first) and sets the item's star to the
	 * rounded mean of its ratings. Returns {"comment":[the new list]}, {"desc":...} for a bad
	 * rating or an empty text, or null for an unknown item.
	 */
	public synchronized String addComment(String itemID, String star, String content, String name) {
		JsonObject item = itemID == null ? null : mItems.get(itemID);
		if (item == null) {
			return null;
		}
		int stars;
		try {
			stars = Integer.parseInt(star.trim());
		} catch (RuntimeException e) {
			stars = 0;
		}
		JsonObject reply = new JsonObject();
		if (stars < 1 || stars > 5) {
			reply.addProperty("desc", "Please choose a rating from 1 to 5 stars.");
			return reply.toString();
		}
		if (content == null || content.trim().isEmpty()) {
			reply.addProperty("desc", "Please write a comment.");
			return reply.toString();
		}
		JsonObject comment = new JsonObject();
		comment.addProperty("name", name);
		comment.addProperty("star", stars);
		comment.addProperty("content", content.trim());
		comment.addProperty("time", System.currentTimeMillis());
		JsonArray old = item.getAsJsonArray("comment");
		JsonArray comments = new JsonArray();
		comments.add(comment);
		comments.addAll(old);
		item.add("comment", comments);
		int sum = 0;
		for (JsonElement c : comments) {
			sum += c.getAsJsonObject().get("star").getAsInt();
		}
		item.addProperty("star", Math.round((float) sum / comments.size()));
		reply.add("comment", comments.deepCopy());
		return reply.toString();
	}

	/** One page of an item's comments: {"zone":...,"comment":[...]}, or null for an unknown item. */
	public synchronized String commentPage(String itemID, int pageIndex, int pageSize) {
		JsonObject item = itemID == null ? null : mItems.get(itemID);
		if (item == null) {
			return null;
		}
		JsonArray comments = item.getAsJsonArray("comment");
		JsonArray slice = new JsonArray();
		for (int i = pageIndex * pageSize; i >= 0 && i < comments.size() && i < (pageIndex + 1) * pageSize; i++) {
			slice.add(comments.get(i).deepCopy());
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("zone", mZone);
		reply.add("comment", slice);
		return reply.toString();
	}

	/**
	 * Compares the installed apps, a JSON array [{"packageName","version"}], with the catalogue:
	 * {"updateList":[...]} holds each app whose catalogue version is higher. Null for bad JSON.
	 */
	public synchronized String checkVersion(String itemListJson) {
		List<Map<String, String>> installed;
		try {
			installed = new Gson().fromJson(itemListJson, new TypeToken<List<Map<String, String>>>() {
			}.getType());
		} catch (RuntimeException e) {
			return null;
		}
		JsonArray updates = new JsonArray();
		if (installed != null) {
			for (Map<String, String> app : installed) {
				JsonObject item = itemByPackage(app.get("packageName"));
				if (item == null) {
					continue;
				}
				int version;
				try {
					version = Integer.parseInt(app.get("version"));
				} catch (RuntimeException e) {
					version = 0;
				}
				if (item.get("version").getAsInt() > version) {
					String itemID = item.get("itemID").getAsString();
					JsonObject update = new JsonObject();
					update.addProperty("itemID", itemID);
					update.addProperty("name", item.get("name").getAsString());
					update.addProperty("size", item.get("size").getAsLong());
					update.addProperty("downloadUrl", absolute("/files/" + itemID));
					update.addProperty("iconUrl", absolute(item.get("iconUrl").getAsString()));
					update.addProperty("descInfo", item.get("descInfo").getAsString());
					update.addProperty("version", String.valueOf(item.get("version").getAsInt()));
					update.addProperty("packageName", item.get("packageName").getAsString());
					updates.add(update);
				}
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("updateList", updates);
		return reply.toString();
	}

	/** One page of the offline shops: {"pageIndex","pageSum","itemList":[...]}. */
	public synchronized String shopPage(int pageIndex, int pageSize) {
		JsonArray slice = new JsonArray();
		for (int i = pageIndex * pageSize; i >= 0 && i < mShops.size() && i < (pageIndex + 1) * pageSize; i++) {
			slice.add(mShops.get(i));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("pageIndex", pageIndex);
		reply.addProperty("pageSum", (mShops.size() + pageSize - 1) / pageSize);
		reply.add("itemList", absoluteCopy(slice));
		return reply.toString();
	}

	/**
	 * Hands out a downloadID for the item and returns the download info (downloadID, downloadUrl
	 * under /files/, iconUrl, packageName, sourceSize of the file, name), or null for an unknown
	 * item.
	 */
	public synchronized String preDownload(String itemID) {
		JsonObject item = itemID == null ? null : mItems.get(itemID);
		if (item == null) {
			return null;
		}
		String downloadID = "dl" + (mNextDownload++) + "-" + itemID;
		mDownloads.put(downloadID, itemID);
		JsonObject reply = new JsonObject();
		reply.addProperty("downloadID", downloadID);
		reply.addProperty("downloadUrl", absolute("/files/" + itemID));
		reply.addProperty("iconUrl", absolute(item.get("iconUrl").getAsString()));
		if (item.has("packageName")) {
			reply.addProperty("packageName", item.get("packageName").getAsString());
		}
		reply.addProperty("sourceSize", fileBytes(itemID).length);
		reply.addProperty("name", item.get("name").getAsString());
		return reply.toString();
	}

	/**
	 * Records the end of a download: status 1 (success) counts one more download of the item.
	 * False for a downloadID that preDownload never handed out.
	 */
	public synchronized boolean finishDownload(String downloadID, int status) {
		String itemID = downloadID == null ? null : mDownloads.get(downloadID);
		if (itemID == null) {
			return false;
		}
		if (status == 1) {
			JsonObject item = mItems.get(itemID);
			item.addProperty("downloadCount", String.valueOf(downloadCount(item) + 1));
		}
		return true;
	}

	// ------------------------------------------------------------------ helpers

	private JsonObject page(List<JsonObject> list, int pageIndex, int pageSize) {
		JsonArray items = new JsonArray();
		for (int i = pageIndex * pageSize; i >= 0 && i < list.size() && i < (pageIndex + 1) * pageSize; i++) {
			items.add(publicCopy(list.get(i), false));
		}
		JsonObject page = new JsonObject();
		page.addProperty("pageIndex", pageIndex);
		page.add("itemList", items);
		return page;
	}

	/** The item as the app sees it: no "_" keys, absolute URLs, comments only when asked. */
	private JsonObject publicCopy(JsonObject item, boolean withComments) {
		JsonObject copy = new JsonObject();
		for (Map.Entry<String, JsonElement> e : item.entrySet()) {
			if (e.getKey().startsWith("_") || (!withComments && e.getKey().equals("comment"))) {
				continue;
			}
			copy.add(e.getKey(), absoluteCopy(e.getValue()));
		}
		return copy;
	}

	/** A deep copy in which every string starting with "/img/" or "/files/" is made absolute. */
	private JsonElement absoluteCopy(JsonElement el) {
		if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
			String s = el.getAsString();
			return (s.startsWith("/img/") || s.startsWith("/files/")) ? new JsonPrimitive(absolute(s)) : el;
		}
		if (el.isJsonArray()) {
			JsonArray copy = new JsonArray();
			for (JsonElement child : el.getAsJsonArray()) {
				copy.add(absoluteCopy(child));
			}
			return copy;
		}
		if (el.isJsonObject()) {
			JsonObject copy = new JsonObject();
			for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
				copy.add(e.getKey(), absoluteCopy(e.getValue()));
			}
			return copy;
		}
		return el;
	}

	private static String absolute(String path) {
		return System.getProperty("palmplay.online.url", "http://api.mediastore.example") + path;
	}

	private static String typeName(int detailType) {
		switch (detailType) {
		case 1:
			return "Picture";
		case 2:
			return "Music";
		case 3:
			return "Video";
		case 6:
			return "App";
		case 7:
			return "Game";
		case 11:
			return "Book";
		default:
			return "Soft";
		}
	}

	private static boolean isAppType(JsonObject item) {
		int type = item.get("detailType").getAsInt();
		return type == 0 || type == 6 || type == 7;
	}

	private static long downloadCount(JsonObject item) {
		try {
			return Long.parseLong(item.get("downloadCount").getAsString());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The detailType of a tag, or -1 when no tag list holds it. */
	private int tagType(String tagID) {
		for (Map.Entry<String, JsonElement> list : mTags.entrySet()) {
			for (JsonElement tag : list.getValue().getAsJsonArray()) {
				if (tag.getAsJsonObject().get("tagID").getAsString().equals(tagID)) {
					return tag.getAsJsonObject().get("detailType").getAsInt();
				}
			}
		}
		return -1;
	}

	private JsonObject itemByPackage(String packageName) {
		for (JsonObject item : mItems.values()) {
			if (isAppType(item) && item.has("packageName")
					&& item.get("packageName").getAsString().equals(packageName)) {
				return item;
			}
		}
		return null;
	}

	/** An e-book's text: title, author, then six chapters made of the book's paragraphs. */
	private static String bookText(JsonObject item) {
		StringBuilder text = new StringBuilder();
		text.append(item.get("name").getAsString()).append('\n');
		text.append("by ").append(item.get("author").getAsString()).append("\n\n");
		JsonArray paragraphs = item.getAsJsonArray("_text");
		for (int chapter = 1; chapter <= 6; chapter++) {
			text.append("Chapter ").append(chapter).append("\n\n");
			for (int i = 0; i < paragraphs.size(); i++) {
				// Each chapter starts one paragraph later, so the chapters differ.
				text.append(paragraphs.get((i + chapter - 1) % paragraphs.size()).getAsString()).append("\n\n");
			}
		}
		return text.toString();
	}
}
