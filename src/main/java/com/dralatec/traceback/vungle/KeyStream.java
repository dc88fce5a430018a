/*
 * The only method, advance, always throws UnsupportedOperationException, so no call changes the
 * key or iv arrays.
 */
package com.dralatec.traceback.vungle;

// stand-in: the code's hidden strings stay hidden, so this advances no key
final class KeyStream {
    private KeyStream() {
    }

    static void advance(char[] key, char[] iv, int index) {
        throw new UnsupportedOperationException("the hidden strings stay hidden");
    }
}
