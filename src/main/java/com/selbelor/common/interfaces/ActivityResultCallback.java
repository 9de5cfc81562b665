/*
 * Abstract callback for an activity result; onFailure is optional.
 */
package com.selbelor.common.interfaces;

import android.content.Intent;

public abstract class ActivityResultCallback {
    public abstract void onSuccess(Intent data);
    public void onFailure() {
    }
}
