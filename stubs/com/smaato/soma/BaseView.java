// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): a banner view that keeps its settings and listeners;
// with no ad network to reach, every load reports NO_AD_AVAILABLE to the listeners, on the main thread.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.smaato.soma.internal.requests.settings.UserSettings;
import com.smaato.soma.internal.statemachine.BannerState;

import java.util.ArrayList;
import java.util.List;

public class BaseView extends RelativeLayout implements AdDownloaderInterface {
    private final AdSettings adSettings = new AdSettings();
    private final UserSettings userSettings = new UserSettings();
    private final BannerState bannerState = new BannerState();
    private final List<AdListenerInterface> adListeners = new ArrayList<AdListenerInterface>();
    private BannerStateListener bannerStateListener;
    private boolean scalingEnabled = true;

    public BaseView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public BannerState getBannerState() {
        return bannerState;
    }

    public void addAdListener(AdListenerInterface listener) {
        adListeners.add(listener);
    }

    /**
     * The listener is kept but never called in this stub, because no banner ever loads and so no
     * landing page opens or closes, whereas the SDK calls it on those events.
     */
    public void setBannerStateListener(BannerStateListener listener) {
        bannerStateListener = listener;
    }

    public void setScalingEnabled(boolean scalingEnabled) {
        this.scalingEnabled = scalingEnabled;
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReceivedBannerInterface banner = new ReceivedBannerInterface() {
                    @Override
                    public ErrorCode getErrorCode() {
                        return ErrorCode.NO_AD_AVAILABLE;
                    }

                    @Override
                    public String getErrorMessage() {
                        return "no ad available (no ad network is reached)";
                    }
                };
                for (AdListenerInterface listener : new ArrayList<AdListenerInterface>(adListeners)) {
                    listener.onReceiveAd(BaseView.this, banner);
                }
            }
        });
    }
}
