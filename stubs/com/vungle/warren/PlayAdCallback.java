// Stand-in for the Vungle SDK, an ad service that no registry here serves: only what the adapters call.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onAdEnd(String placementId);

    void onAdRewarded(String placementId);

    void onAdStart(String placementId);

    void onAdLeftApplication(String placementId);

    void onError(String placementId, Throwable throwable);

    void onError(String placementId, VungleException exception);

    void onAdClick(String placementId);
}
