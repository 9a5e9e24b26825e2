/*
 * Static UI helpers: fetch an image over HTTP as a Drawable, clip bitmaps to rounded corners, open
 * a plain-text share chooser, draw grey text and format a count of hundredths of a second. The
 * Drawable overload of arrodonirMarc unwraps the bitmap and passes it to the Bitmap overload.
 * Download failures are recorded in the ErrorEx argument rather than thrown, so callers check it
 * when the result is null.
 */
package com.sybenex.wordsearch.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cat.lib.errors.ErrorEx;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class AppUtils {
    public static Object buffer = null;



    public static Drawable getHttpImage(String url, String sourceName, ErrorEx error) {
        Drawable image = null;
        HttpURLConnection connection = HttpUtils.requestUrlConnection(url, HttpUtils.METHOD_GET, null, null, null, HttpUtils.DEFAULT_TIME_OUT, error);
        // Each stage runs only while error is still empty, so the first failure stops the chain
        // and image stays null.
        if (error.getError() == null) {
            InputStream inputStream = HttpUtils.getInputStream(connection, url, error);
            if (inputStream != null && error.getError() == null) {
                try {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                    // be recorded as OUT_OF_MEMORY rather than propagating.
                    image = Drawable.createFromStream(inputStream, sourceName);
                } catch (OutOfMemoryError e) {
                    error.setError("OUT_OF_MEMORY", "CODE: OUT_OF_MEMORY", "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: " + e.getMessage());
                } catch (Exception e) {
                    error.setError("UNKNOW_ERROR", "DESCRIPTION: No s'ha pogut carregar la imatge", "EXCEPTION: " + e.getMessage());
                }
            }
        }
        connection.disconnect();
        return image;
    }
    /**
     *  Genera una imatge amb els marcs arrodonits
     * @param bitmap : Imatge que s'utilitza per arrodonir els marcs.
     * @return : Bitmap amb la imatge arrodonida.
     */
    public static Bitmap arrodonirMarc(Bitmap bitmap) {
        // Only the alpha of this mask colour matters once SRC_IN is set; corbes is the corner
        // radius in pixels on both axes.
        int color = 0xff424242, corbes = 12;
        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (output != null) {
                Canvas canvas = new Canvas(output);
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final RectF rectF = new RectF(rect);
                paint.setAntiAlias(true);
                // Clears the new bitmap to fully transparent, so the corners outside the rounded
                // rectangle keep alpha 0.
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(color);
                canvas.drawRoundRect(rectF, corbes, corbes, paint);
                // With SRC_IN, the source bitmap is kept only where the rounded rectangle was
                // painted, which cuts off the corners.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
            }
        }
        return output;
    }

    public static Drawable arrodonirMarc(Context cntx, Drawable draw) {
        Drawable rounded = draw;
        if (draw != null) {
            // draw must be a BitmapDrawable, or this cast throws ClassCastException; if no rounded
            // bitmap results, the original drawable is returned.
            Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
            if (bitmap != null) {
                bitmap = arrodonirMarc(bitmap);
                if (bitmap != null) {
                    rounded = new BitmapDrawable(cntx.getResources(), bitmap);
                }
            }
        }
        return rounded;
    }

    public static void shareToSocialApps(Context cntx, String subject, String body) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        cntx.startActivity(Intent.createChooser(shareIntent, "Compartir"));
    }

    public static void drawText(String text, float x, float y, int size, Canvas canvas, Paint.Align pos){
        // A new opaque light-grey Paint is built on each call, so no style carries over between
        // calls.
        Paint paint = new Paint();
        paint.setARGB(0xff, 200, 200, 200);
        paint.setTextAlign(pos);
        paint.setTextSize(size);
        canvas.drawText(text, x, y, paint);
    }

    public static String tempsAsString(int temps, boolean decimal) {
        String segons;
        int m, s, ds;

        // temps is in hundredths of a second: 12345 gives s = 123 and ds = 45, then m = 2 and s =
        // 3, so the result is "2m 3s", with 45 appended when decimal is true.
        ds = temps;
        s = ds / 100;
        ds = ds - (s * 100);
        m = 0;
        if (s >= 60) {
            m = s / 60;
            s = s - (m * 60);
        }

        // Minutes appear only when non-zero, so 5999 gives just "59s".
        if (m > 0)
            segons = NumberToString.toString(m) + "m " + NumberToString.toString(s) + "s";
        else
            segons = NumberToString.toString(s) + "s";
        if (decimal)
            segons += " " + NumberToString.toString(ds, 2) + "\"";
        return segons;
    }

}
