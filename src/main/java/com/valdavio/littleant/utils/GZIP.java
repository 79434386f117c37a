/*
 * Turns a gzip payload carried as a string back into UTF-8 text, inflating it fully in memory.
 */
package com.valdavio.littleant.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * The class board's content arrives gzip-compressed, its bytes carried as ISO-8859-1 text.
 */
public class GZIP {
    public static String unCompress(String str) throws IOException {
        // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the compressed bytes come
        // back one for one.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(str.getBytes("ISO-8859-1")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the gzip stream; a count of 0 only loops again.
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
