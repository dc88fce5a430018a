/*
 * Adapters keep these in a name-keyed map, where runHandler picks one and invokes it.
 */
package com.dralatec.traceback.vungle;

import java.util.List;

// a named piece of sdk work that the agent runs through an adapter
interface Handler {
    Object invoke(List<Object> parameters, CallContext ctx);
}
