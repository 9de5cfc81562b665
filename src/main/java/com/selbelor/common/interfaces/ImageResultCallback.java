/*
 * Image result callback: a File on success, failure, and a beforeCamera hook.
 */
package com.selbelor.common.interfaces;

import java.io.File;

public interface ImageResultCallback {
    void onSuccess(File file);
    void onFailure();
    void beforeCamera();
}
