// Stand-in for the Vungle SDK, an ad service that no registry here serves: only what the adapters call.
package com.vungle.warren.ui.presenter;

public class LocalAdPresenter {
}
