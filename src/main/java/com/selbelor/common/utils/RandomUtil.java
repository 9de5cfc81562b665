/*
 * Shares one Random; nextInt returns from 0 inclusive to bound exclusive.
 */
package com.selbelor.common.utils;

import java.util.Random;

public class RandomUtil {
    private static Random sRandom = new Random();

    public static int nextInt(int bound) {
        return sRandom.nextInt(bound);
    }
}
