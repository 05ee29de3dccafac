/*
 * Loads a JSON configuration made of named sections, overlays it with a cached or downloaded
 * server response, and serves sections from either the defaults or the merged result. The
 * constructor parses the defaults, restores the first-launch and last-check times from
 * preferences, then replays the cached response file so the merged view survives restarts. refresh
 * throttles and starts fetchFromServer on a new thread. That thread downloads the body, stores it
 * raw in the cache file, shifts its bytes and merges it. So mergedConfig can be replaced from that
 * thread after construction.
 */
package com.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zendezo.AdSdk;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCenterClient {

    private JSONObject defaultConfig;
    /**
     * Top-level overlay of the latest accepted server response onto a copy of defaultConfig.
     * Getters read this object.
     */
    private JSONObject mergedConfig;
    private long firstLaunchTime;
    private long lastCheckTime;
    private String host;
    private ConfigCallback listener;
    private SharedPreferences prefs;
    /**
     * Sent as the v query parameter. It stays -1 when package info cannot be read.
     */
    private int versionCode;

    private static String CONFIG_CENTER_NAME = "CONFIGCENTER";
    private static String CACHE_FILE = "ccdata.db";

    public ConfigCenterClient(Context context, String json, String host) {
        try {
            this.defaultConfig = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts equal to the defaults, so getMergedSection works before any response has been
        // merged.
        this.mergedConfig = copyJson(defaultConfig);
        this.host = host;

        loadPrefs(context);

        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            versionCode = pi.versionCode;
        } else {
            versionCode = -1;
        }

        // The buffer is sized to the cache file's current length, or zero bytes when the file does
        // not exist, so the single read below can take the whole file.
        byte[] buf = new byte[(int) context.getFileStreamPath(CACHE_FILE).length()];
        int len = readFile(context, CACHE_FILE, buf);
        // The cache file holds the bytes as received, so the same shift used after a download is
        // applied here before merging.
        if (len > 0) {
            shiftBytes(buf, len);
            mergeResponse(buf, len);
        }
    }

    /**
     * Returns how many bytes one read call placed in buf. It stays 0 when the file cannot be
     * opened, so a missing cache leaves the merged config at the defaults.
     */
    private int readFile(Context context, String file, byte[] buf) {
        int len = 0;
        try {
            FileInputStream fis = context.openFileInput(file);
            len = fis.read(buf);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return len;
    }

    /**
     * Copies top-level keys only. Nested sections are put into the new object as get returns them,
     * not rebuilt.
     */
    private JSONObject copyJson(JSONObject json) {
        JSONObject newJson = new JSONObject();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                newJson.put(key, json.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return newJson;
    }

    /**
     * Called before the request is made, so a failed download still restarts the four-hour wait in
     * refresh.
     */
    private void saveLastCheckTime() {
        // update last check
        lastCheckTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lc", lastCheckTime);
        editor.commit();
    }

    // byte shift applied to the cached and downloaded config
    private static int cipherKey = 43;

    /**
     * Replaces the whole file, because MODE_PRIVATE does not append. Only the first length bytes
     * are written.
     */
    private void writeFile(Context context, String file, byte[] buf, int length) {
        try {
            FileOutputStream fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            fos.write(buf, 0, length);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds cipherKey to each byte, wrapping within one byte. For example, 100 becomes 143, stored
     * as -113, and -20 (unsigned 236) becomes 23.
     */
    private void shiftBytes(byte[] buf, int length) {
        for (int i = 0; i < length; ++i) {
            buf[i] = (byte) ((buf[i] + cipherKey) % 256);
        }
    }

    /**
     * Returns false only when the response has retcode 0, which leaves mergedConfig untouched.
     * Otherwise the merge restarts from fresh defaults, so each top-level key in the response
     * replaces that whole section. Keys absent from the response revert to their defaults. For
     * example, defaults {"a":A,"b":B} with response {"b":X} give {"a":A,"b":X}.
     */
    private boolean mergeResponse(byte[] buf, int len) {
        try {
            String json = new String(buf, 0, len);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("retcode") && jsonObject.getInt("retcode") == 0) {
                return false;
            }
            mergedConfig = copyJson(defaultConfig);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                mergedConfig.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Records the first-launch time only once, when "fi" is still 0. Later runs keep the stored
     * value.
     */
    private void loadPrefs(Context context) {
        prefs = context.getSharedPreferences("cc_logs", Context.MODE_PRIVATE);
        firstLaunchTime = prefs.getLong("fi", 0);
        lastCheckTime = prefs.getLong("lc", 0);
        if (firstLaunchTime == 0) {
            firstLaunchTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("fi", System.currentTimeMillis());
            editor.commit();
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Any failure here yields null, which the constructor turns into versionCode -1.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public interface ConfigCallback {
        void onConfigUpdated();
    }

    /**
     * Both section getters return null when the section is missing or is not a JSON object.
     */
    public JSONObject getDefaultSection(String sectionName) {
        return defaultConfig.optJSONObject(sectionName);
    }

    public JSONObject getMergedSection(String sectionName) {
        return mergedConfig.optJSONObject(sectionName);
    }

    public void fetchFromServer(Context context) {

        saveLastCheckTime();

        // Test mode switches to the config_test path. The query id, v and cv is appended the same
        // way in both cases.
        StringBuilder urlBuilder = new StringBuilder(String.format("https://%s/cgi-bin/android/useslog", getHost()));
        if (AdSdk.getInstance().isTestMode()) {
            urlBuilder = new StringBuilder(String.format("https://%s/cgi-bin/config_test/useslog", getHost()));
        }

        urlBuilder.append(String.format("?id=%s&v=%d&cv=%s", context.getPackageName(), versionCode, "1.2.2"));


        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
            try {
                urlConnection.setRequestProperty("Connection", "close");
                // Reads the whole body into memory in chunks of 4096 bytes, until read returns 0
                // or -1.
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    out.write(chunk, 0, n);
                }
                byte[] buf = out.toByteArray();
                int len = buf.length;
                if (len <= 0) {
                    return;
                }
                // write to file
                writeFile(context, CACHE_FILE, buf, len);
                // decode buf
                shiftBytes(buf, len);
                // merge with default
                if (mergeResponse(buf, len)) {
                    // The listener runs on this fetch thread, and only when the merge accepted the
                    // response.
                    if (listener != null) {
                        listener.onConfigUpdated();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The host given at init, unless the system property "config.host" names another one (for
     * example a server on this machine).
     */
    private String getHost() {
        return System.getProperty("config.host", host);
    }

    /**
     * 4 × 3600 × 1000 = 14,400,000 ms, which is four hours.
     */
    private static long THRESHOLD_TIME = 4 * 3600 * 1000;

    /**
     * Returns true when a background fetch was started, not when it finished. Outside test mode it
     * returns false while the app is less than 60 s past its first launch, or when the last check
     * was under four hours ago. For example, a last check three hours ago returns false.
     */
    public boolean refresh(final Context context) {
        // test mode skips the launch and interval checks
        if (!AdSdk.getInstance().isTestMode()) {
            // check first launch and last check time
            long current = System.currentTimeMillis();
            if (current - firstLaunchTime < 60 * 1000 || current - lastCheckTime < THRESHOLD_TIME) {
                return false;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchFromServer(context);
            }
        }).start();

        return true;
    }
}
