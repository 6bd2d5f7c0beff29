/*
 * Reads files bundled in the app's assets: one method joins a text asset's lines into a string,
 * and the other two decode an image asset into a Bitmap tagged as high density, one of them
 * wrapping it in a BitmapDrawable through bmp2Drawable. Each method opens its own asset stream and
 * returns null when the asset cannot be opened.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 获取Assets下文件内容，开屏广告图片
 *
 */

public class AssertUtils {

    /**
     * 获取Assets下文件内容
     *
     * @param name     文件名
     * @return 文件内容
     */
    public static String getAssetsString(Context mContext, String name) {
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = mContext.getAssets().open(name);
            bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            // readLine strips each line ending, and a single \n is appended instead, so \r\n
            // endings become \n and a non-empty file always ends with a newline; an empty file
            // gives an empty string, not null.
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            return builder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped asset stream, and this runs on
            // both the return path and the exception path.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * bitmap转换成drawable
     *
     * @param mContext 上下文
     * @param bmp      原图片
     * @return 返回图片
     */
    public static Drawable bmp2Drawable(Context mContext, Bitmap bmp) {
        // Passing the Context's Resources sets the drawable's target density to the screen's, so
        // the bitmap's density tag decides how large it is drawn.
        return new BitmapDrawable(mContext.getResources(), bmp);
    }

    /**
     * 加载Assets中的图片 转 drawable
     */
    public static Drawable getAssetsDrawable(Context mContext, String fileName) {
        Drawable drawable = null;
        try {
            InputStream is = mContext.getResources().getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // Only the density tag changes, not the pixels; with the 240 dpi high-density tag, a
            // 300-pixel-wide image on a 480 dpi screen gets an intrinsic width of 600 pixels.
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            is.close();
            drawable = bmp2Drawable(mContext, bitmap);
        } catch (IOException e) {
        }

        return drawable;
    }

    /**
     * 加载Assets中的图片 转 bitmap
     */
    public static Bitmap getAssetsBitmap(Context mContext, String fileName) {
        Bitmap bitmap = null;
        try {
            InputStream is = mContext.getResources().getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            // Same high-density tag as getAssetsDrawable, so both methods hand back bitmaps of the
            // same size.
            bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
            is.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

}
