/*
 * Holds a context and its DuEnvironment owner and reads one id string, either through a provider
 * call (fetchFromProvider) or a cursor query (fetchFromCursor with strategy 4 or 5). Every path
 * catches Throwable and returns null instead, so callers must treat null as no id.
 */
package app.deviceid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

/**
 * Reads an id from content providers: one via {@code ContentResolver.call}
 * (through a {@code ContentProviderClient} on API 18+) and one via a cursor query.
 * URIs, method names and selection arguments are stored encoded and decoded by
 * {@link DuEnvironment}.
 */
public class ProviderIdReader {

    private Context context;
    /**
     * Encoded, zero-terminated form of the strategy-4 provider URI; it only becomes text through
     * DuEnvironment.decode.
     */
    private int[] providerPath = {246,251,243,253,157,214,251,192,215,219,212,219,
            198,220,215,214,251,157,192,215,214,219,196,221,192,226,214,251,156,193,223,196,
            156,221,196,219,196,156,223,221,209,157,157,136,198,220,215,198,220,221,209,0};
    /**
     * Encoded selection argument for the strategy-5 query.
     */
    private int[] columnKey = {231,234,226,236,0};
    /**
     * Encoded method name passed to call() in both API branches.
     */
    private int[] callMethod = {194,207,199,201,242,227,225,0};

    private ProviderIdReader(DuEnvironment owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public ProviderIdReader(DuEnvironment owner, Context context, BinderOffer marker) {
        this(owner, context);
    }

    /**
     * Passed to every DuEnvironment.decode call on the encoded arrays.
     */
    public final DuEnvironment owner;

    /** {@code ContentResolver.call} based lookup of the device id. */
    private String readIdFromProvider() {
        String result = null;
        try {
            Uri uri = Uri.parse(DuEnvironment.decode(owner, DuEnvironment.callProviderUri()));
            Bundle bundle;
            // Above API 17 the call goes through a ContentProviderClient, so the client can be
            // freed in finally even when call throws.
            if (android.os.Build.VERSION.SDK_INT > 17) {
                ContentProviderClient client =
                        context.getContentResolver().acquireContentProviderClient(uri);
                // acquireContentProviderClient gives null when no provider matches the URI.
                if (client == null) {
                    return null;
                }
                try {
                    bundle = client.call(DuEnvironment.decode(owner, callMethod), null, null);
                } finally {
                    // close() is used from API 24, release() before it.
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                bundle = context.getContentResolver().call(uri, DuEnvironment.decode(owner, callMethod), null, null);
            }
            if (bundle == null) {
                return null;
            }
            // Only code 0 counts as success; a missing "code" defaults to -1, so the result stays
            // null.
            if (bundle.getInt("code", -1) == 0) {
                result = bundle.getString("id");
            }
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Cursor (content:// URI) based lookup of the device id. */
    private String readIdFromCursor(int strategy) {
        String result = null;
        Cursor cursor;
        try {
            // Strategy 4 runs only above API 27; on older versions, or for any strategy other than
            // 4 or 5, the result is null.
            if (strategy == 4) {
                if (android.os.Build.VERSION.SDK_INT > 27) {
                    Uri uri = Uri.parse(DuEnvironment.decode(owner, providerPath));
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && !cursor.isClosed()) {
                        try {
                            if (cursor.moveToNext()) {
                                // Only the first row's "value" column is read; if the column is
                                // missing, getColumnIndex gives -1, getString throws, and the
                                // outer catch returns null.
                                result = cursor.getString(cursor.getColumnIndex("value"));
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            } else if (strategy == 5) {
                Uri uri = Uri.parse(DuEnvironment.decode(owner, DuEnvironment.queryProviderUri()));
                String key = DuEnvironment.decode(owner, columnKey);
                // The decoded key is the only selection argument, with no selection string.
                cursor = context.getContentResolver().query(
                        uri, null, null, new String[]{key}, null);
                if (cursor != null && !cursor.isClosed()) {
                    try {
                        if (cursor.moveToNext()) {
                            int idx = cursor.getColumnIndex("value");
                            result = cursor.getString(idx);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Static entry points that give other classes access to the private lookups.
     */
    public static String fetchFromProvider(ProviderIdReader reader) {
        return reader.readIdFromProvider();
    }

    public static String fetchFromCursor(ProviderIdReader reader, int strategy) {
        return reader.readIdFromCursor(strategy);
    }
}
