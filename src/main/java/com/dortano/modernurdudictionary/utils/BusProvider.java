/*
 * Hands every caller the same Otto Bus; Otto's default Bus accepts posts and registrations only on
 * the main thread.
 */
package com.dortano.modernurdudictionary.utils;

import com.squareup.otto.Bus;

/**
 * The one event bus that the screens and the keyboard share.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
