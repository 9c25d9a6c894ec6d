/*
 * Stand-in for the servers the app and its helper libraries name, all in one small HTTP server
 * on 127.0.0.1 (JDK HttpServer and Gson), started in-process by the tests and the start command:
 * - the game's REST API (wc2014.betting-app.example, base path /api/v1): a plain stand-in of the
 *   game's server, in memory, over the tournament in standin.json: accounts, bets, scores,
 *   rankings, friends, match plan, group tables and KO rounds;
 * - the ad server (adserver.example): the three lines AdManager reads, from standin.json;
 * - the news servers (apps.example, news.example): the next news item of standin.json, six lines;
 * - the in-app purchase ping (apps.example) and the bug tracker (bugtracker.example): recorded;
 * - the drawer's brand image (app-host.example).
 * start() sets the system property of each host to this server, as the app's URL settings read.
 *
 * Scoring rule (the same as the app's win0_points_header text), per ended match with a result:
 * 3 points for the exact result, 2 for the right goal difference, 1 for the right winner or a
 * draw, otherwise 0. An ended match without a bet scores 0; one without a result scores -1 (not
 * evaluated); matches not yet ended score 0 and are shown by their state.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves every host the app talks to from one in-process JDK HttpServer on a free loopback port,
 * with all game state held in memory. The constructor loads standin.json into team, match and
 * player maps; handle routes each request by path, and API calls run through answerApi under the
 * instance lock, so the synchronized test helpers (setMatchState, setAd, failNext, player) see and
 * change the same state as requests do. Points, ranks and tables are never stored but recomputed
 * from bets and match results on every request. Requests, bug reports and in-app pings are kept in
 * public lists for tests to read.
 */
public class StandInServer {
	/**
	 * start() uses each name as a system property key and sets it to this server's base URL.
	 */
	public static final String[] HOSTS = {"wc2014.betting-app.example", "adserver.example", "apps.example", "news.example", "bugtracker.example",
			"app-host.example"};
	/**
	 * Stripped from the path before answerApi, so routes there see paths such as /me/bets.
	 */
	private static final String API = "/api/v1";

	/**
	 * Static and only ever set once, so all state, including bets and tokens, carries over between
	 * callers in the same class loader.
	 */
	private static StandInServer instance;

	/** Requests as "METHOD path?query", in the order they came. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Bodies posted to the bug tracker and the in-app ping's query strings. */
	public final List<String> bugReports = new CopyOnWriteArrayList<String>();
	/**
	 * The raw query string of each inApp.php request; null when the request had no query.
	 */
	public final List<String> inAppPings = new CopyOnWriteArrayList<String>();

	private final HttpServer server;
	/**
	 * serializeNulls keeps members set to null, such as result and bet, in the JSON as null
	 * instead of dropping them.
	 */
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	/**
	 * The match objects in the matches map are the same objects held in this tree's matchweeks, so
	 * a change made through setMatchState is seen both by header(), which walks data, and by
	 * match(), which reads the map.
	 */
	private final JsonObject data;
	/**
	 * Keyed by id in file order; that order drives weekMatches, rankings ties and group table
	 * ties.
	 */
	private final Map<Integer, JsonObject> teams = new LinkedHashMap<Integer, JsonObject>();
	private final Map<Integer, JsonObject> matches = new LinkedHashMap<Integer, JsonObject>();
	private final Map<Integer, Player> players = new LinkedHashMap<Integer, Player>();
	/**
	 * Each issued token maps to its player; a player may hold several, all valid until a password
	 * change removes them.
	 */
	private final Map<String, Player> tokens = new LinkedHashMap<String, Player>();
	/**
	 * Seeded players take ids 1, 2, 3... in file order, which is what the friends arrays in
	 * standin.json refer to.
	 */
	private int nextPlayerID = 1;
	/**
	 * Counts news requests; taken modulo the number of items to cycle through them.
	 */
	private int newsServed;
	/**
	 * 0 means no forced failure; any other value is the status for the next API request.
	 */
	private int failNext;

