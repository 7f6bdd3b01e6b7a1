/*
 * Shows a RegisterLayout and handles the result of choosing an avatar image. Request code 10 takes
 * the image Uri from the result Intent, and code 20 reads a fixed file in external storage. The
 * resolved file path is stored on the layout as userAvatar and previewed in its imgAvatar view.
 */
package com.fentetix.blty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.fentetix.blty.image.SimpleImageLoader;
import com.fentetix.blty.layout.RegisterLayout;
import com.fentetix.blty.tools.ActivityIntentTools;

import java.io.File;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {
    private RegisterLayout reigister = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reigister = new RegisterLayout(this);
        this.setContentView(reigister);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10: 从相册选取, 20: 拍照
        if (10 != requestCode
                && 20 != requestCode) {
            return;
        }

        // A cancelled or failed pick leaves the current avatar and preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (10 == requestCode) {
                uri = data.getData();
            } else if (20 == requestCode) {
                // For code 20 the result Intent is not used; the image is read from
                // temporaryImage.png at the root of external storage.
                File file = Environment.getExternalStorageDirectory();
                String name = "temporaryImage";
                String fileName = name + ".png";
                uri = Uri.fromFile(new File(file, fileName));
            }
            String filepath = ActivityIntentTools.getIntentDataFilePath(this, uri);
            // When no path is returned, the avatar file and preview stay as they were.
            if (filepath != null) {
                reigister.userAvatar = new File(filepath);
                // The preview is loaded from the local file path, not the Uri; the same path is
                // what userAvatar points to.
                new SimpleImageLoader(this).showLocalImage(reigister.imgAvatar, filepath, 2, false);
            }
        }
    }
}
