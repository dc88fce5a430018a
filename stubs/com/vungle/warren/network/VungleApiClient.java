// Stand-in for the Vungle SDK, an ad service that no registry here serves: only what the adapters call.
package com.vungle.warren.network;

public class VungleApiClient {
    // the client's id
    public static String CLIENT_ID = "VungleApiClient/1.0.0";
}