	/**
	 * bets maps a matchID to a "home:away" string. A null passwordHash means /login can never
	 * match this player; seeded players get neither a password nor a token here.
	 */
	public static class Player {
		public int id;
		public String username;
		public String passwordHash;
		public String pushToken;
		public final Map<Integer, String> bets = new LinkedHashMap<Integer, String>();
		public final Set<Integer> friends = new LinkedHashSet<Integer>();
	}

	/**
	 * Starts the server once per class loader (Robolectric gives each of its sandboxes one) and
	 * points every host setting at it.
	 */
	public static synchronized StandInServer start() throws IOException {
		// The properties below are set on every call, not only the first, so each call leaves them
		// pointing at this instance.
		if (instance == null) {
			instance = new StandInServer();
		}
		for (String host : HOSTS) {
			System.setProperty(host, instance.baseUrl());
		}
		return instance;
	}

	private StandInServer() throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream("standin.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement t : data.getAsJsonArray("teams")) {
			teams.put(t.getAsJsonObject().get("teamID").getAsInt(), t.getAsJsonObject());
		}
		for (JsonElement w : data.getAsJsonArray("matchweeks")) {
			for (JsonElement m : w.getAsJsonObject().getAsJsonArray("matches")) {
				// The week id is copied onto each match because weekMatches, the bet check and
				// match() read it from the match itself.
				m.getAsJsonObject().addProperty("matchweekID", w.getAsJsonObject().get("matchweekID").getAsInt());
				matches.put(m.getAsJsonObject().get("matchID").getAsInt(), m.getAsJsonObject());
			}
		}
		for (JsonElement p : data.getAsJsonArray("players")) {
			JsonObject o = p.getAsJsonObject();
			Player player = newPlayer(o.get("username").getAsString());
			for (Map.Entry<String, JsonElement> bet : o.getAsJsonObject("bets").entrySet()) {
				// JSON object keys are strings, so the match ids are parsed back to ints.
				player.bets.put(Integer.parseInt(bet.getKey()), bet.getValue().getAsString());
			}
			if (o.has("friends")) {
				for (JsonElement f : o.getAsJsonArray("friends")) {
					player.friends.add(f.getAsInt());
				}
			}
		}
		// Port 0 lets the system pick a free port, read back by baseUrl. With no executor set,
		// every request is handled on the server's own dispatch thread, one at a time.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The player whose access token this is, or null. */
	public synchronized Player player(String token) {
		return tokens.get(token);
	}

	public synchronized Player player(int id) {
		return players.get(id);
	}

	/** Sets a match's state ("new", "playing", "end"), as the tournament goes on. */
	public synchronized void setMatchState(int matchID, String state) {
		// An unknown id makes matches.get return null and this throws NullPointerException.
		matches.get(matchID).addProperty("state", state);
	}

	/** From now on the ad server names this vendor and id for an ad size, as its operator changes them. */
	public synchronized void setAd(String size, String vendor, String id) {
		// Replaces the whole entry for that size with three lines: vendor, id and a fixed "0".
		JsonArray lines = new JsonArray();
		lines.add(vendor);
		lines.add(id);
		lines.add("0");
		data.getAsJsonObject("ads").add(size, lines);
	}

	/** The next API request is answered with this status and a message, as the server does on its own faults. */
	public synchronized void failNext(int status) {
		// Only a request under /api/v1 consumes it; ad, news and other routes ignore it.
		failNext = status;
	}

	private Player newPlayer(String username) {
		Player player = new Player();
		player.id = nextPlayerID++;
		// A null name, as from /register, gives "Tipper" plus the id: after three seeded players
		// the first registration is id 4, "Tipper4". Names are not checked for uniqueness here.
		player.username = username != null ? username : "Tipper" + player.id;
		players.put(player.id, player);
		return player;
	}

