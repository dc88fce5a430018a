/*
 * Connects an agent to the Vungle ad SDK. It resolves the SDK's app id through reflection, maps
 * class names to SDK classes, and supplies named handlers that the inherited NetworkAdapter
 * machinery invokes. One concrete adapter covers the VunglePub API; two more cover the warren API
 * and differ in which API client class holds the id and which classes and handlers they add.
 * Handlers mostly build wrappers around SDK listeners, callbacks and presenters. Each wrapper
 * reports a call to its owning adapter through dispatch before forwarding it to the wrapped
 * object, and unwrap gives back the object it wraps.
 */
package com.dralatec.traceback.vungle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dralatec.traceback.IAgent;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.FlexViewAdActivity;
import com.vungle.publisher.MraidFullScreenAdActivity;
import com.vungle.publisher.VideoFullScreenAdActivity;
import com.vungle.publisher.VunglePub;
import com.vungle.warren.AdActivity;
import com.vungle.warren.AdvertisementPresentationFactory;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleApiClient;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.model.Report;
import com.vungle.warren.persistence.Repository;
import com.vungle.warren.presenter.AdvertisementPresenter;
import com.vungle.warren.presenter.WebAdPresenter;
import com.vungle.warren.ui.VungleActivity;
import com.vungle.warren.ui.VungleWebViewActivity;
import com.vungle.warren.ui.contract.AdContract;
import com.vungle.warren.ui.contract.LocalAdContract;
import com.vungle.warren.ui.contract.WebAdContract;
import com.vungle.warren.ui.presenter.LocalAdPresenter;
import com.vungle.warren.ui.presenter.MRAIDAdPresenter;
import com.vungle.warren.ui.state.OptionsState;
import com.vungle.warren.ui.view.LocalAdView;
import com.vungle.warren.ui.view.MRAIDAdView;
import com.vungle.warren.ui.view.VungleWebClient;
import com.vungle.warren.ui.view.WebViewAPI;

import dagger.internal.Factory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for every Vungle adapter: caches the id, derives its suffix and routes handler-map requests
 * to createHandlers, leaving resolveId and createHandlers to subclasses.
 */
public abstract class VungleAdapter extends NetworkAdapter {
    /**
     * The five statics here are read only by the five-argument decode below. byteTable supplies
     * per-character deltas and shortTable is the fallback when byteTable is null; charBase,
     * lengthBias and indexBase offset the first character, the length and the table index that
     * callers pass.
     */
    private static byte[] byteTable = {-38};
    private static short[] shortTable;
    private static int charBase = 57655143;
    private static int lengthBias = 39;
    private static int indexBase = 190113748;

    /**
     * Stays null until resolveId returns a non-null value, so a failed resolution is retried on
     * the next getId call rather than cached.
     */
    private String cachedId;

    /**
     * Package-private, so subclasses must live in this package; name and agent pass unchanged to
     * NetworkAdapter.
     */
    VungleAdapter(String adName, IAgent agent) {
        super(adName, agent);
    }

    @Override
    public final String getIdSuffix() {
        // the suffix is the second segment of the id
        String id = getId();
        // getId may resolve the id on this call, so asking for the suffix first also fills the
        // cache.
        if (id != null) {
            // split takes its argument as a regular expression and returns segment 1 only, so for
            // an id shaped like a, b and c joined by the separator the result is b and c is
            // dropped. The id must contain the separator followed by text, since with no match
            // split returns one element and index 1 throws ArrayIndexOutOfBoundsException.
            return id.split(decode(-57655096, (byte) 0, (short) 51, -40, -190113748).intern())[1];
        }

        // Reached when resolution has failed, because getId then returns null.
        return null;
    }

    @Override
    public final String getId() {
        // Lazy resolution: the subclass lookup runs only while nothing non-null has been cached.
        if (cachedId == null) {
            cachedId = resolveId();
            // remember receives every value resolveId returns, including null on a failed attempt,
            // and is called once per attempt.
            remember(cachedId);
        }

        return cachedId;
    }

    // adapter-specific id resolution on id request
    abstract String resolveId();

    @Override
    final Map<String, Handler> getHandlerMap() {
        // A fresh map and fresh handler objects are built on every call, so callers do not share
        // handler instances across requests.
        return createHandlers();
    }

    // adapter-specific handlers, keyed by name
    abstract Map<String, Handler> createHandlers();

