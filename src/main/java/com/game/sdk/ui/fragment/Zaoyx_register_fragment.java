/*
 * Registers a new username and password account inside the login activity, and can swap the form
 * for an in-page view of the service and privacy agreement. setupUI runs from onViewCreated and
 * binds the views, listeners and text watchers. It then calls initParams and webviewInit to
 * prepare the agreement's title bar and WebView. Both halves share one layout and are switched by
 * the visibility of rl_register_view and ll_webview. On submit, the form is checked in a fixed
 * order, and the request is posted only when every check passes; success stores the token and
 * member id, saves the credentials locally, reports a register event, opens account selection and
 * finishes the activity.
 */
package com.game.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.MediaDataDao;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.Banner_bean;
import com.game.sdk.domain.MediaDataDbBean;
import com.game.sdk.domain.MediaDataDbEventType;
import com.game.sdk.domain.RegisterResultBean;
import com.game.sdk.domain.UserNameRegisterRequestBean;
import com.game.sdk.domain.WebLoadAssert;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.L;
import com.game.sdk.log.T;
import com.game.sdk.ui.activity.ZaoyxLoginActivity;
import com.game.sdk.ui.activity.ZaoyxSelectAccountActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RegExpUtil;
import com.game.sdk.util.WebLoadByAssertUtil;
import com.kymjs.rxvolley.RxVolley;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment lives in ZaoyxLoginActivity and is cast to it to switch back to LoginFragment, so
 * it only works when hosted by that activity.
 */
