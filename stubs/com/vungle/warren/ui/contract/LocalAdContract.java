// Stand-in for the Vungle SDK, an ad service that no registry here serves: only what the adapters call.
package com.vungle.warren.ui.contract;

import com.vungle.warren.ui.state.OptionsState;

public interface LocalAdContract {
    interface LocalView extends AdContract.AdView {
    }

    interface LocalPresenter {
        void attach(AdContract.AdView adView, OptionsState state);

        void detach(boolean finishing);

        void start();

        void stop(boolean configChange, boolean finishing);

        void onViewConfigurationChanged();

        void generateSaveState(OptionsState state);

        void restoreFromSave(OptionsState optionsState);

        void setEventListener(AdContract.AdvertisementPresenter.EventListener eventListener);

        void onProgressUpdate(int position, float videoLength);

        void onVideoStart(int position, float videoLength);

        void onMute(boolean isMuted);

        void onDownload();

        void onPrivacy();

        boolean handleExit(String url);

        boolean onMediaError(String errorMessage);

        void onMraidAction(String url);
    }
}
