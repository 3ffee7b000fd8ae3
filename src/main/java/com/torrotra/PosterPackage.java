package com.torrotra;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PosterPackage implements ReactPackage {
  List<NativeModule> modules = new ArrayList<NativeModule>();

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // modules is a field, so each call appends another PosterModule to the same list.
    modules.add(new PosterModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
