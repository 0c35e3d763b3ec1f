/*
 * Turns text into a gzip-compressed, Base64-encoded string and back, with UTF-8 on both sides;
 * null, empty or failing input gives an empty string, and any failure is logged.
 */
package com.talroto.sdk.msdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipString {
    public static String json2ZipString(String text) {
        if (text == null || text.isEmpty()) return "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            // The gzip stream must be closed before the buffer is read, because closing writes the
            // gzip trailer; reading first would give truncated data.
            gzip.close();
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            LogUtil.e("zip failed: " + e);
            return "";
        }
    }

    public static String zipString2Json(String zipped) {
        if (zipped == null || zipped.isEmpty()) return "";
        try {
            // Invalid Base64 throws IllegalArgumentException, and a payload without a gzip header
            // throws an IOException; both land in the catch and yield "".
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(zipped)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            // Copies in 256-byte chunks until read returns -1 at the end of the data.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("unzip failed: " + e);
            return "";
        }
    }
}
