/*
 * Collects an account name and a password typed twice, checks them locally, and posts a
 * registration request. On success it stores the returned token and member id, saves the
 * credentials in the local login store, and opens account selection. onCreate and
 * onConfigurationChanged both inflate the portrait or landscape layout and then call setupUI,
 * which binds every view and listener again. All clicks go through onClick, and the submit button
 * leads to submitRegister. The activity adds itself to SdkConstant.activitieList when created and
 * removes itself when the back image or the back key finishes it.
 */
package com.game.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.UserNameRegisterRequestBean;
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

/**
 * A single onClick serves as the listener for every clickable view, so the activity registers
 * itself as that listener.
 */
public class ZaoyxUserNameRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView zaoyx_sdk_iv_back;
    private ImageView iv_account_delete;
    private EditText zaoyx_sdk_et_uRegisterAccount;
    private EditText zaoyx_sdk_et_uRegisterPwd;
    private EditText zaoyx_sdk_et_uRegisterPwdTwo;
    private ImageView zaoyx_sdk_iv_showOrHidePwd;
    private ImageView iv_pwd_delete;
    private ImageView zaoyx_sdk_iv_showOrHidePwdTwo;
    private ImageView iv_pwd_delete_two;
    private TextView zaoyx_sdk_tv_uRegisterSubmit;
    private CheckBox cb_see_rule;
    private TextView tv_see_rule;
    private TextView zaoyx_sdk_tv_mobileRegister;
    /**
     * True while the first password field uses the visible-password input type. onClick flips it,
     * and a layout swap resets it to false.
     */
    private boolean showPwd;
    private boolean showPwdTwo;

    /**
     * The no-animation flag, plus overridePendingTransition(0, 0) when the caller is an Activity,
     * opens the screen without a transition.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ZaoyxUserNameRegisterActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout name is chosen by orientation and resolved to an id at runtime through
        // MResource, not through a generated R field.
        if (BaseAppUtil.isPortraitForActivity(this)) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_user_register"));
        }else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_user_register_land"));
        }
        // This entry in the shared list is removed again in onClick's back branch and in
        // onBackPressed.
        SdkConstant.activitieList.add(this);
        // setupUI must run after setContentView, because findViewById only searches the layout
        // that is currently set.
        setupUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only when the activity handles the configuration change itself instead of being
        // recreated, so the field values here survive.
        super.onConfigurationChanged(newConfig);
        // The state is captured before setContentView because setContentView discards the old
        // views.
        Bundle state = getWindow().saveHierarchyState(); // 换布局后带回已输入的内容与勾选
        if (BaseAppUtil.isPortraitForActivity(this)) {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_user_register"));
        }else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_user_register_land"));
        }
        setupUI();
        // Restoring after setupUI lets the new views, which have the same ids, take the saved text
        // and checkbox state.
        getWindow().restoreHierarchyState(state);
        showPwd = showPwdTwo = false; // 新布局的密码框是隐藏的
    }

    /**
     * Every view field is reassigned here, so after each layout swap the fields and listeners
     * point at the current layout's views.
     */
    private void setupUI() {
        iv_account_delete = findViewById(MResource.getIdByName(mContext, "R.id.iv_account_delete"));
        iv_pwd_delete = findViewById(MResource.getIdByName(mContext, "R.id.iv_pwd_delete"));
        iv_pwd_delete_two = findViewById(MResource.getIdByName(mContext, "R.id.iv_pwd_delete_two"));
        zaoyx_sdk_iv_back = findViewById(MResource.getIdByName(mContext, "R.id.iv_back"));
        zaoyx_sdk_et_uRegisterAccount = findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_et_uRegisterAccount"));
        zaoyx_sdk_et_uRegisterPwd = findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_et_uRegisterPwd"));
        zaoyx_sdk_et_uRegisterPwdTwo = findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_et_uRegisterPwdTwo"));
        zaoyx_sdk_iv_showOrHidePwd = findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_iv_showOrHidePwd"));
        zaoyx_sdk_iv_showOrHidePwdTwo = findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_iv_showOrHidePwdTwo"));
        zaoyx_sdk_tv_uRegisterSubmit = findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_tv_uRegisterSubmit"));
        cb_see_rule = findViewById(MResource.getIdByName(mContext, "R.id.cb_see_rule"));
        tv_see_rule = findViewById(MResource.getIdByName(mContext, "R.id.tv_see_rule"));
        zaoyx_sdk_tv_mobileRegister = findViewById(MResource.getIdByName(mContext, "R.id.zaoyx_sdk_tv_mobileRegister"));

        zaoyx_sdk_iv_back.setOnClickListener(this);
        zaoyx_sdk_tv_uRegisterSubmit.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwd.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwdTwo.setOnClickListener(this);
        tv_see_rule.setOnClickListener(this);
        zaoyx_sdk_tv_mobileRegister.setOnClickListener(this);
        iv_account_delete.setOnClickListener(this);
        iv_pwd_delete_two.setOnClickListener(this);
        iv_pwd_delete.setOnClickListener(this);

        // This is only a hint: if the account looks like a mobile number when the password field
        // gains focus, a toast appears, but input is not blocked.
        zaoyx_sdk_et_uRegisterPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    String account = zaoyx_sdk_et_uRegisterAccount.getText().toString().trim();
                    if (RegExpUtil.ismobileMumber(account)) { // 手机号码
                        T.s(mContext, "账号由字母加数字组合");
                    }
                }
            }
        });

        // %s is filled with the agreement title, and the font tag colours it. The tag is left
        // unclosed, so the colour runs to the end of the text.
        String content = String.format("我同意<font color=\"#F74C6B\">%s", "《服务与隐私协议》");
        tv_see_rule.setText(Html.fromHtml(content));

        // Each of the three watchers shows its clear icon only while its field is non-empty. For
        // example, typing "a" gives length 1 and VISIBLE; deleting it gives length 0 and
        // INVISIBLE, which keeps the icon's space in the layout.
        zaoyx_sdk_et_uRegisterAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    iv_account_delete.setVisibility(View.INVISIBLE);
                } else {
                    iv_account_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same rule for the first password field and its clear icon.
        zaoyx_sdk_et_uRegisterPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    iv_pwd_delete.setVisibility(View.INVISIBLE);
                } else {
                    iv_pwd_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same rule for the confirm-password field and its clear icon.
        zaoyx_sdk_et_uRegisterPwdTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    iv_pwd_delete_two.setVisibility(View.INVISIBLE);
                } else {
                    iv_pwd_delete_two.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * The clicked view's id is compared with each bound view's id in turn, and the first match
     * decides the action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == zaoyx_sdk_iv_back.getId()) {
            SdkConstant.activitieList.remove(this);
            finish();
        } else if (v.getId() == zaoyx_sdk_tv_uRegisterSubmit.getId()) {
            submitRegister();
        } else if (v.getId() == zaoyx_sdk_iv_showOrHidePwd.getId()) {
            // Switching between the password and visible-password variations masks or reveals the
            // text. The icon then shows the opposite action.
            if (showPwd) { // 显示密码，点击后影藏密码
                zaoyx_sdk_et_uRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwd = false;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(MResource.getIdByName(mContext, "R.drawable.show_pwd_icon."));
            } else {
                zaoyx_sdk_et_uRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwd = true;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(MResource.getIdByName(mContext, "R.drawable.hide_pwd_icon."));
            }
        } else if (v.getId() == zaoyx_sdk_iv_showOrHidePwdTwo.getId()) {
            // Same toggle for the confirm field, tracked separately in showPwdTwo.
            if (showPwdTwo) { // 显示密码，点击后影藏密码
                zaoyx_sdk_et_uRegisterPwdTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwdTwo = false;
                zaoyx_sdk_iv_showOrHidePwdTwo.setImageResource(MResource.getIdByName(mContext, "R.drawable.show_pwd_icon."));
            } else {
                zaoyx_sdk_et_uRegisterPwdTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdTwo = true;
                zaoyx_sdk_iv_showOrHidePwdTwo.setImageResource(MResource.getIdByName(mContext, "R.drawable.hide_pwd_icon."));
            }
        } else if (v.getId() == tv_see_rule.getId()) {
            // Opens the registration agreement page, whose URL comes from SdkApi, in
            // FloatWebActivity.
            FloatWebActivity.start(mContext, "用户协议", SdkApi.getUrl("agreement/regagreement"), 1);
        } else if (v.getId() == zaoyx_sdk_tv_mobileRegister.getId()) {
            // Opens the other registration screen without finishing this one.
            ZaoyxRegisterActivity.start(mContext);
        } else if (v.getId() == iv_account_delete.getId()) {
            // Clearing the text fires the watcher, which hides this clear icon again.
            zaoyx_sdk_et_uRegisterAccount.setText("");
        } else if (v.getId() == iv_pwd_delete.getId()) {
            zaoyx_sdk_et_uRegisterPwd.setText("");
        } else if (v.getId() == iv_pwd_delete_two.getId()) {
            zaoyx_sdk_et_uRegisterPwdTwo.setText("");
        }
    }

    /**
     * The checks run in a fixed order, and only the first failing one shows its toast. The request
     * is sent only when all of them pass. For example, password "abc12" stops at the length check,
     * while "abc123x" against "abc123y" reaches the mismatch message if every earlier check
     * passes.
     */
    private void submitRegister() {
        final String account = zaoyx_sdk_et_uRegisterAccount.getText().toString().trim();
        final String password = zaoyx_sdk_et_uRegisterPwd.getText().toString().trim();
        String passwordTwo = zaoyx_sdk_et_uRegisterPwdTwo.getText().toString().trim();

        // A phone-number-like account is turned away here before the account pattern check runs.
        if (RegExpUtil.ismobileMumber(zaoyx_sdk_et_uRegisterAccount.getText().toString().trim())) { // 手机号码
            T.s(mContext, "账号只能由字母加数字组合");
        }  else if (!RegExpUtil.isMatchAccountTwo(account)) {
            T.s(mContext, "账号只能由6至15位英文或数字组成");
        } else if (password.length() < 6) {
            T.s(mContext, "密码由6位以上英文或数字组成");
        } else if (BaseAppUtil.isSimplePassword(password)) {
            T.s(mContext, "亲，密码太简单，请重新输入");
        }else if (!RegExpUtil.isMatchPassword(password)) {
            T.s(mContext, "密码只能由6至18位英文或数字组成");
        }  else if (!password.equals(passwordTwo)) {
            T.s(mContext, "两次输入密码不一致，请重新输入");
        } else if (!cb_see_rule.isChecked()) {
            T.s(mContext, "请同意服务与隐私协议");
        } else {
            // Only the username and password go into the JSON body. HttpParamsBuild wraps it and
            // supplies the auth key that the callback is given for decoding.
            UserNameRegisterRequestBean requestBean = new UserNameRegisterRequestBean();
            requestBean.setUsername(account);
            requestBean.setPassword(password);

            String json = GsonUtil.getGson().toJson(requestBean);
            HttpParamsBuild params = new HttpParamsBuild(json);

            HttpCallbackDecode<RegisterResultBean> callback = new HttpCallbackDecode<RegisterResultBean>(mContext, params.getAuthkey()) {
                @Override
                public void onDataSuccess(final RegisterResultBean data) {
                    // A null result leaves all stored state unchanged.
                    if (data != null) {
                        LoginControl.saveUserToken(data.getCp_user_token());

                        LoginControl.setMem_id(data.getMem_id());
                        HuosdkInnerManager.notice = data.getNotice();
                        // An existing saved entry for this name is deleted before saving, so the
                        // stored password becomes the one just registered. Otherwise it is saved
                        // directly.
                        if (!UserLoginInfodao.getInstance(ZaoyxUserNameRegisterActivity.this.mContext).findUserLoginInfoByName(account)) {
                            UserLoginInfodao.getInstance(ZaoyxUserNameRegisterActivity.this.mContext).saveUserLoginInfo(account, password);
                        } else {
                            UserLoginInfodao.getInstance(ZaoyxUserNameRegisterActivity.this.mContext).deleteUserLoginByName(account);
                            UserLoginInfodao.getInstance(ZaoyxUserNameRegisterActivity.this.mContext).saveUserLoginInfo(account, password);
                        }
                        // With an account list, the selection screen opens and shows the nickname,
                        // or the account name when the nickname is empty. Without one, only a
                        // toast appears.
                        if (data.getAccount_list() != null) {
                            ZaoyxSelectAccountActivity.start(ZaoyxUserNameRegisterActivity.this.mContext, data.getAccount_list(), TextUtils.isEmpty(data.getNickname()) ? account : data.getNickname());
                        } else {
                            T.s(ZaoyxUserNameRegisterActivity.this.mContext, "无小号");
                        }
                        // The member id is also stored through saveUserId, after setMem_id above
                        // and after the navigation has been started.
                        LoginControl.saveUserId(data.getMem_id());
                    }
                }
            };
            // While the post runs, a loading message appears that the user cannot cancel.
            callback.setShowTs(true);
            callback.setLoadingCancel(false);
            callback.setShowLoading(true);
            callback.setLoadMsg("注册中...");
            // The reply is handled asynchronously by the callback above; this method returns at
            // once.
            RxVolley.post(SdkApi.getRegister(), params.getHttpParams(), callback);
        }
    }

    @Override
    public void onBackPressed() {
        SdkConstant.activitieList.remove(this);
        finish();
    }

    /**
     * Overridden with an empty body, so calls to it have no effect on this screen.
     */
    @Override
    public void setTitle(String title) {

    }
}
