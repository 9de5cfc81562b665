package com.selbelor.video.aliyun.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Common {
    private static final String[] FILTERS = {"清新", "日系", "黑白", "暖阳", "复古"};

    /**
     * The colour filters offered: first "" (no filter), then the folder of each filter's lookup
     * table under the app's files.
     */
    public static List<String> getColorFilterList(Context context) {
        List<String> list = new ArrayList<>();
        // Index 0 is always the no-filter entry, so the real filters start at 1.
        list.add("");
        File dir = new File(context.getFilesDir(), "filter");
        for (String name : FILTERS) {
            // Paths are built without checking that the folders exist.
            list.add(new File(dir, name).getAbsolutePath());
        }
        return list;
    }
}
