/*
 * Drives GameUi under Robolectric through an online and an offline launch, the back-key exit
 * dialog, account events, and the JsModule bridge's openUrl, pay and upload calls.
 * WXCommPlatform.login posts its answer to the main looper, so each test runs idle() after
 * anything that logs in before it reads the result. Pay and role submissions are checked through
 * the Log.i lines that ShadowLog captures.
 */
package com.weltatec.bzzgsy.huawei;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.wx.p.device.DeviceUtils;
import com.wx.platform.WXCommPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameUiTest {

    @Test
    public void launchOnlineLoadsTheGameWithTheBridge() {
        GameUi game = launch();
        WebView webView = view(game, "root_web_view");
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL is built from the device id and a fresh session id, so only the prefix up to
        // sessionid= is fixed; the doubled && separators are part of the expected format.
        assertTrue(url, url.startsWith("http://localhost:8080/index.html?site=trg_android&&uid="
                + DeviceUtils.getDeviceId(game) + "&&sessionid="));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, view(game, "gameBg").getVisibility());
        assertEquals(View.GONE, view(game, "image_login").getVisibility());
        // The bridge must be registered under the name android, the name the injected script
        // calls.
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof JsModule);

        // Robolectric loads no page, so the page-finished hook is called by hand; the script it
        // evaluates must contain the android.sendMessage(n) call.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("android.sendMessage(n)"));
    }

    @Test
    public void loginFailsOfflineAndTheLoginImageLogsInAgain() {
        // The default connected network is kept so it can be restored later; with null,
        // DeviceUtils reports NONE and login fails with no network.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GameUi game = launch();
        WebView webView = view(game, "root_web_view");
        View login = view(game, "image_login");
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // A click while still offline retries the login, which fails again and leaves the login
        // image showing.
        login.performClick();
        idle();
        assertEquals(View.VISIBLE, login.getVisibility());

        // Restoring the network lets the next click succeed, which hides the image, shows the
        // WebView and loads the game URL.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        login.performClick();
        idle();
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("site=trg_android&&uid="));
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        // Uses the controller rather than launch() so the activity can be run through pause, stop
        // and destroy after finish().
        ActivityController<GameUi> controller = Robolectric.buildActivity(GameUi.class).setup();
        GameUi game = controller.get();
        // onKeyDown must consume the back key and show a dialog instead of closing the activity.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel only dismisses the dialog; the activity keeps running.
        assertFalse(game.isFinishing());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the 退出游戏 button finishes the activity.
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void accountEventsLogInAgainOrCloseTheGame() {
        GameUi game = launch();
        // login() gives a random UUID as the session id each time, so a changed session id proves
        // that a new login ran and the game was reloaded.
        String first = sessionId(game);

        // A logout coming from WXCommPlatform must make the game log in again.
        WXCommPlatform.getInstance().accountLogout();
        idle();
        String second = sessionId(game);
        assertNotEquals(first, second);

        ((JsModule) shadowOf((WebView) view(game, "root_web_view")).getJavascriptInterface("android")).logout();
        idle();
        assertNotEquals(second, sessionId(game));
        assertFalse(game.isFinishing());

        // No idle() follows, so the game must finish at once while it handles the time-over event.
        WXCommPlatform.getInstance().timeOver();
        assertTrue(game.isFinishing());
    }

    @Test
    public void sendMessageOpensUrlsAndIgnoresBadJson() {
        GameUi game = launch();
        JsModule bridge = new JsModule(game, "1");
        // Messages are JSON: identify names the action and data holds its arguments; openUrl must
        // start an ACTION_VIEW intent for data.url.
        bridge.sendMessage("{\"identify\":\"openUrl\",\"data\":{\"url\":\"https://example.com/news\"}}");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/news"), intent.getData());

        // Unparseable JSON must be dropped without throwing and without starting any activity.
        bridge.sendMessage("{not json");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payAsksTheChannelForThePriceInFen() {
        GameUi game = launch();
        // The price arrives as the string "6" and must reach the channel as 600, so it is
        // multiplied by 100 into fen. The failure must be logged as 支付失败, then the reason, then
        // ;@orderId: and the order id.
        new JsModule(game, "1").pay("Gems", "6", "order-42", "p1", "Hero", "s1", "3", "g1");
        assertTrue(logged("pay order order-42 price 600"));
        assertTrue(logged("支付失败not paid;@orderId:order-42"));
    }

    @Test
    public void uploadSubmitsRoleEventsByType() {
        GameUi game = launch();
        JsModule bridge = new JsModule(game, "1700000000");
        bridge.upload("0", "1", "p1", "Hero", "s1");
        bridge.upload("1", "1", "p1", "Hero", "s1");
        bridge.upload("2", "2", "p1", "Hero", "s1");
        bridge.upload("5", "2", "p1", "Hero", "s1");
        // The first argument maps to a type: 0 submits type 1, 1 submits type 0, 2 submits type 2,
        // and 5 submits nothing. The log keeps the call order, and the level passes through
        // unchanged.
        assertEquals(Arrays.asList(
                "submitRoleData type 1 role p1 Hero level 1 zone s1",
                "submitRoleData type 0 role p1 Hero level 1 zone s1",
                "submitRoleData type 2 role p1 Hero level 2 zone s1"),
                ShadowLog.getLogsForTag("WXCommPlatform").stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    private static GameUi launch() {
        return Robolectric.buildActivity(GameUi.class).setup().get();
    }

    /**
     * Generic so callers get a WebView or a plain View without a cast.
     */
    private static <T extends View> T view(GameUi game, String name) {
        return game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    private static String sessionId(GameUi game) {
        String url = shadowOf((WebView) view(game, "root_web_view")).getLastLoadedUrl();
        // The result includes the &&sessionid= marker itself; if either marker is missing, indexOf
        // gives -1 and substring throws.
        return url.substring(url.indexOf("&&sessionid="), url.indexOf("&&data="));
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Runs the tasks queued on the main looper, including the login answer posted through a
     * Handler, so its callbacks have run before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
