// Stand-in for the maker's library com.ecgmonitorhd.core (event bus holder), written from the app's calls.
package com.ecgmonitorhd.core.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus of the app. Events are posted from timer threads too, so any thread may post.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
