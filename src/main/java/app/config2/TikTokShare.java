package app.config2;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shares a file to the Douyin app through its share intent. */
public class TikTokShare {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    /** @param type "video" or "image"; @param hashTag optional text that goes with the file */
    public static void shareFile(Context context, String path, String type, String hashTag) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(DOUYIN_PACKAGE);
        intent.setType("video".equals(type) ? "video/mp4" : "image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName(), new File(path)));
        if (hashTag != null) {
            intent.putExtra(Intent.EXTRA_TEXT, hashTag);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