    // decodes an obfuscated string from the byte (or short) table
    private static String decode(int first, byte mask, short bias, int length, int index) {
        // The characters are built by running addition. The first is first plus charBase, and each
        // later one adds (table entry plus bias) XORed with mask to the previous one.
        StringBuilder builder = new StringBuilder();
        // Every caller in this document passes a length that makes count exactly -1 (here -40 plus
        // 39), so the real length is always read from the table.
        int count = length + lengthBias;
        boolean fromTable = count == -1;
        if (fromTable) {
            byte[] bytes = byteTable;
            if (bytes != null) {
                // The length entry sits at indexBase plus index and has lengthBias added, just
                // like a literal length argument.
                count = (byte) (bytes[indexBase + index] + lengthBias);
            } else {
                count = (short) (shortTable[indexBase + index] + lengthBias);
            }
        }
        if (count > 0) {
            // On the table path the deltas start one slot after the length entry and are read
            // backwards. For count 3 and base b equal to indexBase plus index, the length is at b
            // and the deltas are read at b plus 2, then b plus 1.
            int position = index + count - 2 + indexBase + (fromTable ? 1 : 0);
            // The int sum is narrowed to char, so only its low 16 bits form the first character.
            char c = (char) (first + charBase);
            builder.append(c);
            for (int j = 1; j < count; j++) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    // The byte cast keeps the low 8 bits of entry plus bias before the XOR with
                    // the sign-extended mask, and the char compound assignment wraps the sum
                    // within 16 bits.
                    c += (byte) (bytes[position] + bias) ^ mask;
                } else {
                    c += (short) (shortTable[position] + bias) ^ mask;
                }
                // Moving backwards through the table means the deltas are stored in reverse order
                // of the characters they produce.
                position--;
                builder.append(c);
            }
        }
        return builder.toString();
    }

    // ----------------------------------------------------------------------------------------
    // -------------------------------------- adapters ---------------------------------------
    // ----------------------------------------------------------------------------------------

    //
    // ---------------------------------------------- Vungle Pub Adapter -----------------------------------
    //

    public static final class VunglePubAdapter extends VungleAdapter {
        /**
         * Data for this class's three-argument decode: table holds the encoded characters and key
         * is mixed in by index.
         */
        private static char[] table = {};
        private static long key = 4620121465029822741L;

        public VunglePubAdapter(String adName, IAgent agent) {
            super(adName, agent);
        }

        @Override
        final String resolveId() {
            try {
                // The id is taken from the first String field that reflector finds on VunglePub.
                // field.get(null) works only if that field is static.
                Field field = reflector().getFirstFieldOfType(VunglePub.class, String.class);
                return (String) field.get(null);
            } catch (Throwable e) {
                // Any Throwable, including no matching field, gives null, so getId will try again
                // on its next call.
                return null;
            }
        }

        @Override
        final Class findClass(String className) {
            // String switch by hand: the hash picks a case and equals confirms it, so a different
            // name with the same hash still falls through to null.
            switch (className.hashCode()) {
                case -1586594172:
                    // Two different names resolve to MraidFullScreenAdActivity;
                    // VideoFullScreenAdActivity and FlexViewAdActivity likewise each have two
                    // entries below.
                    if (className.equals(decode(73, '\u3017', 25).intern())) {
                        return MraidFullScreenAdActivity.class;
                    }
                    break;

                case -1179092756:
                    if (className.equals(decode(64, '\u7c3b', 9).intern())) {
                        return VunglePub.class;
                    }
                    break;

                case -1172071544:
                    if (className.equals(decode(144, '\0', 25).intern())) {
                        return VideoFullScreenAdActivity.class;
                    }
                    break;

                case -994784974:
                    if (className.equals(decode(233, '\ud8f0', 39).intern())) {
                        return FlexViewAdActivity.class;
                    }
                    break;

                case 236294478:
                    if (className.equals(decode(272, '\0', 13).intern())) {
                        return EventListener.class;
                    }
                    break;

                case 572770538:
                    if (className.equals(decode(57, '\ufeaa', 7).intern())) {
                        return Factory.class;
                    }
                    break;

                case 1555624034:
                    if (className.equals(decode(98, '\0', 46).intern())) {
                        return MraidFullScreenAdActivity.class;
                    }
                    break;

                case 1797258576:
                    if (className.equals(decode(215, '\u066f', 18).intern())) {
                        return FlexViewAdActivity.class;
                    }
                    break;

                case 1970146662:
                    if (className.equals(decode(169, '\u058a', 46).intern())) {
                        return VideoFullScreenAdActivity.class;
                    }
                    break;

                default:
                    break;
            }
            // Unknown names give null; this adapter has no superclass table to fall back on.
            return null;
        }

        @Override
        final Map<String, Handler> createHandlers() {

            // Three handlers: one returns the SDK singleton, one wraps a listener with the call
            // context, and one registers a wrapper on a VunglePub.
            Map<String, Handler> out = new HashMap<String, Handler>();

            out.put(decode(0, '\uc114', 20).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    return VunglePub.getInstance();
                }
            });

            out.put(decode(36, '\udf01', 21).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    // The wrapper keeps the call context, so later SDK events are dispatched under
                    // the context of the call that created it.
                    return new VunglePubListenerWrapper((EventListener) parameters.get(0), ctx);
                }
            });

            out.put(decode(20, '\u5357', 16).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    final VunglePub delegate = (VunglePub) parameters.get(0);
                    // The second parameter must be the wrapper made by the handler above. A plain
                    // EventListener fails this cast with ClassCastException, so the wrapping
                    // handler has to run before this one.
                    final EventListener listener = (VunglePubListenerWrapper) parameters.get(1);
                    // After registration, SDK events reach the wrapper, which dispatches them and
                    // then calls the original listener.
                    delegate.addEventListeners(new EventListener[]{listener});
                    // Registration produces no value, so the handler reports null.
                    return null;
                }
            });

            return out;
        }

        // decodes an obfuscated string from the char table
        private static String decode(int offset, char mask, int length) {
            // Each character is the table entry XOR i times key XOR mask, narrowed to its low 16
            // bits. For i of 0 the key term is zero, so the first character is just the entry XOR
            // mask. offset plus length must stay within table.
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = (char) (table[offset + i] ^ i * key ^ mask);
            }
            return new String(chars);
        }

        /**
         * Listener wrapper that lets the adapter observe VunglePub events. Each callback
         * dispatches first and then forwards to the original listener. A null listener is allowed,
         * and then only the dispatch happens.
         */
        final class VunglePubListenerWrapper implements Wrapper, EventListener {
            /**
             * Own copy of the decode parameters, shadowing the outer class's statics with
             * different bases and bias.
             */
            private static byte[] byteTable = {};
            private static short[] shortTable;
            private static int charBase = -1574165954;
            private static int lengthBias = 36;
            private static int indexBase = 523202772;
            private EventListener listener;
            private CallContext ctx;
            /**
             * Captured from the enclosing adapter instance at construction; dispatch is the
             * inherited NetworkAdapter method.
             */
            private VunglePubAdapter owner = VunglePubAdapter.this;

            VunglePubListenerWrapper(EventListener listener, CallContext ctx) {
                this.listener = listener;
                this.ctx = ctx;
            }

            @Override
            public final Object unwrap() {
                // Returns exactly the listener given to the constructor, possibly null.
                return listener;
            }

            @Override
            public final void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                // Dispatch runs before forwarding, so the event is reported even if the wrapped
                // listener then throws; the primitive arguments are boxed for dispatch.
                owner.dispatch(this, ctx, decode(1574166023, (byte) -24, (short) 0, -37, -523202666).intern(), isCompletedView, watchedMillis, videoDurationMillis);
                if (listener != null) {
                    listener.onVideoView(isCompletedView, watchedMillis, videoDurationMillis);
                }
            }

            @Override
            public final void onAdStart() {
                // A start event carries no arguments beyond the event name.
                owner.dispatch(this, ctx, decode(1574166023, (byte) -93, (short) 0, -37, -523202751).intern());
                if (listener != null) {
                    listener.onAdStart();
                }
            }

            @Override
            public final void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                // Both flags are reported as they are before the original listener sees them.
                owner.dispatch(this, ctx, decode(1574166023, (byte) -96, (short) 0, -37, -523202772).intern(), wasSuccessfulView, wasCallToActionClicked);
                if (listener != null) {
                    listener.onAdEnd(wasSuccessfulView, wasCallToActionClicked);
                }
            }

            @Override
            public final void onAdUnavailable(String reason) {
                // The reason string is passed through unchanged, even when null.
                owner.dispatch(this, ctx, decode(1574166023, (byte) -78, (short) 0, -37, -523202728).intern(), reason);
                if (listener != null) {
                    listener.onAdUnavailable(reason);
                }
            }

            @Override
            public final void onAdPlayableChanged(boolean isAdPlayable) {
                // Playability changes are reported with the new state as the single argument.
                owner.dispatch(this, ctx, decode(1574166023, (byte) 60, (short) 0, -37, -523202699).intern(), isAdPlayable);
                if (listener != null) {
                    listener.onAdPlayableChanged(isAdPlayable);
                }
            }

            // decodes an obfuscated string from the byte (or short) table
            private static String decode(int first, byte mask, short bias, int length, int index) {
                // Same algorithm as VungleAdapter.decode but with this class's constants; the
                // explicit char cast gives the same 16-bit wrap as the compound assignment there.
                StringBuilder builder = new StringBuilder();
                int count = length + lengthBias;
                boolean fromTable = count == -1;
                if (fromTable) {
                    byte[] bytes = byteTable;
                    if (bytes != null) {
                        count = (byte) (bytes[indexBase + index] + lengthBias);
                    } else {
                        count = (short) (shortTable[indexBase + index] + lengthBias);
                    }
                }
                if (count > 0) {
                    int position = index + count - 2 + indexBase + (fromTable ? 1 : 0);
                    char c = (char) (first + charBase);
                    builder.append(c);
                    for (int j = 1; j < count; j++) {
                        if (byteTable != null) {
                            c = (char) (c + ((byte) (byteTable[position] + bias) ^ mask));
                        } else {
                            c = (char) (c + ((short) (shortTable[position] + bias) ^ mask));
                        }
                        position--;
                        builder.append(c);
                    }
                }
                return builder.toString();
            }
        }
    }

    //
    // ---------------------------------------------- Vungle API Adapter ---------------------------------
    //

    abstract static class AdAdapter extends VungleAdapter {
        /**
         * Table and key for AdAdapter's three-argument decode, which follows the same per-index
         * XOR scheme as VunglePubAdapter's.
         */
        private static char[] table = {};
        private static long key = 9005570482647444878L;

        AdAdapter(String adName, IAgent agent) {
            super(adName, agent);
        }

        @Override
        final String resolveId() {
            // The class to scan comes from the subclass, so each warren adapter reads the id from
            // its own API client class.
            Class apiClientClass = getApiClientClass();
            // Only public static String fields are considered, and they are scanned in the order
            // reflector returns them.
            List<Field> fields = reflector().getFields(apiClientClass,
                    reflector().createFieldDefBuilder()
                            .ofType(String.class)
                            .staticOnly()
                            .publicOnly()
                            .build()
            );
            try {
                for (Field field : fields) {
                    String fieldValue = (String) field.get(null);
                    // The first field whose value starts with either of the two prefixes wins;
                    // later matches are ignored.
                    if (fieldValue.startsWith(decode(0, '\u1d48', 12).intern())
                            || fieldValue.startsWith(decode(12, '\0', 11).intern())) {

                        return fieldValue;
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a null field value reaching startsWith, ends the whole
                // search with null instead of skipping that field.
                return null;
            }
            return null;
        }

        @Override
        Class findClass(String className) {
            switch (className.hashCode()) {
                case -1850654380:
                    if (className.equals(decode(192, '\0', 6).intern())) {
                        return Report.class;
                    }
                    break;

                case -1738296854:
                    if (className.equals(decode(212, '\u2ffa', 16).intern())) {
                        // Maps a name to this adapter's own wrapper class, so the wrapper type can
                        // be looked up by name like an SDK class.
                        return PlayAdCallbackWrapper.class;
                    }
                    break;

                case -1721428911:
                    if (className.equals(decode(23, '\0', 6).intern())) {
                        return Vungle.class;
                    }
                    break;

                case -899612152:
                    if (className.equals(decode(99, '\ubd75', 42).intern())) {
                        return VungleWebViewActivity.class;
                    }
                    break;

                case -498060603:
                    if (className.equals(decode(154, '\u9dce', 9).intern())) {
                        return Placement.class;
                    }
                    break;

                case 505165239:
                    if (className.equals(decode(78, '\0', 21).intern())) {
                        return VungleWebViewActivity.class;
                    }
                    break;

                case 670892517:
                    if (className.equals(decode(141, '\0', 13).intern())) {
                        return Advertisement.class;
                    }
                    break;

                case 1033471823:
                    if (className.equals(decode(43, '\0', 35).intern())) {
                        return VungleActivity.class;
                    }
                    break;

                case 1205766784:
                    if (className.equals(decode(29, '\0', 14).intern())) {
                        return VungleActivity.class;
                    }
                    break;

                case 1208038126:
                    if (className.equals(decode(163, '\0', 15).intern())) {
                        return VungleWebClient.class;
                    }
                    break;

                case 1230133745:
                    if (className.equals(decode(178, '\0', 14).intern())) {
                        return WebAdPresenter.class;
                    }
                    break;

                case 1777696764:
                    if (className.equals(decode(198, '\u18e8', 14).intern())) {
                        return PlayAdCallback.class;
                    }
                    break;

                default:
                    break;
            }
            // Names unknown to both this switch and the subclass's give null.
            return null;
        }

        @Override
        final Map<String, Handler> createHandlers() {
            // The subclass map must be mutable. put replaces entries, so a subclass key equal to
            // one added below is overwritten here.
            final Map<String, Handler> out = buildHandlers();

            out.put(decode(228, '\ufa14', 14).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    Placement placement = (Placement) parameters.get(0);
                    // Returns Boolean false, not null, when no placement is given.
                    return placement != null && placement.isIncentivized();
                }
            });

            out.put(decode(242, '\u3e36', 13).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    Advertisement ad = (Advertisement) parameters.get(0);
                    // A null advertisement gives null rather than an exception.
                    return ad != null ? ad.getAdMarketId() : null;
                }
            });

            out.put(decode(255, '\0', 11).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    Advertisement ad = (Advertisement) parameters.get(0);
                    // A null advertisement gives null, the same as for the market id.
                    return ad != null ? ad.getCampaign() : null;
                }
            });

            out.put(decode(266, '\u845c', 19).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    Advertisement ad = (Advertisement) parameters.get(0);
                    // Returns the list of downloadable URLs from the advertisement, or null when
                    // none is given.
                    return ad != null ? ad.getDownloadableUrls() : null;
                }
            });

            out.put(decode(285, '\u759a', 22).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    // The cast accepts a null callback, and the wrapper then only dispatches.
                    return new PlayAdCallbackWrapper((PlayAdCallback) parameters.get(0), ctx);
                }
            });

            return out;
        }

        // decodes an obfuscated string from the char table
        private static String decode(int offset, char mask, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = (char) (table[offset + i] ^ i * key ^ mask);
            }
            return new String(chars);
        }

        /**
         * Subclass handlers that createHandlers adds these five handlers to.
         */
        abstract Map<String, Handler> buildHandlers();

        /**
         * The class whose public static String fields resolveId scans.
         */
        abstract Class getApiClientClass();

        /**
         * Wraps a PlayAdCallback so each play event is dispatched to the adapter before the
         * original callback is called.
         */
        class PlayAdCallbackWrapper implements Wrapper, PlayAdCallback {
            /**
             * Settings for this class's decode: shift is subtracted from every looked-up entry,
             * and useBytes and useChars choose which input is read.
             */
            private static int shift = 108;
            private static char[] table = {};
            private static boolean useChars = true;
            private static boolean useBytes = true;
            private PlayAdCallback callback;
            private CallContext ctx;
            private AdAdapter owner = AdAdapter.this;

            PlayAdCallbackWrapper(PlayAdCallback callback, CallContext ctx) {
                this.callback = callback;
                this.ctx = ctx;
            }

            @Override
            public final Object unwrap() {
                return callback;
            }

            /**
             * Each onAdEnd overload forwards to the matching overload on the wrapped callback.
             */
            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                // All three values are dispatched before the callback sees them.
                owner.dispatch(this, ctx, decode(null, 127, null, "").intern(), placementId, completed, isCTAClicked);
                if (callback != null) {
                    callback.onAdEnd(placementId, completed, isCTAClicked);
                }
            }

            @Override
            public void onAdEnd(String placementId) {
                // The single-argument form dispatches only the placement id.
                owner.dispatch(this, ctx, decode(null, 127, null, "").intern(), placementId);
                if (callback != null) {
                    callback.onAdEnd(placementId);
                }
            }

            @Override
            public void onAdRewarded(String placementId) {
                // A reward is reported with the placement id before the callback runs.
                owner.dispatch(this, ctx, decode(null, 127, null, "").intern(), placementId);
                if (callback != null) {
                    callback.onAdRewarded(placementId);
                }
            }

            @Override
            public void onAdStart(String placementId) {
                // Dispatch and forwarding happen in the same order as in every other method of
                // this wrapper.
                owner.dispatch(this, ctx, decode(null, 127, null, "").intern(), placementId);
                if (callback != null) {
                    callback.onAdStart(placementId);
                }
            }

            @Override
            public void onAdLeftApplication(String placementId) {
                // Leaving the application is reported by placement id.
                owner.dispatch(this, ctx, decode(null, 127, null, "").intern(), placementId);
                if (callback != null) {
                    callback.onAdLeftApplication(placementId);
                }
            }

            @Override
            public void onError(String placementId, Throwable throwable) {
                // Java picks between the two onError overloads at compile time, so a
                // VungleException typed as VungleException reaches the method below instead.
                owner.dispatch(this, ctx, decode(null, 127, null, "").intern(), placementId, throwable);
                if (callback != null) {
                    callback.onError(placementId, throwable);
                }
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                // The exception object itself is dispatched, unlike the presenter listener
                // wrapper, which dispatches only a message.
                owner.dispatch(this, ctx, decode(null, 127, null, "").intern(), placementId, exception);
                if (callback != null) {
                    callback.onError(placementId, exception);
                }
            }

            @Override
            public void onAdClick(String placementId) {
                // A click is reported by placement id, then forwarded.
                owner.dispatch(this, ctx, decode(null, 127, null, "").intern(), placementId);
                if (callback != null) {
                    callback.onAdClick(placementId);
                }
            }

            // decodes an obfuscated string by reverse lookup in the char table
            private static String decode(String chars, int offset, int[] codes, String bytes) {
                byte[] raw;
                try {
                    // The string is turned into bytes with the named charset, and a charset the
                    // platform rejects becomes an IllegalStateException.
                    raw = bytes != null ? bytes.getBytes("") : null;
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                char[] source = chars != null ? chars.toCharArray() : null;
                char[] alphabet = table;
                int shiftValue = shift;
                // useBytes takes precedence. Only when it is false do useChars and then codes
                // supply the indices.
                if (!useBytes) {
                    if (useChars) {
                        int length = source.length;
                        char[] out = new char[length];
                        for (int i = 0; i < length; i++) {
                            // Output is reversed: for inputs a then b the result is table at b
                            // minus offset, then table at a minus offset, each minus shiftValue.
                            out[i] = (char) (alphabet[source[length - 1 - i] - offset] - shiftValue);
                        }
                        return new String(out);
                    }
                    int length = codes.length;
                    char[] out = new char[length];
                    for (int i = 0; i < length; i++) {
                        out[i] = (char) (alphabet[codes[length - 1 - i] - offset] - shiftValue);
                    }
                    return new String(out);
                }
                int length = raw.length;
                char[] out = new char[length];
                for (int i = 0; i < length; i++) {
                    // Here offset is added, not subtracted, and Java bytes are signed, so a byte
                    // of 0x80 or more gives a negative value before offset is added.
                    out[i] = (char) (alphabet[raw[length - 1 - i] + offset] - shiftValue);
                }
                return new String(out);
            }
        }
    }

    //
    // ---------------------------------------------- Vungle Presenter Adapter ---------------------------------
    //

    public static final class PresenterAdapter extends AdAdapter {
        /**
         * Statics that the rolling-key decode XORs into every output character.
         */
        private static char charMask;
        private static int intMask = 1886460306;
        private static long longMask;

        public PresenterAdapter(String adName, IAgent agent) {
            super(adName, agent);
        }

        @Override
        final Class findClass(String className) {
            // One extra name is checked here; every other name goes to AdAdapter's switch.
            switch (className.hashCode()) {
                case -1807437245:
                    if (className.equals(decode("", 0, '\0', "", "").intern())) {
                        return AdvertisementPresenter.class;
                    }
                    break;

                default:
                    break;
            }
            return super.findClass(className);
        }

        @Override
        final Class getApiClientClass() {
            // This is the network package's VungleApiClient, not the com.vungle.warren one
            // ContractAdapter uses, so the two adapters scan different classes for the id.
            return com.vungle.warren.network.VungleApiClient.class;
        }

        @Override
        final Map<String, Handler> buildHandlers() {
            // An empty mutable map, so this adapter exposes only AdAdapter's five handlers.
            return new HashMap<String, Handler>();
        }

        // decodes an obfuscated string with a rolling key
        private static String decode(String iv, int ivShift, char keyMask, String key, String data) {
            char[] dataChars = data != null ? data.toCharArray() : null;
            char[] keyChars = key != null ? key.toCharArray() : null;
            char[] ivChars = iv != null ? iv.toCharArray() : null;
            // Both arrays are cloned before they are changed, so KeyStream.advance works on
            // private state.
            char[] keyState = keyChars.clone();
            char[] ivState = ivChars.clone();
            // The key must have at least four characters, since (i plus 3) mod 4 reaches index 3,
            // and the iv at least three for this shift.
            keyState[0] = (char) (keyMask ^ keyState[0]);
            ivState[2] += (char) ivShift;
            int length = dataChars.length;
            char[] out = new char[length];
            for (int i = 0; i < length; i++) {
                // KeyStream.advance runs before each character is produced, so the first output
                // already uses the state after one call.
                KeyStream.advance(keyState, ivState, i);
                // The key slot cycles 3, 0, 1, 2 as i goes 0, 1, 2, 3. The three masks are folded
                // in and the result is narrowed to 16 bits.
                out[i] = (char) (dataChars[i] ^ keyState[(i + 3) % 4] ^ longMask ^ intMask ^ charMask);
            }
            return new String(out);
        }
    }

    //
    // ---------------------------------------------- Vungle Contract Adapter ----------------------------------
    //

    public static final class ContractAdapter extends AdAdapter {
        /**
         * Table and key for ContractAdapter's three-argument decode, which follows the same
         * per-index XOR scheme as the other char-table decoders.
         */
        private static char[] table = {};
        private static long key = -4780746383894497377L;

        public ContractAdapter(String adName, IAgent agent) {
            super(adName, agent);
        }

        @Override
        final Class findClass(String className) {
            // A match here wins. When equals fails, super still gets its own check, which matters
            // for hashes shared with AdAdapter's switch such as 1208038126 and 1230133745.
            switch (className.hashCode()) {
                case -2075872274:
                    if (className.equals(decode(85, '\0', 16).intern())) {
                        return MRAIDAdPresenter.class;
                    }
                    break;

                case -1836618638:
                    if (className.equals(decode(305, '\0', 10).intern())) {
                        return AdActivity.class;
                    }
                    break;

                case -1740904301:
                    if (className.equals(decode(35, '\u48fb', 11).intern())) {
                        return LocalAdView.class;
                    }
                    break;

                case -1645989810:
                    if (className.equals(decode(254, '\u179e', 15).intern())) {
                        // Maps a name to the MRAID delegate wrapper defined below.
                        return MraidDelegateWrapper.class;
                    }
                    break;

                case -1057659822:
                    if (className.equals(decode(269, '\ue300', 36).intern())) {
                        return AdContract.AdvertisementPresenter.EventListener.class;
                    }
                    break;

                case -965507231:
                    if (className.equals(decode(205, '\u1339', 10).intern())) {
                        return WebViewAPI.class;
                    }
                    break;

                case -828205665:
                    if (className.equals(decode(230, '\0', 11).intern())) {
                        return MRAIDAdView.class;
                    }
                    break;

                case -747599243:
                    if (className.equals(decode(10, '\uefa4', 10).intern())) {
                        return AdContract.class;
                    }
                    break;

                case -350701718:
                    if (className.equals(decode(0, '\0', 10).intern())) {
                        return Repository.class;
                    }
                    break;

                case 332396988:
                    if (className.equals(decode(182, '\ud144', 9).intern())) {
                        return WebAdContract.WebAdView.class;
                    }
                    break;

                case 746354589:
                    if (className.equals(decode(55, '\u321b', 14).intern())) {
                        return LocalAdContract.LocalPresenter.class;
                    }
                    break;

                case 798818448:
                    if (className.equals(decode(46, '\0', 9).intern())) {
                        return LocalAdContract.LocalView.class;
                    }
                    break;

                case 1110462460:
                    if (className.equals(decode(241, '\u9666', 13).intern())) {
                        return WebViewAPI.MRAIDDelegate.class;
                    }
                    break;

                case 1208038126:
                    if (className.equals(decode(215, '\0', 15).intern())) {
                        return VungleWebClient.class;
                    }
                    break;

                case 1230133745:
                    if (className.equals(decode(191, '\uda98', 14).intern())) {
                        return WebAdContract.WebAdPresenter.class;
                    }
                    break;

                case 1461477995:
                    if (className.equals(decode(134, '\u035d', 32).intern())) {
                        return AdvertisementPresentationFactory.class;
                    }
                    break;

                case 1525328267:
                    if (className.equals(decode(166, '\u7dd2', 16).intern())) {
                        // Maps a name to the local presenter wrapper defined below.
                        return LocalPresenterWrapper.class;
                    }
                    break;

                case 1611471226:
                    if (className.equals(decode(69, '\0', 16).intern())) {
                        return LocalAdPresenter.class;
                    }
                    break;

                case 1731532800:
                    if (className.equals(decode(20, '\0', 15).intern())) {
                        return LocalAdContract.class;
                    }
                    break;

                case 1861686093:
                    if (className.equals(decode(101, '\0', 33).intern())) {
                        return AdContract.AdvertisementPresenter.class;
                    }
                    break;

                default:
                    break;
            }
            return super.findClass(className);
        }

        @Override
        final Class getApiClientClass() {
            // The com.vungle.warren VungleApiClient, whose public static String fields supply this
            // adapter's id.
            return VungleApiClient.class;
        }

        @Override
        final Map<String, Handler> buildHandlers() {
            // Four handlers; AdAdapter.createHandlers then adds its five to this map.
            Map<String, Handler> output = new HashMap<String, Handler>();

            output.put(decode(315, '\0', 12).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    Repository repo = (Repository) parameters.get(0);
                    String dataId = (String) parameters.get(1);
                    if (repo != null) {
                        // The placement is loaded by id as a Placement and the load result's get
                        // gives the object; a null repository gives null.
                        return repo.load(dataId, Placement.class).get();
                    }
                    return null;
                }
            });

            output.put(decode(392, '\ucfe3', 21).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    // Wraps the MRAID delegate so each command is dispatched before the delegate
                    // handles it.
                    return new MraidDelegateWrapper((WebViewAPI.MRAIDDelegate) parameters.get(0), ctx);
                }
            });

            output.put(decode(327, '\u78cb', 22).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    // The result takes the presenter's place, so every presenter call passes
                    // through dispatch.
                    return new LocalPresenterWrapper((LocalAdContract.LocalPresenter) parameters.get(0), ctx);
                }
            });

            output.put(decode(349, '\u4fea', 43).intern(), new Handler() {
                @Override
                public final Object invoke(List<Object> parameters, CallContext ctx) {
                    // Wraps the presenter event listener with the current call context.
                    return new AdPresenterListenerWrapper((AdContract.AdvertisementPresenter.EventListener) parameters.get(0), ctx);
                }
            });

            return output;
        }

        // decodes an obfuscated string from the char table
        private static String decode(int offset, char mask, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = (char) (table[offset + i] ^ i * key ^ mask);
            }
            return new String(chars);
        }

        /**
         * Stands in for a local ad presenter. Every call is dispatched first and then forwarded.
         * Methods with a result return the presenter's answer, or false when no presenter was
         * wrapped.
         */
        class LocalPresenterWrapper implements Wrapper, LocalAdContract.LocalPresenter {
            private static char[] table = {};
            private static long key = -5513394467148171894L;
            private LocalAdContract.LocalPresenter presenter;
            private CallContext ctx;
            private ContractAdapter owner = ContractAdapter.this;

            LocalPresenterWrapper(LocalAdContract.LocalPresenter presenter, CallContext ctx) {
                this.presenter = presenter;
                this.ctx = ctx;
            }

            @Override
            public final Object unwrap() {
                return presenter;
            }

            @Override
            public void attach(@NonNull AdContract.AdView adView, @Nullable OptionsState state) {
                // A view that is not a LocalView fails this cast with ClassCastException before
                // anything is dispatched, and the cast view is what dispatch and the presenter
                // receive.
                LocalAdContract.LocalView view = (LocalAdContract.LocalView) adView;
                owner.dispatch(this, ctx, decode(155, '\u4e38', 21).intern(), view, state);

                if (presenter != null) {
                    presenter.attach(view, state);
                }
            }

            @Override
            public void detach(boolean finishing) {
                // The finishing flag is reported as it is before the presenter detaches.
                owner.dispatch(this, ctx, decode(176, '\0', 21).intern(), finishing);

                if (presenter != null) {
                    presenter.detach(finishing);
                }
            }

            @Override
            public void start() {
                owner.dispatch(this, ctx, decode(222, '\0', 20).intern());

                if (presenter != null) {
                    presenter.start();
                }
            }

            @Override
            public void stop(boolean configChange, boolean finishing) {
                // Both flags are dispatched in the same order as the presenter method's
                // parameters.
                owner.dispatch(this, ctx, decode(242, '\0', 19).intern(), configChange, finishing);

                if (presenter != null) {
                    presenter.stop(configChange, finishing);
                }
            }

            @Override
            public void onViewConfigurationChanged() {
                owner.dispatch(this, ctx, decode(354, '\u2904', 41).intern());

                if (presenter != null) {
                    presenter.onViewConfigurationChanged();
                }
            }

            @Override
            public void generateSaveState(@Nullable OptionsState state) {
                // A null state is dispatched as null.
                owner.dispatch(this, ctx, decode(261, '\ua8ce', 32).intern(), state);

                if (presenter != null) {
                    presenter.generateSaveState(state);
                }
            }

            @Override
            public void restoreFromSave(@Nullable OptionsState optionsState) {
                owner.dispatch(this, ctx, decode(293, '\u6f44', 30).intern(), optionsState);

                if (presenter != null) {
                    presenter.restoreFromSave(optionsState);
                }
            }

            @Override
            public void setEventListener(@Nullable AdContract.AdvertisementPresenter.EventListener eventListener) {
                // The listener is dispatched as given and is not wrapped here; a wrapped listener
                // has to come from the handler that builds AdPresenterListenerWrapper.
                owner.dispatch(this, ctx, decode(323, '\0', 31).intern(), eventListener);

                if (presenter != null) {
                    presenter.setEventListener(eventListener);
                }
            }

            @Override
            public void onProgressUpdate(int position, float videoLength) {
                // For dispatch the float length is widened to a Double and position is boxed,
                // while the presenter still gets the original float.
                owner.dispatch(this, ctx, decode(0, '\0', 31).intern(), Integer.valueOf(position), Double.valueOf(videoLength));

                if (presenter != null) {
                    presenter.onProgressUpdate(position, videoLength);
                }
            }

            @Override
            public void onVideoStart(int position, float videoLength) {
                // Same boxing as onProgressUpdate: Integer for the position and Double for the
                // length.
                owner.dispatch(this, ctx, decode(31, '\0', 27).intern(), Integer.valueOf(position), Double.valueOf(videoLength));

                if (presenter != null) {
                    presenter.onVideoStart(position, videoLength);
                }
            }

            @Override
            public void onMute(boolean isMuted) {
                owner.dispatch(this, ctx, decode(58, '\0', 21).intern(), isMuted);

                if (presenter != null) {
                    presenter.onMute(isMuted);
                }
            }

            @Override
            public void onDownload() {
                owner.dispatch(this, ctx, decode(79, '\0', 25).intern());

                if (presenter != null) {
                    presenter.onDownload();
                }
            }

            @Override
            public void onPrivacy() {
                owner.dispatch(this, ctx, decode(131, '\0', 24).intern());

                if (presenter != null) {
                    presenter.onPrivacy();
                }
            }

            @Override
            public boolean handleExit(@Nullable String url) {
                // Dispatch runs before the result is known, so the report does not say whether the
                // exit was handled.
                owner.dispatch(this, ctx, decode(197, '\u4b97', 25).intern(), url);

                if (presenter != null) {
                    return presenter.handleExit(url);
                }

                // With no presenter an exit counts as not handled.
                return false;
            }

            @Override
            public boolean onMediaError(String errorMessage) {
                owner.dispatch(this, ctx, decode(104, '\0', 27).intern(), errorMessage);

                if (presenter != null) {
                    return presenter.onMediaError(errorMessage);
                }

                // With no presenter a media error counts as not handled.
                return false;
            }

            @Override
            public void onMraidAction(String url) {
                // The MRAID action URL is dispatched unchanged.
                owner.dispatch(this, ctx, decode(395, '\0', 28).intern(), url);

                if (presenter != null) {
                    presenter.onMraidAction(url);
                }
            }

            // decodes an obfuscated string from the char table
            private static String decode(int offset, char mask, int length) {
                // Same per-index XOR scheme as ContractAdapter.decode, with this wrapper's table
                // and key.
                char[] chars = new char[length];
                for (int i = 0; i < length; i++) {
                    chars[i] = (char) (table[offset + i] ^ i * key ^ mask);
                }
                return new String(chars);
            }
        }

        /**
         * Wraps the presenter event listener so each event reaches dispatch before the original
         * listener.
         */
        final class AdPresenterListenerWrapper implements Wrapper, AdContract.AdvertisementPresenter.EventListener {
            private static long key = -964459672694134691L;
            private ContractAdapter owner = ContractAdapter.this;
            private AdContract.AdvertisementPresenter.EventListener listener;
            private CallContext ctx;

            AdPresenterListenerWrapper(AdContract.AdvertisementPresenter.EventListener listener, CallContext ctx) {
                this.listener = listener;
                this.ctx = ctx;
            }

            @Override
            public final Object unwrap() {
                return listener;
            }

            @Override
            public final void onNext(String tag, String s, String placementId) {
                // All three strings are dispatched in parameter order.
                owner.dispatch(this, ctx, decode("").intern(), tag, s, placementId);
                if (listener != null) {
                    listener.onNext(tag, s, placementId);
                }
            }

            @Override
            public final void onError(Throwable exception, String placementId) {
                // Only the message is dispatched, not the Throwable. A null exception throws
                // NullPointerException here, before the listener is called.
                owner.dispatch(this, ctx, decode("").intern(), exception.getMessage(), placementId);
                if (listener != null) {
                    listener.onError(exception, placementId);
                }
            }

            // decodes an obfuscated string; the first four chars are the key block
            private static String decode(String encoded) {
                // CharDecoder.decode turns the input into an array whose first four characters act
                // as the key block for the loop below.
                char[] chars = encoded != null ? encoded.toCharArray() : null;
                char[] decoded = CharDecoder.decode(key, chars);
                // The key block is never changed, because the loop starts at 4. For i of 4 the XOR
                // uses block character 0 and a zero key term, and for i of 5 block character 1 and
                // key times 1.
                for (int i = 4; i < decoded.length; i++) {
                    decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * key);
                }
                // Only the part after the key block is returned, so the array must have at least
                // four characters or the String constructor throws.
                return new String(decoded, 4, decoded.length - 4);
            }
        }

        /**
         * Wraps an MRAID delegate so each command name and its JSON arguments are dispatched
         * before the delegate runs the command.
         */
        class MraidDelegateWrapper implements Wrapper, WebViewAPI.MRAIDDelegate {
            private static long key = 3202910361974574147L;

            private WebViewAPI.MRAIDDelegate delegate;
            private CallContext ctx;
            private ContractAdapter owner = ContractAdapter.this;

            MraidDelegateWrapper(WebViewAPI.MRAIDDelegate delegate, CallContext ctx) {
                this.delegate = delegate;
                this.ctx = ctx;
            }

            @Override
            public final Object unwrap() {
                return delegate;
            }

            @Override
            public boolean processCommand(String name, JsonObject args) {
                // The arguments are dispatched as their JSON text. A null args throws
                // NullPointerException here, before the delegate is asked.
                owner.dispatch(this, ctx, decode("").intern(), name, args.toString());
                // The short-circuit means a missing delegate returns false without handling the
                // command.
                return delegate != null && delegate.processCommand(name, args);
            }

            // decodes an obfuscated string; the first four chars are the key block
            private static String decode(String encoded) {
                char[] chars = encoded != null ? encoded.toCharArray() : null;
                // Same key-block scheme as AdPresenterListenerWrapper.decode, but with this
                // class's key.
                char[] decoded = CharDecoder.decode(key, chars);
                for (int i = 4; i < decoded.length; i++) {
                    decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * key);
                }
                return new String(decoded, 4, decoded.length - 4);
            }
        }
    }
}
