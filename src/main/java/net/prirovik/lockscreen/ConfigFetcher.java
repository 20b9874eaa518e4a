/*
 * Gets the ad placement id, either from a cached server config that is under two hours old or from
 * a remote config service. getPlacementId reads the lsConfig JSON and its lsLastTime stamp from
 * the default SharedPreferences. On a cache miss it calls fetchConfigPrimary, which POSTs device
 * details as RC4 hex and falls back to fetchConfigSecondary on a non-200 reply or any exception.
 * Each fetcher decrypts the reply's content field, caches it with the current time and returns it
 * parsed. When speed charging is off, nothing is read or fetched.
 */
package net.prirovik.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import com.crash.report.ErrorReporter;

import org.json.JSONObject;

public class ConfigFetcher {

	/**
	 * Both endpoints are public and non-final, so other code can repoint them before a fetch.
	 */
	public static String PRIMARY_URL = "https://config1.example/app_check";
	public static String SECONDARY_URL = "https://config2.example/app_check";

	Context context = null;
	/**
	 * 30 000 ms, used as both the connect and the read timeout of each request. A primary failure
	 * followed by a secondary attempt can therefore add up several of these waits.
	 */
	int timeoutMillis = 30 * 1000;

	public ConfigFetcher(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Formats the current instant with pattern Z, which gives the default time zone's offset, such
	 * as +0300. The GMT calendar only supplies the instant, because the SimpleDateFormat keeps the
	 * default zone.
	 */
	public static String getGmtOffset() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
				Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat("Z");
		return sdf.format(cal.getTime());
	}

