/*
 * Hosts the React Native component named torrotra and keeps the most recently created instance in
 * a static field, readable through getMainActivity once onCreate has run.
 */
package com.torrotra;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
  private static MainActivity mainActivity = null;

  public static MainActivity getMainActivity() {
    return mainActivity;
  }

  @Override
  protected String getMainComponentName() {
    return "torrotra";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mainActivity = this;
  }
}
