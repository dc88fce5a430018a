// Stand-in for the Vungle SDK, an ad service that no registry here serves: only what the adapters call.
package com.vungle.warren.persistence;

import java.util.function.Supplier;

public interface Repository {
    // the stored item of that id and type, when asked for
    <T> Supplier<T> load(String id, Class<T> type);
}
