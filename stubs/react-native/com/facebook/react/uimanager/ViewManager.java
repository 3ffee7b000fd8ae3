// Stand-in for React Native, the host (README): only what this project calls.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
