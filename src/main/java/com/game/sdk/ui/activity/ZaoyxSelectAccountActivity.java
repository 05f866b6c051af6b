/*
 * Shows the logged-in user's sub-accounts, taken from the launching intent, and lets the user add
 * one, rename one or log in with one; it can also show a banner whose taps open pages in an
 * embedded WebView. setupUI rebinds every view after each setContentView, both in onCreate and
 * after a rotation in onConfigurationChanged. Tapping a row calls submitMgId, whose anti-addiction
 * result decides whether login success is reported to the game and every activity in
 * SdkConstant.activitieList is finished. The is_web_vis field links the banner click, back
 * handling and re-layout, and the static SdkConstant.view_direction keeps the landscape panel's
 * side across instances.
 */
package com.game.sdk.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.banner.Banner;
import com.game.sdk.banner.Transformer;
import com.game.sdk.banner.listener.OnBannerListener;
import com.game.sdk.banner.loader.ImageLoader;
import com.game.sdk.db.LoginControl;
import com.game.sdk.dialog.AboutAccountDialog;
import com.game.sdk.dialog.AddAccountDialog;
import com.game.sdk.dialog.ChangeAccountNameDialog;
import com.game.sdk.dialog.Download_app_Dialog;
import com.game.sdk.domain.AccountBean;
import com.game.sdk.domain.AddAccountRequestBean;
import com.game.sdk.domain.AddAccountResultBean;
import com.game.sdk.domain.Banner_bean;
import com.game.sdk.domain.ChangeAccountnameRequestBean;
import com.game.sdk.domain.IdentifyRequestBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.MgIdLoginRequestBean;
import com.game.sdk.domain.WebLoadAssert;
import com.game.sdk.domain.WebRequestBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.listener.AddictionInfoCallBack;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.log.L;
import com.game.sdk.log.SP;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.ui.HuodongDialog;
import com.game.sdk.util.AntiAddictionDialogUtil;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RomUtils;
import com.game.sdk.util.StatusBarUtils;
import com.game.sdk.util.WebLoadByAssertUtil;
import com.kymjs.rxvolley.RxVolley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择小号界面
 */
