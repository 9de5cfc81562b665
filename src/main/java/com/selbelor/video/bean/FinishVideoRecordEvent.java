package com.selbelor.video.bean;

/**
 * Posted when the recording screen is to close (a local video was picked instead).
 */
public class FinishVideoRecordEvent {
}
