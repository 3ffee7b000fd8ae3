/*
 * Exercises the Poster and Updater native modules through ReactHost.call against a local HTTP
 * server. Poster tests decode the returned Base64 PNG, check its 750x1205 size, and sample pixels
 * where art, downloaded photos and logos should land. They then read the QR code back from a
 * 200x200 region. Updater tests set the version served in update.json and then look for either a
 * dialog whose positive button views the apk URL or the toast text.
 */
package com.torrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.facebook.react.ReactHost;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
  private static final String URL = "http://localhost:8765/";
  private HttpServer server;
  private int versionCode;

  // Stands in for the update server at update_url; any other path /RRGGBB is a PNG of that colour.
  @Before
  public void serve() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
    server.createContext("/", exchange -> {
      // Strips the leading slash, so /ff0000 becomes "ff0000" and is served as a solid red 30x50
      // PNG. A path that is not a colour makes parseColor throw inside the handler.
      String path = exchange.getRequestURI().getPath().substring(1);
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (path.equals("update.json")) {
        // versionCode is read when the request arrives, so each test sets it before calling.
        body.write(("{\"versionCode\": " + versionCode + ", \"versionName\": \"1.1\", \"url\": \"" + URL + "app.apk\"}").getBytes());
      } else {
        Bitmap image = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.parseColor("#" + path));
        image.compress(Bitmap.CompressFormat.PNG, 100, body);
      }
      exchange.sendResponseHeaders(200, body.size());
      exchange.getResponseBody().write(body.toByteArray());
      exchange.close();
    });
    server.start();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  private static Bitmap poster(String method, Object... args) throws Exception {
    byte[] png = Base64.decode((String) ReactHost.call("Poster", method, new JSONArray(args).toString()), Base64.DEFAULT);
    Bitmap poster = BitmapFactory.decodeByteArray(png, 0, png.length);
    assertEquals(750, poster.getWidth());
    assertEquals(1205, poster.getHeight());
    return poster;
  }

  private static String qrCode(Bitmap poster, int left, int top) throws Exception {
    int[] pixels = new int[200 * 200];
    // Copies a 200x200 block starting at (left, top) with stride 200, so the region must fit. For
    // (518, 858) the edges reach 718 and 1058, inside 750x1205.
    poster.getPixels(pixels, 0, 200, left, top, 200, 200);
    // If no QR code is found in the region, decode throws and the test fails.
    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText();
  }

  @Test
  public void appPosterHasItsArtAndQrCode() throws Exception {
    Bitmap poster = poster("createAppPoster", "u1", URL + "app");
    assertEquals(Color.rgb(255, 224, 160), poster.getPixel(10, 10));
    assertEquals(URL + "app", qrCode(poster, 518, 858));
  }

  @Test
  public void boxPosterHasItsArtPhotoAndQrCode() throws Exception {
    Bitmap poster = poster("createBoxPoster", "u1", URL + "ff0000", URL + "box");
    assertEquals(Color.rgb(200, 230, 255), poster.getPixel(10, 10));
    // URL + "ff0000" is served as solid red, so a red pixel here shows the photo was drawn over
    // that spot.
    assertEquals(Color.RED, poster.getPixel(233, 913));
    // The footer's label 手创 reaches x 81, past where the user id u1 would end.
    assertNotEquals(Color.rgb(200, 230, 255), poster.getPixel(81, 1170));
    assertEquals(URL + "box", qrCode(poster, 425, 835));
  }

  @Test
  public void gamePosterHasItsArtLogoPhotosAndQrCode() throws Exception {
    // Each image URL names a different solid colour, so the sampled pixels below show where the
    // green logo and the blue, yellow and magenta photos landed.
    Bitmap poster = poster("createGamePoster", new JSONObject().put("rating", "9.5").put("gameName", "游戏")
        .put("gameType", "角色扮演").put("desc", "简介").put("gameLogo", URL + "00ff00").put("photo1", URL + "0000ff")
        .put("photo2", URL + "ffff00").put("photo3", URL + "ff00ff").put("url", URL + "game"));
    assertEquals(Color.rgb(90, 130, 190), poster.getPixel(10, 300));
    assertEquals(Color.GREEN, poster.getPixel(110, 110));
    assertEquals(Color.BLUE, poster.getPixel(155, 866));
    assertEquals(Color.YELLOW, poster.getPixel(412, 866));
    assertEquals(Color.MAGENTA, poster.getPixel(632, 866));
    assertEquals(URL + "game", qrCode(poster, 270, 280));
  }

  @Test
  public void newerVersionShowsDialogWhoseButtonViewsTheApk() throws Exception {
    // For the dialog to appear, the served 2 must exceed the installed versionCode, while the
    // served 1 in the next test must not.
    versionCode = 2;
    // With [false] there is no loading dialog and no toast, so the wait ends only when the dialog
    // appears.
    ReactHost.call("Updater", "updateDialog", "[false]");
    // dialog() is null if no dialog showed within the wait, which makes this line throw.
    ReactHost.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idling runs the click handler, so startActivity is recorded before it is read back.
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(URL + "app.apk", intent.getDataString());
  }

  @Test
  public void sameVersionToastsWithoutDialog() throws Exception {
    versionCode = 1;
    // With [true] the loading dialog is shown, and with it the up-to-date toast.
    ReactHost.call("Updater", "updateDialog", "[true]");
    assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    assertNull(ReactHost.dialog());
  }

  @Test
  public void noServerToastsFailure() throws Exception {
    // With the server stopped first, openStream fails and the checker takes its failure branch.
    server.stop(0);
    ReactHost.call("Updater", "updateDialog", "[true]");
    assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
  }
}
