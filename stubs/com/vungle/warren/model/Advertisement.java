// Stand-in for the Vungle SDK, an ad service that no registry here serves: only what the adapters call.
package com.vungle.warren.model;

import java.util.List;

public interface Advertisement {
    String getAdMarketId();

    String getCampaign();

    List<String> getDownloadableUrls();
}
