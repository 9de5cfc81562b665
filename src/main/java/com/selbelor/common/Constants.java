package com.selbelor.common;

import android.os.Environment;

import java.io.File;

public class Constants {

    /**
     * Evaluated once, when SDCardConstants is first used; later storage changes are not picked up.
     */
    public static class SDCardConstants {
        /**
         * Where recorded, composed and cropped short videos are written. It ends with a separator,
         * so a file name can be appended directly.
         */
        public static final String OUTPUT_PATH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
