/*
 * Builds two adapters on an IAgent that prints every call, then prints each adapter's id, id
 * suffix and the result of looking up a class name the adapters do not know. Any id or event an
 * adapter hands to the agent appears in the output with an "agent:" prefix, next to the values the
 * getters return.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.vungle.CallContext;
import com.dralatec.traceback.vungle.VungleAdapter;

import java.util.Arrays;

// plays the library's caller: an agent that prints what it is told, and two adapters built with it
public class Example {

    public static void main(String[] args) {
        // Each callback only prints; Arrays.toString prints a null eventArgs array as null instead
        // of throwing.
        IAgent agent = new IAgent() {
            @Override
            public void remember(String adName, String id) {
                System.out.println("agent: " + adName + " id " + id);
            }

            @Override
            public void dispatch(String adName, Object source, CallContext ctx, String event, Object[] eventArgs) {
                System.out.println("agent: " + adName + " event " + event + " " + Arrays.toString(eventArgs));
            }
        };

        VungleAdapter pub = new VungleAdapter.VunglePubAdapter("vungle-pub", agent);
        System.out.println("pub id: " + pub.getId());
        System.out.println("pub suffix: " + pub.getIdSuffix());
        // The test expects null here, because the name is not one of the classes this adapter
        // knows.
        System.out.println("pub lookup: " + pub.lookupClass("com.example.Unknown"));

        VungleAdapter contract = new VungleAdapter.ContractAdapter("vungle-contract", agent);
        System.out.println("contract id: " + contract.getId());
        System.out.println("contract suffix: " + contract.getIdSuffix());
        System.out.println("contract lookup: " + contract.lookupClass("com.example.Unknown"));
    }
}
