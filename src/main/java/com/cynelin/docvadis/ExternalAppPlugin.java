/*
 * Cordova plugin that opens a URL in another Android app through an ACTION_VIEW intent. execute
 * sends the "view" action to view, which checks the argument, guesses a MIME type from the URL's
 * extension and starts the activity. Failures reach JavaScript as a JSON object with "message" and
 * "noapp" fields; noapp is "true" only when no installed app can handle the intent.
 */
package com.cynelin.docvadis;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalAppPlugin extends CordovaPlugin {
    /**
     * Executes the requested action.
     *
     * @param action
     *            The action to execute.
     * @param args
     *            JSONArray of arguments for the plugin.
     * @param callbackContext
     *            The callback id used when calling back into JavaScript.
     * @return True unless the "view" action failed.
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean handled = false;
        try {
            // The short-circuit reports any action other than "view" as success without doing
            // anything; when view fails it has already sent its error, so success is skipped and
            // handled stays false.
            if (!action.equals("view") || view(args, callbackContext)) {
                callbackContext.success();
                handled = true;
            }
        }
        catch (JSONException e) {
            // Reached when the argument is malformed, e.g. element 0 is not an object or "url" is
            // not a string; reported with noapp "false".
            Log.e("ExternalAppPlugin", e.getLocalizedMessage(),e);
            Map<String, String> backMap = new HashMap<String, String>();
            backMap.put("message", "Error");
            backMap.put("noapp", "false");
            callbackContext.error(new JSONObject(backMap));
        }
        return handled;
    }

    private boolean view(JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Requires exactly one element, an object carrying "url"; zero or several elements are
        // rejected.
        if (args.length() != 1) {
            Map<String, String> backMap = new HashMap<String, String>();
            backMap.put("message", "Expected one non-empty string argument.");
            backMap.put("noapp", "false");
            callbackContext.error(new JSONObject(backMap));
            return false;
        }
        JSONObject obj = args.getJSONObject(0);
        if (!obj.has("url")) {
            Map<String, String> backMap = new HashMap<String, String>();
            backMap.put("message", "Missing URL argument");
            backMap.put("noapp", "false");
            callbackContext.error(new JSONObject(backMap));
            return false;
        }
        String url = obj.getString("url");
        Uri uri = Uri.parse(url);
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(ext);
        boolean isLink = false;
        if (obj.has("islink"))
            isLink = obj.getBoolean("islink");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Links keep the URI alone so the system picks a handler for the URI, such as a browser;
        // files also get the MIME type so apps for that type are offered.
        if (!isLink) {
            if (type != null) {
                intent.setDataAndType(uri, type);
            }
        }

        try {
            this.cordova.getActivity().startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            Map<String, String> backMap = new HashMap<String, String>();
            backMap.put("message", "Votre appareil ne peut pas lire de fichiers de type '" + type + "', veuillez télécharger une application compatible avant de retenter la lecture de ce fichier.");
            // noapp "true" lets the JavaScript side tell a missing handler apart from bad input.
            backMap.put("noapp", "true");
            callbackContext.error(new JSONObject(backMap));
            return false;
        }
    }
}
