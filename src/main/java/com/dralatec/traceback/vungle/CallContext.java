package com.dralatec.traceback.vungle;

// what the caller hands to a handler and gets back with each event; the adapter never reads it
public class CallContext {
}
