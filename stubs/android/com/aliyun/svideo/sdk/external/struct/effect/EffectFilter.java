/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: a recorder filter by its path
 * (null: no filter).
 */
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectFilter {
    private final String path;

    public EffectFilter(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
