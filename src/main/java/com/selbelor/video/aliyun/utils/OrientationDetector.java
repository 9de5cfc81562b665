package com.selbelor.video.aliyun.utils;

/**
 * The recorder keeps a field of this type and never creates one.
 */
public class OrientationDetector {
}
