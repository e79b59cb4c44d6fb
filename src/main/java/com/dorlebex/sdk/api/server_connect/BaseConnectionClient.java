/*
 * Fetches URLs through a plain URLConnection. open sets 15-second connect and read timeouts, and
 * copy streams the body in 8 KB chunks. The two public methods either save the body to a file or
 * return it as text. Both turn every failure into a logged false or null instead of throwing, so
 * callers on background threads need only check the result.
 */
package com.dorlebex.sdk.api.server_connect;

import com.dorlebex.sdk.api.general.utils.SDKLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * GETs from the server. Any URL that Java opens works, so a file: URL reads a local file.
 */
public class BaseConnectionClient {

    private static final String TAG = BaseConnectionClient.class.getSimpleName();
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Writes the body to the file. The file is opened only once the server answered, so a failed
     * request leaves an earlier file in place. Any failure gives false.
     */
    public static boolean downloadAndSaveFile(String url, File file) {
        // Resources close in reverse order, so the file stream is closed before the network
        // stream.
        try (InputStream in = open(url); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return true;
        } catch (Exception ex) {
            SDKLogger.printErrorLog(TAG, "Error when trying to download " + url + ": " + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns the body as UTF-8 text, or null on any failure.
     */
    public static String getContent(String url) {
        try (InputStream in = open(url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Decoding happens after the whole body is buffered, so a multi-byte UTF-8 character
            // split across two reads is still read correctly.
            return out.toString("UTF-8");
        } catch (Exception ex) {
            SDKLogger.printErrorLog(TAG, "Error when trying to get " + url + ": " + ex.getMessage());
            return null;
        }
    }

    private static InputStream open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        // getInputStream sends the request. For an HTTP URL, an error status of 400 or more throws
        // IOException here.
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at the end of the stream. A read can return fewer bytes than the
        // buffer holds, so only count bytes are written.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
