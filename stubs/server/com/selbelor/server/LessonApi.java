package com.selbelor.server;

/**
 * The endpoints of the news, lesson and comment screens.
 */
class LessonApi {
    static void register(StubServer s) {
    }
}
