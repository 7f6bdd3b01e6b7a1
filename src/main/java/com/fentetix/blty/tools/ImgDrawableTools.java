/*
 * Decodes a bitmap from a local file path, but only while external storage is mounted. The stream
 * is buffered and closed in finally, and any failure yields null rather than an exception.
 */
package com.fentetix.blty.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 
 * @ClassName: ImgDrawableTools
 * @Description: 图片加载工具类 
 */
public class ImgDrawableTools {

    /**
     * 检查SD卡是否可用
     */
    private static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 加载只读取本地的图片文件
     */
    public static Bitmap imgFileLoad(String flieUrl) {
        Bitmap img = null;
        // The mounted check applies to any path given, not just external ones.
        if (!checkSDCard()) {
            return img;
        }
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        File file = new File(flieUrl);
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // decodeStream returns null for data it cannot decode.
            img = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream first, then the file stream; each close failure is
            // printed and ignored.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return img;
    }

}
