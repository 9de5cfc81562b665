/*
 * Two file helpers: one writes a string to a named file inside a directory, the other deletes a
 * file given as a path string.
 */
package com.selbelor.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class FileUtil {

    public static void saveStringToFile(File path, String content, String fileName) {
        PrintWriter pw = null;
        try {
            // FileOutputStream truncates an existing file, and a missing directory raises
            // FileNotFoundException, which is caught and printed.
            pw = new PrintWriter(new FileOutputStream(new File(path, fileName)));
            pw.write(content);
            pw.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }

    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            // The result tells whether the file existed, not whether delete() succeeded.
            return true;
        }
        return false;
    }
}
