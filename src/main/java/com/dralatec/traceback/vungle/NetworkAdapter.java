/*
 * Base class for one SDK generation: subclasses supply the id, its suffix, a name-to-Handler map
 * and class lookup, and the final methods route work through them. runHandler looks a name up in
 * getHandlerMap and invokes the handler it finds. remember and dispatch add this adapter's name
 * and forward to the IAgent given at construction, so one agent can tell several adapters apart.
 * Every adapter shares one Reflector.
 */
package com.dralatec.traceback.vungle;

import com.dralatec.traceback.IAgent;

import java.util.List;
import java.util.Map;

// one ad sdk generation, as the agent sees it
public abstract class NetworkAdapter {
    /**
     * Static, so every adapter instance uses the same Reflector; Reflector keeps no fields, so
     * sharing it carries no state between adapters.
     */
    private static final Reflector REFLECTOR = new Reflector();

    private final String adName;
    private final IAgent agent;

    public NetworkAdapter(String adName, IAgent agent) {
        this.adName = adName;
        this.agent = agent;
    }

    public abstract String getId();

    public abstract String getIdSuffix();

    abstract Map<String, Handler> getHandlerMap();

    abstract Class findClass(String className);

    // the sdk class known by that name, or null
    public final Class lookupClass(String className) {
        // Final, so subclasses change how a class is found only through findClass and not through
        // this public route.
        return findClass(className);
    }

    // runs the handler of that name, or returns null when there is none
    public final Object runHandler(String name, List<Object> parameters, CallContext ctx) {
        // A missing name gives null, the same as a handler that itself returns null, so callers
        // cannot tell the two cases apart.
        Handler handler = getHandlerMap().get(name);
        if (handler != null) {
            return handler.invoke(parameters, ctx);
        }

        return null;
    }

    final Reflector reflector() {
        return REFLECTOR;
    }

    // hands the resolved id on to the agent
    final void remember(String id) {
        agent.remember(adName, id);
    }

    // hands an sdk event on to the agent
    final void dispatch(Object source, CallContext ctx, String event, Object... args) {
        agent.dispatch(adName, source, ctx, event, args);
    }
}
