/*
 * Renders text as a square QR code bitmap with ZXing's QRCodeWriter, mapping each matrix cell to
 * one opaque black or white ARGB pixel.
 */
package com.torrotra.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeUtil {
  // A size x size bitmap of content's QR code, dark on white.
  public static Bitmap createQRCodeBitmap(String content, int size) {
    BitMatrix matrix;
    try {
      matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
    } catch (WriterException e) {
      // The encoding failure is rethrown unchecked, so callers need not declare WriterException.
      throw new IllegalArgumentException(e);
    }
    // Pixels are stored row-major, so (x, y) sits at y * size + x; with size 200, (3, 2) lands at
    // index 403.
    int[] pixels = new int[size * size];
    for (int y = 0; y < size; y++) {
      for (int x = 0; x < size; x++) {
        pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
      }
    }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
  }
}
