// Stand-in for Audience Network's AudienceNetworkAds: initialising starts no SDK; the InitListener
// is told (on the main looper) that initialisation succeeded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder() {
            private InitListener initListener;

            @Override
            public InitSettingsBuilder withInitListener(InitListener listener) {
                initListener = listener;
                return this;
            }

            @Override
            public void initialize() {
                // The flag is set at once and the result is always a success, while Audience
                // Network reports the outcome only after its SDK has started. With no listener,
                // nothing is posted.
                initialized = true;
                final InitListener listener = initListener;
                if (listener == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitialized(new InitResult() {
                            @Override
                            public boolean isSuccess() {
                                return true;
                            }

                            @Override
                            public String getMessage() {
                                return "Initialized (no ad SDK present)";
                            }
                        });
                    }
                });
            }
        };
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public interface InitSettingsBuilder {
        InitSettingsBuilder withInitListener(InitListener listener);

        void initialize();
    }
}
