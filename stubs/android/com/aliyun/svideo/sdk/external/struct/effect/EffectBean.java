/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: an editor effect by its path
 * (null: no filter).
 */
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectBean {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
