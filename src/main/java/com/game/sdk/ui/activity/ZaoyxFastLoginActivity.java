package com.game.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.MediaDataDao;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.Banner_bean;
import com.game.sdk.domain.BaseRequestBean;
import com.game.sdk.domain.LoginRequestBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.MediaDataDbBean;
import com.game.sdk.domain.MediaDataDbEventType;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.L;
import com.game.sdk.log.T;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.kymjs.rxvolley.RxVolley;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 快速登录页面
 */
public class ZaoyxFastLoginActivity extends BaseActivity implements View.OnClickListener{

    ImageView loadingImage;
    TextView usernameText;
    TextView changeAccountText;
    RelativeLayout rootContainer;
    View divider;

    /**
     * Created while the activity is built on the main thread, so the delayed result handling in
     * submitLogin runs on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(BaseAppUtil.isPortraitForActivity(mContext)){
            SdkConstant.screen_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }else{
            SdkConstant.screen_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        this.setRequestedOrientation(SdkConstant.screen_orientation);
        setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_fast_login"));
        SdkConstant.activitieList.add(this);
        setupUI();
    }


    private void setupUI() {
        loadingImage = findViewById(MResource.getIdByName(this, "id", "zaoyx_sdk_iv_fastLoading"));
        usernameText = findViewById(MResource.getIdByName(this, "id", "zaoyx_sdk_tv_username"));
        changeAccountText = findViewById(MResource.getIdByName(this, "id", "zaoyx_sdk_tv_change_account"));
        changeAccountText.setOnClickListener(this);
        rootContainer = findViewById(MResource.getIdByName(this, "id", "rl_root_container"));
        divider = findViewById(MResource.getIdByName(this, "id", "divider"));

        // The rotating image is the progress indicator; both login requests turn off the
        // callback's own loading dialog.
        loadingImage.setAnimation(DialogUtil.rotaAnimation());
        // Cloud phones hide the change-account link and divider, so the user cannot leave this
        // screen while the auto-login is pending.
        if(BaseAppUtil.isCloudPhone()){
            divider.setVisibility(View.GONE);
            changeAccountText.setVisibility(View.GONE);
            usernameText.setText(SdkConstant.USER_NAME + "，");
            // Waits 1000 ms before the cloud auto-login; this uses a new Handler, not the handler
            // field.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoLogin();
                }
            },1000);
        }else{
            divider.setVisibility(View.VISIBLE);
            changeAccountText.setVisibility(View.VISIBLE);
            UserInfo userInfo = UserLoginInfodao.getInstance(this).getUserInfoLast();
            //非云手机，上次有登录账号
            if(userInfo != null && !TextUtils.isEmpty(userInfo.username) && !TextUtils.isEmpty(userInfo.password)){
                usernameText.setText(userInfo.username + "，");
                //提交登录
                submitLogin(userInfo.username,userInfo.password);
            }else{
                // With no usable saved account, this screen finishes from inside onCreate and the
                // user never sees it.
                ZaoyxLoginActivity.start(mContext);
                SdkConstant.activitieList.remove(this);
                finish();
            }
        }

    }

    //云手机
    private void autoLogin(){
        // A fresh BaseRequestBean is the whole payload; no username or password is sent on the
        // cloud path.
        BaseRequestBean bean = new BaseRequestBean();
        HttpParamsBuild build=new HttpParamsBuild(GsonUtil.getGson().toJson(bean));
        HttpCallbackDecode<LoginResultBean> loginCallBack=new HttpCallbackDecode<LoginResultBean>(mContext, build.getAuthkey()) {

            @Override
            public void onDataSuccess(LoginResultBean data) {
                // If another activity is now on top, the reply is dropped: nothing is saved and
                // this activity is not finished.
                if(data != null && BaseAppUtil.isActivityTop(ZaoyxFastLoginActivity.class,mContext)){
                    //保存用户token
                    LoginControl.saveUserToken(data.getCp_user_token());
                    LoginControl.setMem_id(data.getMem_id());
                    //设置公告
                    HuosdkInnerManager.notice = data.getNotice();
                    // This path is started only when isCloudPhone() was true, so the cloud message
                    // branch is the one normally taken here.
                    if(BaseAppUtil.isCloudPhone()){
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("eventType", "login");
                        paramsMap.put("userType", "username");
                        //将Map转换成JSON字符串
                        String msg = new JSONObject(paramsMap).toString();
                        //调用此方法将JSON字符串发送出去
                        BaseAppUtil.sendCloudMsg(mContext, msg);
                    }else{
                        //添加数据到数据库
                        MediaDataDbBean mediaDataDbBean=new MediaDataDbBean(
                                MediaDataDbEventType.LOGIN.getEventType(),
                                "username"
                        );
                        // Off a cloud phone the login event is stored locally as a MediaDataDbBean
                        // of type LOGIN with user type "username".
                        MediaDataDao.getInstance(mContext).addMediaData(mediaDataDbBean);
                    }
                    //弹出小号菜单
                    if(data.getAccount_list() != null){
                        Banner_bean info = new Banner_bean();
                        info.setActivityList(data.getActivityList());
                        L.e("广告内容fast：",data.toString());
                        // The account picker gets the nickname, or SdkConstant.USER_NAME when the
                        // nickname is empty.
                        ZaoyxSelectAccountActivity.start(mContext, data.getAccount_list(),
                                TextUtils.isEmpty(data.getNickname()) ? SdkConstant.USER_NAME : data.getNickname(), info);
                    }else{
                        T.s(mContext,"无小号");
                    }
                    LoginControl.saveUserId(data.getMem_id());
                    SdkConstant.activitieList.remove(ZaoyxFastLoginActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                // After the base handling, the cloud host is sent an exitGame message and this
                // screen closes. Unlike submitLogin, no manual login screen is opened.
                super.onFailure(errorNo, errorMsg);
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("type", "exitGame");
                //将Map转换成JSON字符串
                String msg = new JSONObject(paramsMap).toString();
                //调用此方法将JSON字符串发送出去
                BaseAppUtil.sendCloudMsg(mContext, msg);
                SdkConstant.activitieList.remove(ZaoyxFastLoginActivity.this);
                finish();
            }

        };
        loginCallBack.setShowTs(true);
        // The loading dialog is disabled and cannot be cancelled; setupUI's spinner shows progress
        // instead.
        loginCallBack.setLoadingCancel(false);
        loginCallBack.setShowLoading(false);
        loginCallBack.setLoadMsg("正在登录...");
        RxVolley.post(SdkApi.getAutoLogin(), build.getHttpParams(),loginCallBack);
    }

    /**
     * Same no-animation launch as the auth screen: the intent flag plus
     * overridePendingTransition(0,0) when the caller is an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ZaoyxFastLoginActivity.class);
        // 设置Intent标志（设置Activity切换动画为空）
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if(context instanceof Activity){
            // 去除动画效果
            ((Activity) context).overridePendingTransition(0,0);
        }
        context.startActivity(intent);
    }

    //非云手机
    private void submitLogin(String username, String password){
        // Sends the saved username and password as a LoginRequestBean to the regular login
        // endpoint, not the auto-login one.
        LoginRequestBean bean = new LoginRequestBean();
        bean.setUsername(username);
        bean.setPassword(password);
        HttpParamsBuild build=new HttpParamsBuild(GsonUtil.getGson().toJson(bean));
        HttpCallbackDecode<LoginResultBean> loginCallBack=new HttpCallbackDecode<LoginResultBean>(mContext, build.getAuthkey()) {

            @Override
            public void onDataSuccess(final LoginResultBean data) {
                // The result is applied 3000 ms after it arrives, so the username greeting stays
                // visible meanwhile. Example: a reply at 0.5 s is handled at 3.5 s. If
                // change-account was tapped in that window, the top-activity check fails and the
                // reply is ignored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //登录成功
                        if(data != null && BaseAppUtil.isActivityTop(ZaoyxFastLoginActivity.class,mContext)){
                            //保存用户token
                            LoginControl.saveUserToken(data.getCp_user_token());
                            LoginControl.setMem_id(data.getMem_id());
                            //设置公告
                            HuosdkInnerManager.notice = data.getNotice();

                            // An existing row for this username is deleted before saving, so each
                            // successful login leaves one entry per username holding the password
                            // just used.
                            if(!UserLoginInfodao.getInstance(mContext).findUserLoginInfoByName(username)) {
                                UserLoginInfodao.getInstance(mContext).saveUserLoginInfo(username, password);
                            }else{
                                UserLoginInfodao.getInstance(mContext).deleteUserLoginByName(username);
                                UserLoginInfodao.getInstance(mContext).saveUserLoginInfo(username, password);
                            }

                            // This path runs only when setupUI found no cloud phone, so the local
                            // MediaDataDao branch is the one normally taken.
                            if(BaseAppUtil.isCloudPhone()){
                                HashMap<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("eventType", "login");
                                paramsMap.put("userType", "username");
                                //将Map转换成JSON字符串
                                String msg = new JSONObject(paramsMap).toString();
                                //调用此方法将JSON字符串发送出去
                                BaseAppUtil.sendCloudMsg(mContext, msg);
                            }else{
                                //添加数据到数据库
                                MediaDataDbBean mediaDataDbBean=new MediaDataDbBean(
                                        MediaDataDbEventType.LOGIN.getEventType(),
                                        "username"
                                );
                                MediaDataDao.getInstance(mContext).addMediaData(mediaDataDbBean);
                            }
                            //弹出小号菜单
                            if(data.getAccount_list() != null){
                                Banner_bean info = new Banner_bean();
                                info.setActivityList(data.getActivityList());
                                L.e("广告内容fast：",data.toString());
                                // When the nickname is empty, the saved username is shown in the
                                // account picker.
                                ZaoyxSelectAccountActivity.start(mContext, data.getAccount_list(),
                                        TextUtils.isEmpty(data.getNickname()) ? username : data.getNickname(), info);
                            }else{
                                T.s(mContext,"无小号");
                            }
                            LoginControl.saveUserId(data.getMem_id());
                            SdkConstant.activitieList.remove(ZaoyxFastLoginActivity.this);
                            finish();
                        }
                    }
                },3000);
            }

            @Override
            public void onFailure(String errorNo, String errorMsg) {
                super.onFailure(errorNo, errorMsg);
                // A failed saved-credential login sends the user to manual login instead of
                // closing the flow.
                ZaoyxLoginActivity.start(mContext);
                SdkConstant.activitieList.remove(ZaoyxFastLoginActivity.this);
                finish();
            }

        };
        loginCallBack.setShowTs(true);
        loginCallBack.setLoadingCancel(false);
        loginCallBack.setShowLoading(false);
        loginCallBack.setLoadMsg("正在登录...");
        RxVolley.post(SdkApi.getLogin(), build.getHttpParams(),loginCallBack);
    }

    @Override
    protected void onPause() {
        // Called before super.onPause so the leaving transition also runs without animation.
        overridePendingTransition(0,0);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Compares against changeAccountText's id, since that view is the only one that registers
        // this listener.
        if(v.getId() == changeAccountText.getId()){
            ZaoyxLoginActivity.start(mContext);
            SdkConstant.activitieList.remove(this);
            finish();
        }
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void onBackPressed() {
        // Unlike the auth screen, back is allowed and simply closes this screen without opening
        // another login page.
        SdkConstant.activitieList.remove(this);
        finish();
    }

}