@SuppressLint("ValidFragment")
public class Zaoyx_register_fragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "Zaoyx_register_fragment";

    private ImageView iv_pwd_delete,iv_pwd_delete_two,iv_account_delete,iv_web_back;
    private EditText zaoyx_sdk_et_uRegisterAccount, zaoyx_sdk_et_uRegisterPwd, zaoyx_sdk_et_uRegisterPwdTwo;
    private ImageView zaoyx_sdk_iv_back, zaoyx_sdk_iv_showOrHidePwd, zaoyx_sdk_iv_showOrHidePwdTwo;
    private TextView zaoyx_sdk_tv_uRegisterSubmit;
    private CheckBox cb_see_rule;
    private TextView tv_see_rule,tv_title;
    /**
     * Both flags start false, so the first tap on either eye icon reveals its field.
     */
    private boolean showPwd, showPwdTwo;                                //false为隐藏,true为显示
    private WebView wv;
    /**
     * Set to the agreement address each time the agreement link is tapped, then loaded into wv.
     */
    private String url = "";
    private String title = "";
    /**
     * Read once when the fragment is built; shouldInterceptRequest answers requests whose URL
     * names one of these entries from the app's assets instead of the network.
     */
    List<WebLoadAssert> webLoadAsserts = WebLoadByAssertUtil.getWebLoadAssertList();
    private boolean is_web_vis = false;
    private LinearLayout ll_webview;
    private RelativeLayout rl_register_view,rl_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is looked up by name at runtime through MResource, not through generated R
        // constants; attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(
                MResource.getIdByName(getContext(),
                        "R.layout.fragment_register"),
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupUI calls getView(), which is only non-null once onCreateView has returned, so it
        // must run here and not earlier in the lifecycle.
        setupUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so one back press causes one fragment switch rather
                // than a second one on key up.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    //这是按返回键的判断
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                            ((ZaoyxLoginActivity) getActivity()).switchFragment(new LoginFragment());
                            // Returning true consumes the back key, so it is not passed on to the
                            // activity's own back handling.
                            return true;

                    }

                }
                // Any other key or action is left unhandled and passes on as usual.
                return false;
            }


        });
    }

    private void setupUI() {
        rl_register_view = getView().findViewById(MResource.getIdByName(getContext(), "R.id.rl_register_view"));
        ll_webview = getView().findViewById(MResource.getIdByName(getContext(), "R.id.ll_webview"));
        // The form starts visible and the agreement container starts hidden; the agreement link
        // and the web back icon swap the two.
        ll_webview.setVisibility(View.GONE);
        rl_register_view.setVisibility(View.VISIBLE);
        iv_account_delete = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_account_delete"));
        iv_pwd_delete = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_pwd_delete"));
        iv_pwd_delete_two = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_pwd_delete_two"));
        zaoyx_sdk_iv_back = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_back"));
        zaoyx_sdk_et_uRegisterAccount = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_uRegisterAccount"));
        zaoyx_sdk_et_uRegisterPwd = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_uRegisterPwd"));
        zaoyx_sdk_et_uRegisterPwdTwo = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_uRegisterPwdTwo"));
        zaoyx_sdk_iv_showOrHidePwd = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_iv_showOrHidePwd"));
        zaoyx_sdk_iv_showOrHidePwdTwo = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_iv_showOrHidePwdTwo"));
        zaoyx_sdk_tv_uRegisterSubmit = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_tv_uRegisterSubmit"));
        cb_see_rule = getView().findViewById(MResource.getIdByName(getContext(), "R.id.cb_see_rule"));
        tv_see_rule = getView().findViewById(MResource.getIdByName(getContext(), "R.id.tv_see_rule"));
        zaoyx_sdk_iv_back.setOnClickListener(this);
        zaoyx_sdk_tv_uRegisterSubmit.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwd.setOnClickListener(this);
        zaoyx_sdk_iv_showOrHidePwdTwo.setOnClickListener(this);
        tv_see_rule.setOnClickListener(this);
        iv_account_delete.setOnClickListener(this);
        iv_pwd_delete_two.setOnClickListener(this);
        iv_pwd_delete.setOnClickListener(this);

        // When the password field gains focus, a toast warns if the account entered so far looks
        // like a mobile number, telling the user the account must combine letters and digits.
        zaoyx_sdk_et_uRegisterPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (RegExpUtil.ismobileMumber(zaoyx_sdk_et_uRegisterAccount.getText().toString().trim())) {
                        T.s(getContext(), "账号由字母加数字组合");
                    }
                }
            }
        });
        String sp = "我同意<font color=\"#F74C6B\">%s";
        String rule = "《服务与隐私协议》";
        String source = String.format(sp, rule);
        tv_see_rule.setText(Html.fromHtml(source));
        zaoyx_sdk_et_uRegisterAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while the field has text; INVISIBLE rather than GONE
                // keeps its space, so the field does not shift as it toggles.
                if(s.length() == 0){
                    iv_account_delete.setVisibility(View.INVISIBLE);
                }else {
                    iv_account_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        zaoyx_sdk_et_uRegisterPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the account field: the clear icon shows only while the first
                // password field is non-empty.
                if(s.length() == 0){
                    iv_pwd_delete.setVisibility(View.INVISIBLE);
                }else {
                    iv_pwd_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zaoyx_sdk_et_uRegisterPwdTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule for the confirmation field and its own clear icon.
                if(s.length() == 0){
                    iv_pwd_delete_two.setVisibility(View.INVISIBLE);
                }else {
                    iv_pwd_delete_two.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both helpers look views up through getView() and set wv, which the agreement link's
        // click needs, so they run at the end of setup.
        initParams();
        webviewInit();

    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing view ids, since this one listener is registered on
        // every clickable view above.
        if (view.getId() == zaoyx_sdk_iv_back.getId()) {
            ((ZaoyxLoginActivity) getActivity()).switchFragment(new LoginFragment());
        } else if (view.getId() == zaoyx_sdk_tv_uRegisterSubmit.getId()) {
            submitRegister();
        } else if (view.getId() == zaoyx_sdk_iv_showOrHidePwd.getId()) {
            // Switching the input type changes masking: TYPE_TEXT_VARIATION_PASSWORD hides the
            // characters and TYPE_TEXT_VARIATION_VISIBLE_PASSWORD shows them; the flag and icon
            // are updated to match.
            if (showPwd) {
                zaoyx_sdk_et_uRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwd = false;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(
                        MResource.getIdByName(getContext(), "R.drawable.show_pwd_icon.")
                );
            } else {
                zaoyx_sdk_et_uRegisterPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwd = true;
                zaoyx_sdk_iv_showOrHidePwd.setImageResource(
                        MResource.getIdByName(getContext(), "R.drawable.hide_pwd_icon.")
                );

            }
        } else if (view.getId() == zaoyx_sdk_iv_showOrHidePwdTwo.getId()) {
            // Same toggle as above, kept with its own flag so the two password fields can be shown
            // or hidden separately.
            if (showPwdTwo) {
                zaoyx_sdk_et_uRegisterPwdTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwdTwo = false;
                zaoyx_sdk_iv_showOrHidePwdTwo.setImageResource(
                        MResource.getIdByName(getContext(), "R.drawable.show_pwd_icon.")
                );

            } else {
                zaoyx_sdk_et_uRegisterPwdTwo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdTwo = true;
                zaoyx_sdk_iv_showOrHidePwdTwo.setImageResource(
                        MResource.getIdByName(getContext(), "R.drawable.hide_pwd_icon.")
                );
            }
        } else if (view.getId() == tv_see_rule.getId()) {
            // Hides the form, shows the agreement container, and rebuilds and reloads the
            // agreement URL on each tap.
            rl_register_view.setVisibility(View.GONE);
            ll_webview.setVisibility(View.VISIBLE);
            url = SdkApi.getUrl("agreement/regagreement");
            wv.loadUrl(url);
        } else if (view.getId() == iv_account_delete.getId()) {
            // Clearing the text fires onTextChanged with length 0, which also hides this clear
            // icon.
            zaoyx_sdk_et_uRegisterAccount.setText("");
        } else if (view.getId() == iv_pwd_delete.getId()) {
            zaoyx_sdk_et_uRegisterPwd.setText("");
        } else if (view.getId() == iv_pwd_delete_two.getId()) {
            zaoyx_sdk_et_uRegisterPwdTwo.setText("");
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        // Values are trimmed, so leading and trailing spaces are neither checked nor sent nor
        // stored.
        final String account = zaoyx_sdk_et_uRegisterAccount.getText().toString().trim();
        final String password = zaoyx_sdk_et_uRegisterPwd.getText().toString().trim();
        String passwordTwo = zaoyx_sdk_et_uRegisterPwdTwo.getText().toString().trim();
        // The checks run in order, and only the first one that fails shows a toast and stops. For
        // example, password "abc12" with a valid account fails the length test (5 < 8), and the
        // simplicity, pattern and match checks are never reached.
        if (RegExpUtil.ismobileMumber(zaoyx_sdk_et_uRegisterAccount.getText().toString().trim())) {
            T.s(getContext(), "账号只能由字母加数字组合");
        } else if (!RegExpUtil.isMatchAccountTwo(account)) {
            T.s(getContext(), "账号只能由8至18位英文或数字组成");
        } else if (password.length() < 8) {
            T.s(getContext(), "密码由8位以上英文或数字组成");
        } else if (BaseAppUtil.isSimplePassword(password)) {
            T.s(getContext(), "亲，密码太简单，请重新输入");
        } else if (!RegExpUtil.isMatchPassword(password)) {
            T.s(getContext(), "密码只能由8至18位英文或数字组成");
        } else if (!password.equals(passwordTwo)) {
            T.s(getContext(), "两次输入密码不一致，请重新输入");
        } else if (!cb_see_rule.isChecked()) {
            T.s(getContext(), "请同意服务与隐私协议");
        } else {
            UserNameRegisterRequestBean userNameRegisterRequestBean = new UserNameRegisterRequestBean();
            userNameRegisterRequestBean.setUsername(account);
            userNameRegisterRequestBean.setPassword(password);
            // The request bean is serialized to JSON for HttpParamsBuild, and the callback is
            // built with that same build's auth key for decoding the reply.
            HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(userNameRegisterRequestBean));
            HttpCallbackDecode<RegisterResultBean> httpCallbackDecode = new HttpCallbackDecode<RegisterResultBean>(getContext(), httpParamsBuild.getAuthkey()) {
                @Override
                public void onDataSuccess(RegisterResultBean result) {
                    // A null result does nothing: no state is saved and the activity stays open.
                    if (result != null) {
                        LoginControl.saveUserToken(result.getCp_user_token());
                        LoginControl.setMem_id(result.getMem_id());
                        HuosdkInnerManager.notice=result.getNotice();
                        // An existing saved entry for this account is deleted before saving, so
                        // the stored record is replaced with the new password rather than
                        // duplicated.
                        if (!UserLoginInfodao.getInstance(Zaoyx_register_fragment.this.getContext()).findUserLoginInfoByName(account)) {
                            UserLoginInfodao.getInstance(Zaoyx_register_fragment.this.getContext()).saveUserLoginInfo(account, password);
                        } else {
                            UserLoginInfodao.getInstance(Zaoyx_register_fragment.this.getContext()).deleteUserLoginByName(account);
                            UserLoginInfodao.getInstance(Zaoyx_register_fragment.this.getContext()).saveUserLoginInfo(account, password);
                        }
                        // The register event is sent either as a JSON cloud message
                        // {"eventType":"register","userType":"username"} or as a row added to the
                        // local media data store, depending on the device check.
                        if (BaseAppUtil.isCloudPhone()) {
                            HashMap<String, Object> messageMap = new HashMap<>();
                            messageMap.put("eventType", "register");
                            messageMap.put("userType", "username");
                            String message = new JSONObject(messageMap).toString();
                            BaseAppUtil.sendCloudMsg(Zaoyx_register_fragment.this.getContext(), message);
                        } else {
                            MediaDataDbBean mediaDataDbBean = new MediaDataDbBean(MediaDataDbEventType.REGISTER.getEventType(), "username");
                            MediaDataDao.getInstance(Zaoyx_register_fragment.this.getContext()).addMediaData(mediaDataDbBean);
                        }
                        // With an account list, selection opens showing the nickname, or the typed
                        // account when the nickname is empty. For example, nickname "" with
                        // account "player0001" shows "player0001". Without a list, a toast says
                        // there are no sub-accounts.
                        if (result.getAccount_list() != null) {
                            Banner_bean bannerBean = new Banner_bean();
                            bannerBean.setActivityList(result.getActivityList());
                            ZaoyxSelectAccountActivity.start(Zaoyx_register_fragment.this.getContext(), result.getAccount_list(), TextUtils.isEmpty(result.getNickname()) ? account : result.getNickname(), bannerBean);
                        } else {
                            T.s(Zaoyx_register_fragment.this.getContext(), "无小号");
                        }
                        // The user id is saved and the activity finished in both branches, so
                        // registration ends the login flow even when no account list came back.
                        LoginControl.saveUserId(result.getMem_id());
                        Zaoyx_register_fragment.this.getActivity().finish();
                    }
                }
            };
            // The reply shows toasts, and a loading dialog reading "Registering..." that the user
            // cannot cancel while the request is in flight.
            httpCallbackDecode.setShowTs(true);
            httpCallbackDecode.setLoadingCancel(false);
            httpCallbackDecode.setShowLoading(true);
            httpCallbackDecode.setLoadMsg("注册中...");
            // The post is asynchronous; every outcome reaches the code only through
            // httpCallbackDecode.
            RxVolley.post(
                    SdkApi.getRegister(),
                    httpParamsBuild.getHttpParams(),
                    httpCallbackDecode
            );
        }

    }
    /**
     * 初始化协议页的标题栏
     */
    private void initParams() {
        // The title bar sits inside the web container and stays visible there, labelled with the
        // agreement's name.
        rl_title = getView().findViewById(MResource.getIdByName(getContext(), "R.id.rl_title"));
        tv_title = getView().findViewById(MResource.getIdByName(getContext(), "R.id.tv_title"));
        tv_title.setText("服务与隐私协议");
        iv_web_back = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_web_back"));
        rl_title.setVisibility(View.VISIBLE);
        iv_web_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Back only swaps visibility; the WebView keeps its loaded page, and the next
                    // agreement tap reloads it.
                    rl_register_view.setVisibility(View.VISIBLE);
                    ll_webview.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 初始化webview
     */
    private void webviewInit() {
        wv = (WebView) getView().findViewById(MResource
                .getIdByName(getContext(), "R.id.huo_sdk_wv_content"));
        // JavaScript and DOM storage are enabled for the agreement page; the initial LOAD_NO_CACHE
        // is replaced by webviewCompat at the end of this method and after each finished page.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view,
                                      String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                // The isShowing guard stops redirects, which start several pages in a row, from
                // stacking dialogs; onPageFinished dismisses it.
                if (!DialogUtil.isShowing()) {
                    DialogUtil.showDialog(getContext(), "正在加载...");
                }
                L.e("testWebview onPageStarted", "url=" + url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {


                L.e(TAG, "url=" + url);
                // http, https and ftp addresses load inside the WebView (false). Any other scheme
                // is handed to an outside app through ACTION_VIEW and returns true so the WebView
                // does not load it. For example, "tel:123" opens a matching app if one exists,
                // otherwise a toast says no app can open it.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    return false;
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(view.getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // Failures here are printed and swallowed so page completion cannot crash the
                // fragment.
                try {
                    webviewCompat(wv);
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFormResubmission(WebView view,
                                           Message dontResend, Message resend) {
                // Resubmitted form posts are resent without asking the user.
                resend.sendToTarget();

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The older overload matches an entry name anywhere in the full URL, query string
                // included. The first entry whose asset opens is served with its MIME type; an
                // IOException moves on to the next entry and finally to the default loading.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//当SDK>或等于11（3.0）时使用
                    for (WebLoadAssert wla : webLoadAsserts) {
                        if (url.contains(wla.getName())) {
                            try {
                                WebResourceResponse webResourceResponse = new WebResourceResponse(wla.getMimeType(), "UTF-8", getActivity().getAssets().open(wla.getName()));
                                L.e("assetload", "加载了：" + wla.getName());
                                return webResourceResponse;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The API 21+ overload matches only against the URL path, so entry names that
                // appear only in the query string are not served from assets here.
                for (WebLoadAssert wla : webLoadAsserts) {
                    if (request.getUrl().getPath().contains(wla.getName())) {
                        try {
                            WebResourceResponse webResourceResponse = new WebResourceResponse(wla.getMimeType(), "UTF-8", getActivity().getAssets().open(wla.getName()));
                            L.e("assetload", "加载了：" + wla.getName());
                            return webResourceResponse;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String rtitle) {
                super.onReceivedTitle(view, rtitle);

            }
        });
        // Sets the first cache mode from the current network state before any page loads.
        webviewCompat(wv);
    }

    /**
     * 根据网络状态设置缓存模式
     */
    private void webviewCompat(WebView wv) {
        try {
            // Online, pages load normally; offline, LOAD_CACHE_ELSE_NETWORK uses cached copies
            // even if expired. Any exception is printed and the previous mode is kept.
            if (BaseAppUtil.isNetWorkConneted(wv.getContext())) {
                wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
