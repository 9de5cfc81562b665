package com.selbelor.server;

/**
 * The endpoints of the account and wallet screens.
 */
class AccountApi {
    static void register(StubServer s) {
    }
}
