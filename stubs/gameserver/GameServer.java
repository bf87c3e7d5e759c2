// Stand-in for the Rolling Story game server (service.svc): a small HTTP server on 127.0.0.1:80
// that keeps devices, games, flags and client logs in memory and answers each call in the shape
// RestController parses. The hosts file stubs/hosts points the server's host name here.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServer {

	/** Game types: TypeID, NumOfWords, Description. */
	static final Object[][] GAME_TYPES = { { 1, 3, "3 words a turn" }, { 2, 5, "5 words a turn" }, { 3, 7, "7 words a turn" } };

	public static final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
	public static final Map<Integer, JsonObject> games = new LinkedHashMap<Integer, JsonObject>();
	public static final Map<String, Boolean> flags = new LinkedHashMap<String, Boolean>();
	/** Client logs: message, action. */
	public static final List<String[]> logs = new ArrayList<String[]>();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/service.svc/", GameServer::handle);
		server.start();
	}

	public static synchronized void reset() {
		devices.clear();
		games.clear();
		flags.clear();
		logs.clear();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String call = exchange.getRequestURI().getPath().substring("/service.svc/".length()).replace("/", "");
		String query = exchange.getRequestURI().getRawQuery();
		String input = query == null ? null : URLDecoder.decode(query.replaceFirst("^input1=", ""), "UTF-8");
		JsonElement body = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
		}
		String answer;
		synchronized (GameServer.class) {
			answer = answer(call, input, body);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String answer(String call, String input, JsonElement body) {
		switch (call) {
		case "GetAllUsers": {
			JsonArray users = new JsonArray();
			for (JsonObject device : devices.values()) {
				JsonObject user = new JsonObject();
				user.add("FacebookUserID", device.get("FacebookUserID"));
				user.add("Platform", device.get("Platform"));
				user.add("RegistrationID", device.get("RegistrationID"));
				users.add(user);
			}
			return users.toString();
		}
		case "IsUserExists":
			return devices.containsKey(input) ? "1" : "0";
		case "UpdateDevice":
			devices.put(body.getAsJsonObject().get("FacebookUserID").getAsString(), body.getAsJsonObject());
			return "";
		case "AddNewGame": {
			JsonObject game = body.getAsJsonObject();
			int id = games.size() + 1;
			game.addProperty("gameID", id);
			game.addProperty("finished", false);
			games.put(id, game);
			return Integer.toString(id);
		}
		case "UpdateGameplay": {
			JsonObject turn = body.getAsJsonObject();
			JsonObject game = games.get(turn.get("gameID").getAsInt());
			if (game == null) {
				return "9";
			}
			game.add("facebookIdsOrder", turn.get("facebookIdsOrder"));
			game.add("gameAllText", turn.get("gameAllText"));
			game.add("lastWord", turn.get("lastWord"));
			int players = game.get("facebookIdsOrder").getAsString().split(",").length;
			int turns = players * game.get("cycles").getAsInt() * game.get("gameType").getAsInt();
			game.addProperty("finished", game.get("gameAllText").getAsString().trim().split(" +").length >= turns);
			return "0";
		}
		case "GetAllRegisteredFriends": {
			JsonArray registered = new JsonArray();
			for (String id : body.getAsString().split(",")) {
				JsonObject friend = new JsonObject();
				friend.addProperty("FacebookUserID", id);
				friend.addProperty("Registered", devices.containsKey(id));
				registered.add(friend);
			}
			return registered.toString();
		}
		case "GetPlayingStatistics": {
			int iphone = 0;
			for (JsonObject device : devices.values()) {
				iphone += device.get("Platform").getAsInt() == 1 ? 1 : 0;
			}
			int closed = 0;
			int[] perType = new int[GAME_TYPES.length];
			Set<String> players = new HashSet<String>();
			for (JsonObject game : games.values()) {
				closed += game.get("finished").getAsBoolean() ? 1 : 0;
				for (int i = 0; i < GAME_TYPES.length; i++) {
					perType[i] += GAME_TYPES[i][1].equals(game.get("gameType").getAsInt()) ? 1 : 0;
				}
				for (String id : game.get("facebookIdsOrder").getAsString().split(",")) {
					players.add(id);
				}
			}
			JsonObject statistic = new JsonObject();
			statistic.addProperty("NumOfAndroidPlayers", devices.size() - iphone);
			statistic.addProperty("NumOfGamesStatusClosed", closed);
			statistic.addProperty("NumOfGamesStatusOpen", games.size() - closed);
			statistic.addProperty("NumOfGamesWithGameType1", perType[0]);
			statistic.addProperty("NumOfGamesWithGameType2", perType[1]);
			statistic.addProperty("NumOfGamesWithGameType3", perType[2]);
			statistic.addProperty("NumOfIphonePlayers", iphone);
			statistic.addProperty("NumOfPlayers", players.size());
			JsonArray statistics = new JsonArray();
			statistics.add(statistic);
			return statistics.toString();
		}
		case "GetGameTypes": {
			JsonArray types = new JsonArray();
			for (Object[] gameType : GAME_TYPES) {
				JsonObject type = new JsonObject();
				type.addProperty("TypeID", (Integer) gameType[0]);
				type.addProperty("NumOfWords", (Integer) gameType[1]);
				type.addProperty("Description", (String) gameType[2]);
				types.add(type);
			}
			return types.toString();
		}
		case "AuditClientLogs": {
			JsonObject log = body.getAsJsonObject();
			logs.add(new String[] { text(log.get("ExeptionMessage")), text(log.get("Action")) });
			return "";
		}
		case "GetFlagValue": {
			JsonObject flag = new JsonObject();
			flag.addProperty("Value", Boolean.TRUE.equals(flags.get(input)));
			return flag.toString();
		}
		default:
			return "Unknown call " + call;
		}
	}

	private static String text(JsonElement element) {
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}
}
