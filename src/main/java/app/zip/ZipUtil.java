/*
 * Compresses and decompresses bytes in the zlib format of java.util.zip. The methods report caught
 * errors to CrashUtil instead of throwing. On such an error, the byte-array methods return their
 * input unchanged, and inflateStream returns the bytes read so far.
 */
package app.zip;

import com.mitavio.sdk.utils.crash.CrashUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ZipUtil {
    public static void deflateToStream(byte[] deflate, OutputStream out) {
        // The wrapper is finished and flushed but never closed, so out stays open and closing it
        // is left to the caller.
        DeflaterOutputStream compaction = new DeflaterOutputStream(out);
        try {
            //转成compressed流并回刷进out
            compaction.write(deflate, 0, deflate.length);
            compaction.finish();
            compaction.flush();
        } catch (Exception e) {
            CrashUtil.getSingleton().saveException(e);
        }
    }

    public static byte[] deflate(byte[] data) {
        Deflater def = new Deflater();
        def.reset();
        def.setInput(data);
        def.finish();
        // Initial capacity is the input length; the buffer grows if the compressed output is
        // larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            // finish() above marks the input complete, so deflate keeps producing output until
            // finished() turns true.
            while (!def.finished()) {
                int i = def.deflate(buf);
                bos.write(buf, 0, i);
            }
            data = bos.toByteArray();
        } catch (Exception e) {
            CrashUtil.getSingleton().saveException(e);
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                CrashUtil.getSingleton().saveException(e);
            }
        }
        // end() releases the native zlib memory; the Deflater cannot be used after this.
        def.end();
        return data;
    }

    public static byte[] inflateStream(InputStream in) {
        InflaterInputStream decompaction = new InflaterInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int n = 1024;
        try {
            // Reads until the stream is exhausted; an IOException keeps the bytes already
            // decompressed.
            while ((n = decompaction.read(buffer, 0, n)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            CrashUtil.getSingleton().saveException(e);
        }
        return out.toByteArray();
    }

    public static byte[] inflate(byte[] data) {
        Inflater def = new Inflater();
        def.reset();
        def.setInput(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!def.finished()) {
                int i = def.inflate(buf);
                // Truncated input: nothing more to inflate and no more input to come.
                if (i == 0 && (def.needsInput() || def.needsDictionary())) {
                    break;
                }
                bos.write(buf, 0, i);
            }

            // If inflate throws, for example a DataFormatException on input that is not zlib data,
            // this line is skipped and the input array is returned.
            data = bos.toByteArray();
        } catch (Exception e) {
            CrashUtil.getSingleton().saveException(e);
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                CrashUtil.getSingleton().saveException(e);
            }
        }
        def.end();
        return data;
    }

}
