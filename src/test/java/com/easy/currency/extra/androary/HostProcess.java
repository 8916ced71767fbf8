package com.easy.currency.extra.androary;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;

/**
 * The host's part of a process start that Robolectric leaves out: Android creates the manifest's
 * content providers before the first activity, and androidx.startup's provider sets up
 * ProcessLifecycleOwner, which CurrencyApp observes to count the app's starts.
 */
public final class HostProcess {
    public static void start() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.easy.currency.pro.androidx-startup");
    }
}
