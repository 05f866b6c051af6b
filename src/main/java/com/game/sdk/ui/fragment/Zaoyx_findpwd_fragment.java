/*
 * Lets a user reset a forgotten password by phone number: it requests an SMS code, then posts the
 * new password with that code and returns to the login screen on success. setupUI wires every
 * control to onClick, which routes to sendSms, submitUpdatePassword, the two show/hide toggles or
 * the clear buttons. A successful SMS request starts startCodeTime, which ticks the send button
 * down once a second through countdownHandler, keeping the remaining seconds in the button's tag.
 * onDestroyView drops any pending tick, and both the back key and the back icon swap in a new
 * LoginFragment through ZaoyxLoginActivity.
 */
package com.game.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.domain.PwdFindRequestBean;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.SmsSendRequestBean;
import com.game.sdk.domain.SmsSendResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.T;
import com.game.sdk.ui.activity.ZaoyxLoginActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RegExpUtil;
import com.kymjs.rxvolley.RxVolley;

/**
 * Depends on being hosted by ZaoyxLoginActivity, since every navigation path casts getActivity()
 * to it without a type check.
 */
@SuppressLint("ValidFragment")
public class Zaoyx_findpwd_fragment extends Fragment implements View.OnClickListener {

    private ImageView iv_back;
    private EditText zaoyx_sdk_et_mAccount, zaoyx_sdk_et_mVerifyCode, zaoyx_sdk_et_mNewPwd, zaoyx_sdk_et_mNewPwdTwo;
    private ImageView zaoyx_sdk_iv_showOrHidePwd;
    private ImageView zaoyx_sdk_iv_showOrHidePwdTwo;
    /**
     * Both show flags start false, so each password field starts in its hidden state and the first
     * tap on its eye icon reveals it.
     */
    private boolean showPwdTwo;
    private TextView zaoyx_sdk_tv_mSendVerifyCode, zaoyx_sdk_tv_mSubmit;
    private boolean showPwd;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; every countdown tick goes through it, which lets onDestroyView
     * cancel them all at once.
     */
    Handler countdownHandler = new Handler();
    private ImageView iv_findpwd_delete_phone;
    private ImageView iv_findpwd_delete_one;
    private ImageView iv_findpwd_delete_two;

