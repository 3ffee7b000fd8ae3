// Stand-in for React Native, the host (README): only what this project calls.
package com.facebook.react;

import android.app.Activity;

public abstract class ReactActivity extends Activity {
  protected String getMainComponentName() {
    return null;
  }
}
