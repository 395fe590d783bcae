/*
 * Serves as the bridge object exposed to the game page as "android". Its @JavascriptInterface
 * methods run on a WebView thread when page script calls them and turn page data into platform SDK
 * calls. sendMessage takes the JSON forwarded by the listener GameUi injects and opens "openUrl"
 * targets in an external viewer. pay builds a WXPayInfo and starts an SDK payment, and upload
 * reports role creation, game entry and level-ups. logout delegates to GameUi. The time captured
 * at construction is GameUi's login timestamp in seconds.
 */
package com.weltatec.bzzgsy.huawei;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsModule {
    private String TAG = "Game ->JsModule -------------->";
    /**
     * The login timestamp in seconds; when it is empty, upload reports nothing.
     */
    private final String time;
    private final GameUi activity;

    public JsModule(GameUi activity,String time) {
        this.activity = activity;
        this.time = time;
    }

    /**
     * Expects JSON of the form {"identify": ..., "data": {"url": ...}}. Only identify "openUrl"
     * triggers an action, and a missing identify becomes "" and is ignored. Malformed JSON, or a
     * data field that is not an object, raises JSONException, which is caught and logged. A
     * missing url yields an empty Uri.
     */
    @JavascriptInterface
    public void sendMessage(String data) {
        Log.d("Game", "------------>sendMessage---" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String identify = jsonObject.has("identify") ? jsonObject.getString("identify") : "";
            JSONObject datas = jsonObject.has("data") ? jsonObject.getJSONObject("data") : null;
            if (identify.length() != 0 && "openUrl".equals(identify)) {
                String url = datas != null && datas.has("url") ? datas.getString("url") : "";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With the component and selector cleared, only the action, category and data
                // remain, so the system picks a browsable handler for the URL.
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            }

        } catch (JSONException e) {
            Log.e("Game", "----------------->" + e);
        }
    }

    /**
     * All arguments arrive as strings from page script. money serves both as the product id and as
     * the basis of the price.
     */
    @JavascriptInterface
    public void pay(String goodsName, String money, String order, String player_id, String nickname, String server, String level, String goodsId) {
        Log.e(TAG, "pay");
        Log.e(TAG, "goodsName:" + goodsName);
        Log.e(TAG, "money:" + money);
        Log.e(TAG, "order:" + order);
        Log.e(TAG, "player_id:" + player_id);
        Log.e(TAG, "nickname:" + nickname);
        Log.e(TAG, "server:" + server);
        Log.e(TAG, "level:" + level);
        Log.e(TAG, "goodsId:" + goodsId);
        Log.e(TAG, "goodsId:" + money);
        WXPayInfo payInfo = new WXPayInfo(); //Pay接口所需参数搜集并对象化
        payInfo.setProductId(money);//商品ID
        payInfo.setProductName(goodsName);//商品名称
        payInfo.setProductDesc(goodsName);//商品描述
        payInfo.setRatio(10);//兑换比例
        payInfo.setOrderId(order);//订单ID
        payInfo.setRoleId(player_id);//角色ID
        payInfo.setRoleName(nickname);//角色名称
        payInfo.setRoleLevel(level);//角色等级
        payInfo.setServerId(server);//所属服ID
        payInfo.setServerName(server);//所属服名称
        payInfo.setGoodsCount(1);//数量
        payInfo.setExtraInfo(gJsonData());//透传参数
        // money is read as a whole-unit amount and scaled by 100, so "6" becomes 600. A
        // non-integer string such as "6.5" throws NumberFormatException out of this method before
        // the SDK pay call is reached.
        int price = Integer.parseInt(money)*100;
        payInfo.setPrice(price);//人民币,单位:分。
        Log.d(TAG, "setProductId--------->" + money );
        Log.d(TAG, "setProductName--------->" + goodsName );
        Log.d(TAG, "setProductDesc--------->" + goodsName );
        Log.d(TAG, "setRatio--------->" + "10" );
        Log.d(TAG, "setOrderId--------->" + order );
        Log.d(TAG, "setRoleId--------->" + player_id );
        Log.d(TAG, "setRoleName--------->" + nickname );
        Log.d(TAG, "setRoleLevel--------->" + level );
        Log.d(TAG, "setServerId--------->" + server );
        Log.d(TAG, "setGoodsCount--------->" + "1" );
        Log.d(TAG, "setPrice--------->" + price );
        // Both result callbacks only log, so the page is never told whether the payment succeeded.
        WXCommPlatform.getInstance().pay(activity, payInfo, new WXPayListener() {
            @Override
            public void onPaySuccess(String resultMsg) {
                Log.e(TAG, "支付成功" + resultMsg);
            }

            @Override
            public void onPayFailure(String resultMsg, String orderId) {
                Log.e(TAG,"支付失败" +  resultMsg + ";@orderId:" + orderId);
            }
        });
    }

    /**
     * Builds a JSON object with a single payCall key. The replace call undoes org.json's escaping
     * of "/", so the URL reaches the SDK unescaped. On JSONException the exception message itself
     * is returned as the pass-through value.
     */
    public String gJsonData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("payCall", "https://notify.example/index.php/api/notify/channel/0000");
            return jsonObject.toString().replace("\\/","/");
        } catch (JSONException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }


    /**
     * Type "0" maps to SDK type id 1 (create role), "1" to 0 (enter game) and "2" to 2 (level up);
     * any other string submits nothing, and a null type throws NullPointerException at the switch.
     * Every case sends VIP "0", party "无", online time "0", and the login timestamp as the
     * creation time.
     */
    @JavascriptInterface
    public void upload(String type, String level, String player_id, String nickname, String server) {
        SubmitData data = new SubmitData();
        if (time.length() != 0) {
            Log.e(TAG, "time:" + time);
            Log.e(TAG, "type" + type);
            Log.e(TAG, "level" + level);
            Log.e(TAG, "player_id" + player_id);
            Log.e(TAG, "nickname" + nickname);
            Log.e(TAG, "server" + server);
            switch (type) {
                case "0":  //创建角色
                    Log.e(TAG, "创建角色" );
                    data.setTypeId(1);
                    data.setRoleId(player_id);
                    data.setRoleName(nickname);
                    data.setRoleLevel(level);
                    data.setZoneId(server);
                    data.setZoneName(server);
                    data.setVip("0");
                    data.setPartyName("无");
                    data.setCreateRoleTime(time);
                    data.setOnLineTime("0");
                    WXCommPlatform.getInstance().submitRoleData(activity, data);
                    break;

                case "1" :
                    Log.e(TAG, "进入游戏" );
                    data.setTypeId(0);
                    data.setRoleId(player_id);
                    data.setRoleName(nickname);
                    data.setRoleLevel(level);
                    data.setZoneId(server);
                    data.setZoneName(server);
                    data.setVip("0");
                    data.setPartyName("无");
                    data.setCreateRoleTime(time);
                    data.setOnLineTime("0");
                    WXCommPlatform.getInstance().submitRoleData(activity, data);
                    break;
                case "2" : //升级
                    Log.e(TAG, "升级" );
                    data.setTypeId(2);
                    data.setRoleId(player_id);
                    data.setRoleName(nickname);
                    data.setRoleLevel(level);
                    data.setZoneId(server);
                    data.setZoneName(server);
                    data.setVip("0");
                    data.setPartyName("无");
                    data.setCreateRoleTime(time);
                    data.setOnLineTime("0");
                    WXCommPlatform.getInstance().submitRoleData(activity, data);
                    break;
            }
        }
    }

    /**
     * Called from page script to switch accounts; it hands off to GameUi.logout, which logs in
     * again on success.
     */
    @JavascriptInterface
    public void logout() {
        Log.e(TAG, "logout");
        activity.logout();
    }

    private Map<String, String> googleShop() {
        Map<String, String> shopIDandToken = new HashMap<>();
        shopIDandToken.put("1", "1");
        shopIDandToken.put("3", "2");
        shopIDandToken.put("6", "3");
        shopIDandToken.put("8", "4");
        shopIDandToken.put("10", "5");
        shopIDandToken.put("12", "6");
        shopIDandToken.put("18", "7");
        shopIDandToken.put("30", "8");
        shopIDandToken.put("50", "9");
        shopIDandToken.put("60", "10");
        shopIDandToken.put("68", "11");
        shopIDandToken.put("98", "12");
        shopIDandToken.put("100", "13");
        shopIDandToken.put("108", "14");
        shopIDandToken.put("118", "15");
        shopIDandToken.put("128", "16");
        shopIDandToken.put("148", "17");
        shopIDandToken.put("168", "22");
        shopIDandToken.put("188", "18");
        shopIDandToken.put("198", "19");
        shopIDandToken.put("328", "20");
        shopIDandToken.put("648", "21");
        return shopIDandToken;

    }
}
