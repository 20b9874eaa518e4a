/*
 * A stand-in for the music API the app lists, searches and streams tracks from, which can't be
 * had here. It answers from the tracks in its data file (stubs/server/tracks.json):
 *   GET /tracks?offset=&limit=&client_id=     the hot list, most played first
 *   GET /tracks?q=&offset=&limit=&client_id=  tracks whose title or user name holds the words
 *   GET /stream/<id>?client_id=               the audio (a short generated tone, WAV)
 *   GET /artwork/<name>.png                   a cover (a generated solid colour)
 *   GET /keys                                 the current client ids (JSON array)
 * A tracks or stream request without one of the current client ids gets 401. At start the current
 * ids are those in the data file keys.json beside tracks.json: the client ids the app ships in
 * HashPool, as the real service accepted them; tests rotate them by changing keys. Track URLs are
 * built from the request's Host. Run by hand: java stubserver.MusicApiServer [port]
 * (android-all on the class path, for org.json; run from the project folder).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class MusicApiServer {
	/** The port the app's api_base_url setting points at. */
	public static final int PORT = 8089;

	/** The accepted client ids, which /keys hands out; at start those of keys.json. */
	public List<String> keys = new ArrayList<>();

	final List<JSONObject> tracks = new ArrayList<>();
	final HttpServer server;

	MusicApiServer(int port, String dataFile) throws Exception {
		JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		for (int i = 0; i < array.length(); i++) {
			tracks.add(array.getJSONObject(i));
		}
		JSONArray ids = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile).resolveSibling("keys.json")), StandardCharsets.UTF_8));
		for (int i = 0; i < ids.length(); i++) {
			keys.add(ids.getString(i));
		}
		tracks.sort((a, b) -> Long.compare(b.optLong("playback_count"), a.optLong("playback_count")));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public static MusicApiServer start(int port) throws Exception {
		return start(port, "stubs/server/tracks.json");
	}

	public static MusicApiServer start(int port, String dataFile) throws Exception {
		return new MusicApiServer(port, dataFile);
	}

	public void stop() {
		server.stop(0);
	}

	void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		if (path.equals("/keys")) {
			send(exchange, 200, "application/json", new JSONArray(keys).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/artwork/")) {
			send(exchange, 200, "image/png", png(path));
		} else if (!keys.contains(query.get("client_id"))) {
			send(exchange, 401, "text/plain", "a valid client_id is required".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/tracks")) {
			send(exchange, 200, "application/json", tracks(exchange, query).toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/stream/") && find(path.substring(8)) != null) {
			send(exchange, 200, "audio/wav", wav());
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The page [offset, offset + limit) of the hot list, or of the tracks holding the words of q. */
	JSONArray tracks(HttpExchange exchange, Map<String, String> query) throws Exception {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		String q = query.get("q");
		int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
		int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
		JSONArray answer = new JSONArray();
		int index = 0;
		for (JSONObject track : tracks) {
			if ((q != null && !holdsWords(track, q)) || index++ < offset || answer.length() >= limit) {
				continue;
			}
			JSONObject json = new JSONObject(track.toString());
			String id = track.getString("id");
			json.put("stream_url", base + "stream/" + id + "?client_id=" + query.get("client_id"));
			json.put("permalink_url", base + "tracks/" + id);
			if (!track.isNull("artwork_url")) {
				json.put("artwork_url", base + track.getString("artwork_url").substring(1));
			}
			answer.put(json);
		}
		return answer;
	}

	static boolean holdsWords(JSONObject track, String q) throws Exception {
		String text = (track.getString("title") + " " + track.getString("username")).toLowerCase(Locale.ROOT);
		for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	JSONObject find(String id) throws Exception {
		for (JSONObject track : tracks) {
			if (track.getString("id").equals(id)) {
				return track;
			}
		}
		return null;
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/** A 120x120 PNG of one colour, which differs with the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[120 * 120];
		Arrays.fill(pixels, Color.HSBtoRGB(name.hashCode() % 360 / 360f, 0.5f, 0.85f));
		image.setRGB(0, 0, 120, 120, pixels, 0, 120);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Two seconds of a 440 Hz tone, 8 kHz 8-bit mono WAV. */
	static byte[] wav() throws IOException {
		byte[] samples = new byte[16000];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) (128 + 60 * Math.sin(i * 2 * Math.PI * 440 / 8000));
		}
		AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
				AudioFileFormat.Type.WAVE, out);
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("Music API stand-in on http://localhost:" + port + "/");
	}
}
