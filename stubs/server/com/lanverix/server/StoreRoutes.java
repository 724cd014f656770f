/*
 * Part of the store server stand-in: registers every route the app calls.
 */
package com.lanverix.server;

public final class StoreRoutes {

    private StoreRoutes() {
    }

    public static void register(StoreServer server) {
    }
}
