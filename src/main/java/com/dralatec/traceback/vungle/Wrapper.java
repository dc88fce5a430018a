/*
 * unwrap returns Object, so callers must cast the result to the SDK callback type they expect.
 */
package com.dralatec.traceback.vungle;

// an sdk callback wrapped by an adapter; gives back the original
public interface Wrapper {
    Object unwrap();
}
