/*
 * Shows a payment web page inside a full-screen dialog and turns its outcome into callbacks on the
 * SDK payment listener. The constructor stores the order parameters, onCreateView picks a portrait
 * or landscape layout and places the window, and init builds the WebView, loads the pay address
 * with the given query and registers a CommonJsForWeb bridge that calls back paySuccess or
 * payFail. Those results go through a server order query or straight to the listener, set
 * callBacked and dismiss the dialog. When the fragment is destroyed, onDismiss frees the WebView
 * and the bridge and reports a user cancel if no result was sent yet.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.dialog.Pay_exit_dialog;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.QueryOrderRequestBean;
import com.game.sdk.domain.QueryOrderResultBean;
import com.game.sdk.domain.WebLoadAssert;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.log.L;
import com.game.sdk.log.T;
import com.game.sdk.pay.CommonJsForWeb;
import com.game.sdk.pay.IPayListener;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.WebLoadByAssertUtil;
import com.kymjs.rxvolley.RxVolley;

import java.io.IOException;
import java.util.List;

/**
 * 网页支付的页面。
 */
@SuppressLint("ValidFragment")
public class WebPayDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener,IPayListener {
	private String TAG =WebPayDialogFragment.class.getSimpleName();
	private Context context;
	/**
	 * Static, so every instance reads the amount passed to the most recent constructor; it is the
	 * money reported in the failure and cancel callbacks and handed to the bridge.
	 */
	private static float charge_money;
	private Activity mActivity;
	private CommonJsForWeb checkPayJsForPay;
	private String authKey;
	private WebView payWebview;
	private ImageView iv_back,iv_move_left,iv_move_right;
	private String urlParams;
	private String product_name;
	/**
	 * Chooses the layout and the window gravity; only the landscape path wires the slide arrows.
	 */
	private boolean isPortrait;
	private LinearLayout ll_view;
	/**
	 * 支付失败的错误码
	 */
	public static final int CODE_PAY_FAIL = -1;
	/**
	 * 支付取消的错误码
	 */
	public static final int CODE_PAY_CANCEL = -2;



	//这是本地资源文件的名字。
	List<WebLoadAssert> webLoadAssets= WebLoadByAssertUtil.getWebLoadAssertList();
	/**
	 * The style is set here, before the dialog is built; the activity serves as the resource
	 * context and as the host for the bridge and the order query.
	 */
	public WebPayDialogFragment(@NonNull Activity context, boolean isPortrait, String urlParams, float charge_money, String product_name, String authKey) {
		setStyle(STYLE_NO_TITLE , MResource.getIdByName(context,"R.style.MyDialogfragmentTheme"));//这里要设置全屏的样式，不然dialogfragment会随重根据布局改变位置
		this.context = context;
		this.mActivity = context;
		this.isPortrait=isPortrait;
		this.urlParams = urlParams;
		WebPayDialogFragment.charge_money = charge_money;
		this.authKey = authKey;
		this.product_name = product_name;
	}

