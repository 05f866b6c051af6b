/*
 * Runs a phone-number registration screen: the user enters a mobile number, a password and an SMS
 * code, and must tick the agreement box. sendSms posts the number, and on success startCodeTime
 * runs a 60-second countdown on the send button through the shared handler. submitRegister checks
 * the inputs and posts the registration. Its callback stores the token, member id and notice,
 * writes the login to the local dao and opens account selection. Portrait and landscape use
 * different layouts, and setupUI must rebind every view after each setContentView, including on
 * rotation.
 */
package com.game.sdk.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.RegisterMobileRequestBean;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.SmsSendRequestBean;
import com.game.sdk.domain.SmsSendResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.T;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.ui.FloatWebActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RegExpUtil;
import com.kymjs.rxvolley.RxVolley;

public class ZaoyxRegisterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These three views exist only in the landscape layout, so they stay unset or keep stale
     * values while the portrait layout is shown.
     */
    private ImageView iv_move_left;
    private ImageView iv_move_right;
    private ScrollView sc_view;
    /**
     * 是否显示密码
     */
    private boolean showPwd;
    /**
     * Suppresses the launch animation in two ways: the intent flag, plus
     * overridePendingTransition(0,0) when the caller is an Activity.
     */
    public static void start(Context context){

        Intent intent = new Intent(context, ZaoyxRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if(context instanceof Activity){
            ((Activity)context).overridePendingTransition(0,0);
        }
        context.startActivity(intent);
    }

    /**
     * Created when the activity object is constructed, so it posts to the main thread; the
     * countdown and onDestroy both use it.
     */
    Handler handler = new Handler();

    private ImageView iv_back;
    private TextView zaoyx_sdk_tv_usernameRegister;
    private EditText zaoyx_sdk_et_mRegisterAccount;
    private EditText zaoyx_sdk_et_mRegisterPwd;
    private ImageView zaoyx_sdk_iv_showOrHidePwd;
    private EditText zaoyx_sdk_et_mRegisterCode;
    private TextView zaoyx_sdk_tv_mRegisterSendCode;
    private TextView zaoyx_sdk_tv_mRegisterSubmit;
    private CheckBox cb_see_rule;
    private TextView tv_see_rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen from the current orientation, and the landscape one adds two arrows
        // that slide the form sideways.
        if (BaseAppUtil.isPortraitForActivity(this)) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_mobile_register"));
        }else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_mobile_register_land"));
            iv_move_left = (ImageView)findViewById(MResource.getIdByName(mContext,"R.id.iv_move_left"));
            iv_move_right = (ImageView)findViewById(MResource.getIdByName(mContext,"R.id.iv_move_right"));
            sc_view = (ScrollView)findViewById(MResource.getIdByName(mContext,"R.id.sc_view"));
            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the scroll view left by two fifths of the screen width; for a
                    // 1080-pixel-wide screen that is -2*(1080/5) = -432.
                    float translation  = -2*(BaseAppUtil.getScreenWidth(mContext)/5);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(sc_view, "translationX", translation);
                    animator.setDuration(200);
                    animator.start();
                }
            });
            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Animating translationX back to 0 returns the scroll view to its laid-out
                    // position.
                    float translation  = 0;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(sc_view, "translationX", translation);
                    animator.setDuration(200);
                    animator.start();
                }
            });
        }
        // Must run after setContentView, because it looks up views in whichever layout is current.
        setupUI();
        // Registers this activity in the shared list; onBackPressed removes it again.
        SdkConstant.activitieList.add(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The state must be captured before setContentView replaces the views; it is restored by
        // view id, so fields carry over only where both layouts use the same ids.
        Bundle state = getWindow().saveHierarchyState(); // 换布局后带回已输入的内容与勾选
        if (BaseAppUtil.isPortraitForActivity(this)) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_mobile_register"));
        }else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_mobile_register_land"));
            iv_move_left = (ImageView)findViewById(MResource.getIdByName(mContext,"R.id.iv_move_left"));
            iv_move_right = (ImageView)findViewById(MResource.getIdByName(mContext,"R.id.iv_move_right"));
            sc_view = (ScrollView)findViewById(MResource.getIdByName(mContext,"R.id.sc_view"));
            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float translation  = -2*(BaseAppUtil.getScreenWidth(mContext)/5);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(sc_view, "translationX", translation);
                    animator.setDuration(200);
                    animator.start();
                }
            });
            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float translation  = 0;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(sc_view, "translationX", translation);
                    animator.setDuration(200);
                    animator.start();
                }
            });
        }
        setupUI();
        // Restoring after setupUI puts the saved text and checkbox values into the new views that
        // the fields now point to.
        getWindow().restoreHierarchyState(state);
        showPwd = false; // 新布局的密码框是隐藏的
    }


    /**
     * Reassigns every field to the views of the current layout; onClick compares against these
     * fields, so skipping this after a layout swap would leave it matching ids from discarded
     * views.
     */
    private void setupUI(){
        iv_back = (ImageView) findViewById(MResource.getIdByName(mContext,"R.id.iv_back"));
        zaoyx_sdk_tv_usernameRegister = (TextView) findViewById(MResource.getIdByName(mContext,"R.id.zaoyx_sdk_tv_usernameRegister"));
        zaoyx_sdk_et_mRegisterAccount = (EditText) findViewById(MResource.getIdByName(mContext,"R.id.zaoyx_sdk_et_mRegisterAccount"));
        zaoyx_sdk_et_mRegisterPwd = (EditText) findViewById(MResource.getIdByName(mContext,"R.id.zaoyx_sdk_et_mRegisterPwd"));
        zaoyx_sdk_iv_showOrHidePwd = (ImageView) findViewById(MResource.getIdByName(mContext,"R.id.zaoyx_sdk_iv_showOrHidePwd"));
        zaoyx_sdk_et_mRegisterCode = (EditText) findViewById(MResource.getIdByName(mContext,"R.id.zaoyx_sdk_et_mRegisterCode"));
        zaoyx_sdk_tv_mRegisterSendCode = (TextView) findViewById(MResource.getIdByName(mContext,"R.id.zaoyx_sdk_tv_mRegisterSendCode"));
        zaoyx_sdk_tv_mRegisterSubmit = (TextView) findViewById(MResource.getIdByName(mContext,"R.id.zaoyx_sdk_tv_mRegisterSubmit"));
        cb_see_rule = (CheckBox) findViewById(MResource.getIdByName(mContext, "R.id.cb_see_rule"));
        tv_see_rule = (TextView) findViewById(MResource.getIdByName(mContext, "R.id.tv_see_rule"));

        zaoyx_sdk_tv_usernameRegister.setOnClickListener(this);
        zaoyx_sdk_tv_mRegisterSendCode.setOnClickListener(this);
        zaoyx_sdk_tv_mRegisterSubmit.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwd.setOnClickListener(this);
        tv_see_rule.setOnClickListener(this);

        iv_back.setOnClickListener(this);




    }

    @Override
    public void onClick(View v) {

        // Each branch compares the clicked view's id with a bound field, so the first match
        // decides the action.
        if (v.getId() == zaoyx_sdk_tv_usernameRegister.getId()){
            // 跳转用户名注册
            ZaoyxUserNameRegisterActivity.start(mContext);
        }else if (v.getId() == zaoyx_sdk_tv_mRegisterSendCode.getId()){//获取验证码
            sendSms();
        }else if (v.getId() == zaoyx_sdk_tv_mRegisterSubmit.getId()){//手机号注册
            submitRegister();
        }else if (v.getId() == zaoyx_sdk_iv_showOrHidePwd.getId()){//显示或隐藏密码
            // showPwd records the current mode: when visible, the field returns to masked password
            // input; otherwise it switches to the visible-password variation, and the icon swaps
            // with it.
            if (showPwd){
                zaoyx_sdk_et_mRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwd = false;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(MResource.getIdByName(mContext,"R.drawable.show_pwd_icon."));
            }else {
                zaoyx_sdk_et_mRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwd = true;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(MResource.getIdByName(mContext,"R.drawable.hide_pwd_icon."));
            }
        }else if (v.getId() == tv_see_rule.getId()) {//查看协议 <<用户协议>>。
            // The agreement page address comes from SdkApi for this path and opens in
            // FloatWebActivity with a fixed title.
            String url = SdkApi.getUrl("agreement/regagreement");
            FloatWebActivity.start(mContext,"用户协议",url,1);
        }else if (v.getId() == iv_back.getId()){
            ZaoyxRegisterActivity.this.finish();
        }

    }
    /**
     * 手机号注册
     */
    private void submitRegister() {
        // Values are trimmed, so a password typed with surrounding spaces is checked and sent
        // without them.
        final String mobile = zaoyx_sdk_et_mRegisterAccount.getText().toString().trim();
        final String password = zaoyx_sdk_et_mRegisterPwd.getText().toString().trim();
        String smsCode = zaoyx_sdk_et_mRegisterCode.getText().toString().trim();
        // The checks run in order and stop at the first failure with a toast. For example, a valid
        // number with password "abc123" fails the 8-character rule before the SMS code or
        // agreement box is looked at.
        if(!RegExpUtil.ismobileMumber(mobile)){
            T.s(mContext, "请输入正确的手机号");
            return;
        }else if(password.length()<8){
            T.s(mContext, "密码由8位以上英文或数字组成");
            return;
        }else if(BaseAppUtil.isSimplePassword(password)){
            T.s(mContext, "亲，密码太简单，请重新输入");
            return;
        }else if(TextUtils.isEmpty(smsCode)){
            T.s(mContext, "请先输入验证码");
            return;
        }else if(!cb_see_rule.isChecked()){
            T.s(mContext, "请同意服务与隐私协议");
            return;
        }

        RegisterMobileRequestBean httpBean  = new RegisterMobileRequestBean();
        httpBean.setMobile(mobile);
        httpBean.setPassword(password);
        httpBean.setSmscode(smsCode);
        // Sends the same sms type value that sendSms uses when requesting the code.
        httpBean.setSmstype("1");
        String json = GsonUtil.getGson().toJson(httpBean);

        HttpParamsBuild params=new HttpParamsBuild(json);
        // The callback is built with the authkey of the same params object whose http params are
        // posted below.
        HttpCallbackDecode<RegisterResultBean> myHttpCallback =new HttpCallbackDecode<RegisterResultBean>(mContext,params.getAuthkey()) {
            @Override
            public void onDataSuccess(RegisterResultBean data) {

                // A null result is ignored, so nothing is stored and no screen opens.
                if (data != null) {
                    LoginControl.saveUserToken(data.getCp_user_token());
                    LoginControl.setMem_id(data.getMem_id());
                    HuosdkInnerManager.notice = data.getNotice();//保存notice

                    // If a login with this number is already stored, it is deleted and saved
                    // again, so the stored password becomes the one just registered; otherwise it
                    // is simply added.
                    if (!UserLoginInfodao.getInstance(ZaoyxRegisterActivity.this.mContext).findUserLoginInfoByName(mobile)) {
                        UserLoginInfodao.getInstance(ZaoyxRegisterActivity.this.mContext).saveUserLoginInfo(mobile, password);
                    }else {
                        UserLoginInfodao.getInstance(ZaoyxRegisterActivity.this.mContext).deleteUserLoginByName(mobile);
                        UserLoginInfodao.getInstance(ZaoyxRegisterActivity.this.mContext).saveUserLoginInfo(mobile, password);
                    }
                    if(data.getAccount_list() != null){
                        // The nickname is shown if the server sent one; for an empty nickname the
                        // mobile number is shown instead.
                        String name = TextUtils.isEmpty(data.getNickname())?mobile:data.getNickname();
                        ZaoyxSelectAccountActivity.start(ZaoyxRegisterActivity.this.mContext,data.getAccount_list(), name);
                    } else {
                        T.s(ZaoyxRegisterActivity.this.mContext , "无小号");
                    }
                    // Stores the member id a second time through saveUserId, after account
                    // selection has been started.
                    LoginControl.saveUserId(data.getMem_id());
                }
            }
        };
        // Shows server messages as toasts and a loading dialog with the given text that the user
        // cannot cancel.
        myHttpCallback.setShowTs(true);
        myHttpCallback.setLoadingCancel(false);
        myHttpCallback.setShowLoading(true);
        myHttpCallback.setLoadMsg("注册中...");

        RxVolley.post(SdkApi.getRegisterMobile(),params.getHttpParams(),myHttpCallback);
    }

    /**
     * 注册 获取验证码
     */
    private void sendSms() {
        String mobile = zaoyx_sdk_et_mRegisterAccount.getText().toString().trim();
        // Only the mobile number is validated here; the password and agreement are not required to
        // request a code.
        if(!RegExpUtil.ismobileMumber(mobile)){
            T.s(mContext, "请输入正确的手机号");
            return;
        }

        SmsSendRequestBean httpBean = new SmsSendRequestBean();
        httpBean.setMobile(mobile);
        httpBean.setSmstype("1");
        String json = GsonUtil.getGson().toJson(httpBean);

        HttpParamsBuild params=new HttpParamsBuild(json);
        HttpCallbackDecode<SmsSendResultBean> myHttpCallback =new HttpCallbackDecode<SmsSendResultBean>(mContext,params.getAuthkey()) {
            @Override
            public void onDataSuccess(SmsSendResultBean data) {

                if (data != null) {
                    // The countdown starts only after the server confirms the send, not when the
                    // button is tapped.
                    ZaoyxRegisterActivity.this.startCodeTime(60);
                }
            }
        };
        myHttpCallback.setShowTs(true);
        myHttpCallback.setLoadingCancel(false);
        myHttpCallback.setShowLoading(true);
        myHttpCallback.setLoadMsg("发送中...");

        RxVolley.post(SdkApi.getSmsSend(),params.getHttpParams(),myHttpCallback);
    }

    /**
     * Each call shows the remaining seconds and schedules the next call one second later with
     * time-1. Starting from 60 the button reads "60秒", then "59秒", and after 60 ticks it reaches
     * 0, shows "获取验证码" again and can be tapped. The tag always holds the current count.
     */
    private void startCodeTime(final int time) {
        zaoyx_sdk_tv_mRegisterSendCode.setTag(time);
        if (time<=0){
            zaoyx_sdk_tv_mRegisterSendCode.setText("获取验证码");
            zaoyx_sdk_tv_mRegisterSendCode.setClickable(true);
        }else{
            // While counting, the button is unclickable, so it takes no taps and a second
            // countdown cannot start.
            zaoyx_sdk_tv_mRegisterSendCode.setClickable(false);
            zaoyx_sdk_tv_mRegisterSendCode.setText(time+"秒");
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startCodeTime(time-1);
                }
            },1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, so the countdown stops instead of updating
        // views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        SdkConstant.activitieList.remove(this);
        finish();
    }

    /**
     * The body is empty, so a title passed here has no effect on this screen.
     */
    @Override
    public void setTitle(String title) {

    }
}