public class ZaoyxSelectAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView huo_sdk_tv_username;
    private TextView huo_sdk_tv_logout;
    private ImageView huo_sdk_iv_ask;
    private ListView huo_sdk_lv_account_list;
    /**
     * The adapter reads accountList on every call, so once the field is replaced or its list
     * changes, notifyDataSetChanged is enough to redraw the rows.
     */
    private MAdapter adapter = new MAdapter();
    private LinearLayout ll_add_account;
    /**
     * This empty bean is replaced by the intent extra in setupUI, and every list operation goes
     * through getList() on whichever bean is current.
     */
    private AccountBean accountList = new AccountBean();
    //修改名字弹出窗口
    private ChangeAccountNameDialog dialog;
    private String userName;
    private TextView tv_open_app;
    private LinearLayout ll_select_account, ll_change_account_container;
    private LinearLayout ll_webview;
    private LinearLayout ll_view;
    private WebView wv;
    /**
     * Last page loaded by a banner tap; setupUI loads it again into the new WebView after a
     * re-layout while the web pane is visible.
     */
    private String url = "";
    /**
     * Entries whose names are matched in shouldInterceptRequest, so that those requests are served
     * from the app's assets instead of the network.
     */
    List<WebLoadAssert> webLoadAssets = WebLoadByAssertUtil.getWebLoadAssertList();


    private LinearLayout ll_banner;
    private Banner banner;
    private Banner_bean ad_bean;//广告内容
    private boolean is_web_vis = false;//webview是否显示，默认不显示

    //标题栏
    private RelativeLayout rl_title;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Found only in the landscape layout, so these stay unset while the activity runs in portrait.
     */
    private ImageView iv_move_left,iv_move_right;

    /**
     * Picks the layout for the current orientation; only the landscape layout has the movable
     * panel, so its buttons are wired here and the panel is put back on the side saved in
     * SdkConstant.view_direction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(TAG, "已经进入选择小号界面");
        // Full screen is requested before setContentView so that the first layout pass already
        // runs without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (BaseAppUtil.isPortraitForActivity(ZaoyxSelectAccountActivity.this)){
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_select_account"));
        }else {
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_select_account_land"));
            iv_move_left = findViewById(MResource.getIdByName(mContext,"R.id.iv_move_left"));
            iv_move_right = findViewById(MResource.getIdByName(mContext,"R.id.iv_move_right"));
            ll_view = findViewById(MResource.getIdByName(mContext, "R.id.ll_view"));

            //   默认是在左边
            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_view.setBackgroundResource(MResource.getIdByName(mContext, "R.drawable.huosdk_round_10_white_right"));
                    int width = BaseAppUtil.getScreenWidth(mContext);
                    // Shifts the panel left by half the screen width, computed in int; for
                    // example, a width of 2401 gives -2401 / 2 = -1200 px. It also sets
                    // view_direction to true, which onCreate and onConfigurationChanged read to
                    // restore this offset.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_view, "translationX", -width / 2);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                    SdkConstant.view_direction = true;
                }
            });

            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving to 0 clears the offset, and view_direction = false tells later
                    // layouts to leave the panel in place.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_view, "translationX", 0);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                    SdkConstant.view_direction = false;
                    ll_view.setBackgroundResource(MResource.getIdByName(mContext, "R.drawable.huosdk_round_10_white_left"));
                }
            });

            if (SdkConstant.view_direction){//在右边
                ll_view.setBackgroundResource(MResource.getIdByName(mContext, "R.drawable.huosdk_round_10_white_right"));
                int width = BaseAppUtil.getScreenWidth(mContext);
                L.e("移动距离是：", "" + (float) (-width / 5 * 2));
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_view, "translationX", -width / 2);
                // A duration of 0 places the panel at the saved offset at once, so reopening the
                // screen shows no slide.
                objectAnimator.setDuration(0);
                objectAnimator.start();
            }else {
                ll_view.setBackgroundResource(MResource.getIdByName(mContext, "R.drawable.huosdk_round_10_white_left"));
            }
        }
        // Registration lets the login callbacks in submitMgId finish this activity together with
        // the others; the logout branch of onClick removes it first.
        SdkConstant.activitieList.add(this);
        // Must run after setContentView, because setupUI looks up its views in the layout that is
        // current at that moment.
        setupUI();
    }

    @Override
    protected void setStatusBarStyle() {
        // Vivo ROMs get a transparent status bar drawn over the content with a gray tint at alpha
        // 100; other ROMs get a solid color with alpha 0 and light status-bar mode.
        if (RomUtils.isVivoRom()) {
            StatusBarUtils.transparentAndCoverStatusBar(this);
            StatusBarUtils.setColor(this, getResources().getColor(MResource.getIdByName(mContext, "R.color.zaoyx_sdk_gray_ab")), 100);
        } else {
            StatusBarUtils.setColor(this, getResources().getColor(MResource.getIdByName(mContext, "R.color.zaoyx_sdk_f6")), 0);
            StatusBarUtils.setLightStatusBar(this, true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupUI() {
        ll_add_account = (LinearLayout) findViewById(MResource.getIdByName(mContext, "R.id.ll_add_account"));
        ll_select_account = (LinearLayout) findViewById(MResource.getIdByName(mContext, "R.id.ll_select_account"));
        ll_change_account_container = (LinearLayout) findViewById(MResource.getIdByName(mContext, "R.id.ll_change_account_container"));
        ll_webview = (LinearLayout) findViewById(MResource.getIdByName(mContext, "R.id.ll_webview"));
        tv_open_app = (TextView) findViewById(MResource.getIdByName(mContext, "R.id.tv_open_app"));
        //如果是云游戏,不显示切换账号和打开app按钮
        if (BaseAppUtil.isCloudPhone()) {
            tv_open_app.setVisibility(View.GONE);
            ll_change_account_container.setVisibility(View.GONE);
        } else {
            tv_open_app.setVisibility(View.VISIBLE);
            ll_change_account_container.setVisibility(View.VISIBLE);
        }

        // Restores whichever pane was showing before a re-layout: the web pane if a banner page
        // was open, otherwise the account list.
        if (is_web_vis){
            ll_webview.setVisibility(View.VISIBLE);
            ll_select_account.setVisibility(View.GONE);
        }else {
            ll_webview.setVisibility(View.GONE);
            ll_select_account.setVisibility(View.VISIBLE);
        }

        huo_sdk_tv_username = (TextView) findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_tv_username"));
        huo_sdk_tv_logout = (TextView) findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_tv_logout"));
        huo_sdk_iv_ask = (ImageView) findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_iv_ask"));
        huo_sdk_lv_account_list = (ListView) findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_lv_account_list"));
        ll_banner = (LinearLayout) findViewById(MResource.getIdByName(mContext, "R.id.ll_banner"));
        banner = (Banner) findViewById(MResource.getIdByName(mContext, "R.id.banner"));
        huo_sdk_tv_logout.setOnClickListener(this);
        huo_sdk_iv_ask.setOnClickListener(this);
        tv_open_app.setOnClickListener(this);
        ll_add_account.setOnClickListener(this);
        huo_sdk_lv_account_list.setAdapter(adapter);
        // Requires the "accountBean" extra, which both start overloads always put into the intent.
        accountList = (AccountBean) getIntent().getSerializableExtra("accountBean");
        L.e("小号数量：", accountList.getList().size());
        userName = getIntent().getStringExtra("userName");
        huo_sdk_tv_username.setText(userName);
        adapter.notifyDataSetChanged();
        // initParams binds the title bar and the WebView; webviewInit then configures that same
        // WebView, so loadUrl below works only after both have run.
        initParams();
        webviewInit();
        // 转屏后新的WebView重新加载正在显示的页面
        if (is_web_vis) {
            wv.loadUrl(url);
        }
        ad_bean = (Banner_bean) getIntent().getSerializableExtra("ad_bean");
        L.e("广告内容：", ad_bean == null ? "null" : String.valueOf(ad_bean.getActivityList()));
        // With no ad_bean extra or an empty activity list, the banner area is hidden; the
        // three-argument start overload never passes ad_bean, so that path always ends here.
        if (ad_bean == null || ad_bean.getActivityList() == null || ad_bean.getActivityList().size() == 0) {
            ll_banner.setVisibility(View.GONE);
        } else {
            ll_banner.setVisibility(View.VISIBLE);
            ArrayList<String> list_path = new ArrayList<>();
            // Image URLs are collected in list order, so a banner position equals the index in
            // getActivityList that the click handler reads.
            for (int i = 0; i < ad_bean.getActivityList().size(); i++) {
                list_path.add(ad_bean.getActivityList().get(i).getImage());
            }
            L.e("广告图片：", list_path.toString());
            playBanner(banner, list_path);
        }
        huo_sdk_tv_username.requestFocus();
        huo_sdk_tv_username.setFocusable(true);
        huo_sdk_tv_username.setFocusableInTouchMode(true);
        huo_sdk_tv_username.requestFocus();
    }

    /**
     * Glide loader for the banner; it casts each path to String, which holds because setupUI fills
     * the list with image URL strings.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(final Context context, Object path, ImageView imageView) {
            Glide.with(context)
                    .load((String) path)
                    .into(imageView);
        }
    }

    /**
     * Sets up a circle-indicator banner that auto-plays with a 3000 ms delay between images; a tap
     * opens the matching activity's target in the web pane.
     */
    private void playBanner(Banner banner, ArrayList<String> list_path) {
        banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
        banner.setImageLoader(new ZaoyxSelectAccountActivity.MyLoader());
        banner.setImages(list_path);
        banner.setBannerAnimation(Transformer.Default);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6)
                .setOnBannerListener(new OnBannerListener() {                 //点击事件
                    @Override
                    public void OnBannerClick(int position) {
                        //跳转url
                        //判断是否要带参数
                        if (ad_bean.getActivityList().get(position).getTarget_url_type() == 1) {
                            url = ad_bean.getActivityList().get(position).getTarget_url();
                        } else if (ad_bean.getActivityList().get(position).getTarget_url_type() == 2) {
                            //要带参数
                            WebRequestBean entity = new WebRequestBean();
                            HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(entity));
                            // The query string from getUrlParams is joined straight onto the URL
                            // returned by SdkApi.getAdUrl for the target.
                            url = SdkApi.getAdUrl(ad_bean.getActivityList().get(position).getTarget_url()) + build.getHttpParams().getUrlParams().toString();
                            L.e("活动公告链接：" + url);
                        }
                        // Swapping the panes and setting is_web_vis lets onBackPressed and the
                        // back icon return to the account list.
                        ll_select_account.setVisibility(View.GONE);
                        ll_webview.setVisibility(View.VISIBLE);
                        wv.loadUrl(url);
                        is_web_vis = true;
                    }
                })   //轮播图的监听
                .start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == huo_sdk_tv_logout.getId()) {
            // The activity removes itself from activitieList before finishing, so that later loops
            // over that list do not finish it again, and then opens the login screen.
            HuosdkInnerManager.getInstance().switchAccount();
            SdkConstant.activitieList.remove(this);
            ZaoyxLoginActivity.start(this);
            finish();
        } else if (v.getId() == ll_add_account.getId()) {
            // Suggests a default nickname numbered after the current count; for example, with 3
            // sub-accounts the dialog opens with "小号4".
            String nickname = "小号" + (accountList.getList().size() + 1);
            new AddAccountDialog().showDialog(mContext, nickname, new AddAccountDialog.ConfirmDialogListener() {
                @Override
                public void ok(String nickname) {
                    addAccount(nickname);
                }

                @Override
                public void cancel() {
                }
            });
        } else if (v.getId() == huo_sdk_iv_ask.getId()) {
            new AboutAccountDialog().showDialog(mContext);
        } else if (v.getId() == tv_open_app.getId()) {
            //打开官方App
            try {
                // Starts an explicit component in the package named by SdkConstant.ZAOYX_PKGNAME.
                // If that app is missing, startActivity throws ActivityNotFoundException, which is
                // caught and leads to the download dialog.
                Intent intent = new Intent();
                ComponentName comp = new ComponentName(SdkConstant.ZAOYX_PKGNAME, "com.etsdk.app.huov7.ui.PermissionActivity");
                intent.setComponent(comp);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                //弹窗提示下载官方app
                new Download_app_Dialog().showDialog(this);
            }
        }
    }

    /**
     * Posts the chosen sub-account id to the set-mgid endpoint, decoding the reply with the
     * authkey of the same parameter build. A non-null result starts the manager's loops and stores
     * the id in LoginControl and SdkConstant, then the anti-addiction status picks one of four
     * outcomes.
     */
    private void submitMgId(String mg_mem_id) {
        MgIdLoginRequestBean entity = new MgIdLoginRequestBean();
        entity.setMg_mem_id(mg_mem_id);
        String content = GsonUtil.getGson().toJson(entity);
        HttpParamsBuild build = new HttpParamsBuild(content);

        final HttpCallbackDecode<LoginResultBean> loginCallback = new HttpCallbackDecode<LoginResultBean>(mContext, build.getAuthkey()) {
            @Override
            public void onDataSuccess(LoginResultBean data) {
                if (data != null) {//登录成功 保存登录信息
                    HuosdkInnerManager.getInstance().loopSendBroad();
                    HuosdkInnerManager.getInstance().loopPlayTime();
                    // The listener is read once here, and every anti-addiction branch below uses
                    // this same reference.
                    OnLoginListener loginListener = HuosdkInnerManager.getInstance().getOnLoginListener();
                    LoginControl.setMem_id(mg_mem_id);
                    SdkConstant.mg_mem_id = mg_mem_id;
                    BaseAppUtil.getAddictionInfo(ZaoyxSelectAccountActivity.this, new AddictionInfoCallBack() {

                        @Override
                        public void notVerify() {
                            //未实名，弹出后台提供实名的地址
                            IdentifyRequestBean entity = new IdentifyRequestBean();
                            // Opens the identity page with signed parameters and then finishes all
                            // registered activities, this one included, without reporting login
                            // success.
                            entity.setFromType(3);
                            HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(entity));
                            Web_Out_Activity.start(mContext, SdkApi.getIdentfyUrl(), build.getHttpParams().getUrlParams().toString(), build.getAuthkey());
                            for (Activity activity : SdkConstant.activitieList) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void validationing() {
                            //审批中,屏蔽游戏，弹出不能游戏窗口
                            AntiAddictionDialogUtil.showIndulgeDialog(mContext, 3);
                        }

                        @Override
                        public void underage(int isOpenLimitTime, long serviceTime) {
                            //未成年，判断当前是否是游戏限制时间，想去把app退到后台，进入游戏时间
                            try {
                                // Server time is in seconds. It is turned into milliseconds to
                                // format the server's date, and the 20:00 and 21:00 marks on that
                                // date are parsed back and divided by 1000 to compare in seconds.
                                String date = BaseAppUtil.longToString(serviceTime * 1000, "yyyy-MM-dd");
                                String startText = date + " 20:00:00";
                                String endText = date + " 21:00:00";

                                long startTime = BaseAppUtil.stringToLong(startText, "yyyy-MM-dd HH:mm:ss") / 1000;
                                long endTime = BaseAppUtil.stringToLong(endText, "yyyy-MM-dd HH:mm:ss") / 1000;

                                // Before 20:00, after 21:00, or inside the window with
                                // isOpenLimitTime == 0, only the dialog is shown. Only the
                                // in-window case with the limit open reports login success.
                                if (serviceTime < startTime) {
                                    //myteamTv#1  应该好好学习，不能浪费时间
                                    AntiAddictionDialogUtil.showIndulgeDialog(mContext, 1);
                                } else if (serviceTime < endTime) {
                                    //20:00 - 21:00   允许游戏，弹出层显示后台返回的弹框
                                    if (isOpenLimitTime == 0) {
                                        //myteamTv#1  应该好好学习，不能浪费时间
                                        AntiAddictionDialogUtil.showIndulgeDialog(mContext, 1);
                                    } else {
                                        //允许游戏并启动倒计时，倒计时完成后弹#2
                                        CountDownTimer timer = new CountDownTimer((endTime - serviceTime) * 1000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                L.e(TAG, "millisUntilFinished = " + millisUntilFinished);
                                            }

                                            @Override
                                            public void onFinish() {
                                                L.e(TAG, "onFinish = ");
                                                AntiAddictionDialogUtil.showIndulgeDialog(HuosdkInnerManager.mActivity, 2);
                                            }
                                        };
                                        //开启时间回调
                                        timer.start();
                                        if (loginListener != null) {
                                            loginListener.loginSuccess(new LogincallBack(mg_mem_id, LoginControl.getUserToken()));
                                        }
                                        for (Activity activity : SdkConstant.activitieList) {
                                            activity.finish();
                                        }
                                    }
                                } else {
                                    //21:00之后不能游戏myteamTv#1  应该好好学习，不能浪费时间
                                    AntiAddictionDialogUtil.showIndulgeDialog(mContext, 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void matured() {
                            // Reports login success. If SdkConstant.isShowSdkActivity is 1, it
                            // also shows the activity dialog unless the int stored under today's
                            // start-time key equals 1.
                            if (loginListener != null) {
                                loginListener.loginSuccess(new LogincallBack(mg_mem_id, LoginControl.getUserToken()));
                                if (SdkConstant.isShowSdkActivity == 1) {
                                    boolean isShow = SP.getInt("" + BaseAppUtil.getTodayStartTime()) == 1;
                                    if (!isShow) {
                                        new HuodongDialog(HuosdkInnerManager.mActivity, BaseAppUtil.isPortraitForActivity(HuosdkInnerManager.mActivity)).show();
                                    }
                                }
                            }
                            // The activities are finished even when no login listener is set.
                            for (Activity activity : SdkConstant.activitieList) {
                                activity.finish();
                            }
                        }
                    });
                }
            }
        };
        // All three requests here use the same settings: toasts shown, a loading dialog the user
        // cannot cancel, and a request-specific message.
        loginCallback.setShowTs(true);
        loginCallback.setLoadingCancel(false);
        loginCallback.setShowLoading(true);
        loginCallback.setLoadMsg("正在登录...");
        RxVolley.post(SdkApi.getSetmgid(), build.getHttpParams(), loginCallback);
    }

    /**
     * Posts the new nickname. On success it appends a row built from the returned id, mg_mem_id,
     * nickname and game name; if data or its mg_mem_id is null, the list stays unchanged.
     */
    private void addAccount(String nickname) {
        AddAccountRequestBean entity = new AddAccountRequestBean();
        entity.setNickname(nickname);
        String content = GsonUtil.getGson().toJson(entity);
        HttpParamsBuild build = new HttpParamsBuild(content);

        final HttpCallbackDecode<AddAccountResultBean> callback = new HttpCallbackDecode<AddAccountResultBean>(mContext, build.getAuthkey()) {
            @Override
            public void onDataSuccess(AddAccountResultBean data) {
                if (data != null && data.getMg_mem_id() != null) {//添加成功
                    AccountBean.ListBean entity = new AccountBean.ListBean();
                    entity.setId(data.getMg_mem_id().getId());
                    entity.setMg_mem_id(data.getMg_mem_id().getMg_mem_id());
                    entity.setNickname(data.getMg_mem_id().getNickname());
                    entity.setGamename(data.getMg_mem_id().getGamename());
                    // New accounts go at the end of the list, so row 0 keeps its "last login"
                    // label.
                    accountList.getList().add(entity);
                    adapter.notifyDataSetChanged();
                }

            }
        };
        callback.setShowTs(true);
        callback.setLoadingCancel(false);
        callback.setShowLoading(true);
        callback.setLoadMsg("正在添加...");
        RxVolley.post(SdkApi.getAddmgid(), build.getHttpParams(), callback);
    }

    //修改账号名字
    private void changename(String nickname, int id, int position) {
        // Sends the new nickname with the server id of the row. On success, only the local entry
        // at that position is renamed before the list is refreshed and the stored dialog is
        // dismissed.
        ChangeAccountnameRequestBean entity = new ChangeAccountnameRequestBean();
        entity.setNickname(nickname);
        entity.setId(id);
        String content = GsonUtil.getGson().toJson(entity);
        HttpParamsBuild build = new HttpParamsBuild(content);

        // Typed as Object because only a successful reply matters here; its content is never read.
        final HttpCallbackDecode<Object> callback = new HttpCallbackDecode<Object>(mContext, build.getAuthkey()) {
            @Override
            public void onDataSuccess(Object data) {
                //刷新界面
                accountList.getList().get(position).setNickname(nickname);
                adapter.notifyDataSetChanged();
                Toast.makeText(ZaoyxSelectAccountActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        };
        callback.setShowTs(true);
        callback.setLoadingCancel(false);
        callback.setShowLoading(true);
        callback.setLoadMsg("正在提交...");
        RxVolley.post(SdkApi.change_name(), build.getHttpParams(), callback);
    }

    /**
     * Backs the account list straight from accountList, so every count and row is read live; the
     * item id is simply the position.
     */
    private class MAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accountList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return accountList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; recycled rows reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "R.layout.huo_sdk_item_account_list"), null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind, so a recycled row's rename button always
            // acts on its current position.
            holder.ll_change_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new ChangeAccountNameDialog();
                    dialog.showDialog(mContext, new ChangeAccountNameDialog.ConfirmDialogListener() {
                        @Override
                        public void ok(String nickname) {
                            // An empty or over-long nickname shows a toast and leaves the dialog
                            // open; for example, a 9-character nickname is rejected, while one of
                            // 8 is sent.
                            if (TextUtils.isEmpty(nickname)) {
                                Toast.makeText(ZaoyxSelectAccountActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                            } else if (nickname.length() > 8) {
                                Toast.makeText(ZaoyxSelectAccountActivity.this, "昵称长度不能大于8", Toast.LENGTH_SHORT).show();
                            } else {
                                // The row id is kept as a string and parsed here, so a non-numeric
                                // id throws NumberFormatException before any request is sent.
                                changename(nickname, Integer.parseInt(accountList.getList().get(position).getId()), position);
                            }
                        }

                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }
                    });
                }
            });
            // The first row is always labeled in blue as the last login, whichever account sits
            // there.
            if (position == 0) {
                String content = accountList.getList().get(position).getNickname() + "<font color=\"#55A0F8\">&emsp(上次登录)";
                holder.huo_sdk_tv_account.setText(Html.fromHtml(content));
            } else {
                holder.huo_sdk_tv_account.setText(accountList.getList().get(position).getNickname());
            }
            // Tapping anywhere else on the row logs in with that sub-account.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitMgId(accountList.getList().get(position).getMg_mem_id());
                }
            });
            return convertView;
        }

        /**
         * Caches the name label and the rename area of one row, so they are not looked up again on
         * each bind.
         */
        public class ViewHolder {
            private final TextView huo_sdk_tv_account;
            private LinearLayout ll_change_name;

            ViewHolder(View contentView) {
                huo_sdk_tv_account = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_tv_account"));
                ll_change_name = (LinearLayout) contentView.findViewById(MResource.getIdByName(mContext, "R.id.ll_change_name"));
            }
        }
    }

    @SuppressLint("NewApi")
    public static void start(Context context, AccountBean accountBean, String userName) {
        Intent start = new Intent(context, ZaoyxSelectAccountActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        start.putExtra("accountBean", accountBean);
        start.putExtra("userName", userName);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(0, 0);
        }
        context.startActivity(start);
    }

    /**
     * Same as the overload above, plus the banner data that setupUI reads from the "ad_bean"
     * extra.
     */
    public static void start(Context context, AccountBean accountBean, String userName, Banner_bean ad_bean) {
        Intent start = new Intent(context, ZaoyxSelectAccountActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        start.putExtra("accountBean", accountBean);
        start.putExtra("userName", userName);
        start.putExtra("ad_bean", ad_bean);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(0, 0);
        }
        context.startActivity(start);
    }

    @Override
    public void onBackPressed() {
        if (is_web_vis) {
            ll_webview.setVisibility(View.GONE);
            ll_select_account.setVisibility(View.VISIBLE);
            is_web_vis = false;
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_select_account"));
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_select_account_land"));
            iv_move_left = findViewById(MResource.getIdByName(mContext,"R.id.iv_move_left"));
            iv_move_right = findViewById(MResource.getIdByName(mContext,"R.id.iv_move_right"));
            ll_view = findViewById(MResource.getIdByName(mContext, "R.id.ll_view"));
            // 新布局按已保存的方向放置面板
            if (SdkConstant.view_direction) {
                ll_view.setBackgroundResource(MResource.getIdByName(mContext, "R.drawable.huosdk_round_10_white_right"));
                // Sets the saved offset directly with no animation, matching the zero-duration
                // animator that onCreate uses.
                ll_view.setTranslationX(-BaseAppUtil.getScreenWidth(mContext) / 2);
            }

            // Same handlers as in onCreate; they must be attached again because the new layout
            // holds new button instances.
            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int width = BaseAppUtil.getScreenWidth(mContext);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_view, "translationX", -width / 2);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                    SdkConstant.view_direction = true;
                    ll_view.setBackgroundResource(MResource.getIdByName(mContext, "R.drawable.huosdk_round_10_white_right"));
                }
            });

            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_view, "translationX", 0);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                    SdkConstant.view_direction = false;
                    ll_view.setBackgroundResource(MResource.getIdByName(mContext, "R.drawable.huosdk_round_10_white_left"));
                }
            });
        }
        setupUI();
    }

    /**
     * Binds the title bar. The back icon only closes the web pane and does nothing while the list
     * is showing.
     */
    private void initParams() {
        rl_title = (RelativeLayout) findViewById(MResource.getIdByName(mContext, "R.id.rl_title"));
        tv_title = (TextView) findViewById(MResource.getIdByName(mContext, "R.id.tv_title"));
        iv_back = (ImageView) findViewById(MResource.getIdByName(mContext, "R.id.iv_back"));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_web_vis){
                    ll_webview.setVisibility(View.GONE);
                    ll_select_account.setVisibility(View.VISIBLE);
                    is_web_vis = false;
                }
            }
        });
        wv = (WebView) findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_wv_content"));
    }

    private void webviewInit() {
        // Enables JavaScript and DOM storage, turns caching off, fixes text zoom at 100 and, from
        // API 21, allows mixed content. The webviewCompat call at the end then replaces this cache
        // mode.
        wv = (WebView) findViewById(MResource.getIdByName(getApplication(), "R.id.huo_sdk_wv_content"));
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        WebSettings settings = wv.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setTextZoom(100);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!DialogUtil.isShowing()) {
                    DialogUtil.showDialog(ZaoyxSelectAccountActivity.this, "正在加载...");
                }
                L.e("testWebview onPageStarted", "url=" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e(TAG, "url=" + url);
                // http, https and ftp links stay in this WebView. Any other scheme is handed to an
                // external app through ACTION_VIEW, and a toast appears if no app can handle it.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                    //加载的url是http/https/ftp协议，由当前webview加载
                    return false;
                } else {
                    //加载的url是其他协议，调用外部app
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(view.getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Once a page finishes, the cache mode is set from current connectivity and
                    // the loading dialog is closed; any exception is only printed.
                    webviewCompat(wv);
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // A form resubmission is always sent again, without asking the user.
                resend.sendToTarget();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                WebResourceResponse response;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    for (WebLoadAssert wla : webLoadAssets) {
                        if (url.contains(wla.getName())) {
                            try {
                                response = new WebResourceResponse(wla.getMimeType(),
                                        "UTF-8", getAssets().open(wla.getName()));
                                L.e("hongliang", "加载了：" + wla.getName());
                                return response;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                WebResourceResponse response;
                for (WebLoadAssert wla : webLoadAssets) {
                    // On API 21 and later, only the URL path is matched, so a name that appears
                    // just in the query string does not select an asset.
                    if (request.getUrl().getPath().contains(wla.getName())) {
                        try {
                            response = new WebResourceResponse(wla.getMimeType(),
                                    "UTF-8", getAssets().open(wla.getName()));
                            L.e("hongliang", "加载了：" + wla.getName());
                            return response;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return super.shouldInterceptRequest(webView, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
                // On any SSL error the load is cancelled, so that page is not shown.
                handler.cancel();
            }

        });

        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Receiving a title makes the title bar visible and shows the page title in it.
                rl_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
            }

        });
        webviewCompat(wv);
    }

    /**
     * Uses LOAD_DEFAULT when a network is connected and cache-first loading when offline; any
     * exception is printed and the current mode is kept.
     */
    private void webviewCompat(WebView wv) {
        try {
            if (BaseAppUtil.isNetWorkConneted(wv.getContext()))
                wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            else {
                wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Turns off the exit transition each time this screen is paused.
        overridePendingTransition(0,0);
        super.onPause();
    }

}
