// Stand-in for React Native, the host (README): only what this project calls.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();

  boolean canOverrideExistingModule();
}
