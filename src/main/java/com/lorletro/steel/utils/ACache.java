/*
 * Stores JSON objects one per file in a folder under the app cache directory. get builds an
 * instance over that folder, put writes an object's text as UTF-8 into a file named from the key,
 * and getAsJSONObject reads the file and parses it back. Each put replaces the whole file.
 * Failures are printed and swallowed, so a failed read returns null just as a missing entry does.
 * DataCleanManager.clearAllCache deletes this folder along with the rest of the cache, and the
 * next get creates it again.
 */
package com.lorletro.steel.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 简单的文件缓存：每个 key 一个文件，放在应用缓存目录的 ACache 文件夹下
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // Checked on every get, so the folder comes back after the cache has been cleared; the
        // result of mkdirs is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File fileOf(String key) {
        // The name is String.valueOf(key.hashCode()), so it may begin with a minus sign; a null
        // key throws.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, JSONObject value) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write(value.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public JSONObject getAsJSONObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from the file length at this moment. The loop keeps reading because read may
            // return fewer bytes than asked, and a -1 from a shorter file ends it, so only the
            // bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(data, 0, read, "UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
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