	/**
	 * Lets other code mark the outcome as already reported, so onDismiss will not send a cancel
	 * error.
	 */
	public void setCallBacked(boolean callBacked) {
		this.callBacked = callBacked;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The dialog already exists when onCreateView runs, which this flag and setViewLocation
		// both rely on.
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View view = null;
		if (isPortrait) {
			view = inflater.inflate(MResource.getIdByName(context,"R.layout.huo_sdk_activity_web_pay"),container,false);
		}else {
			view = inflater.inflate(MResource.getIdByName(context,"R.layout.huo_sdk_activity_web_pay_land"),container,false);
		}
		setViewLocation();
		return view;
	}




	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.getDialog().setOnKeyListener(this);
		init(view);
	}

	/**
	 * Called from onViewCreated with the inflated view; in portrait the arrow and panel fields
	 * stay null.
	 */
	private void init(View view){
		if (!isPortrait){
			iv_move_left = (ImageView) view.findViewById(MResource.getIdByName(context,"R.id.iv_move_left"));
			iv_move_right = (ImageView) view.findViewById(MResource.getIdByName(context,"R.id.iv_move_right"));
			ll_view = (LinearLayout) view.findViewById(MResource.getIdByName(context,"R.id.ll_view"));
			// Slides the panel left by half the screen width, e.g. a 1920 px wide screen gives
			// translationX -960, swaps to the right-rounded background and stores the side in the
			// static flag so the next dialog opens there.
			iv_move_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_view.setBackgroundResource(MResource.getIdByName(context,"R.drawable.huosdk_round_10_white_right"));
					int width = BaseAppUtil.getScreenWidth(context);
					ObjectAnimator moveIn = ObjectAnimator.ofFloat(ll_view, "translationX", -width/2);
					moveIn.setDuration(200);
					moveIn.start();
					SdkConstant.view_direction = true;
				}
			});
			iv_move_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the panel to its resting offset of 0 and records the left side.
					ObjectAnimator moveIn = ObjectAnimator.ofFloat(ll_view, "translationX", 0);
					moveIn.setDuration(200);
					moveIn.start();
					SdkConstant.view_direction = false;
					ll_view.setBackgroundResource(MResource.getIdByName(context,"R.drawable.huosdk_round_10_white_left"));
				}
			});
			// Restores the side stored by an earlier dialog; a zero duration applies the -width/2
			// offset at once with no visible slide.
			if (SdkConstant.view_direction) {
				ll_view.setBackgroundResource(MResource.getIdByName(context,"R.drawable.huosdk_round_10_white_right"));
				int width = BaseAppUtil.getScreenWidth(context);
				float distance = width / 5 * -2;
				L.e("移动距离是：", distance + "");
				ObjectAnimator moveIn = ObjectAnimator.ofFloat(ll_view, "translationX", -width / 2);
				moveIn.setDuration(0);
				moveIn.start();
			} else {
				ll_view.setBackgroundResource(MResource.getIdByName(context,"R.drawable.huosdk_round_10_white_left"));
			}
		}




		iv_back = (ImageView) view.findViewById(MResource.getIdByName(context,"R.id.iv_back"));
		iv_back.setOnClickListener(this);
		payWebview = (WebView) view.findViewById(MResource.getIdByName(context,"R.id.huo_sdk_pay_webview"));
		//加载loading
		initWebView(payWebview);
		// Strips one leading question mark, e.g. "?a=1" becomes "a=1", because the full address
		// adds its own separator.
		if(urlParams.startsWith("?")){
			urlParams = urlParams.substring(1);
		}
		L.e("WebPayActivity", "url=" + SdkApi.getWebSdkPay());
			String payUrl = SdkApi.getWebSdkPay() + "?" + urlParams;
			payWebview.loadUrl(payUrl);
			L.e(TAG," payUrl ===> "+payUrl);
		//支付结果回调通过CommonJsForWeb设置监听。
		this.checkPayJsForPay = new CommonJsForWeb(mActivity,authKey,this); //这里包括了支付成功和支付失败结果回调。
		this.checkPayJsForPay.setChargeMoney(charge_money);
		CommonJsForWeb.setProduct_name(product_name);
		this.checkPayJsForPay.setWebPayDialog(this);
		payWebview.addJavascriptInterface(checkPayJsForPay, "huosdk");
		// A close requested by the page counts as a reported result, so no cancel error follows.
		this.checkPayJsForPay.setOnDismissClickListener(new CommonJsForWeb.OnDismissClickListener() {
			@Override
			public void onDismissClick() {
				callBacked = true;
				dismiss();
			}
		});
	}

	private void setViewLocation(){
		// The transparent background lets the rounded layout show; gravity is bottom in portrait
		// and right in landscape, while the window is sized to fill the screen.
		Window win = getDialog().getWindow();
		//设置透明背景的控制。
		win.setBackgroundDrawableResource(android.R.color.transparent);
		if (isPortrait) {
			win.setGravity(Gravity.BOTTOM);
		}else {
			win.setGravity(Gravity.RIGHT);
		}
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(params);
	}

	private void initWebView(WebView mWebView){
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				//判断 是否LoadingDialog
				if(!DialogUtil.isShowing()) {
					DialogUtil.showDialog(context, "正在加载...");//页面开始加载的时候弹出loading
				}
				//支付页被重复加载时关闭
				if(SdkApi.getWebSdkPay().equals(url)){
					requestCount++;
					if(requestCount>1){
						dismiss();
					}
					L.e("testWebview onPageStarted","url="+url+"  count="+requestCount);
				}

				L.e("testWebview onPageStarted","url="+url);
				// While a page from that payment host is loading, the back image ignores taps; any
				// other page turns it back on.
				if (url.contains("https://wx.tenpay.com/")){
					iv_back.setClickable(false);
				}else {
					iv_back.setClickable(true);
				}
				L.e(TAG,"iv_back.isClickable() == "+iv_back.isClickable());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = true;
				L.e("WebPayActivity1", "url=" + url);
				// Addresses starting with http (which covers https) or ftp stay in the WebView by
				// returning false; other schemes are handed to the system as a view intent and
				// returning true keeps the WebView from loading them, with a toast if no app can
				// open them.
				if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {//如果开头是以http、https或ftp开始的话，不拦截请求跳转
					flag = false;
				}else {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						view.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(view.getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
					}
				}
				return flag;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					DialogUtil.dismissDialog();//关闭dialog
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse response = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					for (WebLoadAssert wla:webLoadAssets) {
						if(url.contains(wla.getName())){
							try {
								response = new WebResourceResponse(wla.getMimeType(),"UTF-8", context.getAssets().open(wla.getName()));
								L.e("webassetsdk","加载了："+wla.getName());
								break;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				if(response==null) {
					response = super.shouldInterceptRequest(view, url);
				}
				return response;
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				WebResourceResponse response = null;
				for (WebLoadAssert wla:webLoadAssets) {
					if(request.getUrl().getPath().contains(wla.getName())) {
						try {
							response = new WebResourceResponse(wla.getMimeType(),"UTF-8", context.getAssets().open(wla.getName()));
							L.e("webassetsdk","加载了："+wla.getName());
							break;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if(response==null) {
					Uri uri = request.getUrl();
					L.e(TAG,"shouldInterceptRequest url = "+uri.toString());
					response = super.shouldInterceptRequest(view,request);
				}
				return response;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				//证书错误时由默认实现取消请求。
				super.onReceivedSslError(view, handler, error);
				L.e(TAG, "onReceivedSslError: "+error.toString());
			}
		});

		//设置支持 javascript 脚本
		mWebView.getSettings().setJavaScriptEnabled(true);
		//支持使用localstorage
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		//设置编码
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		//允许js打开新窗口
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//不允许https页面加载http资源
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Closing at 90 percent hides the loading dialog before onPageFinished arrives;
				// the later close is wrapped in try as well.
				if(newProgress>=90) {//加载到90的时候关闭dialog
					try {
						DialogUtil.dismissDialog();//关闭dialog
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		//不使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * Counts how often the bare pay address started loading; read in onPageStarted.
	 */
	private int requestCount = 0;
	@Override
	public void onClick(View v) {
		if (v.getId() == iv_back.getId()) {
			payBack();
		}
	}

	/**
	 * Set once a success, failure or page-requested close has been reported; onDismiss sends a
	 * cancel only while it is false.
	 */
	private boolean callBacked = false;
	@Override
	public void paySuccess(String order_id, float charge_money) {
		// A success from the page is confirmed by an order query; the message given here is used
		// only if that query reports failure.
		queryOrder(order_id,charge_money,"支付成功，等待处理");
	}

	@Override
	public void payFail(String order_id, float charge_money, boolean useBeforeCallBack, String msg) {
		// When asked, the failure is checked against the server, which may still report success;
		// otherwise a CODE_PAY_FAIL error goes straight to the listener.
		if (useBeforeCallBack) {
			queryOrder(order_id, charge_money, msg);
		}else {
			OnPaymentListener paymentListener = HuosdkInnerManager.getInstance().getPaymentListener();
			if (paymentListener != null) {
				PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
				paymentErrorMsg.code = CODE_PAY_FAIL;
				paymentErrorMsg.msg = msg;
				paymentErrorMsg.money = charge_money;
				paymentListener.paymentError(paymentErrorMsg);
				T.s(context, "支付失败");
			}
			callBacked = true;
			dismiss();
		}
	}

	/**
	 * Posts the order id to the query endpoint with a loading dialog the user cannot cancel; both
	 * the data and the network-failure paths set callBacked and dismiss, so onDismiss adds no
	 * cancel afterwards.
	 */
	private void queryOrder(final String order_id, final float charge_money, final String msg) {
		QueryOrderRequestBean requestBean = new QueryOrderRequestBean();
		requestBean.setOrder_id(order_id);
		HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(requestBean));
		HttpCallbackDecode<QueryOrderResultBean> queryOrderCallback = new HttpCallbackDecode<QueryOrderResultBean>(mActivity,httpParamsBuild.getAuthkey()) {
			@Override
			public void onDataSuccess(QueryOrderResultBean data) {
				OnPaymentListener paymentListener = HuosdkInnerManager.getInstance().getPaymentListener();
				if (paymentListener != null) {
					if (data != null) {
						String status = data.getStatus();
						// Status "2" counts as paid, and cpstatus "2" then picks the plain success
						// message while any other cpstatus picks the waiting message; any other
						// status or a null body becomes a failure with the caller's message.
						if ("2".equals(status)) {
							if ("2".equals(data.getCpstatus())) {
								paymentListener.paymentSuccess(new PaymentCallbackInfo("支付成功", charge_money));
							}else {
								paymentListener.paymentSuccess(new PaymentCallbackInfo("支付成功，等待处理", charge_money));
							}
							T.s(WebPayDialogFragment.this.context, "支付成功");
						}else {
							paymentListener.paymentError(new PaymentErrorMsg(CODE_PAY_FAIL,msg,charge_money));
							T.s(WebPayDialogFragment.this.context, "支付失败");
						}
					}else {
						paymentListener.paymentError(new PaymentErrorMsg(CODE_PAY_FAIL,msg,charge_money));
						T.s(WebPayDialogFragment.this.context, "支付失败");
					}
				}
				callBacked = true;
				WebPayDialogFragment.this.dismiss();
			}
			@Override
			public void onFailure(String errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				OnPaymentListener paymentListener = HuosdkInnerManager.getInstance().getPaymentListener();
				if (paymentListener != null) {
					paymentListener.paymentError(new PaymentErrorMsg(CODE_PAY_FAIL,strMsg,charge_money));
					T.s(WebPayDialogFragment.this.context, "支付失败");
				}
				callBacked = true;
				WebPayDialogFragment.this.dismiss();
			}
		};
		queryOrderCallback.setShowTs(true);
		queryOrderCallback.setLoadingCancel(false);
		queryOrderCallback.setShowLoading(true);
		queryOrderCallback.setLoadMsg("查询支付结果中……");
		RxVolley.post(SdkApi.getQueryorder(),httpParamsBuild.getHttpParams(),queryOrderCallback);
	}

	/**
	 * Not an override of the framework dismiss hook; onDestroy calls it to destroy the WebView and
	 * bridge, close a leftover loading dialog and, if callBacked is still false, report
	 * CODE_PAY_CANCEL.
	 */
	public void onDismiss() {
		if (payWebview != null) payWebview.destroy();
		if (checkPayJsForPay != null) checkPayJsForPay.onDestory();
		try {
			DialogUtil.dismissDialog();
		}catch (Exception e){
			e.printStackTrace();
		}
		if (!callBacked) {
			PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
			paymentErrorMsg.code = CODE_PAY_CANCEL;
			paymentErrorMsg.msg = "用户取消支付";
			paymentErrorMsg.money = charge_money;
			OnPaymentListener paymentListener = HuosdkInnerManager.getInstance().getPaymentListener();
			if (paymentListener != null) {
				paymentListener.paymentError(paymentErrorMsg);
				T.s(context, "取消支付");
			}
		}
	}

	/**
	 * Shared by the back image and the back key; a null WebView means the view was never built, so
	 * nothing happens.
	 */
	private void payBack(){
		if (payWebview != null) {
			String currentUrl = payWebview.getUrl();
			L.e(TAG,"URL ===> "+currentUrl);
			if (payWebview.canGoBack()) {
				// On the main pay page the user confirms leaving instead of stepping back; on
				// other pages with history the WebView goes back one page.
				if (currentUrl.contains("https://sdk.gamepay.example/api/v7/pay/sdkpay")){
					new Pay_exit_dialog().showDialog(mActivity, new Pay_exit_dialog.ConfirmDialogListener() {
						@Override
						public void exit_pay() {
							dismiss();
						}

					});
				}else {
					payWebview.goBack();
				}
			}else {
				// With no history left, leaving also needs confirmation.
				new Pay_exit_dialog().showDialog(mActivity, new Pay_exit_dialog.ConfirmDialogListener() {
					@Override
					public void exit_pay() {
						dismiss();
					}

				});
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the key-up of back runs payBack and is consumed, which keeps the dialog's default
		// back handling from closing it; other keys and back key-down return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
			payBack();
		}else {
			flag = false;
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs the cleanup and cancel reporting after the fragment is destroyed, however the
		// dialog was closed.
		onDismiss();
	}
}
