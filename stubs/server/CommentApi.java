/*
 * Part of the stand-in server for local runs and tests (see NewsServer): the comment server.
 * Comments are stored per article in memory, seeded from data/comments.json; likes and users'
 * names are stored too. Protocol (the one the app's Utils uses): GET /comment?contentId=, GET
 * /comment/count?contentId=, POST /comment (uid, message, contentId), POST /comment/like (uid,
 * commentId, contentId), POST /user (uid, name, birthday).
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentApi implements NewsServer.Area {
	static class Comment {
		String id;
		int contentId;
		String uid;
		String message;
		long time;
		Set<String> likes = new LinkedHashSet<String>();
	}

	/** Comments per ContentID, oldest first (the app shows the array reversed). */
	private static final Map<Integer, List<Comment>> byArticle = new HashMap<Integer, List<Comment>>();
	private static final Map<String, Comment> byId = new HashMap<String, Comment>();
	/** Display names per user id. */
	private static final Map<String, String> names = new HashMap<String, String>();
	private static int nextId = 1;

	public CommentApi() {
		synchronized (CommentApi.class) {
			byArticle.clear();
			byId.clear();
			names.clear();
			nextId = 1;
			Map<String, Object> seed = Json.obj(NewsServer.readJson("comments.json"));
			for (Object o : Json.arr(seed.get("users"))) {
				Map<String, Object> u = Json.obj(o);
				names.put(Json.str(u, "_id", ""), Json.str(u, "name", ""));
			}
			for (Object o : Json.arr(seed.get("comments"))) {
				Map<String, Object> c = Json.obj(o);
				Comment k = add((int) Json.num(c, "contentId", 0), Json.str(c, "uid", ""), Json.str(c, "message", ""),
						NewsServer.minutesAgo(Json.num(c, "ageMinutes", 0)));
				for (Object l : Json.arr(c.get("likes"))) {
					k.likes.add(l.toString());
				}
			}
			// Seeds are listed by article; keep each article's comments in time order.
			for (List<Comment> l : byArticle.values()) {
				java.util.Collections.sort(l, new java.util.Comparator<Comment>() {
					public int compare(Comment a, Comment b) {
						return Long.compare(a.time, b.time);
					}
				});
			}
		}
	}

	private static Comment add(int contentId, String uid, String message, long time) {
		Comment c = new Comment();
		c.id = "c" + nextId++;
		c.contentId = contentId;
		c.uid = uid;
		c.message = message;
		c.time = time;
		List<Comment> l = byArticle.get(contentId);
		if (l == null) {
			l = new ArrayList<Comment>();
			byArticle.put(contentId, l);
		}
		l.add(c);
		byId.put(c.id, c);
		return c;
	}

	/** Number of comments of an article (the ITEM's Comments field). */
	static synchronized int count(int contentId) {
		List<Comment> l = byArticle.get(contentId);
		return l == null ? 0 : l.size();
	}

	private static int contentId(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public boolean handle(Http r) throws IOException {
		String p = r.path;
		if (p.equals("/comment") && r.method.equals("POST")) {
			post(r);
		} else if (p.equals("/comment")) {
			list(r);
		} else if (p.equals("/comment/count")) {
			r.json(200, Json.map("comments", String.valueOf(count(contentId(r.param("contentId"))))));
		} else if (p.equals("/comment/like")) {
			like(r);
		} else if (p.equals("/user")) {
			user(r);
		} else {
			return false;
		}
		return true;
	}

	private void list(Http r) throws IOException {
		List<Object> comments = new ArrayList<Object>();
		List<Object> takers = new ArrayList<Object>();
		synchronized (CommentApi.class) {
			List<Comment> l = byArticle.get(contentId(r.param("contentId")));
			Set<String> users = new LinkedHashSet<String>();
			if (l != null) {
				for (Comment c : l) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("_id", c.id);
					m.put("uid", c.uid);
					m.put("message", c.message);
					m.put("time", c.time);
					m.put("likes", Json.write(new ArrayList<Object>(c.likes)));
					comments.add(m);
					users.add(c.uid);
					users.addAll(c.likes);
				}
			}
			for (String u : users) {
				if (names.containsKey(u)) {
					takers.add(Json.map("_id", u, "name", names.get(u)));
				}
			}
		}
		r.json(200, Json.map("comments", comments, "takers", takers));
	}

	private void post(Http r) throws IOException {
		String uid = r.field("uid").trim();
		String message = r.field("message").trim();
		int contentId = contentId(r.field("contentId"));
		if (message.length() == 0) {
			r.text(400, "Bình luận không được để trống.");
			return;
		}
		if (uid.length() == 0) {
			r.text(400, "Xin vui lòng đăng nhập để bình luận.");
			return;
		}
		if (contentId <= 0) {
			r.text(400, "Bài viết không hợp lệ.");
			return;
		}
		Comment c;
		synchronized (CommentApi.class) {
			c = add(contentId, uid, message, System.currentTimeMillis());
		}
		r.json(200, Json.map("_id", c.id));
	}

	private void like(Http r) throws IOException {
		String uid = r.field("uid").trim();
		String commentId = r.field("commentId").trim();
		synchronized (CommentApi.class) {
			Comment c = byId.get(commentId);
			if (c == null || uid.length() == 0) {
				r.text(404, "Không tìm thấy bình luận.");
				return;
			}
			c.likes.add(uid);
		}
		r.json(200, Json.map());
	}

	private void user(Http r) throws IOException {
		String uid = r.field("uid").trim();
		String name = r.field("name").trim();
		if (uid.length() == 0) {
			r.text(400, "uid is required");
			return;
		}
		synchronized (CommentApi.class) {
			if (name.length() > 0) {
				names.put(uid, name);
			}
		}
		r.json(200, Json.map());
	}
}
