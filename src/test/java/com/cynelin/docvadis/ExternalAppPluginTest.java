/*
 * Robolectric tests that drive the ExternalAppPlugin registered in a real MainActivity through its
 * execute entry point. The callback's result is captured in a field, and each test checks the
 * intent the activity was asked to start and the JSON error payload. JUnit builds a fresh instance
 * per test, so started intents and shadow settings do not carry over between tests.
 */
package com.cynelin.docvadis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miratix.docvadis.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalAppPluginTest {
    private static final String PDF = "https://docs.example.org/files/compte-rendu.pdf";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Set by the callback in execute and read by the assertions afterwards; it holds only the most
     * recent result.
     */
    private PluginResult result;

    private boolean execute(String action, String args) throws Exception {
        SystemWebView webView = activity.findViewById(100);
        // Fetches the plugin instance Cordova created for this activity rather than constructing
        // one, so the test covers its real registration.
        ExternalAppPlugin plugin = (ExternalAppPlugin) webView.getCordovaWebView().getPluginManager().getPlugin("ExternalAppPlugin");
        // The overridden sendPluginResult captures the result instead of forwarding it to a web
        // view, which is why the web view argument can be null.
        return plugin.execute(action, new JSONArray(args), new CallbackContext("1", null) {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                result = pluginResult;
            }
        });
    }

    private void assertError(String message, String noapp) throws Exception {
        // Error results carry a JSON object string with message and noapp keys, and both are
        // compared as strings.
        JSONObject error = new JSONObject(result.getMessage());
        assertEquals(message, error.getString("message"));
        assertEquals(noapp, error.getString("noapp"));
    }

    @Test
    public void viewOpensDocumentWithItsType() throws Exception {
        assertTrue(execute("view", "[{\"url\": \"" + PDF + "\"}]"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(PDF, intent.getDataString());
        assertEquals("application/pdf", intent.getType());
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
    }

    @Test
    public void viewOpensLinkWithoutType() throws Exception {
        assertTrue(execute("view", "[{\"url\": \"" + PDF + "\", \"islink\": true}]"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDF, intent.getDataString());
        assertNull(intent.getType());
    }

    @Test
    public void viewErrors() throws Exception {
        assertFalse(execute("view", "[]"));
        assertError("Expected one non-empty string argument.", "false");
        assertFalse(execute("view", "[{}]"));
        assertError("Missing URL argument", "false");
        assertFalse(execute("view", "[\"" + PDF + "\"]"));
        assertError("Error", "false");
        // From here Robolectric only starts activities that resolve, and none is registered for
        // the PDF, so the plugin must report noapp as true.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(execute("view", "[{\"url\": \"" + PDF + "\"}]"));
        assertError("Votre appareil ne peut pas lire de fichiers de type 'application/pdf', veuillez télécharger une application compatible avant de retenter la lecture de ce fichier.", "true");
    }

    @Test
    public void otherActionSucceedsDoingNothing() throws Exception {
        // An unknown action still returns true with an OK result and starts nothing.
        assertTrue(execute("open", "[]"));
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
