/*
 * Checks a remote JSON file for a newer app version and, when one is found, shows a dialog whose
 * positive button opens the download URL with ACTION_VIEW. checkForDialog first shows an optional
 * loading dialog on the UI thread. It then fetches and parses on a new thread and returns to the
 * UI thread to dismiss the loading dialog. There it either shows the offer or, only when loading
 * was shown, a toast. showDialog builds the offer from the JSON fields url, versionName and
 * updateMessage.
 */
package com.torrotra.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.torrotra.R;
import com.torrotra.domain.ApkModel;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class UpdateChecker {
  // Reads update.json from the update_url setting off the main thread, then offers the newer apk.
  public static void checkForDialog(final Activity activity, final boolean showLoading) {
    activity.runOnUiThread(() -> {
      final ProgressDialog loading = showLoading ? ProgressDialog.show(activity, null, "正在检查更新...") : null;
      new Thread(() -> {
        JSONObject update;
        int versionCode;
        try (InputStream in = new URL(activity.getString(R.string.update_url)).openStream()) {
          // The "\\A" delimiter makes Scanner return the whole stream as one token. An empty
          // response makes next() throw, which is caught below as a failure.
          update = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
          versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
          update = null;
          versionCode = 0;
        }
        final JSONObject result = update;
        final int current = versionCode;
        activity.runOnUiThread(() -> {
          if (loading != null) {
            loading.dismiss();
          }
          // optInt gives 0 for a missing field. For example, served 2 against installed 1 shows
          // the dialog, while equal values fall through.
          if (result != null && result.optInt("versionCode") > current) {
            showDialog(activity, result);
          } else if (showLoading) {
            // With showLoading false, nothing is shown on failure or when already current.
            Toast.makeText(activity, result == null ? "检查更新失败" : "当前已是最新版本", Toast.LENGTH_SHORT).show();
          }
        });
      }).start();
    });
  }

  private static void showDialog(final Activity activity, JSONObject update) {
    final ApkModel apk = new ApkModel();
    apk.url = update.optString("url");
    apk.name = update.optString("versionName");
    // The negative button has no listener, so it only dismisses the dialog.
    new AlertDialog.Builder(activity)
        .setTitle("发现新版本 " + apk.name)
        .setMessage(update.optString("updateMessage"))
        .setPositiveButton("立即更新", (dialog, which) ->
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apk.url))))
        .setNegativeButton("以后再说", null)
        .show();
  }
}
