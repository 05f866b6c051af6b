/*
 * Lets the user set a password for a mobile number received in the "mobile" intent extra, then
 * completes the account setup with the server. The layout is chosen by orientation; the landscape
 * layout adds two arrows that slide a panel sideways. The password is checked locally first and
 * then posted to "user/register/regMobile". A successful reply stores the token and member id,
 * saves the mobile/password pair as a login record, opens the account-selection screen when
 * accounts are returned, and closes this screen. The activity joins SdkConstant.activitieList on
 * creation, and every path that finishes it removes it from that list first.
 */
package com.game.sdk.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.Banner_bean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.RegisterMobileRequestBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.T;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.kymjs.rxvolley.RxVolley;

import java.util.regex.Pattern;

/**
 * Screen state is held in view fields that setupUI rebinds each time a layout is inflated, plus
 * the mobile number it reads from the intent.
 */
public class ZaoyxSetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText huo_sdk_et_pwd;
    private ImageView iv_back, iv_pwd_delete, iv_pwd_show, iv_move_left, iv_move_right;
    private TextView tv_submit;
    private LinearLayout ll_view;

    private String mobile;

    /**
     * The caller must pass the mobile number. It is the only input and is sent as the account for
     * the new password.
     */
    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, ZaoyxSetPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only the landscape layout has the sliding panel, so its arrows are looked up and wired
        // only in this branch.
        if (BaseAppUtil.isPortraitForActivity(this)) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_set_password"));
        } else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_set_password_land"));
            iv_move_left = findViewById(MResource.getIdByName(mContext, "R.id.iv_move_left"));
            iv_move_right = findViewById(MResource.getIdByName(mContext, "R.id.iv_move_right"));
            ll_view = findViewById(MResource.getIdByName(mContext, "R.id.ll_view"));
            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the panel left by two fifths of the screen width. For a width of 1920
                    // this is 1920 / 5 * -2 = -768. The right arrow animates back to 0, which is
                    // the panel's resting offset.
                    float moveLength = BaseAppUtil.getScreenWidth(mContext) / 5 * -2;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view, "translationX", moveLength);
                    animator.setDuration(200);
                    animator.start();
                }
            });
            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view, "translationX", 0);
                    animator.setDuration(200);
                    animator.start();
                }
            });
        }
        // The activity is added to the shared list here and removed from it before each finish
        // call below.
        SdkConstant.activitieList.add(this);
        setupUI();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the activity handles the rotation itself, the matching layout is inflated again.
        // The landscape branch repeats the arrow wiring from onCreate because the old views are
        // gone.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_set_password"));
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_set_password_land"));
            iv_move_left = findViewById(MResource.getIdByName(mContext, "R.id.iv_move_left"));
            iv_move_right = findViewById(MResource.getIdByName(mContext, "R.id.iv_move_right"));
            ll_view = findViewById(MResource.getIdByName(mContext, "R.id.ll_view"));
            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float moveLength = BaseAppUtil.getScreenWidth(mContext) / 5 * -2;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view, "translationX", moveLength);
                    animator.setDuration(200);
                    animator.start();
                }
            });
            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(ll_view, "translationX", 0);
                    animator.setDuration(200);
                    animator.start();
                }
            });
        }
        // Every setContentView creates new views, so setupUI must run again. Otherwise the fields
        // and click listeners would still belong to the discarded layout.
        setupUI();
    }

    private void setupUI() {
        // The mobile number is read again from the launching intent on each call, so it survives
        // layout changes.
        mobile = getIntent().getStringExtra("mobile");

        iv_back = (ImageView) findViewById(MResource.getIdByName(mContext, "R.id.iv_back"));
        huo_sdk_et_pwd = (EditText) findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_et_pwd"));
        iv_pwd_delete = (ImageView) findViewById(MResource.getIdByName(mContext, "R.id.iv_pwd_delete"));
        iv_pwd_show = (ImageView) findViewById(MResource.getIdByName(mContext, "R.id.iv_pwd_show"));
        tv_submit = (TextView) findViewById(MResource.getIdByName(mContext, "R.id.tv_submit"));


        tv_submit.setOnClickListener(this);
        iv_pwd_delete.setOnClickListener(this);
        iv_pwd_show.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        huo_sdk_et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE hides the clear icon but keeps its space, so the row layout does not
                // shift as the field empties and fills.
                if (s.length() == 0) {
                    iv_pwd_delete.setVisibility(View.INVISIBLE);
                } else {
                    iv_pwd_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each click is matched by view id in separate checks rather than an else-if chain. The
        // back button removes the screen from the shared list before finishing.
        if (v.getId() == iv_back.getId()) {
            SdkConstant.activitieList.remove(this);
            finish();
        }
        if (v.getId() == iv_pwd_delete.getId()) {
            huo_sdk_et_pwd.setText("");
        }
        if (v.getId() == iv_pwd_show.getId()) {
            // The selected state of the eye icon records that the password is currently shown. Its
            // first click therefore reveals the text, and the next one masks it again.
            if (iv_pwd_show.isSelected()) {
                huo_sdk_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                huo_sdk_et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Changing the input type moves the cursor, so it is put back at the end. The trimmed
            // length is used as the position.
            int pos = huo_sdk_et_pwd.getText().toString().trim().length();
            huo_sdk_et_pwd.setSelection(pos);
            iv_pwd_show.setSelected(!iv_pwd_show.isSelected());
        }
        if (v.getId() == tv_submit.getId()) {
            submitRegisterByPhone();
        }
    }

    /**
     * 设置账号密码
     */
    private void submitRegisterByPhone() {
        final String password = huo_sdk_et_pwd.getText().toString().trim();
        // matches() tests the whole string: 8 to 18 ASCII letters or digits and nothing else. For
        // example, "abc12345" (8 characters) passes, "abc1234" (7) fails, and any space or symbol
        // fails.
        if (!Pattern.compile("([a-zA-Z0-9]{8,18})").matcher(password)
                .matches()) {
            T.s(mContext, "密码只能由8至18位英文或数字组成");
        } else if (BaseAppUtil.isSimplePassword(password)) {
            T.s(mContext, "亲，密码太简单，请重新输入");
        } else {
            RegisterMobileRequestBean registerMobileRequestBean = new RegisterMobileRequestBean();
            registerMobileRequestBean.setMobile(mobile);
            registerMobileRequestBean.setPassword(password);
            // The request body is the JSON form of the bean. The auth key from the same build is
            // handed to the callback that reads the reply.
            HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(registerMobileRequestBean));
            HttpCallbackDecode<LoginResultBean> registerCallback = new HttpCallbackDecode<LoginResultBean>(mContext, httpParamsBuild.getAuthkey()) {
                @Override
                public void onDataSuccess(LoginResultBean data) {
                    // A null payload does nothing, so the screen stays open and the user can
                    // submit again.
                    if (data != null) {
                        LoginControl.saveUserToken(data.getCp_user_token());
                        LoginControl.setMem_id(data.getMem_id());
                        HuosdkInnerManager.notice = data.getNotice();

                        T.s(ZaoyxSetPasswordActivity.this.mContext, "设置成功");
                        // An existing record for this mobile is deleted and saved again, so the
                        // stored password is replaced rather than duplicated.
                        if (!UserLoginInfodao.getInstance(ZaoyxSetPasswordActivity.this.mContext).findUserLoginInfoByName(mobile)) {
                            UserLoginInfodao.getInstance(ZaoyxSetPasswordActivity.this.mContext).saveUserLoginInfo(mobile, password);
                        } else {
                            UserLoginInfodao.getInstance(ZaoyxSetPasswordActivity.this.mContext).deleteUserLoginByName(mobile);
                            UserLoginInfodao.getInstance(ZaoyxSetPasswordActivity.this.mContext).saveUserLoginInfo(mobile, password);
                        }
                        // The next screen gets the returned accounts, a display name (the
                        // nickname, or the mobile number when the nickname is empty) and a bean
                        // carrying the activity list.
                        if (data.getAccount_list() != null) {
                            Banner_bean bean = new Banner_bean();
                            bean.setActivityList(data.getActivityList());
                            ZaoyxSelectAccountActivity.start(ZaoyxSetPasswordActivity.this.mContext, data.getAccount_list(), TextUtils.isEmpty(data.getNickname()) ? mobile : data.getNickname(), bean);

                        } else {
                            T.s(ZaoyxSetPasswordActivity.this.mContext, "无小号");
                        }
                        LoginControl.saveUserId(data.getMem_id());
                        // The screen closes after any non-null reply, whether or not accounts were
                        // returned.
                        SdkConstant.activitieList.remove(ZaoyxSetPasswordActivity.this);
                        finish();
                    }
                }
            };
            registerCallback.setShowTs(true);
            // The loading indicator cannot be cancelled, so the user waits for the request to end.
            registerCallback.setLoadingCancel(false);
            registerCallback.setShowLoading(true);
            registerCallback.setLoadMsg("设置中...");
            RxVolley.post(SdkApi.getUrl("user/register/regMobile"), httpParamsBuild.getHttpParams(), registerCallback);
        }
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void onBackPressed() {
        // The activity is taken out of the shared list on back as well as through the back icon.
        super.onBackPressed();
        SdkConstant.activitieList.remove(this);
        finish();
    }

}
