/*
 * Lets a user who has just verified a phone number choose a password, then registers that number
 * with the server and completes login. setupUI reads the phone from SdkConstant.USER_LOGIN_PHONE
 * and wires the views. onClick routes taps, and the submit tap runs submitRegisterByPhone, which
 * validates the password locally and then posts it to user/register/regMobile. On success the
 * callback stores the token and member id, saves phone and password for later logins, records a
 * register event, may open the account selection screen and finishes the host activity. The back
 * key and the back arrow both return to LoginFragment by casting the host to ZaoyxLoginActivity,
 * so the fragment must be hosted there.
 */
package com.game.sdk.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.MediaDataDao;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.Banner_bean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.MediaDataDbBean;
import com.game.sdk.domain.MediaDataDbEventType;
import com.game.sdk.domain.RegisterMobileRequestBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.L;
import com.game.sdk.log.SP;
import com.game.sdk.log.T;
import com.game.sdk.ui.activity.ZaoyxLoginActivity;
import com.game.sdk.ui.activity.ZaoyxSelectAccountActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.kymjs.rxvolley.RxVolley;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Zaoyx_setpwd_fragment extends Fragment implements View.OnClickListener {
	/**
	 * Phone number copied from SdkConstant.USER_LOGIN_PHONE in setupUI; it is both the request's
	 * mobile field and the name under which login info is saved.
	 */
	private String mobile;

	private TextView tv_submit;

	private ImageView iv_back;
	private EditText huo_sdk_et_pwd;
	private ImageView iv_pwd_delete;
	private ImageView iv_pwd_show;

	@Override
	public void onResume() {
		super.onResume();
		// The root view has to be focusable in touch mode and hold focus, or its key listener
		// would not receive the hardware back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of the back key is consumed, by swapping in LoginFragment
				// and returning true; every other key event returns false and passes on.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						((ZaoyxLoginActivity) getActivity()).switchFragment(new LoginFragment());
						return true;
					}
				}
				return false;
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Resource ids are resolved by name at runtime through MResource, here and for every view
		// lookup in setupUI.
		return inflater.inflate(MResource.getIdByName(getContext(), "R.layout.fragment_setpwd"), container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupUI();
	}

	private void setupUI() {
		// Relies on getView() being non-null, which holds because it is called from onViewCreated,
		// after onCreateView has returned the inflated layout.
		mobile = SdkConstant.USER_LOGIN_PHONE;
		iv_back = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_back"));
		huo_sdk_et_pwd = (EditText) getView().findViewById(MResource.getIdByName(getContext(), "R.id.huo_sdk_et_pwd"));
		iv_pwd_delete = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_pwd_delete"));
		iv_pwd_show = (ImageView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.iv_pwd_show"));
        tv_submit = (TextView) getView().findViewById(MResource.getIdByName(getContext(), "R.id.tv_submit"));

		tv_submit.setOnClickListener(this);
		iv_pwd_delete.setOnClickListener(this);
		iv_pwd_show.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		L.e("验证码登录结果02:",""+mobile);

		huo_sdk_et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is made INVISIBLE rather than GONE when the field is empty, so it
				// keeps its place in the layout.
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
		if (v.getId() == iv_back.getId()) {
			((ZaoyxLoginActivity) getActivity()).switchFragment(new LoginFragment());
		}
		if (v.getId() == iv_pwd_delete.getId()) {
			huo_sdk_et_pwd.setText("");
		}
		if (v.getId() == iv_pwd_show.getId()) {
			// The selected state of iv_pwd_show tracks whether the password is readable: a tap
			// while selected masks it again, a tap while unselected reveals it, and then the state
			// flips.
			if (iv_pwd_show.isSelected()) {
				huo_sdk_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				huo_sdk_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			// Puts the cursor at the length of the trimmed text, so for "abc  " it lands at index
			// 3, before the trailing spaces.
			int len = huo_sdk_et_pwd.getText().toString().trim().length();
			huo_sdk_et_pwd.setSelection(len);
			iv_pwd_show.setSelected(!iv_pwd_show.isSelected());
		}
		if (v.getId() == tv_submit.getId()) {
			submitRegisterByPhone();
		}
	}

	private void submitRegisterByPhone() {
		String pwd = huo_sdk_et_pwd.getText().toString().trim();

		// The whole trimmed input must be 8 to 18 ASCII letters or digits: "abc12345" (8
		// characters) passes, while "abc1234" (7) and "abc_12345" fail; only a matching password
		// reaches the simplicity check.
		Pattern patternPassword = Pattern.compile("([a-zA-Z0-9]{8,18})");
		Matcher matcherPassword = patternPassword.matcher(pwd);

		if(!matcherPassword.matches()){
			T.s(getContext(), "密码只能由8至18位英文或数字组成");
		}else if(BaseAppUtil.isSimplePassword(pwd)){
			T.s(getContext(), "亲，密码太简单，请重新输入");
		}else {
			RegisterMobileRequestBean bean = new RegisterMobileRequestBean();
			bean.setMobile(mobile);
			bean.setPassword(pwd);
			L.e("验证码登录结果03:",""+mobile);
			// The bean is serialized to JSON for HttpParamsBuild, and the same build's auth key is
			// handed to the callback, which uses it to decode the response.
			HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(bean));
			HttpCallbackDecode<LoginResultBean> callback = new HttpCallbackDecode<LoginResultBean>(getContext(), build.getAuthkey()) {
				@Override
				public void onDataSuccess(LoginResultBean data) {
					// A null payload does nothing at all: no toast, nothing saved, and the
					// activity stays open.
					if (data != null) {
						L.e("设置密码：成功" + data.toString());

						LoginControl.saveUserToken(data.getCp_user_token());
						LoginControl.setMem_id(data.getMem_id());

						HuosdkInnerManager.notice=data.getNotice();

						T.s(Zaoyx_setpwd_fragment.this.getContext(), "设置成功");

						// When an entry already exists for the phone it is deleted first, so both
						// branches end with one fresh save of phone and password.
						SP.putBoolean("isRememberPwd", true).commit();
						if (!UserLoginInfodao.getInstance(Zaoyx_setpwd_fragment.this.getContext()).findUserLoginInfoByName(mobile)) {
							UserLoginInfodao.getInstance(Zaoyx_setpwd_fragment.this.getContext()).saveUserLoginInfo(mobile, pwd);
						}else{
							UserLoginInfodao.getInstance(Zaoyx_setpwd_fragment.this.getContext()).deleteUserLoginByName(mobile);
							UserLoginInfodao.getInstance(Zaoyx_setpwd_fragment.this.getContext()).saveUserLoginInfo(mobile, pwd);
						}
						// 保存注册事件
						if (BaseAppUtil.isCloudPhone()) {
							Map<String, String> params=new HashMap<>();
							params.put("eventType", "register");
							params.put("userType", "mobile");
							String eventMsg = new JSONObject(params).toString();
							BaseAppUtil.sendCloudMsg(Zaoyx_setpwd_fragment.this.getContext(),eventMsg);
						} else {
							MediaDataDbBean mediaDataDbBean = new MediaDataDbBean(MediaDataDbEventType.REGISTER.getEventType(), "mobile");
							MediaDataDao.getInstance(Zaoyx_setpwd_fragment.this.getContext()).addMediaData(mediaDataDbBean);
						}

						//有小号时进入小号选择界面
						if (data.getAccount_list() != null) {
							Banner_bean banner_bean=new Banner_bean();
							banner_bean.setActivityList(data.getActivityList());
							// The nickname is passed when the server sent one, otherwise the phone
							// number.
							ZaoyxSelectAccountActivity.start(Zaoyx_setpwd_fragment.this.getContext(), data.getAccount_list(), TextUtils.isEmpty(data.getNickname())?mobile:data.getNickname(),banner_bean );

						} else {
							T.s(Zaoyx_setpwd_fragment.this.getContext(), "无小号");
						}
						LoginControl.saveUserId(data.getMem_id());

						// The host activity is removed from SdkConstant.activitieList and finished
						// whether or not an account list came back.
						SdkConstant.activitieList.remove(Zaoyx_setpwd_fragment.this.getActivity());
						Zaoyx_setpwd_fragment.this.getActivity().finish();

					}
				}

				@Override
				public void onFailure(String errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					L.e("设置密码：失败"+ errorNo+"  msg:"+strMsg);
				}
			};
			callback.setShowTs(true);
			// The loading dialog shows "设置中..." while the request runs, and the user cannot cancel
			// it.
			callback.setLoadingCancel(false);
			callback.setShowLoading(true);
			callback.setLoadMsg("设置中...");
			RxVolley.post(SdkApi.getUrl("user/register/regMobile"), build.getHttpParams(), callback);

		}
	}
}
