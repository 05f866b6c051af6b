/*
 * Runs an authorization login in which an external app supplies the login credentials. The login
 * button sends the game's device details, client ids and current user token to a fixed activity in
 * the package named by SdkConstant.ZAOYX_PKGNAME. That app answers with a broadcast, which the
 * receiver turns into static fields, SharedPreferences entries and SdkConstant.IS_RECEIVE_TOKEN.
 * The next onResume uses that flag once and posts mem_id and user_token to the auto-login
 * endpoint. With an account list in the reply, the screen opens ZaoyxSelectAccountActivity and
 * finishes; the other-login link leaves for ZaoyxLoginActivity instead.
 */
package com.game.sdk.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.domain.Banner_bean;
import com.game.sdk.domain.BaseRequestBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.L;
import com.game.sdk.log.SP;
import com.game.sdk.log.T;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.kymjs.rxvolley.RxVolley;

/**
 * 授权登录页面
 */
public class ZaoyxAuthLoginActivity extends BaseActivity{
    /**
     * Action shared by the IntentFilter built in onCreate and the receiver's check; the sending
     * app must broadcast with exactly this string.
     */
    public static String GET_TOKEN_ACTION = "com.zyx.sendtokenbroad";
    Button authLoginButton;
    TextView otherLoginText;
    // 广播带来的登录凭据，未经平台校验前不作为登录身份，只在 onResume 里交平台校验
    private static String authUserToken, authUserId;

