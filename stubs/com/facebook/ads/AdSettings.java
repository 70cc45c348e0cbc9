// Stand-in for Audience Network's AdSettings: no ad SDK runs, so the data processing options
// have nothing to apply to.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
    }
}
