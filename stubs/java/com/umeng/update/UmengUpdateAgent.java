package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the update SDK's agent (an outside SDK and its service), with the members the
 * settings screen calls. update() asks the app's own server instead:
 * GET {resource_url}/update/5000?src={UMENG_CHANNEL meta-data}, answered with
 * {"version":"<version code>","url":"<where to get it>"}. A version above the app's version code
 * answers 0, any other answer 1, not on Wi-Fi (when Wi-Fi only) 2, no answer in time 3. The
 * answer comes later, on the main thread, to the listener and the popup setting in force then.
 */
public class UmengUpdateAgent {
    private static final String APP_ID = "5000";
    private static final int TIME_OUT = 10000;

    private static boolean sUpdateOnlyWifi = true;
    private static boolean sUpdateAutoPopup = true;
    private static UmengUpdateListener sUpdateListener = null;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sUpdateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sUpdateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sUpdateListener = listener;
    }

    public static void update(final Context context) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (sUpdateOnlyWifi && !isWifi(context)) {
            answer(handler, context, 2, null);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                int status;
                UpdateResponse response = null;
                try {
                    JSONObject json = new JSONObject(fetch(getCheckUrl(context)));
                    String version = json.optString("version");
                    if (isNewer(context, version)) {
                        status = 0;
                        response = new UpdateResponse(version, json.optString("url"));
                    } else {
                        status = 1;
                    }
                } catch (JSONException e) {
                    status = 1;
                } catch (IOException e) {
                    status = 3;
                }
                answer(handler, context, status, response);
            }
        }.start();
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        if (response == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本：" + response.version)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (response.path != null && response.path.length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void answer(Handler handler, final Context context, final int status,
            final UpdateResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sUpdateAutoPopup && status == 0) {
                    showUpdateDialog(context, response);
                }
                if (sUpdateListener != null) {
                    sUpdateListener.onUpdateReturned(status, response);
                }
            }
        });
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String getCheckUrl(Context context) throws IOException {
        int id = context.getResources().getIdentifier("resource_url", "string", context.getPackageName());
        if (id == 0) {
            throw new IOException("no resource_url");
        }
        String channel = "";
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL");
            if (value != null) {
                channel = value.toString();
            }
        } catch (Exception e) {
            // No channel given.
        }
        return context.getString(id) + "/update/" + APP_ID + "?src=" + URLEncoder.encode(channel, "UTF-8");
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isNewer(Context context, String version) {
        try {
            long server = Long.parseLong(version.trim());
            long own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return server > own;
        } catch (Exception e) {
            return false;
        }
    }
}
