/*
 * Part of the store server stand-in: registers every route the app calls, area by area.
 */
package com.lanverix.server;

public final class StoreRoutes {

    private StoreRoutes() {
    }

    public static void register(StoreServer server) {
        StartRoutes.register(server);
        AccountRoutes.register(server);
        CatalogueRoutes.register(server);
        CartRoutes.register(server);
        CheckoutRoutes.register(server);
        LocationRoutes.register(server);
    }
}
