package com.garberia.kawaiiwallpapers.utils;

import java.io.IOException;

public class NetworkUtility {

    /**
     * True for the network's own failures (no route, timeout, refused), false for a fault in the
     * app.
     */
    public static boolean isKnownException(Throwable t) {
        return t instanceof IOException;
    }
}
