/*
 * A stand-in for the lock-screen ad configuration service, which can't be had here.
 * It speaks what ConfigFetcher speaks: an HTTPS POST whose body is content=<hex>, the hex
 * being the request JSON sealed with HexRc4Cipher and ConfigUtils.CIPHER_KEY; it answers
 * {"content": "<hex of {"result": bool, "id": placement id}>"} from its own setting.
 * Its certificate (CN=localhost) is stubs/server/config-server.p12; socketFactory() trusts it.
 */
package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import net.prirovik.lockscreen.ConfigUtils;
import net.prirovik.lockscreen.HexRc4Cipher;

import org.json.JSONObject;

public class ConfigServer {

	public static String KEYSTORE = "stubs/server/config-server.p12";
	public static final String PASSWORD = "configserver";

	private final HttpsServer server;
	private volatile boolean result;
	private volatile String id;

	private ConfigServer(HttpsServer server) {
		this.server = server;
	}

	/** Starts serving https://localhost:port/app_check (port 0 picks a free one). */
	public static ConfigServer start(int port) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext(true)));
		ConfigServer config = new ConfigServer(server);
		server.createContext("/app_check", config::handle);
		server.start();
		return config;
	}

	public void setResult(boolean result, String id) {
		this.result = result;
		this.id = id;
	}

	public String url() {
		return "https://localhost:" + server.getAddress().getPort() + "/app_check";
	}

	public void stop() {
		server.stop(0);
	}

	/** A socket factory that trusts this server's certificate. */
	public static SSLSocketFactory socketFactory() throws Exception {
		return sslContext(false).getSocketFactory();
	}

	private static SSLContext sslContext(boolean serve) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		SSLContext context = SSLContext.getInstance("TLS");
		if (serve) {
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, PASSWORD.toCharArray());
			context.init(keys.getKeyManagers(), null, null);
		} else {
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(keyStore);
			context.init(null, trust.getTrustManagers(), null);
		}
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = ConfigUtils.readString(exchange.getRequestBody(), "utf-8");
		byte[] answer;
		try {
			// the request must open with the same key, or it is refused
			String hex = body.startsWith("content=") ? body.substring(8) : "";
			new JSONObject(HexRc4Cipher.decryptFromHex(hex, ConfigUtils.CIPHER_KEY));
			JSONObject config = new JSONObject().put("result", result).put("id", id);
			answer = new JSONObject().put("content", HexRc4Cipher.encryptToHex(config.toString(), ConfigUtils.CIPHER_KEY))
					.toString().getBytes("utf-8");
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** Runs it by hand: ConfigServer [port [result id]] */
	public static void main(String[] args) throws Exception {
		ConfigServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		if (args.length > 2) {
			server.setResult(Boolean.parseBoolean(args[1]), args[2]);
		}
		System.out.println("config server at " + server.url());
	}
}
