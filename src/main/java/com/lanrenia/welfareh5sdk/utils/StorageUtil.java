/*
 * Saves a Bitmap as a lossless PNG in the app's external Pictures directory, turning every caught
 * failure into a false result.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class StorageUtil {

    /**
     * 保存 PNG 到应用私有图片目录 (getExternalFilesDir(Pictures))，写入成功返回 true
     */
    public static boolean saveImage2AppPictures(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return false;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable; mkdirs creates the
        // directory if it does not exist yet.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        File file = new File(dir, "sdk7477_account_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value; try-with-resources closes the stream whether compress
            // succeeds or not.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtils.e("saveImage2AppPictures: " + e);
            return false;
        }
    }
}
