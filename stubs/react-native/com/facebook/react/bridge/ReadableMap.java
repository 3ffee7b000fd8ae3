// Stand-in for React Native, the host (README): only what this project calls.
package com.facebook.react.bridge;

public interface ReadableMap {
  String getString(String name);
}
