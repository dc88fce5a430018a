/*
 * Checks the VungleAdapter subclasses against the Vungle classes with an IAgent that records its
 * calls. The pub adapter must take its id from VunglePub.VERSION_ID, give the part after the slash
 * as the suffix ("VunglePub/1.0.0" gives "1.0.0") and report the id to the agent. Every adapter
 * must return null for a class name it does not know.
 */
package com.dralatec.traceback.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralatec.traceback.IAgent;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class VungleAdapterTest {
    /**
     * Each remember call is recorded as name=id, so an assertion can compare the exact sequence,
     * duplicates included.
     */
    private final List<String> remembered = new ArrayList<String>();

    private final IAgent agent = new IAgent() {
        @Override
        public void remember(String adName, String id) {
            remembered.add(adName + "=" + id);
        }

        @Override
        public void dispatch(String adName, Object source, CallContext ctx, String event, Object[] args) {
        }
    };

    @Test
    public void pubAdapterResolvesIdAndSuffixAndTellsTheAgent() {
        VungleAdapter adapter = new VungleAdapter.VunglePubAdapter("pub", agent);
        assertEquals("VunglePub/1.0.0", adapter.getId());
        assertEquals("1.0.0", adapter.getIdSuffix());
        // Exactly one entry is expected, so a second remember for the same adapter, for example
        // from getId or getIdSuffix, would make this assertion fail.
        assertEquals(Arrays.asList("pub=VunglePub/1.0.0"), remembered);

        String versionId = VunglePub.VERSION_ID;
        // VERSION_ID is a mutable static that every test shares, so the value is restored in
        // finally even when an assertion fails.
        VunglePub.VERSION_ID = null;
        try {
            VungleAdapter noId = new VungleAdapter.VunglePubAdapter("none", agent);
            // With no version id, both getters must give null and not throw.
            assertNull(noId.getId());
            assertNull(noId.getIdSuffix());
        } finally {
            VunglePub.VERSION_ID = versionId;
        }
    }

    @Test
    public void unknownNameFallsThroughEachAdapter() {
        List<VungleAdapter> adapters = Arrays.asList(
                new VungleAdapter.VunglePubAdapter("pub", agent),
                new VungleAdapter.PresenterAdapter("presenter", agent),
                new VungleAdapter.ContractAdapter("contract", agent));
        for (VungleAdapter adapter : adapters) {
            assertNull(adapter.lookupClass("com.example.Unknown"));
        }
    }
}
