// Example, not a test: the host's part, as React Native's bridge plays it (README, Start).
package com.facebook.react;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.torrotra.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs under Robolectric, so MainActivity, the main looper, toasts and dialogs all run inside the
 * JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHost {
  // Starts MainActivity, calls module.method with args (a JSON array) and waits for its answer:
  // the promise's value, a toast or a dialog with buttons. Returns what the promise resolved.
  public static Object call(String module, String method, String args) throws Exception {
    // Setting up the activity runs its onCreate, which stores the instance that
    // MainActivity.getMainActivity() returns from then on.
    Robolectric.buildActivity(MainActivity.class).setup();
    Application app = RuntimeEnvironment.getApplication();
    ReactApplicationContext context = new ReactApplicationContext(app);
    JSONArray json = new JSONArray(args);
    // A one-element array lets the Promise lambda below store the result, because a local variable
    // captured by a lambda must be effectively final.
    Object[] resolved = new Object[1];
    // The cast needs the Robolectric application to be a ReactApplication, as MainApplication is.
    // getPackages is protected, and it can be called here only because this class sits in package
    // com.facebook.react.
    for (ReactPackage reactPackage : ((ReactApplication) app).getReactNativeHost().getPackages()) {
      for (NativeModule nativeModule : reactPackage.createNativeModules(context)) {
        // getMethods lists public methods only, inherited ones included. Every method with the
        // matching name and @ReactMethod is invoked, so overloads would each run.
        for (Method m : nativeModule.getClass().getMethods()) {
          if (nativeModule.getName().equals(module) && m.getName().equals(method)
              && m.isAnnotationPresent(ReactMethod.class)) {
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
              if (types[i] == Promise.class) {
                // Promise has only resolve, so each resolve stores its value and the last one
                // wins.
                values[i] = (Promise) value -> resolved[0] = value;
              } else if (types[i] == ReadableMap.class) {
                // getString(name) maps to optString on the JSON object at the same index, so a
                // missing key gives "" instead of throwing.
                values[i] = (ReadableMap) json.getJSONObject(i)::optString;
              } else {
                // Any other parameter gets the raw JSON value at its index. For example, "[true]"
                // gives Boolean.TRUE, which invoke unboxes for a boolean parameter. Too few
                // elements make json.get throw JSONException.
                values[i] = json.get(i);
              }
            }
            m.invoke(nativeModule, values);
          }
        }
      }
    }
    // Waits at most 100 rounds of 50 ms, about 5 s, and stops early once there is a result, a
    // toast or a dialog. Each round runs queued main-looper tasks, which is where runOnUiThread
    // posts from background threads execute.
    for (int i = 0; i < 100 && resolved[0] == null && ShadowToast.getLatestToast() == null && dialog() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // This is null when nothing resolved, for instance when the call only showed a toast or a
    // dialog.
    return resolved[0];
  }

  // The dialog on screen that has buttons to press, or null.
  public static AlertDialog dialog() {
    // Only the latest alert dialog is considered, and it counts only while its positive button is
    // visible.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    return dialog != null && dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown() ? dialog : null;
  }

  @Test
  public void run() throws Exception {
    Object resolved = call(System.getProperty("module"), System.getProperty("method"), System.getProperty("args", "[]"));
    String out = System.getProperty("out");
    // Writes the resolved value's text to the out file and prints the path instead, which suits a
    // long Base64 image.
    if (resolved != null && out != null) {
      Files.write(Paths.get(out), resolved.toString().getBytes());
      resolved = "written to " + out;
    }
    System.out.println("resolved: " + resolved);
    AlertDialog dialog = dialog();
    if (dialog != null) {
      System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage() + " | ["
          + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
          + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
      String press = System.getProperty("press");
      if (press != null) {
        // Any value other than "positive" presses the negative button.
        dialog.getButton(press.equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the queued click handler, so the next started activity shows what the button
        // launched.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("pressed " + press + ", dialog showing: " + dialog.isShowing()
            + ", started: " + (intent == null ? "nothing" : intent.getAction() + " " + intent.getData()));
      }
    }
    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
  }
}
