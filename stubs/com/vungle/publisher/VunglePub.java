// Stand-in for the Vungle SDK, an ad service that no registry here serves: only what the adapters call.
package com.vungle.publisher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    // the sdk's version id, name/version
    public static String VERSION_ID = "VunglePub/1.0.0";

    private static final VunglePub INSTANCE = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<EventListener>();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /**
     * Listeners are stored but never called, unlike in the SDK.
     */
    public void addEventListeners(EventListener[] eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }
}
