/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the free space of the shared
 * storage the videos are written to.
 */
package com.aliyun.common.utils;

import android.os.Environment;

public class CommonUtil {
    /**
     * Bytes free for this app on the external storage.
     */
    public static long SDFreeSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
