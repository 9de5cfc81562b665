package com.selbelor.server;

/**
 * The endpoints of the short-video upload.
 */
class VideoApi {
    static void register(StubServer s) {
    }
}
