/*
 * Checks that starting MainActivity loads the bundled launch page and that Cordova registers
 * ExternalAppPlugin on its web view.
 */
package com.miratix.docvadis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cynelin.docvadis.ExternalAppPlugin;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startLoadsLaunchPageAndReachesPlugin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemWebView webView = activity.findViewById(100);
        // launchUrl is read from the app's Cordova configuration, so this confirms that it points
        // at the packaged index page.
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        // instanceof is also false for null, so this fails when the plugin is missing.
        assertTrue(webView.getCordovaWebView().getPluginManager().getPlugin("ExternalAppPlugin") instanceof ExternalAppPlugin);
    }
}
