package com.selbelor.video.aliyun.filter;

/**
 * A colour filter by the path of its lookup table; "" is no filter.
 */
public class EffectInfo {
    private final String path;

    public EffectInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
