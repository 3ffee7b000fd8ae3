/*
 * Exposes the update check to JavaScript as the native module "Updater". Its one method passes the
 * activity from MainActivity.getMainActivity() and the caller's showLoading flag to
 * UpdateChecker.checkForDialog.
 */
package com.torrotra;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torrotra.update.UpdateChecker;

public class UpdaterModule extends ReactContextBaseJavaModule {
  public UpdaterModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public boolean canOverrideExistingModule() {
    return true;
  }

  @Override
  public String getName() {
    return "Updater";
  }

  @ReactMethod
  public void updateDialog(boolean showLoading) {
    UpdateChecker.checkForDialog(MainActivity.getMainActivity(), showLoading);
  }
}
