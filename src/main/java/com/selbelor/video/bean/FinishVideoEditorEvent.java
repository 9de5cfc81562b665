package com.selbelor.video.bean;

/**
 * Posted when the upload screen opens, so the editor behind it closes.
 */
public class FinishVideoEditorEvent {
}
