/*
 * The only method always throws UnsupportedOperationException, so any call to decode fails at run
 * time.
 */
package com.dralatec.traceback.vungle;

// stand-in: the code's hidden strings stay hidden, so this decodes nothing
final class CharDecoder {
    private CharDecoder() {
    }

    static char[] decode(long key, char[] chars) {
        throw new UnsupportedOperationException("the hidden strings stay hidden");
    }
}
