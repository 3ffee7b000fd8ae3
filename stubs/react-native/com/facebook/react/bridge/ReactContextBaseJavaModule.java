// Stand-in for React Native, the host (README): only what this project calls.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
  /**
   * This stub drops the context, unlike React Native.
   */
  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
  }

  @Override
  public boolean canOverrideExistingModule() {
    return false;
  }
}
