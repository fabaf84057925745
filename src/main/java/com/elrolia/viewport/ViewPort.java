/*
 * Configures the Cordova web view and bridges JavaScript calls to the Umeng analytics SDK and the
 * phone's device ID. When the view is a SystemWebView, initialize sets its viewport settings. Each
 * onResume reports the activity to the analytics agent. execute dispatches on the action name:
 * "init" starts analytics, "getDeviceId" answers through the callback, and any other name is
 * refused.
 */
package com.elrolia.viewport;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;

import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class ViewPort extends CordovaPlugin {

    private static final String LOG_TAG = "ViewPort";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        View view = webView.getView();
        if (view instanceof SystemWebView) {
            WebSettings settings = ((SystemWebView) view).getSettings();
            // Wide viewport makes the page honour its viewport meta tag width, and overview mode
            // zooms the page out to fit the screen width.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            super.initialize(cordova, webView);
            Log.d(LOG_TAG, "ViewPort Enabled");
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        MobclickAgent.setScenarioType(this.cordova.getActivity(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);
        Log.d("UMPlugin", "onResume");
        MobclickAgent.onResume(this.cordova.getActivity());
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("init")) {
            // args must hold the app key at index 0 and the channel at index 1; if either is
            // missing, getString throws a JSONException out of execute.
            String appkey = args.getString(0);
            String channal = args.getString(1);
            MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(cordova.getActivity(), appkey, channal);
            MobclickAgent.startWithConfigure(config);
            // Starts a session for the current activity at once, rather than waiting for the
            // plugin's next onResume.
            MobclickAgent.onResume(this.cordova.getActivity());
            MobclickAgent.setScenarioType(this.cordova.getActivity(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        } else if (action.equals("getDeviceId")) {
            try {
                TelephonyManager tm = (TelephonyManager) this.cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception, such as a missing phone-state permission, is answered as an error.
                callbackContext.success(tm.getDeviceId());
            } catch (Exception e) {
            	e.printStackTrace();
            	callbackContext.error(e.toString());
            }
        } else {
            // Returning false tells Cordova the action is unknown to this plugin.
            return false;
        }
        return true;
    }
}
