package com.mitevel.intensify.managers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a laid-out view into a Bitmap and saves bitmaps as JPEG files named after the event title
 * and date time: kept in the app's files directory, or as a temporary copy in its cache directory.
 */
public class FileManager {

    private static final String TAG = FileManager.class.getSimpleName();

    /**
     * Draws the view on a white background. Returns null while the view has no size yet.
     */
    public static Bitmap setViewToBitmapImage(LinearLayout view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the saved file's absolute path, or null when it could not be written.
     */
    public static String saveImage(Bitmap bitmap, String title, String dateTime) {
        return save(bitmap, IntensifyApp.getInstance().getFilesDir(), title, dateTime);
    }

    /**
     * Same as saveImage, in the cache directory, for sharing.
     */
    public static String saveTempImage(Bitmap bitmap, String title, String dateTime) {
        return save(bitmap, IntensifyApp.getInstance().getCacheDir(), title, dateTime);
    }

    private static String save(Bitmap bitmap, File dir, String title, String dateTime) {
        File file = new File(dir, (title + "_" + dateTime).replaceAll("[^A-Za-z0-9_-]", "_") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "save ", e);
            return null;
        }
    }
}
