/*
 * Lets a user reset a forgotten password by phone. The send button posts the mobile number to the
 * SMS endpoint and, on success, starts a 60-second countdown. The submit button checks the new
 * password and code, then posts them with the username that start put in the intent. onCreate and
 * onConfigurationChanged each inflate a portrait or landscape layout, then setupUI rebinds every
 * field to the new views, so the handlers always act on the current layout. In landscape, two
 * arrows slide the panel sideways. The activity joins SdkConstant.activitieList on creation and
 * leaves it before each finish it calls itself.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.SdkConstant;
import com.game.sdk.domain.PwdFindRequestBean;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.SmsSendRequestBean;
import com.game.sdk.domain.SmsSendResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.T;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RegExpUtil;
import com.kymjs.rxvolley.RxVolley;

/**
 *
 * 找回密码
 *
 */
public class ZaoyxFindPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the "username" extra in setupUI and sent unchanged in the reset request. It
     * starts empty but becomes null if the extra is absent, since getStringExtra returns null in
     * that case.
     */
    private String username = "";

    private ImageView iv_back;
    private EditText zaoyx_sdk_et_mAccount; //手机号
    private EditText zaoyx_sdk_et_mVerifyCode; // 验证码
    private TextView zaoyx_sdk_tv_mSendVerifyCode; // 发送验证码
    private EditText zaoyx_sdk_et_mNewPwd; //设置新密码
    private EditText zaoyx_sdk_et_mNewPwdTwo;    //再次输入密码
    private ImageView zaoyx_sdk_iv_showOrHidePwd; //显示或隐藏密码
    private ImageView zaoyx_sdk_iv_showOrHidePwdTwo; //显示或隐藏密码
    private TextView zaoyx_sdk_tv_mSubmit; //提交按钮

    /**
     * True means the first new-password field is showing plain text, and each tap of its icon in
     * onClick flips it. showPwdTwo does the same for the confirm field.
     */
    private boolean showPwd = false;
    private boolean showPwdTwo = false;

    private ImageView iv_move_left;
    private ImageView iv_move_right;
    private RelativeLayout rl_view;

    /**
     * The launch animation is suppressed by the flag and, when the caller is an Activity, also by
     * overridePendingTransition(0, 0). Any other context gets only the flag.
     */
    public static void start(Context context, String username) {
        Intent intent = new Intent(context, ZaoyxFindPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is checked before inflating so the matching layout is used. Only the
        // landscape branch binds the arrows and rl_view, so those fields stay null in portrait.
        if (BaseAppUtil.isPortraitForActivity(this)) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_find_password"));
        } else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_find_password_land"));

            iv_move_left = (ImageView) findViewById(MResource.getIdByName(mContext,"R.id.iv_move_left"));
            iv_move_right = (ImageView) findViewById(MResource.getIdByName(mContext,"R.id.iv_move_right"));
            rl_view = (RelativeLayout) findViewById(MResource.getIdByName(mContext,"R.id.rl_view"));

            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int width = BaseAppUtil.getScreenWidth(mContext);
                    // The integer division runs first. A 1080-pixel-wide screen gives 1080/5 =
                    // 216, and 216 * -2 = -432, so the panel slides left by two fifths of the
                    // width.
                    float moveLength = width/5 * -2;// 移动距离
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rl_view,"translationX",moveLength);
                    animator.setDuration(200);
                    animator.start();

                }
            });
            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Animating back to 0 undoes any left shift, however far it went.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rl_view,"translationX",0);
                    animator.setDuration(200);
                    animator.start();

                }
            });
        }
        // setupUI must come after setContentView, because it looks up views in the layout just
        // inflated.
        setupUI();

        //将页面添加到activity 集合中
        SdkConstant.activitieList.add(this);
    }

    /**
     * The layout is inflated again here. All fields and listeners are rebound to the new views, and
     * the text typed before the change is carried over to them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The state is captured from the old views before setContentView discards them. Restoring
        // it has to wait until the new views exist and are bound, which is why it comes after
        // setupUI.
        Bundle state = getWindow().saveHierarchyState();
        if (BaseAppUtil.isPortraitForActivity(this)) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_find_password"));
        } else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_find_password_land"));

            iv_move_left = (ImageView) findViewById(MResource.getIdByName(mContext,"R.id.iv_move_left"));
            iv_move_right = (ImageView) findViewById(MResource.getIdByName(mContext,"R.id.iv_move_right"));
            rl_view = (RelativeLayout) findViewById(MResource.getIdByName(mContext,"R.id.rl_view"));

            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int width = BaseAppUtil.getScreenWidth(mContext);
                    float moveLength = width/5 * -2;// 移动距离
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rl_view,"translationX",moveLength);
                    animator.setDuration(200);
                    animator.start();

                }
            });
            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rl_view,"translationX",0);
                    animator.setDuration(200);
                    animator.start();

                }
            });
        }
        // The countdown reaches the button through its field, so rebinding here also makes a
        // running countdown continue on the new button.
        setupUI();
        getWindow().restoreHierarchyState(state);
        showPwd = showPwdTwo = false; // the new layout's password fields are masked
    }

    private void setupUI() {

        // The extra is reread on every call, so a configuration change keeps the same username.
        username = getIntent().getStringExtra("username");

        iv_back = (ImageView)findViewById(MResource.getIdByName(mContext, "R.id.iv_back"));
        zaoyx_sdk_et_mAccount = (EditText)findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_et_mAccount"));
        zaoyx_sdk_et_mVerifyCode = (EditText)findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_et_mVerifyCode"));
        zaoyx_sdk_tv_mSendVerifyCode = (TextView)findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_tv_mSendVerifyCode"));
        zaoyx_sdk_et_mNewPwd = (EditText)findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_et_mNewPwd"));
        zaoyx_sdk_et_mNewPwdTwo = (EditText)findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_et_mNewPwdTwo"));
        zaoyx_sdk_iv_showOrHidePwd = (ImageView)findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_iv_showOrHidePwd"));
        zaoyx_sdk_iv_showOrHidePwdTwo = (ImageView)findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_iv_showOrHidePwdTwo"));
        zaoyx_sdk_tv_mSubmit = (TextView)findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_tv_mSubmit"));

        iv_back.setOnClickListener(this);
        zaoyx_sdk_tv_mSendVerifyCode.setOnClickListener(this);
        zaoyx_sdk_tv_mSubmit.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwd.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwdTwo.setOnClickListener(this);

    }

    @Override
    public void setTitle(String title) {
    }


    @Override
    public void onClick(View v) {

        // Back, send and submit are each tested with their own if. The two eye icons form an else
        // chain after the submit test.
        if (v.getId() == iv_back.getId()) {

            SdkConstant.activitieList.remove(this);
            finish();
        }


        if (v.getId() == zaoyx_sdk_tv_mSendVerifyCode.getId()) {
            sendSms();
        }
        if (v.getId() == zaoyx_sdk_tv_mSubmit.getId()) {
            submitUpdatePassword();
        } else if (v.getId() == zaoyx_sdk_iv_showOrHidePwd.getId()) {

            // While the text is visible, a tap masks it and swaps in the show icon. While it is
            // masked, a tap reveals it and swaps in the hide icon.
            if (showPwd) {
                zaoyx_sdk_et_mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwd = false;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(MResource.getIdByName(mContext, "R.drawable.show_pwd_icon."));
            } else {
                zaoyx_sdk_et_mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwd = true;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(MResource.getIdByName(mContext, "R.drawable.hide_pwd_icon."));
            }

        } else if (v.getId() == zaoyx_sdk_iv_showOrHidePwdTwo.getId()) {

            if (showPwdTwo) {
                zaoyx_sdk_et_mNewPwdTwo.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwdTwo = false;
                zaoyx_sdk_iv_showOrHidePwdTwo.setImageResource(MResource.getIdByName(mContext, "R.drawable.show_pwd_icon."));
            } else {
                zaoyx_sdk_et_mNewPwdTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdTwo = true;
                zaoyx_sdk_iv_showOrHidePwdTwo.setImageResource(MResource.getIdByName(mContext, "R.drawable.hide_pwd_icon."));
            }
        }

    }

    /**
     * 提交更新密码
     */
    private void submitUpdatePassword() {

        // Each value is trimmed, so surrounding spaces neither count toward the length nor get
        // sent.
        String newPwd = zaoyx_sdk_et_mNewPwd.getText().toString().trim();
        String newPwdTwo = zaoyx_sdk_et_mNewPwdTwo.getText().toString().trim();
        String verifyCode = zaoyx_sdk_et_mVerifyCode.getText().toString().trim();

        // The checks run in a fixed order and only the first failure is shown. For example, "abc"
        // fails on length before the code or the confirm copy is looked at. The mobile field is
        // not checked here; it is sent as typed, after trimming.
        if (newPwd.length() < 6 ) {
            T.s(mContext, "密码由6位以上英文或数字组成");
        } else if (BaseAppUtil.isSimplePassword(newPwd)) {
            T.s(mContext, "亲，密码太简单，请重新输入");
        } else if (TextUtils.isEmpty(verifyCode)) {
            T.s(mContext, "请先输入验证码");
        } else if (!newPwd.equals(newPwdTwo)) {
            T.s(mContext, "两次输入密码不一致，请重新输入");
        } else {

            // The request carries the username, the trimmed mobile number, the new password and
            // the code, plus the fixed type value "3".
            PwdFindRequestBean reqBean = new PwdFindRequestBean();
            reqBean.setUsername(username);
            reqBean.setMobile(zaoyx_sdk_et_mAccount.getText().toString().trim());
            reqBean.setPassword(newPwd);
            reqBean.setCode(verifyCode);
            reqBean.setType("3");

            // One builder supplies both the auth key handed to the callback and the parameters
            // posted below, so both must come from the same instance.
            HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil
                    .getGson().toJson(reqBean));

            HttpCallbackDecode<RegisterResultBean> mSetNewPasswordCallback = new HttpCallbackDecode<RegisterResultBean>(
                    mContext, httpParamsBuild.getAuthkey()) {

                // On success, the activity leaves the shared list before finishing, the same as
                // its other exits.
                @Override
                public void onDataSuccess(RegisterResultBean data) {

                    T.s(mContext, "修改成功，请重新登陆");
                    SdkConstant.activitieList.remove(ZaoyxFindPasswordActivity.this);
                    ZaoyxFindPasswordActivity.this.finish();
                }
            };
            mSetNewPasswordCallback.setShowTs(true);
            mSetNewPasswordCallback.setLoadingCancel(false);
            mSetNewPasswordCallback.setShowLoading(true);
            mSetNewPasswordCallback.setLoadMsg("修改中...");
            RxVolley
                    .post(SdkApi.getUrl("user/passwd/find"),
                            httpParamsBuild.getHttpParams(),
                            mSetNewPasswordCallback);
        }
    }

    /**
     * 发送验证码
     */
    private void sendSms() {

        String mobile = zaoyx_sdk_et_mAccount.getText().toString().trim();

        // Only the number format gates the request. Repeat sends during a countdown are blocked
        // only because startCodeTime makes the button unclickable.
        if (!RegExpUtil.ismobileMumber(mobile)) {
            T.s(mContext, "请输入正确的手机号");
        } else {
            SmsSendRequestBean reqBean = new SmsSendRequestBean();
            reqBean.setMobile(mobile);
            reqBean.setSmstype("3");

            HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil
                    .getGson().toJson(reqBean));

            // 构造回调
            HttpCallbackDecode<SmsSendResultBean> mSendSmsCallback = new HttpCallbackDecode<SmsSendResultBean>(
                    mContext, httpParamsBuild.getAuthkey()) {

                @Override
                public void onDataSuccess(SmsSendResultBean data) {

                    // The countdown starts only for a non-null reply; otherwise the button stays
                    // clickable for another try.
                    if (data != null) {
                        startCodeTime(60); // 开始倒计时
                    }
                }
            };
            mSendSmsCallback.setShowTs(true);
            mSendSmsCallback.setLoadingCancel(false);
            mSendSmsCallback.setShowLoading(true);
            mSendSmsCallback.setLoadMsg("发送中...");
            RxVolley.post(SdkApi.getSmsSend(), httpParamsBuild.getHttpParams(),
                    mSendSmsCallback);
        }
    }

    /**
     * 获取验证码倒计时计算器
     * @param time 剩余秒数
     */
    private void startCodeTime(final int time) {
        // Each tick posts the next with the remaining seconds decremented, so 60 shows "60秒" …
        // "1秒" one second apart, and then 0 re-enables the button.
        zaoyx_sdk_tv_mSendVerifyCode.setTag(time);
        // A start at or below 0 restores the label and clickability without posting anything. The
        // tag set above always holds the latest remaining seconds.
        if (time <= 0) {
            zaoyx_sdk_tv_mSendVerifyCode.setText("获取验证码");
            zaoyx_sdk_tv_mSendVerifyCode.setClickable(true);
        } else {
            zaoyx_sdk_tv_mSendVerifyCode.setClickable(false);
            zaoyx_sdk_tv_mSendVerifyCode.setText(time + "秒");
            // Each tick schedules exactly one successor on handler, so the chain ends only by
            // reaching 0 or when onDestroy clears the queue.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startCodeTime(time - 1);
                }
            }, 1000);
        }
    }
    /**
     * Created along with the activity on the main thread, so the posted ticks run on the UI
     * thread, where the button may be changed.
     */
    Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending tick, so no countdown step touches the views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The system back key leaves the list before finishing, the same as the back icon.
        SdkConstant.activitieList.remove(this);
        finish();
    }
}