	private String newToken(Player player) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, player);
		return token;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		// Recorded before routing, so failing and unknown requests are listed too; the URI
		// includes its query.
		requests.add(method + " " + exchange.getRequestURI());
		String body = read(exchange.getRequestBody());
		try {
			if (path.startsWith(API + "/")) {
				synchronized (this) {
					// An empty body becomes an empty object, so every str() lookup gives null;
					// malformed JSON or a non-object body throws a RuntimeException, answered
					// below with 400.
					answerApi(exchange, method, path.substring(API.length()), body.isEmpty() ? new JsonObject()
							: JsonParser.parseString(body).getAsJsonObject());
				}
			} else if (path.equals("/tools/app/adserver.php")) {
				// A missing size parameter or an unknown size leaves no array and ends in the 400
				// branch below.
				JsonArray lines = data.getAsJsonObject("ads").getAsJsonArray(query(exchange, "size"));
				StringBuilder text = new StringBuilder();
				for (JsonElement line : lines) {
					// A line starting with "/" becomes an absolute URL on this server, e.g.
					// "/ads/interstitial.html" turns into the base URL plus that path, which the
					// route below serves.
					text.append(line.getAsString().startsWith("/") ? baseUrl() + line.getAsString() : line.getAsString()).append('\n');
				}
				send(exchange, 200, "text/plain", text.toString());
			} else if (path.equals("/tools/app/news.php")) {
				JsonArray news = data.getAsJsonArray("news");
				StringBuilder text = new StringBuilder();
				// With three items, requests one to four get items 0, 1, 2 and 0 again.
				for (JsonElement line : news.get(newsServed++ % news.size()).getAsJsonArray()) {
					text.append(line.getAsString()).append('\n');
				}
				send(exchange, 200, "text/plain", text.toString());
			} else if (path.equals("/tools/app/inApp.php")) {
				inAppPings.add(exchange.getRequestURI().getQuery());
				send(exchange, 200, "text/plain", "OK\n");
			} else if (path.equals("/bugtrack/android.php")) {
				bugReports.add(body);
				send(exchange, 200, "text/plain", "OK\n");
			} else if (path.equals("/ads/interstitial.html")) {
				send(exchange, 200, "text/html", "<html><body><h1>Stand-in ad</h1></body></html>");
			} else if (path.equals("/img/tippspiel/tippspiel_icon.png")) {
				InputStream image = StandInServer.class.getResourceAsStream("brand.png");
				byte[] bytes = image.readAllBytes();
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				// This route writes the body itself, so it closes the exchange explicitly instead
				// of going through send.
				exchange.close();
			} else {
				send(exchange, 404, "text/plain", "not found\n");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 400, "application/json", message("Bad request: " + e));
		}
	}

	private void answerApi(HttpExchange exchange, String method, String path, JsonObject in) throws IOException {
		// Checked before any route, including register and login and before the token check; reset
		// after sending, so exactly one request fails.
		if (failNext != 0) {
			send(exchange, failNext, "application/json", message("Fehler " + failNext));
			failNext = 0;
			return;
		}
		// The only routes that need no token; both answer with the user fields plus a new
		// accessToken.
		if (method.equals("POST") && path.equals("/register")) {
			Player player = newPlayer(null);
			JsonObject out = user(player);
			out.addProperty("accessToken", newToken(player));
			json(exchange, out);
			return;
		}
		if (method.equals("POST") && path.equals("/login")) {
			JsonObject out = new JsonObject();
			// All players are scanned, so with several matches the last one wins; with none the
			// answer is an empty object with status 200, not an error.
			for (Player player : players.values()) {
				if (player.passwordHash != null && player.username.equals(str(in, "username")) && player.passwordHash.equals(str(in, "password"))) {
					out = user(player);
					out.addProperty("accessToken", newToken(player));
				}
			}
			json(exchange, out);
			return;
		}
		// A missing header gives a null key, which matches no token, so the request gets 403.
		Player me = tokens.get(exchange.getRequestHeaders().getFirst("X-Access-Token"));
		if (me == null) {
			send(exchange, 403, "application/json", message("Bitte melde dich an."));
			return;
		}
		// For example "/me/bets/2/15" splits into ["me", "bets", "2", "15"]: week 2, match 15.
		String[] p = path.substring(1).split("/");
		if (p[0].equals("me") && p.length == 1) {
			// GET reads the profile; any other method updates it.
			if (method.equals("GET")) {
				json(exchange, user(me));
				return;
			}
			JsonObject out = new JsonObject();
			String username = str(in, "username");
			// The name check comes first, so a taken name aborts with 400 before the password or
			// push token changes.
			if (username != null && !username.equals(me.username)) {
				if (byName(username) != null) {
					send(exchange, 400, "application/json", message("Der Nickname " + username + " ist schon vergeben."));
					return;
				}
				me.username = username;
			}
			if (str(in, "password") != null) {
				me.passwordHash = str(in, "password");
				// Every token of this player is dropped, signing out other sessions; the new one
				// below is the only valid token.
				tokens.values().removeAll(Collections.singleton(me));
				out.addProperty("accessToken", newToken(me));
			}
			if (str(in, "pushToken") != null) {
				me.pushToken = str(in, "pushToken");
			}
			// Contains accessToken only when the password changed; otherwise it is an empty
			// object.
			json(exchange, out);
		} else if (p[0].equals("me") && p[1].equals("bets")) {
			if (p.length == 2) {
				JsonArray weeks = new JsonArray();
				for (JsonElement w : data.getAsJsonArray("matchweeks")) {
					JsonObject week = header(w.getAsJsonObject());
					boolean allDone = true;
					for (JsonElement m : w.getAsJsonObject().getAsJsonArray("matches")) {
						// One missing bet makes the week false, e.g. four matches with three bets;
						// a week without matches stays true.
						allDone &= me.bets.containsKey(m.getAsJsonObject().get("matchID").getAsInt());
					}
					week.addProperty("allDone", allDone);
					weeks.add(week);
				}
				JsonObject out = new JsonObject();
				out.add("matchweeks", weeks);
				json(exchange, out);
			} else if (p.length == 3) {
				JsonObject out = new JsonObject();
				out.add("matches", weekMatches(Integer.parseInt(p[2]), me));
				json(exchange, out);
			} else {
				JsonObject match = matches.get(Integer.parseInt(p[3]));
				String bet = str(in, "bet");
				if (match == null || match.get("matchweekID").getAsInt() != Integer.parseInt(p[2])) {
					send(exchange, 400, "application/json", message("Dieses Spiel gibt es nicht."));
				} else if (!match.get("state").getAsString().equals("new")) {
					send(exchange, 400, "application/json", message("Das Spiel hat schon begonnen."));
				} else if (bet == null || !bet.matches("\\d{1,2}:\\d{1,2}")) {
					send(exchange, 400, "application/json", message("Ungültiger Tipp."));
				} else {
					// Replaces an earlier bet on the same match.
					me.bets.put(match.get("matchID").getAsInt(), bet);
					json(exchange, new JsonObject());
				}
			}
		} else if (p[0].equals("me") && p[1].equals("friends")) {
			if (method.equals("GET")) {
				JsonArray friends = new JsonArray();
				for (Integer id : me.friends) {
					friends.add(user(players.get(id)));
				}
				JsonObject out = new JsonObject();
				out.add("friends", friends);
				json(exchange, out);
			} else if (method.equals("POST")) {
				// A non-null playerID takes precedence; otherwise the username is looked up, and
				// byName gives null for a missing name.
				Player friend = in.has("playerID") && !in.get("playerID").isJsonNull() ? players.get(in.get("playerID").getAsInt()) : byName(str(in, "username"));
				if (friend == null || friend == me) {
					send(exchange, 400, "application/json", message("Diesen Spieler gibt es nicht."));
				} else {
					// One-sided: only this player's set changes, and adding a friend twice changes
					// nothing.
					me.friends.add(friend.id);
					json(exchange, new JsonObject());
				}
			} else {
				// Any method other than GET and POST removes the id in the path; an id not in the
				// set still answers 200.
				me.friends.remove(Integer.parseInt(p[2]));
				json(exchange, new JsonObject());
			}
		} else if (p[0].equals("rankings")) {
			JsonArray rankings = new JsonArray();
			List<Player> sorted = new ArrayList<Player>(players.values());
			// Descending by total; List.sort is stable, so equal totals keep id order.
			sorted.sort((a, b) -> total(b) - total(a));
			for (Player player : sorted) {
				rankings.add(user(player));
			}
			JsonObject out = new JsonObject();
			out.add("rankings", rankings);
			json(exchange, out);
		} else if (p[0].equals("matches")) {
			JsonObject out = new JsonObject();
			if (p.length == 1) {
				JsonArray weeks = new JsonArray();
				for (JsonElement w : data.getAsJsonArray("matchweeks")) {
					JsonObject week = header(w.getAsJsonObject());
					week.add("matches", weekMatches(week.get("matchweekID").getAsInt(), null));
					weeks.add(week);
				}
				out.add("matchweeks", weeks);
			} else if (p[1].equals("groupstage")) {
				out.add("groupStage", groupStage());
			} else {
				JsonObject stages = new JsonObject();
				for (Map.Entry<String, JsonElement> stage : data.getAsJsonObject("secondStage").entrySet()) {
					JsonArray list = new JsonArray();
					for (JsonElement id : stage.getValue().getAsJsonArray()) {
						list.add(match(matches.get(id.getAsInt()), null));
					}
					stages.add(stage.getKey(), list);
				}
				out.add("secondStage", stages);
			}
			json(exchange, out);
		} else {
			// A non-numeric segment throws NumberFormatException and ends as 400.
			Player player = p[0].equals("me") ? me : players.get(Integer.parseInt(p[0]));
			if (player == null) {
				send(exchange, 400, "application/json", message("Diesen Spieler gibt es nicht."));
			} else if (p.length == 1) {
				JsonObject out = user(player);
				out.addProperty("isFriend", me.friends.contains(player.id));
				// One plus every friend with a higher total, plus one if the viewer is someone
				// else with a higher total. Viewer 10 points, friends 12 and 6, viewing the friend
				// with 6: 1 + 1 + 0 + 1 = 3.
				int friendsRank = 1;
				for (Integer id : me.friends) {
					friendsRank += total(players.get(id)) > total(player) ? 1 : 0;
				}
				friendsRank += player != me && total(me) > total(player) ? 1 : 0;
				out.addProperty("friendsRank", String.valueOf(friendsRank));
				// Overwrites the numeric rank from user() with a string.
				out.addProperty("rank", String.valueOf(rank(player)));
				json(exchange, out);
			} else if (p.length == 2) {
				JsonArray scores = new JsonArray();
				for (JsonElement w : data.getAsJsonArray("matchweeks")) {
					JsonObject week = header(w.getAsJsonObject());
					int points = 0;
					for (JsonElement m : weekMatches(week.get("matchweekID").getAsInt(), player)) {
						// Clamped so the -1 of an ended match without a result counts as 0.
						points += Math.max(0, m.getAsJsonObject().get("score").getAsInt());
					}
					week.addProperty("points", points);
					scores.add(week);
				}
				JsonObject out = new JsonObject();
				out.addProperty("total", total(player));
				out.add("scores", scores);
				json(exchange, out);
			} else {
				int weekID = Integer.parseInt(p[2]);
				JsonObject week = null;
				// The last week with that id wins.
				for (JsonElement w : data.getAsJsonArray("matchweeks")) {
					if (w.getAsJsonObject().get("matchweekID").getAsInt() == weekID) {
						week = header(w.getAsJsonObject());
					}
				}
				if (week == null) {
					send(exchange, 400, "application/json", message("Diesen Spieltag gibt es nicht."));
					return;
				}
				week.add("matches", weekMatches(weekID, player));
				JsonObject out = new JsonObject();
				out.add("matchweek", week);
				json(exchange, out);
			}
		}
	}

	private Player byName(String username) {
		for (Player player : players.values()) {
			if (player.username.equals(username)) {
				return player;
			}
		}
		return null;
	}

	/**
	 * points and rank are recomputed on each call, so every player in a list costs a full pass
	 * over all players and matches.
	 */
	private JsonObject user(Player player) {
		JsonObject user = new JsonObject();
		user.addProperty("playerID", player.id);
		user.addProperty("username", player.username);
		user.addProperty("points", total(player));
		user.addProperty("rank", rank(player));
		user.addProperty("hasSetPassword", player.passwordHash != null);
		return user;
	}

	/**
	 * Counts only strictly higher totals, so ties share a rank: totals 7, 5, 5 give ranks 1, 2, 2.
	 */
	private int rank(Player player) {
		int rank = 1;
		for (Player other : players.values()) {
			rank += total(other) > total(player) ? 1 : 0;
		}
		return rank;
	}

	private int total(Player player) {
		int total = 0;
		for (JsonObject match : matches.values()) {
			// Clamped at 0 so unevaluated matches do not subtract.
			total += Math.max(0, points(match, player.bets.get(match.get("matchID").getAsInt())));
		}
		return total;
	}

	/** The scoring rule stated at the top of this file. */
	static int points(String state, String result, String bet) {
		// The state is checked before the result, so a bet on a running match scores 0 even when a
		// result is already set.
		if (!state.equals("end")) {
			return 0;
		}
		if (result == null) {
			return -1;
		}
		if (bet == null) {
			return 0;
		}
		int[] r = goals(result);
		int[] b = goals(bet);
		if (r[0] == b[0] && r[1] == b[1]) {
			return 3;
		}
		// A draw bet on a drawn match always stops here or above: result 1:1 with bet 0:0 gives 2,
		// not 1.
		if (r[0] - r[1] == b[0] - b[1]) {
			return 2;
		}
		// Reached only when the differences differ: result 2:1 with bet 4:0 gives 1; bet 1:1 gives
		// 0.
		return Integer.signum(r[0] - r[1]) == Integer.signum(b[0] - b[1]) ? 1 : 0;
	}

	private int points(JsonObject match, String bet) {
		// The state must be present; a result that is absent or JSON null counts as none.
		return points(match.get("state").getAsString(), str(match, "result"), bet);
	}

	private static int[] goals(String score) {
		String[] parts = score.split(":");
		// Parts are trimmed, so "2 : 1" reads as 2 and 1; a score without a colon throws
		// ArrayIndexOutOfBoundsException.
		return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
	}

	private JsonObject header(JsonObject week) {
		JsonObject out = new JsonObject();
		out.add("matchweekID", week.get("matchweekID"));
		out.add("title", week.get("title"));
		out.add("subtitle", week.get("subtitle"));
		boolean allEnded = true;
		for (JsonElement m : week.getAsJsonArray("matches")) {
			allEnded &= m.getAsJsonObject().get("state").getAsString().equals("end");
		}
		// True only if every match has state "end"; a week without matches is true.
		out.addProperty("allEnded", allEnded);
		return out;
	}

	private JsonArray weekMatches(int weekID, Player player) {
		JsonArray list = new JsonArray();
		for (JsonObject match : matches.values()) {
			if (match.get("matchweekID").getAsInt() == weekID) {
				list.add(match(match, player));
			}
		}
		return list;
	}

	/** A match as the app reads it; with a player, that player's bet and points. */
	private JsonObject match(JsonObject match, Player player) {
		JsonObject out = new JsonObject();
		for (String key : new String[] {"matchID", "matchweekID", "start", "location", "state"}) {
			out.add(key, match.get(key));
		}
		// Hidden as null while the state is "new", even if the file holds a result.
		out.addProperty("result", match.get("state").getAsString().equals("new") ? null : str(match, "result"));
		// Team objects are added without copying; groupStage deep-copies instead because it adds
		// fields that would otherwise land in the shared objects.
		out.add("teamA", teams.get(match.get("teamA").getAsInt()));
		out.add("teamB", teams.get(match.get("teamB").getAsInt()));
		if (player != null) {
			String bet = player.bets.get(match.get("matchID").getAsInt());
			out.addProperty("bet", bet);
			// -1 for an ended match without a result, 0 for one not yet ended.
			out.addProperty("score", points(match, bet));
		}
		return out;
	}

	/** Group tables from the ended matches: 3 points a win, 1 a draw; then goal difference, goals. */
	private JsonArray groupStage() {
		JsonArray groups = new JsonArray();
		for (JsonElement g : data.getAsJsonArray("groups")) {
			String group = g.getAsJsonObject().get("group").getAsString();
			// Per team of this group: [points, goal difference, goals scored].
			final Map<Integer, int[]> table = new LinkedHashMap<Integer, int[]>();
			for (JsonObject team : teams.values()) {
				if (team.get("group").getAsString().equals(group)) {
					table.put(team.get("teamID").getAsInt(), new int[3]);
				}
			}
			for (JsonObject match : matches.values()) {
				int a = match.get("teamA").getAsInt();
				int b = match.get("teamB").getAsInt();
				if (table.containsKey(a) && table.containsKey(b) && match.get("state").getAsString().equals("end") && str(match, "result") != null) {
					int[] r = goals(str(match, "result"));
					// For 2:0, team A gains 3 points, +2 difference and 2 goals; team B gains 0,
					// -2 and 0.
					table.get(a)[0] += r[0] > r[1] ? 3 : r[0] == r[1] ? 1 : 0;
					table.get(b)[0] += r[1] > r[0] ? 3 : r[0] == r[1] ? 1 : 0;
					table.get(a)[1] += r[0] - r[1];
					table.get(b)[1] += r[1] - r[0];
					table.get(a)[2] += r[0];
					table.get(b)[2] += r[1];
				}
			}
			List<Integer> order = new ArrayList<Integer>(table.keySet());
			order.sort((x, y) -> {
				int[] s = table.get(x);
				int[] t = table.get(y);
				// Descending by points, then difference, then goals; full ties keep the teams map
				// order.
				return s[0] != t[0] ? t[0] - s[0] : s[1] != t[1] ? t[1] - s[1] : t[2] - s[2];
			});
			JsonArray members = new JsonArray();
			for (int i = 0; i < order.size(); i++) {
				JsonObject member = teams.get(order.get(i)).deepCopy();
				// Rank is the 1-based position after sorting, not shared on ties.
				member.addProperty("rank", i + 1);
				member.addProperty("points", table.get(order.get(i))[0]);
				members.add(member);
			}
			JsonObject out = new JsonObject();
			out.add("groupID", g.getAsJsonObject().get("groupID"));
			out.add("title", g.getAsJsonObject().get("title"));
			out.add("members", members);
			groups.add(out);
		}
		return groups;
	}

	private static String str(JsonObject o, String key) {
		// Absent or JSON null gives null; a number comes back as its string form.
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static String query(HttpExchange exchange, String key) {
		// Returns the first matching pair's raw value, with no percent-decoding; a request without
		// a query throws NullPointerException.
		for (String pair : exchange.getRequestURI().getQuery().split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return null;
	}

	private String message(String text) {
		JsonObject error = new JsonObject();
		error.addProperty("message", text);
		// Produces {"message": text}, the error shape every failure answer uses.
		return gson.toJson(error);
	}

	private void json(HttpExchange exchange, JsonObject out) throws IOException {
		send(exchange, 200, "application/json", gson.toJson(out));
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		// Closing the body stream ends the exchange.
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8.name());
	}
}