    /**
     * Called on the main thread for each broadcast with the registered action. cpUserToken becomes
     * authUserToken and userId becomes authUserId for onResume. The token extra is written to SP
     * with isAuth=true and to SdkConstant.USER_TOKEN.
     */
    private BroadcastReceiver getTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(GET_TOKEN_ACTION)) {
                String token = intent.getStringExtra("token");
                String cpUserToken = intent.getStringExtra("cpUserToken");
                String masterId = intent.getStringExtra("userId");
                int identifyStatus = intent.getIntExtra("identifyStatus", 0);
                int isCheckLoginPeriod = intent.getIntExtra("isCheckLoginPeriod", 0);

                authUserToken = cpUserToken;
                // Records the install time of the package at ZAOYX_PKGNAME next to the token, so
                // both are stored in one SP write.
                long appInstallTime = BaseAppUtil.getAppInstallTime(mContext, SdkConstant.ZAOYX_PKGNAME);
                SP.putString("token", token).putLong("AppInstallTime",appInstallTime).putBoolean("isAuth",true).apply();
                SdkConstant.USER_TOKEN = token;
                // The flag is set only after authUserToken and authUserId are filled, because
                // onResume reads the flag first and then both fields.
                SdkConstant.IS_RECEIVE_TOKEN = true;
                authUserId = masterId;
                // Brings the game back to the front; the network login waits for onResume and is
                // not started from inside the receiver.
                BaseAppUtil.setTopApp(context);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(BaseAppUtil.isPortraitForActivity(mContext)){
            SdkConstant.screen_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }else{
            SdkConstant.screen_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        this.setRequestedOrientation(SdkConstant.screen_orientation);
        setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_auth_login"));
        // Paired with the activitieList.remove calls made before each finish() in this class.
        SdkConstant.activitieList.add(this);
        setupUI();

        IntentFilter filter = new IntentFilter();
        filter.addAction(GET_TOKEN_ACTION);
        // The receiver is registered here and unregistered in onDestroy, so only broadcasts
        // arriving while this activity exists are handled.
        registerReceiver(getTokenReceiver, filter);
    }


    private void setupUI() {
        authLoginButton = findViewById(MResource.getIdByName(this, "id", "btn_auth_login"));
        otherLoginText = findViewById(MResource.getIdByName(this, "id", "zaoyx_sdk_tv_other_login"));
        // Opens the external app's SdkAuthLoginActivity by explicit component, so Android resolves
        // no other handler.
        authLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName(SdkConstant.ZAOYX_PKGNAME,
                            "com.etsdk.app.huov7.ui.SdkAuthLoginActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("device_id", SdkConstant.deviceBean.getDevice_id());
                    intent.putExtra("userua", SdkConstant.deviceBean.getUserua());
                    intent.putExtra("ipaddrid", SdkConstant.deviceBean.getIpaddrid());
                    intent.putExtra("deviceinfo", SdkConstant.deviceBean.getDeviceinfo());
                    intent.putExtra("local_ip", SdkConstant.deviceBean.getLocal_ip());
                    intent.putExtra("app_id", SdkConstant.HS_APPID);
                    intent.putExtra("client_id", SdkConstant.HS_CLIENTID);
                    intent.putExtra("client_key", SdkConstant.HS_CLIENTKEY);
                    intent.putExtra("agentgame", SdkConstant.HS_AGENT);
                    intent.putExtra("mac", SdkConstant.MAC);
                    intent.putExtra("androidid", SdkConstant.ANDROID_ID);
                    intent.putExtra("imei", SdkConstant.IMEI);
                    intent.putExtra("oaid", SdkConstant.OAID);
                    intent.putExtra("mobile_model", SdkConstant.MODEL);
                    intent.putExtra("game_pkgname", SdkConstant.packageName);
                    intent.putExtra("sdk_version", SdkConstant.SDK_VERSION);
                    intent.putExtra("sdk_user_token", SdkConstant.USER_TOKEN);
                    intent.putExtra("show_common_reg_button", SdkConstant.isShowCommonRegButton);
                    // If the target package or activity is absent, startActivity throws; the catch
                    // only logs, and the user stays on this screen.
                    startActivity(intent);
                } catch (Exception e) {
                    L.e(TAG, "您没有安装此应用");
                    e.printStackTrace();
                }
            }
        });

        otherLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the account/password screen and drops this one from activitieList
                // before finishing.
                ZaoyxLoginActivity.start(mContext);
                SdkConstant.activitieList.remove(ZaoyxAuthLoginActivity.this);
                finish();
            }
        });
    }

    /**
     * 授权登录：官方 App 发来 token（getTokenReceiver）并把游戏切回前台后，用该 token 继续登录
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request is sent, so a later onResume does not log in
        // again. Example: broadcast sets true, one onResume posts once and sets false, the next
        // onResume does nothing.
        if (SdkConstant.IS_RECEIVE_TOKEN) {
            SdkConstant.IS_RECEIVE_TOKEN = false;
            // The body is a fresh BaseRequestBean; mem_id and user_token are added as extra
            // params, and the build's authkey lets the callback decode the reply.
            HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(new BaseRequestBean()));
            build.getHttpParams().put("mem_id", authUserId);
            build.getHttpParams().put("user_token", authUserToken);
            HttpCallbackDecode<LoginResultBean> callback = new HttpCallbackDecode<LoginResultBean>(this, build.getAuthkey()) {
                @Override
                public void onDataSuccess(LoginResultBean data) {
                    // An empty reply leaves the screen open with nothing saved.
                    if (data == null) {
                        return;
                    }
                    LoginControl.saveUserToken(data.getCp_user_token());
                    LoginControl.setMem_id(data.getMem_id());
                    LoginControl.saveUserId(data.getMem_id());
                    HuosdkInnerManager.notice = data.getNotice();
                    // Without an account list only a toast appears and the activity stays, so the
                    // user can tap the login button again.
                    if (data.getAccount_list() != null) {
                        Banner_bean info = new Banner_bean();
                        info.setActivityList(data.getActivityList());
                        ZaoyxSelectAccountActivity.start(mContext, data.getAccount_list(), data.getNickname(), info);
                        SdkConstant.activitieList.remove(ZaoyxAuthLoginActivity.this);
                        finish();
                    } else {
                        T.s(mContext, "无小号");
                    }
                }
            };
            callback.setShowTs(true);
            callback.setShowLoading(true);
            callback.setLoadMsg("正在登录...");
            RxVolley.post(SdkApi.getAutoLogin(), build.getHttpParams(), callback);
        }
    }

    /**
     * FLAG_ACTIVITY_NO_ANIMATION plus overridePendingTransition(0,0) on an Activity caller removes
     * the switch animation in both directions.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ZaoyxAuthLoginActivity.class);
        // 设置Intent标志（设置Activity切换动画为空）
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if(context instanceof Activity){
            // 去除动画效果
            ((Activity) context).overridePendingTransition(0,0);
        }
        context.startActivity(intent);
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Back is ignored, so the screen closes only through a successful login or the other-login
     * link.
     */
    @Override
    public void onBackPressed() {
        //不能返回
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(getTokenReceiver != null){
            unregisterReceiver(getTokenReceiver);
        }
    }
}