    public Zaoyx_findpwd_fragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name at run time through MResource rather
        // than through compiled R constants.
        return inflater.inflate(MResource.getIdByName(getContext(), "R.layout.fragment_find_password"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView because setupUI reads everything through
        // getView(), which is only non-null once the inflated view has been returned.
        setupUI();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode and hold focus, or hardware key events
        // never reach the key listener below.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN half of the back key is consumed, so the matching ACTION_UP
                // does not fire a second switch.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((ZaoyxLoginActivity) getActivity()).switchFragment(new LoginFragment());
                        return true;
                    }
                }
                // Any other key returns false so default handling still applies.
                return false;

            }
        });
    }

    private void setupUI() {
        iv_findpwd_delete_phone = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_findpwd_delete_phone"));
        iv_findpwd_delete_two = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_findpwd_delete_two"));
        iv_findpwd_delete_one = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_findpwd_delete_one"));

        iv_back = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_back"));
        zaoyx_sdk_et_mAccount = (EditText) getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_mAccount"));

        zaoyx_sdk_et_mVerifyCode = (EditText) getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_mVerifyCode"));
        zaoyx_sdk_tv_mSendVerifyCode = (TextView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_tv_mSendVerifyCode"));

        zaoyx_sdk_et_mNewPwd = (EditText) getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_mNewPwd"));

        zaoyx_sdk_et_mNewPwdTwo = (EditText) getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_mNewPwdTwo"));
        zaoyx_sdk_iv_showOrHidePwd = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_iv_showOrHidePwd"));
        zaoyx_sdk_iv_showOrHidePwdTwo = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_iv_showOrHidePwdTwo"));

        zaoyx_sdk_tv_mSubmit = (TextView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_tv_mSubmit"));

        // All eight controls share this fragment as listener; onClick tells them apart by view id.
        iv_back.setOnClickListener(this);
        zaoyx_sdk_tv_mSendVerifyCode.setOnClickListener(this);
        zaoyx_sdk_tv_mSubmit.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwd.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwdTwo.setOnClickListener(this);
        iv_findpwd_delete_one.setOnClickListener(this);
        iv_findpwd_delete_two.setOnClickListener(this);
        iv_findpwd_delete_phone.setOnClickListener(this);

        zaoyx_sdk_et_mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each clear icon is shown only while its field has text, so tapping it never
                // clears an already empty field; e.g. deleting the last character hides it again.
                if (s.length() == 0) {
                    iv_findpwd_delete_phone.setVisibility(View.INVISIBLE);
                } else {
                    iv_findpwd_delete_phone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        zaoyx_sdk_et_mNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    iv_findpwd_delete_one.setVisibility(View.INVISIBLE);
                } else {
                    iv_findpwd_delete_one.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        zaoyx_sdk_et_mNewPwdTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    iv_findpwd_delete_two.setVisibility(View.INVISIBLE);
                } else {
                    iv_findpwd_delete_two.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back and send checks are independent ifs, while submit starts an if/else chain
        // covering the toggles and clear icons.
        if (v.getId() == iv_back.getId()) {
            ((ZaoyxLoginActivity) getActivity()).switchFragment(new LoginFragment());
        }
        if (v.getId() == zaoyx_sdk_tv_mSendVerifyCode.getId()) {
            //发送验证码
            sendSms();
        }

        if (v.getId() == zaoyx_sdk_tv_mSubmit.getId()) {
            //提交修改
            submitUpdatePassword();

        } else if (v.getId() == zaoyx_sdk_iv_showOrHidePwd.getId()) {//显示或者隐藏新密码
            // This field toggles its transformation method and keeps its input type.
            if (showPwd) {
                zaoyx_sdk_et_mNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwd = false;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(MResource.getIdByName(this.getContext(), "R.drawable.hide_pwd_icon."));
            } else {
                zaoyx_sdk_et_mNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwd = true;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(MResource.getIdByName(this.getContext(), "R.drawable.show_pwd_icon."));
                // Only the reveal branch moves the cursor to the end of the text.
                zaoyx_sdk_et_mNewPwd.setSelection(zaoyx_sdk_et_mNewPwd.getText().length());
            }

        } else if (v.getId() == zaoyx_sdk_iv_showOrHidePwdTwo.getId()) {//显示或者隐藏新密码
            if (showPwdTwo) {
                // This second field toggles by changing its input type rather than its
                // transformation method as the first field does.
                zaoyx_sdk_et_mNewPwdTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwdTwo = false;
                zaoyx_sdk_iv_showOrHidePwdTwo.setImageResource(MResource.getIdByName(this.getContext(), "R.drawable.hide_pwd_icon."));
            } else {
                zaoyx_sdk_et_mNewPwdTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdTwo = true;
                zaoyx_sdk_iv_showOrHidePwdTwo.setImageResource(MResource.getIdByName(this.getContext(), "R.drawable.show_pwd_icon."));

            }
        } else if (v.getId() == iv_findpwd_delete_one.getId()) {//删除输入框的内容
            zaoyx_sdk_et_mNewPwd.setText("");
        } else if (v.getId() == iv_findpwd_delete_two.getId()) {//删除输入框的内容
            zaoyx_sdk_et_mNewPwdTwo.setText("");
        } else if (v.getId() == iv_findpwd_delete_phone.getId()) {//删除输入框的内容
            zaoyx_sdk_et_mAccount.setText("");
        }
    }


    //提交密码
    private void submitUpdatePassword() {
        // Both passwords and the code are trimmed, so surrounding spaces count neither toward the
        // length rule nor toward the match check.
        String newPwd = zaoyx_sdk_et_mNewPwd.getText().toString().trim();
        String newPwdTwo = zaoyx_sdk_et_mNewPwdTwo.getText().toString().trim();
        String code = zaoyx_sdk_et_mVerifyCode.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure with a toast: length, then
        // simplicity, then empty code, then mismatch, then phone; e.g. "abc12345" is 8 characters
        // and passes the length rule.
        if (newPwd.length() < 8) {
            T.s(getContext(), "密码由8位以上英文或数字组成");
            return;
        } else if (BaseAppUtil.isSimplePassword(newPwd)) {
            T.s(getContext(), "亲，密码太简单，请重新输入");
            return;
        } else if (TextUtils.isEmpty(code)) {
            T.s(getContext(), "请先输入验证码");
            return;
        }

        // The two fields are compared only after the first has passed the strength checks, so a
        // short mismatched pair reports the length rule, not the mismatch.
        if (!newPwd.equals(newPwdTwo)) {
            T.s(getContext(), "两次输入密码不一致，请重新输入");
            return;
        }

        String phone = zaoyx_sdk_et_mAccount.getText().toString().trim();

        // Accepts any 11-character string starting with "1"; this is a looser test than the
        // RegExpUtil check sendSms applies before sending a code.
        if (!phone.startsWith("1") || phone.length() != 11) {
            T.s(this.getContext(), "请输入正确的手机号");
            return;
        }


        PwdFindRequestBean bean = new PwdFindRequestBean();
        bean.setMobile(phone);//电话
        bean.setPassword(newPwd);//密码
        bean.setCode(code);//验证码
        // Sends the same type value "3" that sendSms sends as the SMS type.
        bean.setType("3");


        // The bean is serialized to JSON and handed to HttpParamsBuild, whose authkey is also
        // given to the callback so the reply is decoded with the key of this same request.
        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(bean));
        // Only the success path is overridden; on failure nothing here navigates, so the user
        // stays on this screen with the fields intact.
        HttpCallbackDecode<RegisterResultBean> callbackDecode = new HttpCallbackDecode<RegisterResultBean>(getContext(), build.getAuthkey()) {
            @Override
            public void onDataSuccess(RegisterResultBean registerBean) {
                //修改密码成功
                T.s(Zaoyx_findpwd_fragment.this.getContext(), "修改成功，请重新登陆");
                ((ZaoyxLoginActivity) Zaoyx_findpwd_fragment.this.getActivity()).switchFragment(new LoginFragment());
            }
        };
        callbackDecode.setShowTs(true);
        // The loading dialog is shown and cannot be cancelled, which blocks repeated taps on
        // submit while the request is in flight.
        callbackDecode.setLoadingCancel(false);
        callbackDecode.setShowLoading(true);
        callbackDecode.setLoadMsg("修改中...");

        RxVolley.post(SdkApi.getUrl("user/passwd/find"), build.getHttpParams(), callbackDecode);

    }

    //发送短信
    private void sendSms() {

        String account = zaoyx_sdk_et_mAccount.getText().toString().trim();

        // No request is sent unless the number passes RegExpUtil, so an invalid number never
        // starts the countdown.
        if (!RegExpUtil.ismobileMumber(account)) {
            T.s(getContext(), "请输入正确的手机号");
            return;
        }


        SmsSendRequestBean smsSendBean = new SmsSendRequestBean();
        smsSendBean.setMobile(account);
        smsSendBean.setSmstype("3");

        HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(smsSendBean));
        HttpCallbackDecode<SmsSendResultBean> callbackDecode = new HttpCallbackDecode<SmsSendResultBean>(getContext(), build.getAuthkey()) {
            @Override
            public void onDataSuccess(SmsSendResultBean data) {
                // A success with a null payload leaves the button clickable and starts no
                // countdown.
                if (data != null) {
                    Zaoyx_findpwd_fragment.this.startCodeTime(60);
                }
            }
        };
        callbackDecode.setShowTs(true);
        callbackDecode.setLoadingCancel(false);
        callbackDecode.setShowLoading(true);
        callbackDecode.setLoadMsg("发送中...");

        // Posts to SdkApi.getSmsSend(), unlike the reset request, which builds its path with
        // SdkApi.getUrl.
        RxVolley.post(SdkApi.getSmsSend(), build.getHttpParams(), callbackDecode);

    }

    /**
     * 处理验证码倒计时
     *
     * @param sec 剩余秒数
     */
    private void startCodeTime(final int sec) {
        // The tag is the single store for the remaining seconds; each delayed tick reads it back
        // instead of capturing sec.
        zaoyx_sdk_tv_mSendVerifyCode.setTag(sec);
        // Zero or a negative value ends the countdown and makes the button clickable again.
        if (sec <= 0) {
            //倒计时结束，恢复获取验证码按钮
            zaoyx_sdk_tv_mSendVerifyCode.setText("获取验证码");
            zaoyx_sdk_tv_mSendVerifyCode.setClickable(true);
        } else  {//否则显示倒计时
            // While counting, the button is not clickable, so a second SMS request cannot be
            // started until the count reaches zero.
            zaoyx_sdk_tv_mSendVerifyCode.setClickable(false);
            zaoyx_sdk_tv_mSendVerifyCode.setText(sec + "秒");
            //延迟1秒
            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tag holds an Integer, turned to a string and parsed back; e.g. starting
                    // at 60 shows "60秒", ticks down to "1秒", and after about 60 seconds the 0 call
                    // restores the button.
                    int current = Integer.valueOf(String.valueOf(zaoyx_sdk_tv_mSendVerifyCode.getTag()));
                    startCodeTime(current - 1);
                }
            }, 1000 * 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending tick so no runnable touches the button after its view is gone; a
        // fresh view starts with a clickable button and no countdown.
        countdownHandler.removeCallbacksAndMessages(null);
    }

}
