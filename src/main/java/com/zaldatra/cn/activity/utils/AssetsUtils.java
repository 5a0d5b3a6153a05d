/*
 * Reads a whole file from assets into a String, decoding the bytes as UTF-8.
 */
package com.zaldatra.cn.activity.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的文本文件（UTF-8）
 */
public class AssetsUtils {
    public static String readText(Context context, String name) throws IOException {
        // try-with-resources closes the asset stream on success and when read throws.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of at most
            // 4096 bytes is appended as it arrives.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end, not per chunk, keeps multi-byte UTF-8 characters intact
            // even when a 4096-byte boundary falls inside one.
            return out.toString("UTF-8");
        }
    }
}
