package com.dralatec.traceback;

import com.dralatec.traceback.vungle.CallContext;

// the tracing agent: the library's caller hands it to each adapter, and gets what the adapter hands on
public interface IAgent {

    // the sdk id the adapter resolved (null when it has none)
    void remember(String adName, String id);

    // an sdk event caught by the adapter's wrapper, before the original gets it
    void dispatch(String adName, Object source, CallContext ctx, String event, Object[] args);
}
