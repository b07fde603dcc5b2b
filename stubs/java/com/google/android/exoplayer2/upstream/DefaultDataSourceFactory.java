// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream), not the library.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/** Opens URIs: http(s) with the user agent, and base64 data: URIs. */
public class DefaultDataSourceFactory {

    private final String userAgent;

    /**
     * The context is ignored in this stub; in ExoPlayer it backs a default data source that also
     * reads file, asset and content URIs, which here end in FileNotFoundException.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /** Opens the URI for reading; a null URI or an HTTP error status throws IOException. */
    public InputStream open(Uri uri) throws IOException {
        if (uri == null) {
            throw new FileNotFoundException("No URI");
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                connection.disconnect();
                throw new IOException("HTTP " + status + " for " + uri);
            }
            return connection.getInputStream();
        }
        if (scheme.equals("data")) {
            return new ByteArrayInputStream(decodeDataUri(uri));
        }
        throw new FileNotFoundException(uri.toString());
    }

    private static byte[] decodeDataUri(Uri uri) throws IOException {
        String part = uri.getSchemeSpecificPart();
        int comma = part == null ? -1 : part.indexOf(',');
        if (comma < 0) {
            throw new IOException("Malformed data URI");
        }
        try {
            return Base64.getDecoder().decode(part.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            throw new IOException("Malformed base64 in data URI", e);
        }
    }
}
