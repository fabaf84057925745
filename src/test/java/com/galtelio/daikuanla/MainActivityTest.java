/*
 * Robolectric tests that drive MainActivity through its lifecycle and call its ViewPort plugin the
 * way cordova.js does, over the web view's prompt bridge. Setup reads the private appView by
 * reflection and shadows the telephony service, so a test can set the device id or revoke the
 * phone-state permission before calling exec. The assertions check the loaded start page, the web
 * settings, the analytics flag after resume, and the encoded plugin replies.
 */
package com.galtelio.daikuanla;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.umeng.analytics.AnalyticsConfig;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String START_PAGE = "file:///android_asset/www/index.html";

    private ActivityController<MainActivity> controller;
    private CordovaWebView appView;
    private ShadowTelephonyManager telephony;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so the web view and its
        // plugins exist before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        appView = ReflectionHelpers.getField(controller.get(), "appView");
        telephony = shadowOf(controller.get().getSystemService(TelephonyManager.class));
    }

    // As cordova.js calls a plugin: through the web view's prompt bridge.
    private String exec(String action, String args) {
        CordovaBridge bridge = ReflectionHelpers.getField(appView.getEngine(), "bridge");
        // The gap_init prompt returns the bridge secret, which each later gap: prompt must carry.
        String secret = bridge.promptOnJsPrompt(START_PAGE, "", "gap_init:0");
        // The args JSON array goes in as the prompt message, and "cb" is the callback id that
        // shows up in the reply.
        return bridge.promptOnJsPrompt(START_PAGE, args, "gap:[" + secret + ",\"ViewPort\",\"" + action + "\",\"cb\"]");
    }

    @Test
    public void startsOnTheStartPage() {
        assertEquals(START_PAGE, shadowOf((SystemWebView) appView.getView()).getLastLoadedUrl());
    }

    @Test
    public void viewPortWidensTheWebView() {
        WebSettings settings = ((SystemWebView) appView.getView()).getSettings();
        assertTrue(settings.getUseWideViewPort() && settings.getLoadWithOverviewMode());
    }

    @Test
    public void resumeTurnsDurationTrackingOff() {
        // Setting the flag true first shows that resume clears it, rather than the test reading a
        // default false.
        AnalyticsConfig.ACTIVITY_DURATION_OPEN = true;
        controller.pause().resume();
        assertFalse(AnalyticsConfig.ACTIVITY_DURATION_OPEN);
    }

    @Test
    public void initStartsUmengWithKeyAndChannel() {
        exec("init", "[\"key1\",\"channel1\"]");
        assertEquals("key1", AnalyticsConfig.getAppkey(controller.get()));
        assertEquals("channel1", AnalyticsConfig.getChannel(controller.get()));
    }

    @Test
    public void getDeviceIdAnswersTheId() {
        telephony.setDeviceId("356938035643809");
        // The reply ends with the encoded message: success or failure letter, keep-callback flag,
        // status number, then the callback id and the string message after "s"; endsWith ignores
        // anything before it.
        assertTrue(exec("getDeviceId", "[]").endsWith(" S01 cb s356938035643809"));
    }

    @Test
    public void errorPaths() {
        assertTrue(exec("init", "[\"key1\"]").endsWith(" F08 cb sJSON error"));
        // The permission stays off for the rest of this test.
        telephony.setReadPhoneStatePermission(false);
        assertTrue(exec("getDeviceId", "[]").endsWith(" F09 cb sjava.lang.SecurityException"));
        assertTrue(exec("unknown", "[]").endsWith(" F07 cb sInvalid action"));
    }
}
