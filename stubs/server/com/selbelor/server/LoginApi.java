package com.selbelor.server;

/**
 * The endpoints of login, codes, password and the main pages.
 */
class LoginApi {
    static void register(StubServer s) {
    }
}
