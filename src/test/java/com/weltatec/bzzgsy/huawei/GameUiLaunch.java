/*
 * Boots GameUi under Robolectric through the full create, start and resume setup, then prints the
 * URL its WebView last loaded and whether the WebView, splash and login image are visible,
 * asserting nothing.
 */
package com.weltatec.bzzgsy.huawei;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: creates GameUi as Android does and prints what it shows. Run with
 * mvn -B test -Dtest=GameUiLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class GameUiLaunch {

    @Test
    public void launch() {
        GameUi game = Robolectric.buildActivity(GameUi.class).setup().get();
        WebView webView = game.findViewById(id(game, "root_web_view"));
        System.out.println("Game URL: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("WebView shown: " + shown(webView));
        System.out.println("Splash shown: " + shown(game.findViewById(id(game, "gameBg"))));
        System.out.println("Login image shown: " + shown(game.findViewById(id(game, "image_login"))));
    }

    /**
     * Looks the view id up by resource name in the app's own package; getIdentifier gives 0 for a
     * name that isn't defined.
     */
    private static int id(GameUi game, String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both print false.
     */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
