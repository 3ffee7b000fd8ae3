// Stand-in for React Native, the host (README): only what this project calls.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
