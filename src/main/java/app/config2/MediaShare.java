/*
 * Static helpers that place generated images and videos in storage and hand them to other apps
 * through send intents. The path helpers choose an app-specific external folder on Android R and
 * later, or a folder under shared external storage before that. The save helpers write through the
 * pictures path. The share helpers turn a file path into a shareable Uri, preferring a media-store
 * entry and falling back to FileProvider or a plain file Uri, then start an ACTION_SEND activity.
 * Install checks and failures end in a toast rather than an exception.
 */
package app.config2;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.color.by.number.dreamer.wow.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import constants.PaintPaths;

public class MediaShare {
    /**
     * Looks up the media-store video row whose DATA column equals path and returns its content
     * Uri, or null when no row matches or the query returns no cursor.
     */
    public static Uri queryVideoUri(Context context, String path) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + "=?";
        String[] selectionArgs = new String[]{path};
        Cursor cursor = contentResolver.query(uri, projection,selection, selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int index = cursor.getColumnIndex(MediaStore.Video.Media.DATA); // data column stores the file path of the video
                if (index != -1) {
                    String videoPath = cursor.getString(index);
                    // The selection already filters on DATA, so this comparison only re-checks the
                    // row before its _ID is appended to the videos collection Uri.
                    if (videoPath.equals(path)) {
                        long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        Uri videoUri = ContentUris.withAppendedId(uri, videoId);
                        // The cursor is closed on each return route: here on a match, below after
                        // a full scan, and in the else branch when it is empty.
                        cursor.close();
                        return videoUri;
                    }
                }
            }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    public static String getPicturesPath(Context context, String fileName) {

        String path;

        // On R and later the folder is the app's own pictures directory plus a fixed subfolder,
        // created on demand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            File directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "梦幻涂色");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            path = directory.getAbsolutePath() + File.separator + fileName;

        } else {

            // Before R the name is appended directly to PaintPaths.PAINT_PATH without a separator,
            // so that constant must supply any slashes needed.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + PaintPaths.PAINT_PATH + fileName;
        }
        return path;
    }

    public static String getDownloadsPath(Context context, String fileName) {

        String path;

        // Same scheme as getPicturesPath, but rooted at the app's downloads directory on R and
        // later; older versions use the same shared folder as pictures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            File directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "梦幻涂色");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            path = directory.getAbsolutePath() + File.separator + fileName;

        } else {

            path = Environment.getExternalStorageDirectory().getAbsolutePath() + PaintPaths.PAINT_PATH + fileName;
        }
        return path;
    }

    public static String getMoviesPath(Context context, String fileName) {

        String path;

        // Same scheme again, rooted at the app's movies directory on R and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            File directory = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "梦幻涂色");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            path = directory.getAbsolutePath() + File.separator + fileName;

        } else {

            path = Environment.getExternalStorageDirectory().getAbsolutePath() + PaintPaths.PAINT_PATH + fileName;
        }
        return path;
    }


    /**
     * Writes the bitmap as a maximum-quality JPEG named name plus ".jpg" in the pictures folder.
     * Errors are printed, not thrown, so the caller gets no signal of failure.
     */
    public static void saveJpeg(Context context, Bitmap bitmap, String name) {
        File file = new File(getPicturesPath(context, name + ".jpg"));
        FileOutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // The bitmap is recycled once compression finishes, so the caller must not draw or
            // reuse it after this call.
            bitmap.recycle();

            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    /**
     * Same as saveJpeg but with lossless PNG output and a ".png" suffix; the bitmap is likewise
     * recycled.
     */
    public static void savePng(Context context, Bitmap bitmap, String name) {
        File file = new File(getPicturesPath(context, name + ".png"));
        FileOutputStream out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bitmap.recycle();
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    /**
     * Copies the whole stream into the pictures folder under fileName and returns the absolute
     * path, or an empty string if anything fails.
     */
    public static String writeStreamToFile(Context context, InputStream stream, String fileName) {
        File file = new File(getPicturesPath(context, fileName));
        FileOutputStream out = null;
        String path = "";
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] buff = new byte[2048];
            int bytesRead;
            out = new FileOutputStream(file);
            while (true) {
                bytesRead = stream.read(buff);
                // Copies in 2048-byte chunks; a read of 0 or -1 ends the loop.
                if (bytesRead > 0) {
                    out.write(buff, 0, bytesRead);
                } else {
                    break;
                }
            }
            out.flush();
            path = file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.log("ZKW==paint", e.getMessage());
        } finally {
            // The caller's input stream is closed here as well, so it cannot be read again after
            // this call.
            AppUtils.closeQuietly(stream);

            AppUtils.closeQuietly(out);
        }
        return path;
    }

    /**
     * The caller's path becomes the path to share, and is also passed as the deprecated
     * imagePath argument.
     */
    public static boolean shareTimelineImage(Context context, String text, String path) {
        return shareTimelineWithFile(context, text, path, path);
    }

    /**
     * If path does not exist yet, the bundled asset share_base.png is copied there so there is
     * always an image to send. Returns true only when the explicit share activity was started, and
     * false after a toast if the target package is missing or any step throws.
     */
    public static boolean shareTimelineWithFile(Context context, String text, String path, @Deprecated String imagePath) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                InputStream in = context.getAssets().open("share_base.png");
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[2 * 1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
                AppUtils.closeQuietly(in);
                AppUtils.closeQuietly(out);
            }
            if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                if (file.isFile() && file.exists()) {
                    // From N onward a FileProvider content Uri is used, with the package name as
                    // authority, so the manifest must declare a provider under that authority.
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName(), file) : Uri.fromFile(file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                // The caption travels in a custom extra read by the receiving activity; a null or
                // empty text becomes an empty string.
                intent.putExtra("Kdescription", TextUtils.isEmpty(text) ? "" : text);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(intent);
                return true;
            } else {
                AppUtils.showToast(R.string.string_34);
            }
        } catch (Exception e) {
            LogUtils.log("ZKW==", e.getMessage());
            AppUtils.showToast(R.string.string_35);
        }
        return false;
    }

    /**
     * Opens a system chooser for sending the video at path, with head as the subject.
     */
    public static void shareVideo(Context context, String head, String msgText, String path) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, head);
        File file = new File(path);
        Uri videoUri;
        // A media-store Uri is preferred when the file is indexed, for example after MediaScanner
        // has run; otherwise a FileProvider Uri from N onward, or a raw file Uri before N.
        videoUri = queryVideoUri(context, path);
        if (videoUri == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                videoUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            } else {
                videoUri = Uri.fromFile(file);
            }
        }
        LogUtils.log("MicroMsg", videoUri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        // NEW_TASK is set on both intents so they can be started from a non-Activity context.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = Intent.createChooser(shareIntent, "梦幻涂色");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * weChat picks between two hard-coded target packages; if the chosen one is not installed, a
     * toast is shown and nothing is started.
     */
    public static void shareVideoToApp(Context context, boolean weChat, String path) {
        if (weChat) {
            if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                AppUtils.showToast(R.string.string_34);
                return;
            }
        } else {
            if (!AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                AppUtils.showToast(R.string.string_34);
                return;
            }
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        File file = new File(path);
        Uri videoUri;
        videoUri = queryVideoUri(context, path);
        if (videoUri == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                videoUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            } else {
                videoUri = Uri.fromFile(file);
            }
        }
        LogUtils.log("MicroMsg", videoUri);
        if (weChat) {
            // The component is set on the inner intent, which is then still wrapped in a chooser.
            shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        } else {
            shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = Intent.createChooser(shareIntent, "梦幻涂色");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a mail-style send: an HTML body when content is non-empty, otherwise a generic binary
     * type suited to an attachment-only message.
     */
    public static void shareEmail(Context context, String head, String content, String email, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (content != null && !content.equals("")) {
            intent.setType("text/html");
        } else {
            intent.setType("application/octet-stream");
        }
        // The recipient is added only when email is non-empty, leaving the address blank in the
        // chosen mail app otherwise.
        if (email != null && !email.equals("")) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, head);
        // Null content is passed as an empty string so Html.fromHtml always receives a string.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content == null ? "" : content));
        // The attachment is added only when uri is non-null and its string form is non-empty.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)));

    }
}
