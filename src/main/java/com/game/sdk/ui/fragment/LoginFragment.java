/*
 * Drives the SDK login screen, which offers two modes: account plus password, and phone plus SMS
 * code. setupUI finds the views, wires listeners and pre-fills fields from the stored login
 * records. The submit methods post a JSON bean through RxVolley. On success they store the token
 * and member id, rewrite the local login record, then open the select-account or sub-account
 * activity, or switch to another fragment. Two popup lists let the user pick or delete stored
 * names. The is_web_vis flag is shared by the tip links, the back button, the back key and
 * webviewInit, and decides whether the agreement WebView or the login form is showing.
 */
package com.game.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.MediaDataDao;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.Banner_bean;
import com.game.sdk.domain.LoginRequestBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LoginSmsRequestBean;
import com.game.sdk.domain.LoginSmsResultBean;
import com.game.sdk.domain.MediaDataDbBean;
import com.game.sdk.domain.MediaDataDbEventType;
import com.game.sdk.domain.SmsSendRequestBean;
import com.game.sdk.domain.SmsSendResultBean;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.domain.WebLoadAssert;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.L;
import com.game.sdk.log.SP;
import com.game.sdk.log.T;
import com.game.sdk.ui.activity.ZaoyxLoginActivity;
import com.game.sdk.ui.activity.ZaoyxSelectAccountActivity;
import com.game.sdk.ui.activity.ZaoyxSubAccountActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RegExpUtil;
import com.game.sdk.util.WebLoadByAssertUtil;
import com.kymjs.rxvolley.RxVolley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A single fragment hosts both login modes, the saved-user dropdowns and an embedded WebView for
 * the agreement pages; only one of the form ScrollView and the WebView container is visible at a
 * time.
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "LoginFragment";
	/**
	 * The account pair and the phone pair are separate inputs; the phone pair's second field holds
	 * the SMS code, not a password.
	 */
	private EditText etLoginAccount, etLoginPwd,zaoyx_sdk_et_login_phone,zaoyx_sdk_et_login_phone_Pwd;
	private TextView tvRegister, tvForgetPwd, tvLogin,zaoyx_sdk_tv_vcode,zaoyx_sdk_tv_phone_login,check_login_type,check_login_phone_type;//zaoyx_sdk_tv_vcode短信验证码
	private LinearLayout zaoyx_ll_loginAccount,ll_account_type,ll_phone_type;
	private ImageView ivLoginUserSelect, showOrHidePwd,zaoyx_sdk_iv_loginUser_phone_Select;
	private CheckBox cbRememberPwd;
	/**
	 * Each popup is created lazily on its first open and then reused, so its width stays the
	 * anchor width measured at that first open.
	 */
	private PopupWindow pw_select_user,pw_select_user_phone;
	/**
	 * The account popup's adapter reads this field on every call, so replacing the list in
	 * userselect_account takes effect on the next notifyDataSetChanged.
	 */
	private List<UserInfo> userInfoList;
	/**
	 * Holds only the stored names that pass the phone filter in userselect_phone; it is cleared
	 * and refilled each time that popup opens.
	 */
	private List<UserInfo> userInfo_phone_list;
	private RecordUserAdapter pw_adapter;
	private RecordUser_phone_Adapter pw_adapter_phone;
	/**
	 * Tracks whether the password field currently uses the visible-password input type; it is
	 * flipped by the eye icon in onClick.
	 */
	private boolean showPwd;
	private WebView wv;
	/**
	 * Holds the last agreement page opened from the tip; webviewInit reloads it when the view is
	 * rebuilt while is_web_vis is still true.
	 */
	private String url="";
	private String title="";
	private ImageView iv_back;
	private RelativeLayout rl_title;
	private TextView tv_title;
	private TextView tv_tip;
	/**
	 * The asset list is fetched once when the fragment is constructed; both shouldInterceptRequest
	 * overloads scan it in order.
	 */
	List<WebLoadAssert> webLoadAssertList= WebLoadByAssertUtil.getWebLoadAssertList();
	private LinearLayout ll_webview;
	/**
	 * True while the WebView container replaces the login form; it is set by the tip links and
	 * cleared by the back button or back key.
	 */
	private boolean is_web_vis=false;
	private ScrollView sc_view;

	private ImageView iv_pwd_delete;
	private ImageView iv_account_delete;
	private ImageView iv_phone_delete;//短信-登录手机号删除按钮
	private ImageView iv_phone_pwd_delete;//短信-验证码删除按钮
	/**
	 * Drives the one-second countdown ticks of startCodeTime; onDestroyView removes its pending
	 * callbacks.
	 */
	Handler  handler =new Handler();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout name is resolved at runtime through MResource, with separate portrait and
		// landscape variants of the same screen.
		if (BaseAppUtil.isPortraitForActivity(getContext())) {
			return inflater.inflate(MResource.getIdByName(getContext(), "R.layout.fragment_zaoyx_login"), container, false);
		}
		return inflater.inflate(MResource.getIdByName(getContext(), "R.layout.fragment_zaoyx_login_land"), container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// All view lookups go through getView(), so setup has to wait until onViewCreated, when
		// the view exists.
		setupUI();
	}

	@SuppressLint("SetTextI18n")
	private void setupUI() {
		// The lists start empty so the adapters never see null before a popup is opened.
		userInfoList = new ArrayList<>();
		userInfo_phone_list = new ArrayList<>();

		ll_webview = getView().findViewById(MResource.getIdByName(getContext(), "R.id.ll_webview"));
		sc_view = getView().findViewById(MResource.getIdByName(getContext(), "R.id.sc_view"));
		tv_tip = getView().findViewById(MResource.getIdByName(getContext(), "R.id.tv_tip"));
		iv_pwd_delete = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_pwd_delete"));
		iv_account_delete = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_account_delete"));
		iv_phone_delete = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_phone_delete"));
		iv_phone_pwd_delete = getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_phone_pwd_delete"));
		zaoyx_sdk_et_login_phone_Pwd = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_login_phone_Pwd"));
		zaoyx_sdk_tv_phone_login = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_tv_phone_login"));
		zaoyx_sdk_tv_vcode = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_tv_vcode"));
		check_login_type = getView().findViewById(MResource.getIdByName(getContext(), "R.id.check_login_type"));
		check_login_phone_type = getView().findViewById(MResource.getIdByName(getContext(), "R.id.check_login_phone_type"));
		ll_phone_type = getView().findViewById(MResource.getIdByName(getContext(), "R.id.ll_phone_type"));
		ll_account_type = getView().findViewById(MResource.getIdByName(getContext(), "R.id.ll_account_type"));
		zaoyx_ll_loginAccount = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_ll_loginAccount"));
		tvForgetPwd = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_tv_forgetPwd"));
		tvRegister = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_tv_register"));
		etLoginAccount = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_loginAccount"));
		zaoyx_sdk_et_login_phone = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_login_phone"));
		ivLoginUserSelect = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_iv_loginUserSelect"));
		zaoyx_sdk_iv_loginUser_phone_Select = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_iv_loginUser_phone_Select"));
		etLoginPwd = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_et_loginPwd"));
		showOrHidePwd = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_iv_showOrHidePwd"));
		tvLogin = getView().findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_tv_login"));
		cbRememberPwd = getView().findViewById(MResource.getIdByName(getContext(), "R.id.cb_remember_pwds"));

		// A single onClick handler serves every clickable view, dispatching by comparing view ids.
		tvForgetPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		ivLoginUserSelect.setOnClickListener(this);
		zaoyx_sdk_iv_loginUser_phone_Select.setOnClickListener(this);
		showOrHidePwd.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		check_login_type.setOnClickListener(this);
		check_login_phone_type.setOnClickListener(this);
		zaoyx_sdk_tv_vcode.setOnClickListener(this);
		zaoyx_sdk_tv_phone_login.setOnClickListener(this);
		iv_pwd_delete.setOnClickListener(this);
		iv_account_delete.setOnClickListener(this);
		iv_phone_delete.setOnClickListener(this);
		iv_phone_pwd_delete.setOnClickListener(this);

		// Account-and-password mode is the default; check_login_type and check_login_phone_type in
		// onClick swap the two layouts.
		ll_account_type.setVisibility(View.VISIBLE);
		ll_phone_type.setVisibility(View.GONE);


		L.e("注册按钮是否显示：",""+SdkConstant.isShowCommonRegButton);
		// Only the value 0 hides the register link; any other value shows it.
		if (SdkConstant.isShowCommonRegButton==0){
			tvRegister.setVisibility(View.GONE);
		}else{
			tvRegister.setVisibility(View.VISIBLE);
		}

		// The flag defaults to true, so on first run the checkbox is ticked and a stored password
		// is filled in.
		boolean isRememberPwd = SP.getBoolean("isRememberPwd", true);
		cbRememberPwd.setChecked(isRememberPwd);

		// The account field is pre-filled from the last stored record; its password is filled only
		// while remember-password is on, otherwise it is cleared.
		UserInfo userInfo = UserLoginInfodao.getInstance(getContext()).getUserInfoLast();
		if (userInfo != null) {
			etLoginAccount.setText(userInfo.username);
			if (isRememberPwd){
				etLoginPwd.setText(userInfo.password);
			}else{
				etLoginPwd.setText("");
			}
			// This local list shadows the field of the same name and only serves to find the first
			// stored username that passes the mobile-number check, which goes into the phone
			// field.
			List<UserInfo> userInfoList = new ArrayList<>();
			for (int i = 0; i< UserLoginInfodao.getInstance(getContext()).getUserLoginInfo().size(); i++){
				if (RegExpUtil.ismobileMumber(UserLoginInfodao.getInstance(getContext()).getUserLoginInfo().get(i).username)){
					userInfoList.add(UserLoginInfodao.getInstance(getContext()).getUserLoginInfo().get(i));
				}
			}
			if (userInfoList.size()!=0){
				zaoyx_sdk_et_login_phone.setText(userInfoList.get(0).username);
			}
		}

		// Each focus listener shows its field's delete icon only when the field gains focus with
		// text in it, and hides it on blur.
		etLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (etLoginAccount.getText().length() != 0) {
						iv_account_delete.setVisibility(View.VISIBLE);
					} else {
						iv_account_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					iv_account_delete.setVisibility(View.INVISIBLE);
				}
			}
		});

		etLoginPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (etLoginPwd.getText().length() != 0) {
						iv_pwd_delete.setVisibility(View.VISIBLE);
					} else {
						iv_pwd_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					iv_pwd_delete.setVisibility(View.INVISIBLE);
				}
			}
		});

		zaoyx_sdk_et_login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (zaoyx_sdk_et_login_phone.getText().length() != 0) {
						iv_phone_delete.setVisibility(View.VISIBLE);
					} else {
						iv_phone_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					iv_phone_delete.setVisibility(View.INVISIBLE);
				}
			}
		});

		zaoyx_sdk_et_login_phone_Pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (zaoyx_sdk_et_login_phone_Pwd.getText().length() != 0) {
						iv_phone_pwd_delete.setVisibility(View.VISIBLE);
					} else {
						iv_phone_pwd_delete.setVisibility(View.INVISIBLE);
					}
				} else {
					iv_phone_pwd_delete.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Each text watcher toggles the matching delete icon on every edit: shown for non-empty
		// text, hidden once the text is empty.
		etLoginAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				if (s.length() == 0){
					iv_account_delete.setVisibility(View.INVISIBLE);
				}else {
					iv_account_delete.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		etLoginPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				if (s.length() == 0){
					iv_pwd_delete.setVisibility(View.INVISIBLE);
				}else {
					iv_pwd_delete.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		zaoyx_sdk_et_login_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				if (s.length() == 0){
					iv_phone_delete.setVisibility(View.INVISIBLE);
				}else {
					iv_phone_delete.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		zaoyx_sdk_et_login_phone_Pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				if (s.length() == 0){
					iv_phone_pwd_delete.setVisibility(View.INVISIBLE);
				}else {
					iv_phone_pwd_delete.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		// The tip spans use tv_title and wv, which are only assigned in initParams and
		// webviewInit. This works because span clicks can only happen after all three calls have
		// run.
		setTip();
		initParams();
		webviewInit();
	}



	/**
	 * 提交登录
	 */
	private void submitLogin() {
		// Both inputs are trimmed, so a password of only spaces counts as empty and a padded
		// password is sent and stored without its outer spaces.
		final String username = etLoginAccount.getText().toString().trim();
		final String password = etLoginPwd.getText().toString().trim();

		if (TextUtils.isEmpty(username)) {
			T.s(getContext(), "账号不能为空");
			return;
		} else if (TextUtils.isEmpty(password)) {
			T.s(getContext(), "密码不能为空");
			return;
		}

		// The bean is serialised with Gson, and that JSON builds the HttpParamsBuild. The callback
		// is given the authkey of the same build object, so it pairs with the posted params.
		LoginRequestBean bean = new LoginRequestBean();
		bean.setUsername(username);
		bean.setPassword(password);
		HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(bean));
		HttpCallbackDecode<LoginResultBean> httpCallBack = new HttpCallbackDecode<LoginResultBean>(getContext(), httpParamsBuild.getAuthkey()) {


			@Override
			public void onDataSuccess(LoginResultBean t) {
				// A null or single-entry user list means a single account: the session is finished
				// here. Two or more entries go to the sub-account picker instead.
				if (t!=null){
					if (t.getUserlist()==null || t.getUserlist().size()<=1){
						LoginControl.saveUserToken(t.getCp_user_token());
						LoginControl.setMem_id(t.getMem_id());
						HuosdkInnerManager.notice = t.getNotice();
						// The remember choice is stored only after a successful login, so toggling
						// the checkbox and then failing leaves the stored value unchanged.
						SP.putBoolean("isRememberPwd", cbRememberPwd.isChecked()).commit();
						// An existing record for the name is deleted before the save, so the name
						// keeps one record whose password matches the current checkbox (empty when
						// unticked).
						if (!UserLoginInfodao.getInstance(LoginFragment.this.getContext()).findUserLoginInfoByName(username)) {
							UserLoginInfodao.getInstance(LoginFragment.this.getContext()).saveUserLoginInfo(username, cbRememberPwd.isChecked() ? password : "");
						} else {
							UserLoginInfodao.getInstance(LoginFragment.this.getContext()).deleteUserLoginByName(username);
							UserLoginInfodao.getInstance(LoginFragment.this.getContext()).saveUserLoginInfo(username, cbRememberPwd.isChecked() ? password : "");
						}
						//云手机发送云消息，否则记录媒体登录事件
						if (BaseAppUtil.isCloudPhone()) {
							HashMap<String,Object> map = new HashMap<>();
							map.put("eventType","login");
							map.put("userType","username");
							JSONObject object = new JSONObject(map);
							BaseAppUtil.sendCloudMsg(LoginFragment.this.getContext(), object.toString());
						}else {
							MediaDataDbBean mediaDataDbBean = new MediaDataDbBean(MediaDataDbEventType.LOGIN.getEventType(),"username");
							MediaDataDao.getInstance(LoginFragment.this.getContext()).addMediaData(mediaDataDbBean);
						}

						// The login activity is finished in both branches; only a non-null account
						// list also starts the select-account activity. The nickname is passed if
						// it is non-empty, otherwise the typed username.
						if (t.getAccount_list() != null) {
							LoginFragment.this.getActivity().finish();
							Banner_bean bannerBean = new Banner_bean();
							bannerBean.setActivityList(t.getActivityList());
							ZaoyxSelectAccountActivity.start(LoginFragment.this.getContext(), t.getAccount_list(), TextUtils.isEmpty(t.getNickname())?username:t.getNickname(), bannerBean);

						} else {
							T.s(LoginFragment.this.getContext(), "无小号");
							LoginFragment.this.getActivity().finish();
						}
						// The member id is saved after the activity switch, but still within this
						// callback.
						LoginControl.saveUserId(t.getMem_id());
					}else{
						// Each entry's toString() becomes a name for the sub-account activity,
						// which also gets the typed password. The token and login record are not
						// saved on this path.
						ArrayList<String> unames=new ArrayList<>();
						for(LoginResultBean.UserName ln:t.getUserlist()){
							unames.add(ln.toString());
						}
						SP.putBoolean("isRememberPwd", cbRememberPwd.isChecked()).commit();
						ZaoyxSubAccountActivity.start(LoginFragment.this.getContext(),unames,password);
					}

				}
			}
		};
		// The callback shows a loading dialog with the given message, and the loading is set to
		// not be cancellable.
		httpCallBack.setShowTs(true);
		httpCallBack.setLoadingCancel(false);
		httpCallBack.setShowLoading(true);
		httpCallBack.setLoadMsg("正在登录...");
		RxVolley.post(SdkApi.getLogin(), httpParamsBuild.getHttpParams(), httpCallBack);
	}

	/**
	 * 调用短信验证码
	 */
	private void sendSms() {
		L.e("调用验证码：","次数");
		// Only the phone field is read; the countdown starts only after the server answers with a
		// non-null result.
		String phone =zaoyx_sdk_et_login_phone.getText().toString().trim();
		if (!RegExpUtil.ismobileMumber(phone)){
			T.s(getContext(),"请输入正确手机号");
			return;
		}
		SmsSendRequestBean smsSendRequestBean = new SmsSendRequestBean();
		smsSendRequestBean.setMobile(phone);
		// The SMS type value is sent as given; submitLoginSms does not check it.
		smsSendRequestBean.setSmstype("2");
		HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(smsSendRequestBean));
		HttpCallbackDecode<SmsSendResultBean> httpCallBack = new HttpCallbackDecode<SmsSendResultBean>(getContext(), httpParamsBuild.getAuthkey()) {
			@Override
			public void onDataSuccess(SmsSendResultBean t) {
				if (t!= null){
					startCodeTime(60);
				}
			}
		};
		httpCallBack.setShowTs(true);
		httpCallBack.setLoadingCancel(false);
		httpCallBack.setShowLoading(true);
		httpCallBack.setLoadMsg("发送中...");
		// The request is skipped once the hosting activity is finishing, after the callback has
		// been built.
		if (!getActivity().isFinishing())RxVolley.post(SdkApi.getVcode(), httpParamsBuild.getHttpParams(), httpCallBack);
	}

	/**
	 * 短信验证码倒计时
	 * @param time 剩余秒数
	 */
	private void startCodeTime(int time) {
		// The view's tag holds the seconds left. Each tick reads it back and recurses with one
		// less, so 60 shows "已发送(60s)", then 59 a second later, and so on until 0. At 0 the text
		// is restored and the button becomes clickable again.
		zaoyx_sdk_tv_vcode.setTag(time);
		if (time <= 0){
			zaoyx_sdk_tv_vcode.setText("获取验证码");
			zaoyx_sdk_tv_vcode.setClickable(true);
		}else {
			// The button stays unclickable while the countdown runs, so repeated taps cannot start
			// a second request chain.
			zaoyx_sdk_tv_vcode.setClickable(false);
			zaoyx_sdk_tv_vcode.setText("已发送"+"("+time+"s"+")");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Object obj = zaoyx_sdk_tv_vcode.getTag();
					int mtime =Integer.valueOf(String.valueOf(obj));
					startCodeTime(mtime-1);
				}
			},1000);
		}

	}

	/**
	 * 短信登录
	 */
	private void submitLoginSms(final String phone, final String vcode) {
		// The number must pass the mobile check and also start with "1", and the code must be
		// non-empty. Unlike submitLogin, neither value is trimmed here.
		if (!RegExpUtil.ismobileMumber(phone)){
			T.s(getContext(),"请输入正确的手机号");
			return;
		} else if (!phone.startsWith("1")){
			T.s(getContext(),"请输入正确的手机号");
			return;
		} else if (TextUtils.isEmpty(vcode)){
			T.s(getContext(),"请先输入验证码");
			return;
		}
		LoginSmsRequestBean loginSmsRequestBean = new LoginSmsRequestBean();
		loginSmsRequestBean.setMobile(phone);
		loginSmsRequestBean.setSmscode(vcode);
		HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil.getGson().toJson(loginSmsRequestBean));
		// This callback is built with the activity rather than getContext(); the rest of the
		// request setup matches submitLogin.
		HttpCallbackDecode<LoginSmsResultBean> httpCallBack = new HttpCallbackDecode<LoginSmsResultBean>(getActivity(), httpParamsBuild.getAuthkey()) {
			@Override
			public void onDataSuccess(LoginSmsResultBean t) {
				if (t!= null){
					//验证码方式登录
					if (t.getStatus()==2){
						// Same split as submitLogin: a null or single-entry user list finishes the
						// login here, more entries open the sub-account picker.
						if (t.getLoginInfo().getUserlist()==null || t.getLoginInfo().getUserlist().size()<=1){
							LoginControl.saveUserToken(t.getLoginInfo().getCp_user_token());
							LoginControl.setMem_id(t.getLoginInfo().getMem_id());
							HuosdkInnerManager.notice = t.getLoginInfo().getNotice();
							SP.putBoolean("isRememberPwd", cbRememberPwd.isChecked()).commit();
							// The phone number is stored as the username with an empty password;
							// deleting first leaves one record per number.
							if (!UserLoginInfodao.getInstance(LoginFragment.this.getContext()).findUserLoginInfoByName(phone)) {
								UserLoginInfodao.getInstance(LoginFragment.this.getContext()).saveUserLoginInfo(phone, "");
							} else {
								UserLoginInfodao.getInstance(LoginFragment.this.getContext()).deleteUserLoginByName(phone);
								UserLoginInfodao.getInstance(LoginFragment.this.getContext()).saveUserLoginInfo(phone, "");
							}

							//云手机发送云消息，否则记录媒体登录事件
							if (BaseAppUtil.isCloudPhone()) {
								HashMap<String,Object> map = new HashMap<>();
								map.put("eventType","login");
								map.put("userType","mobile");
								JSONObject object = new JSONObject(map);
								BaseAppUtil.sendCloudMsg(LoginFragment.this.getContext(), object.toString());
							}else {
								MediaDataDbBean mediaDataDbBean = new MediaDataDbBean(MediaDataDbEventType.LOGIN.getEventType(),"mobile");
								MediaDataDao.getInstance(LoginFragment.this.getContext()).addMediaData(mediaDataDbBean);
							}

							// Only the non-null branch finishes the activity and opens account
							// selection. The nickname falls back to the phone number when empty.
							if (t.getLoginInfo().getAccount_list()!= null){
								L.e("验证码登录结果00:",t.getStatus()+"");
								LoginFragment.this.getActivity().finish();
								Banner_bean bannerBean = new Banner_bean();
								bannerBean.setActivityList(t.getLoginInfo().getActivityList());
								ZaoyxSelectAccountActivity.start(LoginFragment.this.getContext(), t.getLoginInfo().getAccount_list(),TextUtils.isEmpty(t.getLoginInfo().getNickname())?phone:t.getLoginInfo().getNickname(),bannerBean);
							}else{
								//无小号
								T.s(LoginFragment.this.getContext(),"无小号");
							}
							LoginControl.saveUserId(t.getLoginInfo().getMem_id());
						}else{
							ArrayList<String> unames=new ArrayList<>();
							for(LoginResultBean.UserName ln:t.getLoginInfo().getUserlist()){
								unames.add(ln.toString());
							}
							// The sub-account activity gets an empty password here because this
							// path has none.
							ZaoyxSubAccountActivity.start(LoginFragment.this.getContext(),unames,"");
						}

					}else{
						//未注册
						ZaoyxLoginActivity loginActivity = (ZaoyxLoginActivity) LoginFragment.this.getActivity();
						L.e("验证码登录结果01:",t.getStatus()+"");
						// The phone is put in a static SdkConstant field before the fragment
						// switch, so it is already set when the new fragment is created.
						SdkConstant.USER_LOGIN_PHONE=phone;
						loginActivity.switchFragment(new Zaoyx_setpwd_fragment());
						//未注册则跳转设置密码页

					}
				}
			}
		};
		httpCallBack.setShowTs(true);
		httpCallBack.setLoadingCancel(false);
		httpCallBack.setShowLoading(true);
		httpCallBack.setLoadMsg("正在登录...");
		RxVolley.post(SdkApi.getVcodelogin(), httpParamsBuild.getHttpParams(), httpCallBack);
	}

	@Override
	public void onClick(View v) {
		// Each branch compares view ids; the forget-password and register links replace this
		// fragment through the hosting login activity, which the cast assumes.
		if (v.getId() == tvForgetPwd.getId()) {
			ZaoyxLoginActivity loginActivity = (ZaoyxLoginActivity) getActivity();
			loginActivity.switchFragment(new Zaoyx_findpwd_fragment());
		} else if (v.getId() == tvRegister.getId()) {
			ZaoyxLoginActivity loginActivity = (ZaoyxLoginActivity) getActivity();
			loginActivity.switchFragment(new Zaoyx_register_fragment());
		} else if (v.getId() == ivLoginUserSelect.getId()) {//账号登录下拉按钮
			userselect_account(etLoginAccount, etLoginAccount.getWidth());
		} else if (v.getId() == showOrHidePwd.getId()) {
			// Switching input type changes how the current text is shown without touching the
			// text; showPwd records which type is active.
			if (showPwd) {
				etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				showPwd = false;
				showOrHidePwd.setImageResource(MResource.getIdByName(getContext(), "R.drawable.hide_pwd_icon."));
			} else {
				etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				showPwd = true;
				showOrHidePwd.setImageResource(MResource.getIdByName(getContext(), "R.drawable.show_pwd_icon."));
			}
		} else if (v.getId() == tvLogin.getId()) {//账号登录
			submitLogin();
		} else if (v.getId() == check_login_type.getId()) {
			ll_phone_type.setVisibility(View.VISIBLE);
			ll_account_type.setVisibility(View.GONE);
		} else if (v.getId() == check_login_phone_type.getId()) {
			ll_phone_type.setVisibility(View.GONE);
			ll_account_type.setVisibility(View.VISIBLE);
		} else if (v.getId() == zaoyx_sdk_tv_vcode.getId()) {//调用短信验证码
			sendSms();
		} else if (v.getId() == zaoyx_sdk_tv_phone_login.getId()) {//短信登录
			// The raw, untrimmed field texts are passed; submitLoginSms does the validation.
			submitLoginSms(zaoyx_sdk_et_login_phone.getText().toString(), zaoyx_sdk_et_login_phone_Pwd.getText().toString());
		} else if (v.getId() == zaoyx_sdk_iv_loginUser_phone_Select.getId()) {//短信登录-账号下拉按钮
			userselect_phone(zaoyx_sdk_et_login_phone, zaoyx_sdk_et_login_phone.getWidth());

		} else if (v.getId() == iv_pwd_delete.getId()) {//账号登录-密码删除按钮
			etLoginPwd.setText("");

		} else if (v.getId() == iv_account_delete.getId()) {//账号登录-账号删除按钮
			etLoginAccount.setText("");
		} else if (v.getId() == iv_phone_delete.getId()) {//短信登录-手机号删除按钮
			zaoyx_sdk_et_login_phone.setText("");
		} else if (v.getId() == iv_phone_pwd_delete.getId()) {//短信登录-验证码删除按钮
			zaoyx_sdk_et_login_phone_Pwd.setText("");
		}
	}

	/**
	 * 显示用户账号
	 */
	private void userselect_account(View anchor, int width) {
		// A tap while the popup is open closes it; otherwise the stored records are reloaded and
		// the popup is shown.
		if (pw_select_user != null && pw_select_user.isShowing()) {
			pw_select_user.dismiss();
		} else {
			userInfoList.clear();
			userInfoList = UserLoginInfodao.getInstance(getContext()).getUserLoginInfo();
			// With no stored records nothing opens, and the early return also skips the dismiss
			// listener below.
			if (userInfoList==null || userInfoList.isEmpty())return ;

			if (pw_adapter == null) {
				pw_adapter = new RecordUserAdapter();
			}

			if (pw_select_user == null) {
				View inflate = LayoutInflater.from(getContext()).inflate(MResource.getIdByName(getContext(), "R.layout.zaoyx_sdk_pop_record_account"), null);
				ListView listView = inflate.findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_lv_pw"));
				listView.setCacheColorHint(Color.TRANSPARENT);
				listView.setAdapter(pw_adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Picking a row fills both account fields from that record, including its
						// stored password, which is empty when it was saved unremembered.
						pw_select_user.dismiss();
						UserInfo userInfo = userInfoList.get(position);
						etLoginAccount.setText(userInfo.username);
						etLoginPwd.setText(userInfo.password);
					}
				});

				// The height is fixed at 200dp converted to pixels, and the popup is focusable. A
				// background drawable is set alongside the content.
				pw_select_user = new PopupWindow(inflate, width, BaseAppUtil.dip2px(getContext(), 200), true);
				pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pw_select_user.setContentView(inflate);
			} else {
				// When the popup already exists, the refreshed field list only needs the adapter
				// notified.
				pw_adapter.notifyDataSetChanged();
			}
			pw_select_user.showAsDropDown(anchor, 0, 0);
			// The forget-password link is hidden while a dropdown is open; the dismiss listener
			// shows it again.
			tvForgetPwd.setVisibility(View.INVISIBLE);
		}
		pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tvForgetPwd.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 显示用户手机号
	 */
	private void userselect_phone(View anchor, int width) {
		if (pw_select_user_phone != null && pw_select_user_phone.isShowing()) {
			pw_select_user_phone.dismiss();
		} else {
			userInfo_phone_list.clear();
			// Phone entries are those whose username is 11 characters and starts with "1". This
			// test is separate from the regex check setupUI uses to pre-fill the phone field.
			for (int i=0;i<UserLoginInfodao.getInstance(getContext()).getUserLoginInfo().size();i++){
				if (UserLoginInfodao.getInstance(getContext()).getUserLoginInfo().get(i).username.length()==11 &&  UserLoginInfodao.getInstance(getContext()).getUserLoginInfo().get(i).username.startsWith("1")){
					userInfo_phone_list.add(UserLoginInfodao.getInstance(getContext()).getUserLoginInfo().get(i));
				}
			}

			if (userInfo_phone_list==null || userInfo_phone_list.isEmpty())return ;

			if (pw_adapter_phone == null) {
				pw_adapter_phone = new RecordUser_phone_Adapter();
			}

			if (pw_select_user_phone == null) {
				View inflate = LayoutInflater.from(getContext()).inflate(MResource.getIdByName(getContext(), "R.layout.zaoyx_sdk_pop_record_account"), null);
				ListView listView = inflate.findViewById(MResource.getIdByName(getContext(), "R.id.zaoyx_sdk_lv_pw"));
				listView.setCacheColorHint(Color.TRANSPARENT);
				listView.setAdapter(pw_adapter_phone);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Picking a phone row only fills the phone field; the code field is left
						// as it is.
						pw_select_user_phone.dismiss();
						UserInfo userInfo = userInfo_phone_list.get(position);
						zaoyx_sdk_et_login_phone.setText(userInfo.username);
					}
				});

				// Built the same way as the account popup, on the same layout, with a 200dp height
				// and the anchor width.
				pw_select_user_phone = new PopupWindow(inflate, width, BaseAppUtil.dip2px(getContext(), 200), true);
				pw_select_user_phone.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pw_select_user_phone.setContentView(inflate);
			} else {
				pw_adapter_phone.notifyDataSetChanged();
			}
			pw_select_user_phone.showAsDropDown(anchor, 0, 0);
			tvForgetPwd.setVisibility(View.INVISIBLE);
		}
		pw_select_user_phone.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tvForgetPwd.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 账号登录记录
	 *
	 */
	private class RecordUserAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return userInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return userInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, but the delete listener is replaced on each bind so
			// it captures the row's current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						MResource.getIdByName(getContext(),
								"R.layout.zaoyx_sdk_pop_record_account_list_item"),
						null);
			}
			TextView tvUserName = convertView.findViewById(MResource
					.getIdByName(getContext(),
							"R.id.zaoyx_sdk_tv_username"));
			ImageView ivDelete = convertView.findViewById(MResource
					.getIdByName(getContext(),
							"R.id.zaoyx_sdk_iv_delete"));
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete button removes the record from the database and from the list. If
					// it was the name in the account field, both account fields are cleared too.
					if (etLoginAccount.getText().toString().trim().equals(userInfoList.get(position).username)){
						etLoginAccount.setText("");
						etLoginPwd.setText("");
					}
					UserLoginInfodao.getInstance(getContext()).deleteUserLoginByName(userInfoList.get(position).username);
					userInfoList.remove(position);
					if (pw_adapter != null) {
						// Once the last entry is deleted the popup is dismissed; the list is
						// refreshed either way.
						if (userInfoList.isEmpty()){
							pw_select_user.dismiss();
						}
						notifyDataSetChanged();
					}
				}
			});
			tvUserName.setText(userInfoList.get(position).username);

			return convertView;
		}
	}

	/**
	 * 手机号登录记录
	 *
	 */
	private class RecordUser_phone_Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return userInfo_phone_list.size();
		}

		@Override
		public Object getItem(int position) {
			return userInfo_phone_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						MResource.getIdByName(getContext(),
								"R.layout.zaoyx_sdk_pop_record_account_list_item"),
						null);
			}
			TextView tvUserName = convertView.findViewById(MResource
					.getIdByName(getContext(),
							"R.id.zaoyx_sdk_tv_username"));
			ImageView ivDelete = convertView.findViewById(MResource
					.getIdByName(getContext(),
							"R.id.zaoyx_sdk_iv_delete"));
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the phone field is cleared when it matches the deleted number; the code
					// field is untouched.
					if (zaoyx_sdk_et_login_phone.getText().toString().trim().equals(userInfo_phone_list.get(position).username)){
						zaoyx_sdk_et_login_phone.setText("");
					}
					UserLoginInfodao.getInstance(getContext()).deleteUserLoginByName(userInfo_phone_list.get(position).username);
					userInfo_phone_list.remove(position);
					if (pw_adapter_phone != null) {
						// Deleting the last phone entry dismisses the popup before the refresh.
						if (userInfo_phone_list.isEmpty()){
							pw_select_user_phone.dismiss();
						}
						notifyDataSetChanged();
					}
				}
			});
			tvUserName.setText(userInfo_phone_list.get(position).username);

			return convertView;
		}
	}

	/**
	 * Builds the consent line with two clickable spans, one per bracketed title. Each click shows
	 * the WebView in place of the form and loads that page.
	 */
	private void setTip(){
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		String tip = "登录即代表您同意《用户协议》、《隐私政策》，接受免除或者限制责任、诉讼管辖约定等粗体标示条款。";
		spannableStringBuilder.append(tip);

		//协议书
		int agreementIndex = tip.indexOf("《");
		spannableStringBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				tv_title.setText("用户协议");
				sc_view.setVisibility(View.GONE);//显示webview页面
				ll_webview.setVisibility(View.VISIBLE);
				url="https://static.example/public/memagreement.html";
				// The URL is also stored in the field so webviewInit can reload it after a view
				// rebuild.
				wv.loadUrl(url);
				is_web_vis =true;
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// Both links draw red, without underline, on a transparent background.
				ds.setColor(Color.RED);
				ds.setUnderlineText(false);
				ds.bgColor = Color.TRANSPARENT;
			}
		}, agreementIndex, agreementIndex+6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// lastIndexOf finds the second "《" at index 15, just after "、" at index 14, so 15 to 21
		// covers "《隐私政策》".
		int privacyIndex = tip.lastIndexOf("《");
		spannableStringBuilder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				tv_title.setText("隐私政策");
				sc_view.setVisibility(View.GONE);//显示webview页面
				ll_webview.setVisibility(View.VISIBLE);
				url="https://static.example/public/privacy.html";
				wv.loadUrl(url);
				is_web_vis =true;

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.RED);
				ds.setUnderlineText(false);
				ds.bgColor = Color.TRANSPARENT;
			}
		}, privacyIndex, privacyIndex+6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// LinkMovementMethod lets the spans receive clicks, and long-click is turned off on the
		// tip.
		tv_tip.setLongClickable(false);
		tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
		tv_tip.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Wires the title bar. Its back button only acts while the WebView is showing, switching back
	 * to the login form.
	 */
	private void initParams(){
		rl_title =getView().findViewById(MResource.getIdByName(getContext(), "R.id.rl_title"));
		tv_title=getView().findViewById(MResource.getIdByName(getContext(), "R.id.tv_title"));
		iv_back=getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_back"));

		rl_title.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (is_web_vis){
					sc_view.setVisibility(View.VISIBLE);
					ll_webview.setVisibility(View.GONE);
					is_web_vis=false;
				}
			}
		});
	}

	/**
	 * Sets up the WebView with JavaScript and DOM storage on and caching off at first;
	 * webviewCompat then picks the cache mode from connectivity, both here and after each page
	 * load.
	 */
	private void webviewInit() {
		wv = getView().findViewById(MResource.getIdByName(getContext(), "R.id.huo_sdk_wv_content"));
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setAppCacheEnabled(false);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认的字符编码。
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String loadingUrl, Bitmap favicon) {
				super.onPageStarted(view, loadingUrl, favicon);
				// The loading dialog is shown at most once per load, and onPageFinished dismisses
				// it.
				if (!DialogUtil.isShowing())DialogUtil.showDialog(getContext(), "正在加载...");
				L.e("testWebview onPageStarted", "url=" + loadingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean override = true;
				L.e(TAG, "url=" + url);
				// Any URL starting with "http" (which includes "https") or "ftp" stays in the
				// WebView. Other schemes go to an ACTION_VIEW intent, and if no app handles it the
				// error is shown instead of crashing.
				if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
					try {
						// 非网页链接交给系统处理
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						view.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(view.getContext(), "手机还没有安装支持打开此网页的应用！", Toast.LENGTH_SHORT).show();
					}
				} else {
					override = false;
				}
				return override;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					webviewCompat(wv);
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Form resubmission always sends the resend message, so reloading a posted page
				// repeats the post without asking.
				resend.sendToTarget();

			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse response = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// A URL that contains a listed asset name is served from the app's assets with
					// that entry's MIME type, and the first match that opens wins. If opening
					// throws, the loop moves on to the next entry.
					for (WebLoadAssert web : webLoadAssertList) {
						if (url.contains(web.getName())) {
							try {
								response = new WebResourceResponse(web.getMimeType(), "UTF-8", getActivity().getAssets().open(web.getName()));
								L.e("webasset", "加载了：" + web.getName());
								break;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// When nothing matched, the default handling loads the resource from the network.
				if (response == null) {
					response = super.shouldInterceptRequest(view, url);
				}
				return response;
			}

			// This overload handles newer platforms and matches only the request path, so query
			// strings and hosts cannot cause a match.
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

				WebResourceResponse response = null;
				for (WebLoadAssert web : webLoadAssertList) {
					if (request.getUrl().getPath().contains(web.getName())) {
						try {
							response = new WebResourceResponse(web.getMimeType(), "UTF-8", getActivity().getAssets().open(web.getName()));
							L.e("webasset", "加载了：" + web.getName());
							break;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (response == null) {
					response = super.shouldInterceptRequest(view, request);
				}
				return response;
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		// The view may be rebuilt while the fragment instance keeps is_web_vis and url, so the
		// page shown last is restored here.
		webviewCompat(wv);
		if(is_web_vis){
			ll_webview.setVisibility(View.VISIBLE);
			sc_view.setVisibility(View.GONE);//显示webview页面
			wv.loadUrl(url);
		}else{
			ll_webview.setVisibility(View.GONE);
			sc_view.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * webivew的兼容模式
	 *
	 * @param webView 当前的webivew
	 */
	private void webviewCompat(WebView webView) {
		try {
			// Online, the cache mode is the default; offline, cached copies are used when present.
			// Any exception is only printed.
			if (BaseAppUtil.isNetWorkConneted(webView.getContext())) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The root view has to be focusable and focused to receive key events through its
		// listener.
		this.getView().setFocusableInTouchMode(true);
		this.getView().requestFocus();
		this.getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// 这里写处理返回键的事件
						if(is_web_vis){
							sc_view.setVisibility(View.VISIBLE);
							ll_webview.setVisibility(View.GONE);
							is_web_vis=false;
							return true;
						}
						return true;
					}
				}
				return false;
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing all callbacks stops a running countdown from touching the code button after the
		// view is gone.
		handler.removeCallbacksAndMessages(null);
	}

}
