/*
 * Runs a WebView-hosted game behind the WXCommPlatform SDK. onCreate shows a background image,
 * hides the retry image and the WebView, configures the WebView, and then initializes the SDK. A
 * successful init triggers login. A successful login builds a query URL from the user's uid,
 * session id, data and a seconds timestamp, loads it, swaps the background for the WebView and
 * registers a JsModule under the JavaScript name "android". Every lifecycle callback is forwarded
 * to the SDK singleton after the super call, and any SDK-side, page-side or retried logout loops
 * back into login().
 */
package com.weltatec.bzzgsy.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.model.WXUser;

import java.util.Calendar;

public class GameUi extends Activity {
    private final String TAG = "Game-------------->";
    private  WebView webView ;
    private ImageView imageView;
    private ImageView imageLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 28 and later the window may draw into the short-edge display cutout, and the
        // layout flags let content extend beneath the system bars, so the game fills notched
        // screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // 适配刘海屏手机
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // The layout and view ids are resolved by name at runtime with getIdentifier, so renaming
        // a resource breaks this lookup without any build error: a missing name yields id 0, and
        // findViewById then returns null.
        setContentView(getResources().getIdentifier("ui_game","layout",getPackageName()));



        webView =  findViewById(getResources().getIdentifier("root_web_view","id",getPackageName()));
        imageView = findViewById(getResources().getIdentifier("gameBg","id",getPackageName()));
        imageLogin = findViewById(getResources().getIdentifier("image_login","id",getPackageName()));
        // Only the background shows at first; the WebView stays hidden until initGame has a URL,
        // and the retry image appears only after a failed login.
        imageView.setVisibility(View.VISIBLE);
        imageLogin.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WebSettings webSettings = webView.getSettings();
        WebView.setWebContentsDebuggingEnabled(false);
        webSettings.setDomStorageEnabled(true);
        // JavaScript must stay enabled, because both the injected message listener and the
        // JsModule bridge depend on it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Fixing text zoom at 100 stops the system font-size setting from rescaling the game's
        // text.
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The transparent color is immediately overridden by the "bg" drawable, so that drawable
        // is what appears behind the page while it loads.
        webView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        int bg=getResources().getIdentifier("bg", "drawable", getPackageName());
        webView.setBackgroundResource(bg);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // onPageFinished fires after every page load, so the listener script is injected again
        // after each navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 将页面的 message 事件转发给原生的 sendMessage
                webView.evaluateJavascript("window.addEventListener(\"message\",d=>{var " +
                        "e=d.data.identify,a=navigator.userAgent,i=a.includes(\"Android\")||a" +
                        ".includes(\"Adr\");if(e){var n=JSON.stringify(d.data);i&&android" +
                        ".sendMessage(n)}});", null);
            }
        });
        // Initialization runs last because onInitSuccess calls login(), whose callbacks touch the
        // views bound above.
        initSDK();
    }
    /**
     * An init failure only logs: login is never attempted and the background image stays on
     * screen.
     */
    private void initSDK() {
        WXCommPlatform.getInstance().onCreate(this, new WXInitListener() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "初始化成功");
                login();
            }

            @Override
            public void onInitFailure(String resultMsg) {
                Log.i(TAG, "初始化失败");
            }
        });

        // An SDK-side logout restarts login(), while the anti-addiction timeout closes the
        // activity outright.
        WXCommPlatform.getInstance().addAccountListener(new WXAccountListener() {
            @Override
            public void onAccountLogout() {
                Log.i(TAG, "渠道SDK内触发的注销回调");
                // 注销时,游戏方需要做退回到登录的处理,再调用sdk 的 login方法
                login();
            }
            @Override
            public void onTimeOver() {
                Log.i(TAG, "帐号进入防沉迷状态,游戏方必关闭游戏,强制下线");
                // 游戏方收到防沉迷回调需退出游戏，让用户下线
                finish();
            }
        });
    }
    /**
     * On success the user's uid, session id and data go to initGame. On failure the retry image
     * appears; tapping it hides the image and calls login() again. Each failure installs a new
     * click listener in place of the previous one.
     */
    private void login() {
        WXCommPlatform.getInstance().login(this, new WXLoginListener() {
            @Override
            public void onLoginSuccess(WXUser user) {
                Log.i(TAG, "登录成功:@uid:" + user.getUid() + ",@data:"+ user.getData());
                initGame(user.getUid(),user.getSessionId(),user.getData());
            }

            @Override
            public void onLoginFailure(String resultMsg) {
                imageLogin.setVisibility(View.VISIBLE);
                imageLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login();
                        imageLogin.setVisibility(View.GONE);
                    }
                });

                Log.i(TAG, resultMsg);
            }
        });
    }
    /**
     * The query is appended directly to the app_url string resource, so that value must already
     * end where parameters can begin. The parameters are joined with "&&" and are not URL-encoded.
     */
    private void initGame(String uid,String sessionId,String data) {
        String app_url =   getString(getResources().getIdentifier("app_url","string",getPackageName()));
        // Whole seconds come from truncating division, e.g. 1234567890123 ms becomes "1234567890".
        // The same string is handed to JsModule as the role creation time.
        String  timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
        String url=app_url+"site=trg_android&&uid="+uid+"&&sessionid="+sessionId+"&&data="+data+"&&time="+timestamp;
        webView.loadUrl(url);
        // This log line leaves out the sessionid parameter.
        Log.e(TAG, app_url+"site=trg_android&&uid="+uid+"&&data="+data+"&&time="+timestamp);
        webView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        imageLogin.setVisibility(View.GONE);
        // Every later successful login runs initGame again, registering a fresh JsModule with the
        // new timestamp under the same "android" name.
        webView.addJavascriptInterface(new JsModule(this,timestamp),"android");
    }
    /**
     * Each lifecycle and result override below calls super first and then passes the same
     * arguments to the SDK singleton; keep that pairing when adding handlers.
     */
    @Override
    protected void onStart() {
        super.onStart();
        WXCommPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WXCommPlatform.getInstance().onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        WXCommPlatform.getInstance().onPause(this);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        WXCommPlatform.getInstance().onRestart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        WXCommPlatform.getInstance().onStop(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXCommPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WXCommPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WXCommPlatform.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WXCommPlatform.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WXCommPlatform.getInstance().onConfigurationChanged(this, newConfig);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WXCommPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Back is always consumed here and handed to the SDK exit flow. The SDK either finishes the
     * game itself, asks the game to show its own confirmation dialog, or fails, in which case the
     * activity simply stays open. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WXCommPlatform.getInstance().exit(this, new WXExitListener() {
                @Override
                public void onExitSuccess() {
                    // 执行渠道SDK的退出游戏操作
                    Log.e(TAG, "SDK退出成功");
                    finish();
                }
                @Override
                public void onGameExit() {
                    Log.e(TAG, "显示游戏退出提示界面");
                    showCPExitView();
                }
                @Override
                public void onExitFailure(String resultMsg) {
                    Log.e(TAG, "onExitFailure resultMsg:" + resultMsg);
                }
            });

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * In the confirmation dialog, the positive button finishes the activity; the negative button
     * only logs and lets the dialog dismiss.
     */
    private void showCPExitView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("系统提示");
        builder.setMessage("是否退出游戏？");
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e(TAG, "游戏退出 finish()");
                finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e(TAG, "退出取消");
            }
        });

        builder.create().show();
    }
    /**
     * This is public so JsModule can trigger an account switch from the page. A successful logout
     * runs login() again, whose success reloads the WebView with the new user's URL.
     */
    public void logout() {
        // 游戏调用该接口进行切换帐号，注销成功后重新登录
        WXCommPlatform.getInstance().logout(this, new WXLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                Log.e(TAG, "注销成功,注销游戏,调用登录接口,执行登录逻辑");
                login();
            }

            @Override
            public void onLogoutFailure(String resultMsg) {
                Log.e(TAG, "onLogoutFailure resultMsg" + resultMsg);
            }
        });
    }
}
