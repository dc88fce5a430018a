// Stand-in for the Vungle SDK, an ad service that no registry here serves: only what the adapters call.
package com.vungle.warren.ui.contract;

public interface AdContract {
    interface AdView {
    }

    interface AdvertisementPresenter {
        interface EventListener {
            void onNext(String tag, String s, String placementId);

            void onError(Throwable exception, String placementId);
        }
    }
}
