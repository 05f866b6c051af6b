/*
 * Shows a web page in a full-screen dialog fragment and keeps a stack of WebViews so that links
 * open inside the dialog. onCreateView picks a portrait layout anchored to the bottom or a
 * landscape layout anchored to the right. onViewCreated then wires the views, builds the
 * JavaScript bridge and pushes the entry URL through addWeb, in that order, because addWeb reads
 * the title bar, the container and the bridge. Each web link followed in a page is pushed as a new
 * WebView on top; the back key and the return button pop it, and leaving the index page or the
 * last view dismisses the dialog and clears the stack. Payment callbacks reload the top page, and
 * destruction shows the floating window again.
 */
package com.game.sdk.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.HuosdkService;
import com.game.sdk.SdkConstant;
import com.game.sdk.domain.WebLoadAssert;
import com.game.sdk.floatwindow.FloatViewManager;
import com.game.sdk.log.L;
import com.game.sdk.log.T;
import com.game.sdk.pay.CommonJsForWeb;
import com.game.sdk.pay.IPayListener;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.WebLoadByAssertUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is built through a constructor with arguments rather than a Bundle, and it acts as
 * the dialog's key listener, the return button's click listener and the bridge's payment listener.
 */
@SuppressLint("ValidFragment")
public class FloatWebDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener, IPayListener {

    private static final String TAG = "FloatWebActivity";
    private StringBuffer postDate = new StringBuffer("");
    /**
     * Local asset descriptors; both shouldInterceptRequest overloads scan this list and serve a
     * matching request from the app's assets instead of the network.
     */
    List<WebLoadAssert> webLoadAssertList = WebLoadByAssertUtil.getWebLoadAssertList();

    private ImageView huo_sdk_iv_return;
    private TextView tv_charge_title;

    private FrameLayout fl_wv_container;
    private String url, mTitle;
    /**
     * Parallel to webViewList and to the children of fl_wv_container: index i in each refers to
     * the same page, and the last index is the visible top page.
     */
    private List<String> urlList = new ArrayList<String>();
    private List<WebView> webViewList = new ArrayList<WebView>();
    private CommonJsForWeb commonJsForWeb;
    private Context context;
    private View ll_title_container;
    /**
     * Page titles keyed by the URL the WebView reported when the title arrived, used to restore
     * the bar text after popping a page.
     */
    private Map<String, String> titles = new HashMap<String, String>();
    private Activity mActivity;
    /**
     * Any URL containing this fragment counts as the index page: its title bar is hidden, and
     * going back from it closes the dialog instead of popping.
     */
    private static final String INDEX_URL_FLAG = "sdk/user/index";
    private RelativeLayout rl_fill;
    private ImageView iv_move_left;
    private ImageView iv_move_right;
    private RelativeLayout rl_container;
    private LinearLayout ll_right_view;
    private LinearLayout ll_left_view;

    private int childCount = 0;
    String query;
    private String authKey;
    /**
     * initUI applies the remembered landscape panel position only while this is 0.
     */
    private int flag = 0;

    /**
     * Stores the activity as both context and mActivity, and calls setStyle here so the no-title
     * style is set before the dialog is created. query is appended to the entry URL only; authKey
     * goes to the JavaScript bridge.
     */
    public FloatWebDialogFragment(@NonNull Activity context, String url, String title, String query, String authKey) {
        setStyle(STYLE_NO_TITLE, MResource.getIdByName(context, "R.style.MyDialogfragmentTheme"));
        this.context = context;
        this.mActivity = context;
        this.url = url;
        this.query = query;
        this.authKey = authKey;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Full-screen flags hide the status bar behind the dialog before its content is inflated.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View inflate;
        //竖版
        if (BaseAppUtil.isPortraitForActivity(context)) {
            inflate = inflater.inflate(MResource.getIdByName(context, "layout", "huo_sdk_activity_float_web"), container, false);
            setViewLocation();
        } else {
            inflate = inflater.inflate(MResource.getIdByName(context, "layout", "huo_sdk_activity_float_web_land"), container, false);
            setViewLocation_land();
        }
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setOnKeyListener(this);
        initUI(view);
        commonJsForWeb = new CommonJsForWeb(mActivity, authKey, this);
        addWeb(url, true);
    }

