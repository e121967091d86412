/*
 * Caches media files in an ads_media folder inside the app's cache directory, naming each file by
 * its URL's hashCode. a(url) downloads a file only when none exists, through the shared HTTP
 * client, and b(url) returns the cached path or null.
 */
package com.facebook.ads.internal.j.b;

import android.content.Context;

import app.loader.NativeBridge;

import com.facebook.ads.internal.network.http.n;
import com.facebook.ads.internal.network.http.p;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

// Disk cache of media files: a(url) downloads the file once, b(url) gives its local path.
public class f {

    private final File dir;

    public f(Context context) {
        this.dir = new File(context.getCacheDir(), "ads_media");
        this.dir.mkdirs();
    }

    private File fileFor(String url) {
        return new File(dir, String.valueOf(url.hashCode()));
    }

    public void a(String url) {
        File file = fileFor(url);
        if (file.exists()) {
            return;
        }
        n response = com.facebook.ads.internal.k.a.a.b().a(url, (p) null);
        // A missing response, a status other than 200 or a null body throws, and nothing is
        // written.
        if (response == null || response.a() != HttpURLConnection.HTTP_OK || response.d() == null) {
            throw new IllegalStateException(NativeBridge.spu("") + url);
        }
        // The body goes to a .tmp file first, so a file with the real name exists only after the
        // rename; b() never returns a partly written file.
        File temp = new File(dir, file.getName() + ".tmp");
        try {
            FileOutputStream output = new FileOutputStream(temp);
            try {
                output.write(response.d());
            } finally {
                output.close();
            }
        } catch (IOException e) {
            // A failed write deletes the temporary file, so the next call to a() downloads again.
            temp.delete();
            throw new IllegalStateException(NativeBridge.spu("") + url, e);
        }
        temp.renameTo(file);
    }

    public String b(String url) {
        File file = fileFor(url);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