	/**
	 * Caches a result:false config with the current time, so getPlacementId treats the config as
	 * fresh but empty for the next two hours. A write error is logged, not thrown.
	 */
	private void saveFailedConfig() {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			JSONObject fakeJson = new JSONObject();
			fakeJson.put("result", false);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("lsConfig", fakeJson.toString());
			edit.putLong("lsLastTime", new Date().getTime());
			edit.commit();
		} catch (Exception e) {
			Log.e("write local error", "write local error " + e.getMessage());
			ErrorReporter.getInstance().logger.log("write local error : " + e.getMessage());
		}
	}

	public String getPlacementId() {

		String placementId = null;

		// With speed charging disabled the id stays null and no network access happens.
		if (AdPreferences.getInstance(context).isSpeedCharging()) {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);

			String json = prefs.getString("lsConfig", null);

			if (json != null) {

				// A missing stamp reads as 0, which skips the cache and forces a fetch.
				long lastTime = prefs.getLong("lsLastTime", 0);

				boolean syncConfigSuc = false;

				if (lastTime != 0) {

					Date now = new Date();

					long currentTime = now.getTime();
					// Age in hours. For example, a stamp 5 400 000 ms old gives 1.5, so the cache
					// is used; 7 200 000 ms gives 2.0 and triggers a fetch.
					double hours = ((double) (currentTime - lastTime))
							/ (double) 3600000;

					// A negative age, as when the device clock moved back, also passes this test
					// and uses the cache.
					if (!(hours >= 2)) {

						// from the local cache
						try {

							JSONObject jsonObj = new JSONObject(json);
							// A cached result:false is a valid answer: syncConfigSuc still becomes
							// true and the id stays null, so there is no fetch until the stamp is
							// two hours old.
							if (jsonObj.getBoolean("result")) {
								placementId = jsonObj.getString("id");
							}
							syncConfigSuc = true;
						} catch (Exception e) {
							Log.e("read local json error",
									"Read local lock screen json error");
							ErrorReporter.getInstance().logger.log("Read local lock screen json error");
						}
					}
				}

				if (!syncConfigSuc) {
					JSONObject jsonObj = fetchConfigPrimary();
					if (jsonObj != null) {
						try {
							if (jsonObj.getBoolean("result")) {
								// The static listener is notified before the id is read, so it
								// fires even if getString("id") then throws.
								if(LockScreenManager.listener != null){
									LockScreenManager.listener.onAdLoaded();
								}
								placementId = jsonObj.getString("id");
							}
						} catch (Exception e) {
							Log.e("getPlacementId error",
									"getPlacementId error " + e.getMessage());
							ErrorReporter.getInstance().logger.log("getPlacementId error : " + e.getMessage());
						}
					}
				}

			} else {
				// No cached config at all: fetch directly, with the same handling as the
				// stale-cache path.
				JSONObject jsonObj = fetchConfigPrimary();
				if (jsonObj != null) {
					try {
						if (jsonObj.getBoolean("result")) {
							if(LockScreenManager.listener != null){
								LockScreenManager.listener.onAdLoaded();
							}
							placementId = jsonObj.getString("id");
						}
					} catch (Exception e) {
						Log.e("getPlacementId error",
								"getPlacementId error " + e.getMessage());
						ErrorReporter.getInstance().logger.log("getPlacementId error : " + e.getMessage());
					}
				}
			}
		}
		return placementId;
	}

	/**
	 * Returns the parsed, decrypted config. It returns whatever fetchConfigSecondary returns when
	 * this request gets a non-200 code or throws at any step, including a decrypt or JSON error.
	 * The finally block disconnects this connection only after that fallback call returns.
	 */
	public JSONObject fetchConfigPrimary() {
		HttpsURLConnection httpConnection = null;
		JSONObject jsonObj = null;
		try {
			URL url = new URL(PRIMARY_URL);

			// The cast requires an https URL; a plain http URL throws ClassCastException, which is
			// caught and leads to the secondary.
			httpConnection = (HttpsURLConnection) url.openConnection();

			httpConnection.setDoOutput(true);

			httpConnection.setDoInput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setConnectTimeout(timeoutMillis);
			httpConnection.setReadTimeout(timeoutMillis);

			httpConnection.connect();

			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);

			JSONObject request = new JSONObject();
			request.put("packageName", info.packageName);
			request.put("manufacturer", android.os.Build.MANUFACTURER);
			request.put("systemVersion", "" + android.os.Build.VERSION.SDK_INT);
			request.put("versionCode", info.versionCode + "");
			request.put("firstInstallTime", info.firstInstallTime + "");
			request.put("lastUpdateTime", info.lastUpdateTime + "");
			request.put("timeZoneID", TimeZone.getDefault().getID());
			request.put("country", context.getResources().getConfiguration().locale.getCountry());
			request.put("GMT", getGmtOffset());
			
			String reqText = request.toString();

			// The body is form-style content=hex. The hex holds only 0-9 and a-f, so it needs no
			// URL encoding.
			String encrypted = HexRc4Cipher.encryptToHex(reqText, ConfigUtils.CIPHER_KEY);
			StringBuffer sbufPar = new StringBuffer();
			sbufPar.append("content").append("=").append(encrypted);
			
			byte[] data = sbufPar.toString().getBytes();
			httpConnection.getOutputStream().write(data);

			int code = httpConnection.getResponseCode();
			if (code == 200) {

				InputStream is = httpConnection.getInputStream();

				// The reply is expected to be JSON whose content field holds the hex-encoded RC4
				// ciphertext of the config JSON.
				String responseText = ConfigUtils.readString(is, "utf-8");
				
				request = new JSONObject(responseText);
				if(request != null) {
					String content = request.getString("content");
					String body = HexRc4Cipher.decryptFromHex(content, ConfigUtils.CIPHER_KEY);
					jsonObj = new JSONObject(body);
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor edit = prefs.edit();
					// Caches the decrypted text, not the wrapper, together with a fresh stamp;
					// getPlacementId reads this as its cache.
					edit.putString("lsConfig", body);

					edit.putLong("lsLastTime", new Date().getTime());
					edit.commit();
					
				} else {
					saveFailedConfig();
				}

			} else {
				// Any non-200 code moves on to the secondary endpoint, and nothing is cached here.
				return fetchConfigSecondary();
			}
		} catch (Exception e) {
			Log.e("http request error", "http request error " + e.getMessage());
			ErrorReporter.getInstance().logger.log("http request error : " + e.getMessage());
			return fetchConfigSecondary();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return jsonObj;

	}

    /**
     * Sends the same request as fetchConfigPrimary to SECONDARY_URL and caches a success the same
     * way, but there is no further fallback. A non-200 code caches the failed stub and returns
     * null. An exception is only logged and returns null, leaving the cache as it was.
     */
    public JSONObject fetchConfigSecondary(){
        HttpURLConnection httpConnection = null;
        JSONObject jsonObj = null;
        try {
            URL url = new URL(SECONDARY_URL);

            httpConnection = (HttpsURLConnection) url.openConnection();

            httpConnection.setDoOutput(true);

            httpConnection.setDoInput(true);
            httpConnection.setRequestMethod("POST");
            httpConnection.setConnectTimeout(timeoutMillis);
            httpConnection.setReadTimeout(timeoutMillis);

            httpConnection.connect();

            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            JSONObject request = new JSONObject();
            request.put("packageName", info.packageName);
            request.put("manufacturer", android.os.Build.MANUFACTURER);
            request.put("systemVersion", "" + android.os.Build.VERSION.SDK_INT);
            request.put("versionCode", info.versionCode + "");
            request.put("firstInstallTime", info.firstInstallTime + "");
            request.put("lastUpdateTime", info.lastUpdateTime + "");
            request.put("timeZoneID", TimeZone.getDefault().getID());
            request.put("country", context.getResources().getConfiguration().locale.getCountry());
            request.put("GMT", getGmtOffset());

            String reqText = request.toString();

            String encrypted = HexRc4Cipher.encryptToHex(reqText, ConfigUtils.CIPHER_KEY);
            StringBuffer sbufPar = new StringBuffer();
            sbufPar.append("content").append("=").append(encrypted);

            byte[] data = sbufPar.toString().getBytes();
            httpConnection.getOutputStream().write(data);

            int code = httpConnection.getResponseCode();
            if (code == 200) {

                InputStream is = httpConnection.getInputStream();

                String responseText = ConfigUtils.readString(is, "utf-8");

                request = new JSONObject(responseText);
                if(request != null) {
                    String content = request.getString("content");
                    String body = HexRc4Cipher.decryptFromHex(content, ConfigUtils.CIPHER_KEY);
                    jsonObj = new JSONObject(body);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("lsConfig", body);

                    edit.putLong("lsLastTime", new Date().getTime());
                    edit.commit();

                } else {
                    saveFailedConfig();
                }

            } else {
                saveFailedConfig();
            }
        } catch (Exception e) {
            Log.e("http request error", "http request error " + e.getMessage());
            ErrorReporter.getInstance().logger.log("http request error : " + e.getMessage());
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return jsonObj;

    }

}
