/*
 * Stand-in for the Aliyun short-video SDK, which no registry serves: the recorded clips and the
 * limits of their total, in milliseconds.
 */
package com.aliyun.recorder.supply;

public interface AliyunIClipManager {
    void setMaxDuration(int maxDuration);

    void setMinDuration(int minDuration);

    int getMaxDuration();

    int getMinDuration();

    /** The total of the clips kept. */
    int getDuration();

    /** Drops the last clip and its file. */
    void deletePart();

    void deleteAllPart();
}