    /**
     * A transparent window background lets the layout's rounded white drawable show at its edges,
     * and right gravity keeps the panel on the right side in landscape.
     */
    private void setViewLocation_land() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
    }

    /**
     * Same window setup as the landscape case, but the portrait layout is anchored to the bottom.
     */
    private void setViewLocation() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
    }

    /**
     * Binds the views of whichever layout onCreateView inflated, so it must use the same
     * orientation check. Portrait closes on a tap on the fill area. Landscape lets the panel slide
     * left or right, closes on a tap on either side area, and applies the side remembered from a
     * previous opening.
     */
    private void initUI(View inflate) {
        //竖版
        if (BaseAppUtil.isPortraitForActivity(context)) {
            rl_fill = (RelativeLayout) inflate.findViewById(MResource.getIdByName(context, "R.id.rl_fill"));
            rl_fill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    close();
                }
            });
        } else {
            //横版
            iv_move_left = (ImageView) inflate.findViewById(MResource.getIdByName(context, "R.id.iv_move_left"));
            iv_move_right = (ImageView) inflate.findViewById(MResource.getIdByName(context, "R.id.iv_move_right"));
            rl_container = (RelativeLayout) inflate.findViewById(MResource.getIdByName(context, "R.id.rl_container"));
            ll_right_view = (LinearLayout) inflate.findViewById(MResource.getIdByName(context, "R.id.ll_right_view"));
            ll_left_view = (LinearLayout) inflate.findViewById(MResource.getIdByName(context, "R.id.ll_left_view"));

            iv_move_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SdkConstant.view_direction is written on the class, so the chosen side
                    // outlives this dialog and is read by the next instance in initUI.
                    SdkConstant.view_direction = true;
                    int screenWidth = BaseAppUtil.getScreenWidth(context);

                    //白色背景左右圆角
                    ObjectAnimator mover = ObjectAnimator.ofFloat(rl_container, "translationX", -screenWidth / 2);
                    mover.setDuration(200);
                    mover.start();
                    rl_container.setBackgroundResource(MResource.getIdByName(context, "R.drawable.huosdk_round_10_white_right"));
                }
            });
            iv_move_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkConstant.view_direction = false;
                    // Zero translation puts the panel back at its laid-out position on the right;
                    // the left-rounded background matches that side.
                    ObjectAnimator mover = ObjectAnimator.ofFloat(rl_container, "translationX", 0F);
                    mover.setDuration(200);
                    mover.start();
                    rl_container.setBackgroundResource(MResource.getIdByName(context, "R.drawable.huosdk_round_10_white_left"));
                }
            });
            ll_left_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    close();
                }
            });
            ll_right_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    close();
                }
            });

            if (flag == 0) {
                // Restores the left position at once: the same half-width shift as the move-left
                // button, but with a duration of 0 so there is no visible slide when the dialog
                // opens.
                if (SdkConstant.view_direction) {
                    rl_container.setBackgroundResource(MResource.getIdByName(context, "R.drawable.huosdk_round_10_white_right"));
                    getDialog().getWindow().getAttributes().windowAnimations = MResource.getIdByName(context, "R.style.huosdk_round_10_white_right");
                    int screenWidth = BaseAppUtil.getScreenWidth(context);
                    float distance = -2 * (screenWidth / 5);
                    L.e("移动距离是：", distance + "");
                    ObjectAnimator mover = ObjectAnimator.ofFloat(rl_container, "translationX", -screenWidth / 2);
                    mover.setDuration(0);
                    mover.start();
                } else {
                    rl_container.setBackgroundResource(MResource.getIdByName(context, "R.drawable.huosdk_round_10_white_left"));
                }
            }
        }
        // The title bar, return button and container exist in both layouts, so they are bound
        // after the orientation-specific views.
        ll_title_container = inflate.findViewById(MResource.getIdByName(context, "R.id.ll_title_container"));
        huo_sdk_iv_return = (ImageView) inflate.findViewById(MResource.getIdByName(context, "R.id.huo_sdk_iv_return"));
        huo_sdk_iv_return.setOnClickListener(this);

        tv_charge_title = (TextView) inflate.findViewById(MResource.getIdByName(context, "R.id.huo_sdk_tv_charge_title"));
        fl_wv_container = (FrameLayout) inflate.findViewById(MResource.getIdByName(context, "R.id.fl_wv_container"));

    }

    /**
     * Creates a WebView, loads addurl into it and pushes it on the stack. add is true only for the
     * entry page. That page always gets the bridge, always hides the title bar, and has query
     * appended; for example, a query of "?a=1" has its '?' removed and becomes addurl + "?a=1".
     * Because the query field itself is trimmed, the '?' is stripped only once. Later pages get
     * the bridge only when their host matches the entry URL's host.
     */
    private void addWeb(String addurl, boolean add) {
        WebView wv = new WebView(context);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setJavaScriptEnabled(true); // 可用JS
        wv.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.getSettings().setTextZoom(100);
        if (add || isSameHostAsEntry(addurl)) {
            // Exposes the bridge to page scripts under the name "huosdk"; it must already exist,
            // which is why onViewCreated builds it before the first addWeb.
            wv.addJavascriptInterface(commonJsForWeb, "huosdk");
        }
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources on Lollipop and
            // later, where mixed content is otherwise blocked by default.
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv.setWebViewClient(new MyWebViewClient());
        wv.setWebChromeClient(new MyWebChromeClient());
        wv.setDownloadListener(new MyDownloadListener());
        if (add) {
            ll_title_container.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(query)) {
                //表示当前传参是以？拼接，则去掉
                if (query.startsWith("?")) {
                    query = query.substring(1);
                }
                addurl = addurl + "?" + query;
            }
            wv.loadUrl(addurl);
        } else {
            // Pages pushed after the entry page show the title bar, unless they are the index
            // page.
            if (addurl.contains(INDEX_URL_FLAG)) {
                ll_title_container.setVisibility(View.GONE);
            } else {
                ll_title_container.setVisibility(View.VISIBLE);
            }
            wv.loadUrl(addurl);
        }
        // A later child of the FrameLayout is drawn above the earlier ones, so the new page covers
        // the previous one, which stays alive underneath for going back.
        fl_wv_container.addView(wv);
        webViewList.add(wv);
        // The stored URL is the requested one, including any appended query, and not what the
        // WebView later reports after redirects.
        urlList.add(addurl);
        wv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Compares only the host parts, ignoring case, so hosts "Pay.Host" and "pay.host" match. The
     * result is false when either string is empty or when the entry URL has no host. A target
     * without a host also fails, since equalsIgnoreCase(null) returns false.
     */
    private boolean isSameHostAsEntry(String target) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return false;
        }
        String entryHost = Uri.parse(url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return entryHost != null && entryHost.equalsIgnoreCase(targetHost);
    }

    /**
     * The return button follows the same rules as the back key in onKey: close on the index page,
     * otherwise pop one page, or close when only one page is left.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == huo_sdk_iv_return.getId()) {
            if (webViewList.size() > 0) {
                String currentUrl = webViewList.get(webViewList.size() - 1).getUrl();
                if (currentUrl != null && currentUrl.toLowerCase().contains(INDEX_URL_FLAG.toLowerCase())) {
                    dismiss();
                    close();
                } else {
                    // The container's child count stands for the stack depth, which holds as long
                    // as addWeb and the pop branches update the container and both lists together.
                    childCount = fl_wv_container.getChildCount();
                    if (childCount > 1) {
                        fl_wv_container.removeViewAt(childCount - 1);
                        urlList.remove(urlList.size() - 1);
                        // The WebView is destroyed only after it is taken out of the container,
                        // freeing its resources as it is popped.
                        webViewList.remove(webViewList.size() - 1).destroy();
                        titles.remove(currentUrl);
                        if (titles.size() > 0) {
                            tv_charge_title.setText(titles.get(webViewList.get(webViewList.size() - 1).getUrl()));
                        }
                        L.e(TAG, "当前页面地址是 ===> " + urlList.get(urlList.size() - 1));
                        // Uses the stored request URL of the new top page, and when it is the
                        // index page, hides the title bar and reloads so the index shows fresh
                        // state after the pages above it are dropped.
                        if (urlList.get(urlList.size() - 1).toLowerCase().contains(INDEX_URL_FLAG.toLowerCase())) {
                            tv_charge_title.setText("");
                            ll_title_container.setVisibility(View.GONE);
                            webViewList.get(webViewList.size() - 1).reload();
                        }
                    } else {
                        dismiss();
                        close();
                    }
                }
            }
        }
    }

    /**
     * After a payment result, reloads only the top page so it can show the updated state; lower
     * pages in the stack keep their old content.
     */
    @Override
    public void paySuccess(String payType, float pay) {
        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
        if (webViewList.size() > 0) {
            if (webViewList.get(webViewList.size() - 1) != null)
                webViewList.get(webViewList.size() - 1).reload();
        }
    }

    @Override
    public void payFail(String payType, float pay, boolean status, String str) {
        // Shows the message from the bridge when one is given, otherwise a fixed failure text.
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
        if (webViewList.size() > 0) {
            if (webViewList.get(webViewList.size() - 1) != null)
                webViewList.get(webViewList.size() - 1).reload();
        }
    }

    /**
     * Records each received title under the view's current URL for back navigation. It blanks the
     * bar on the index page, and for an empty title it falls back to mTitle or, when that is
     * empty, a fixed default label. onPageFinished later sets the bar text again from the finished
     * page.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titles.put(view.getUrl(), title);
            if (!TextUtils.isEmpty(title)) {
                if (view.getUrl().contains(INDEX_URL_FLAG)) {
                    tv_charge_title.setText("");
                } else {
                    tv_charge_title.setText(title);
                }
            } else {
                if (TextUtils.isEmpty(mTitle))
                    tv_charge_title.setText("星辰sdk");
                else tv_charge_title.setText(mTitle);
            }

        }
    }

    /**
     * Hands download URLs to HuosdkService under the extra key "downLoadApkUrl" instead of
     * downloading in the WebView. A failure to start the service shows a toast.
     */
    class MyDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                T.s(context, "已开始下载，可在通知栏查看进度");
                Intent intent = new Intent(context, HuosdkService.class);
                intent.putExtra("downLoadApkUrl", url);
                context.startService(intent);
            } catch (Exception e) {
                Toast.makeText(context, "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            L.e("testWebview onPageStarted", "url=" + url);
        }

        /**
         * Always returns true, so the current view never navigates on its own. A link starting
         * with "http" (which also covers https) or "ftp" and ending in ".apk" loads in the same
         * view so the download listener receives it. Every other web link becomes a new stacked
         * WebView. Any other scheme goes to an ACTION_VIEW intent, and a toast is shown if no app
         * can handle it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e(TAG, "url=" + url);
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                if (url.endsWith(".apk")) {
                    view.loadUrl(url);
                } else {

                    addWeb(url, false);
                }

            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(view.getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }

        /**
         * Shows the title bar with the finished page's title unless the URL is the index page,
         * then adjusts the cache mode for later loads. Exceptions are caught so a failure here
         * does not break page loading.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                if (!url.contains(INDEX_URL_FLAG)) {
                    ll_title_container.setVisibility(View.VISIBLE);
                    tv_charge_title.setText(view.getTitle());
                } else {
                    ll_title_container.setVisibility(View.GONE);
                    tv_charge_title.setText("");
                }
                webviewCompat(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Resends form data on a reload without asking the user.
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();
        }

        /**
         * Pre-Lollipop overload: matches each asset name as a substring of the whole URL, query
         * included, and returns the first matching entry opened from the assets as UTF-8 with its
         * declared MIME type. If opening the asset throws, the loop moves to the next entry and
         * finally falls back to a normal network load.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                for (WebLoadAssert webLoadAssert : webLoadAssertList) {
                    if (url.contains(webLoadAssert.getName())) {

                        try {
                            WebResourceResponse response = new WebResourceResponse(webLoadAssert.getMimeType(),
                                    "UTF-8", context.getAssets().open(webLoadAssert.getName()));
                            L.e("devlog", "加载了：" + webLoadAssert.getName());
                            return response;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Lollipop overload: matches against the URL path only, so a name in the query string does
         * not trigger it. For example, a request path ending in "js/lib.js" matches an entry named
         * "js/lib.js", and that same name is the asset path that gets opened.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            for (WebLoadAssert webLoadAssert : webLoadAssertList) {
                if (request.getUrl().getPath().contains(webLoadAssert.getName())) {

                    try {
                        WebResourceResponse response = new WebResourceResponse(webLoadAssert.getMimeType(),
                                "UTF-8", context.getAssets().open(webLoadAssert.getName()));
                        L.e("devlog", "加载了：" + webLoadAssert.getName());
                        return response;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }


            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default handling cancels the load
            super.onReceivedSslError(view, handler, error);
            L.e(TAG, "onReceivedSslError: " + error.toString());

        }
    }

    /**
     * Uses normal cache rules when the device is online and prefers cached copies when it is
     * offline. It is applied at the end of each page load, so it affects that view's later loads.
     */
    private void webviewCompat(WebView webView) {
        try {
            if (BaseAppUtil.isNetWorkConneted(webView.getContext())) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only on the release of the back key; the press and all other keys return false and fall
     * through to the dialog's default handling. Returns true only when a page was popped, so the
     * event is consumed and the dialog stays open; both closing paths dismiss first and return
     * false.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (webViewList.size() > 0) {
                String currentUrl = webViewList.get(webViewList.size() - 1).getUrl();
                if (currentUrl != null && currentUrl.toLowerCase().contains(INDEX_URL_FLAG.toLowerCase())) {
                    dismiss();
                    close();
                    return false;
                } else {
                    childCount = fl_wv_container.getChildCount();
                    if (childCount > 1) {
                        fl_wv_container.removeViewAt(childCount - 1);
                        urlList.remove(urlList.size() - 1);
                        webViewList.remove(webViewList.size() - 1).destroy();
                        titles.remove(currentUrl);
                        if (titles.size() > 0) {
                            tv_charge_title.setText(titles.get(webViewList.get(webViewList.size() - 1).getUrl()));
                        }
                        L.e(TAG, "当前页面地址是 ===> " + urlList.get(urlList.size() - 1));
                        if (urlList.get(urlList.size() - 1).toLowerCase().contains(INDEX_URL_FLAG.toLowerCase())) {
                            tv_charge_title.setText("");
                            ll_title_container.setVisibility(View.GONE);
                            webViewList.get(webViewList.size() - 1).reload();
                        }
                        return true;
                    } else {
                        dismiss();
                        close();
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called right after dismiss on every closing path. It lets the bridge release its resources,
     * then empties the container, both lists and the title map so no stale page remains.
     */
    private void close() {
        if (commonJsForWeb != null) {
            commonJsForWeb.onDestory();
        }
        fl_wv_container.removeAllViews();
        urlList.clear();
        webViewList.clear();
        titles.clear();

    }

    /**
     * Shows the floating window again once the fragment is destroyed, by whatever path it closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatViewManager.getInstance(mActivity).showFloat();
    }
}
