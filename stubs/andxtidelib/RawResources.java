package andxtidelib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for andxtidelib's raw resource helper (the XTide JNI wrapper, not served).
 */
public final class RawResources {
    private RawResources() {
    }

    /** Copies raw resource id to file; logs and leaves no file on failure. */
    public static void copyRawResource(Context context, int id, File file) {
        byte[] buffer = new byte[65536];
        try {
            InputStream in = context.getResources().openRawResource(id);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("andxtidelib", "copy of raw resource failed", e);
            file.delete();
        }
    }
}
