/*
 * Implements the React Native module "Poster", whose three methods each draw a 750x1205 poster and
 * resolve the JavaScript promise with the string from BitmapUtil.bitmapToBase64. Each method
 * stretches a bundled drawable over the whole canvas, draws text and images on top, and finishes
 * with a QR code from QRCodeUtil. Each call builds its own Bitmap, Canvas and Paint, so calls
 * share only the stored context. The single Paint is changed step by step, so each drawText uses
 * whatever size, colour and alignment were set last, and the order of those steps matters.
 */
package com.torrotra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.torrotra.utils.BitmapUtil;
import com.torrotra.utils.QRCodeUtil;

public class PosterModule extends ReactContextBaseJavaModule {
  /**
   * Kept only to read drawable resources for the poster backgrounds.
   */
  private ReactApplicationContext _context = null;
  public PosterModule(ReactApplicationContext reactContext) {
    super(reactContext);
    _context = reactContext;
  }

  @Override
  public boolean canOverrideExistingModule() {
    return true;
  }

  @Override
  public String getName() {
    // JavaScript reaches these methods under this name, as NativeModules.Poster.
    return "Poster";
  }

  /**
   * Draws the uid prefixed with "@" and the footer text, with the QR code at the lower right.
   */
  @ReactMethod
  public void createAppPoster(String userUid, String qrCodeUrl, Promise promise) {
    Bitmap bitmap = Bitmap.createBitmap(750, 1205 ,Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Bitmap baseImage = BitmapFactory.decodeResource(_context.getResources(), R.drawable.base_shouchuang);
    // The source rectangle is the whole resource and the target is the whole canvas, so a
    // background of any size is scaled to exactly 750x1205.
    canvas.drawBitmap(baseImage, new Rect(0, 0, baseImage.getWidth(), baseImage.getHeight()), new Rect(0, 0, 750, 1205), paint);

    paint.setTextSize(35f);
    paint.setColor(Color.BLACK);
    canvas.drawText("@" + userUid, 33, 920, paint);

    paint.setTextSize(26f);
    paint.setColor(Color.rgb(81, 78, 78));
    canvas.drawText("手创", 33, 1180, paint);

    // With right alignment, x is where the text ends, so 717 leaves a 33px margin matching the
    // left-aligned text at x=33.
    paint.setTextAlign(Paint.Align.RIGHT);
    canvas.drawText("一款可以赚钱的游戏营销APP", 717, 1180, paint);

    //绘制qr
    Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(qrCodeUrl, 400);
    // The QR code is made at 400px and scaled down into the 200x200 square from (518,858) to
    // (718,1058).
    canvas.drawBitmap(qrCodeBitmap, new Rect(0, 0, qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight()), new Rect(518, 858, 718, 1058), paint);
    promise.resolve(BitmapUtil.bitmapToBase64(bitmap));
  }

  /**
   * Draws the photo at photoUrl and the uid beneath it, with the QR code on the right.
   */
  @ReactMethod
  public void createBoxPoster(String userUid, String photoUrl, String qrCodeUrl, Promise promise) {
    Bitmap bitmap = Bitmap.createBitmap(750, 1205 ,Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Bitmap baseImage = BitmapFactory.decodeResource(_context.getResources(), R.drawable.base_box);
    canvas.drawBitmap(baseImage, new Rect(0, 0, baseImage.getWidth(), baseImage.getHeight()), new Rect(0, 0, 750, 1205), paint);

    Bitmap iconImage = BitmapUtil.getBitmap(photoUrl);
    // The photo fills a 172x172 square from x=147 to 319. Its centre, (147+319)/2 = 233, is the x
    // used to centre the uid below it.
    canvas.drawBitmap(iconImage, new Rect(0, 0, iconImage.getWidth(), iconImage.getHeight()), new Rect(147, 827, 319, 999), paint);

    paint.setTextSize(26f);
    paint.setColor(Color.rgb(81, 78, 78));
    canvas.drawText("手创", 33, 1180, paint);

    paint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText(userUid, 233, 1040, paint);

    paint.setTextAlign(Paint.Align.RIGHT);
    canvas.drawText("分享好游戏 一起推爆款", 717, 1180, paint);
    paint.setColor(Color.BLACK);

    Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(qrCodeUrl, 400);
    canvas.drawBitmap(qrCodeBitmap, new Rect(0, 0, qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight()), new Rect(425, 835, 625, 1035), paint);
    promise.resolve(BitmapUtil.bitmapToBase64(bitmap));
  }

  /**
   * Reads rating, gameName, gameType, desc, gameLogo, photo1, photo2, photo3 and url from params
   * and draws them.
   */
  @ReactMethod
  public void createGamePoster(ReadableMap params, Promise promise) {
    Bitmap bitmap = Bitmap.createBitmap(750, 1205 ,Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //白色背景图上绘制背景
    Bitmap baseImage = BitmapFactory.decodeResource(_context.getResources(), R.drawable.base_game);
    canvas.drawBitmap(baseImage, new Rect(0, 0, baseImage.getWidth(), baseImage.getHeight()), new Rect(0, 0, 750, 1205), paint);

    //绘制游戏评分
    paint.setTextSize(40f);
    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
    String score = params.getString("rating");
    canvas.drawText(score, 670, 85, paint);

    //绘制二维码底部title
    paint.setTextSize(28f);
    // Resets the alignment, since the rating above left it centred.
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setColor(Color.rgb(81, 78, 78));
    canvas.drawText("手创", 33, 1180, paint);

    paint.setTextAlign(Paint.Align.RIGHT);
    canvas.drawText("分享好游戏 一起推爆款", 717, 1180, paint);

    paint.setTextSize(42f);
    paint.setColor(Color.BLACK);
    paint.setTextAlign(Paint.Align.LEFT);
    canvas.drawText(params.getString("gameName"), 218, 90, paint);

    paint.setTextSize(22f);
    paint.setColor(Color.rgb(213, 215, 253));
    String gameTypeText = params.getString("gameType");
    float gameTypeWidth = paint.measureText(gameTypeText);
    // The pill runs from x=220 to 248 + text width, giving 14px of padding each side. Text 60px
    // wide gives a pill from 220 to 308.
    RectF roundrect = new RectF(220, 130, 248f + gameTypeWidth, 168);
    canvas.drawRoundRect(roundrect, 5, 5, paint);
    paint.setColor(Color.rgb(117, 121, 249));
    paint.setTextAlign(Paint.Align.CENTER);
    Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
    // 298 is 130 + 168, the pill's top plus its bottom, so this baseline puts the text's vertical
    // centre at y=149. With top -21 and bottom 6 the result is (298 - 6 + 21) / 2 = 156.
    int baseline = (298 - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
    // Centred alignment at the pill's midpoint. For 60px of text that is 220 + 88/2 = 264.
    canvas.drawText(gameTypeText, 220 + (28 + gameTypeWidth) / 2, baseline, paint);

    paint.setTextSize(24f);
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setColor(Color.rgb(153, 153, 153));
    String descText = params.getString("desc");
    String textTemp = "";
    int count = 0;
    int width = 0;
    // Adds one character at a time until the line reaches 670px or the text runs out, so the last
    // character added may overshoot 670. count ends as the number of characters used, which the
    // second line relies on.
    while(descText.length() > textTemp.length() && 670 > width) {
      count = count + 1;
      textTemp = textTemp + descText.charAt(count - 1);
      width = (int)paint.measureText(textTemp);
    }
    canvas.drawText(textTemp, 50, 574, paint);

    String textTemp2 = "";
    int count2 = 0;
    int width2 = 0;
    // The second line starts right after the characters the first line used. If all of desc fit on
    // the first line, this is empty, the loop never runs, and only "..." is drawn.
    String desc2Text = descText.substring(count);
    while(desc2Text.length() > textTemp2.length() && 670 > width2) {
      count2 = count2 + 1;
      textTemp2 = textTemp2 + desc2Text.charAt(count2 - 1);
      // The width is measured with "..." appended, so the ellipsis counts against the 670px limit.
      width2 = (int)paint.measureText(textTemp2 + "...");
    }
    canvas.drawText(textTemp2 + "...", 35, 610, paint);

    //绘制logo
    Bitmap logoImage = BitmapUtil.getBitmap(params.getString("gameLogo"));
    canvas.drawBitmap(logoImage, new Rect(0, 0, logoImage.getWidth(), logoImage.getHeight()), new Rect(40, 40, 180, 180), paint);

    // The rounded clip applies to everything drawn after it. Without save/restore it would stay
    // active and cut off the next photos and the QR code.
    canvas.save();
    Bitmap photo1Image = BitmapUtil.getBitmap(params.getString("photo1"));
    Rect src1 = new Rect(0, 0, photo1Image.getWidth(), photo1Image.getHeight());
    Rect dst1 = new Rect(33, 673, 277, 1060);
    Path clipPath1 = new Path();
    clipPath1.addRoundRect(new RectF(33, 673, 277, 1060), 10f, 10f, Path.Direction.CW);
    canvas.clipPath(clipPath1);
    canvas.drawBitmap(photo1Image, src1, dst1, paint);
    canvas.restore();

    canvas.save();
    Bitmap photo2Image = BitmapUtil.getBitmap(params.getString("photo2"));
    Rect src2 = new Rect(0, 0, photo2Image.getWidth(), photo2Image.getHeight());
    Rect dst2 = new Rect(290, 673, 534, 1060);
    Path clipPath2 = new Path();
    clipPath2.addRoundRect(new RectF(290, 673, 534, 1060), 10f, 10f, Path.Direction.CW);
    canvas.clipPath(clipPath2);
    canvas.drawBitmap(photo2Image, src2, dst2, paint);
    canvas.restore();

    canvas.save();
    Bitmap photo3Image = BitmapUtil.getBitmap(params.getString("photo3"));
    Rect src3 = new Rect(0, 0, photo3Image.getWidth(), photo3Image.getHeight());
    Rect dst3 = new Rect(548, 673, 717, 1060);
    Path clipPath3 = new Path();
    clipPath3.addRoundRect(new RectF(548, 673, 717, 1060), 10f, 10f, Path.Direction.CW);
    canvas.clipPath(clipPath3);
    canvas.drawBitmap(photo3Image, src3, dst3, paint);
    canvas.restore();
    paint.setColor(Color.BLACK);

    //绘制qr
    Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(params.getString("url"), 400);
    // The QR code is scaled into a 200x200 square from (270,280) to (470,480).
    canvas.drawBitmap(qrCodeBitmap, new Rect(0, 0, qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight()), new Rect(270, 280, 470, 480), paint);
    promise.resolve(BitmapUtil.bitmapToBase64(bitmap));
  }
}
