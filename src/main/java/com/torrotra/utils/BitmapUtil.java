package com.torrotra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {
  // Fetches the image at url and decodes it; null when it can't be had.
  public static Bitmap getBitmap(String url) {
    // A malformed URL is an IOException too, so it also gives null. decodeStream gives null for
    // data that isn't an image.
    try (InputStream in = new URL(url).openStream()) {
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      return null;
    }
  }

  // PNG in Base64 with no line breaks, for a data: URI in the app's JavaScript.
  public static String bitmapToBase64(Bitmap bitmap) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // PNG is lossless, so the quality of 100 has no effect.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
  }
}
