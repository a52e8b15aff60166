/*
 * A single static helper that reads a whole asset file into memory and returns it as text.
 */
package com.pelteria.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的文件
 */
public class AssetsUtils {

    /**
     * 把 assets 下的文本文件读成字符串 (UTF-8), 读取失败返回 null
     */
    public static String readText(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Collects all bytes before decoding, so a multi-byte UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null if open threw, hence the check. close runs on success and on failure
            // alike.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
