/*
 * Lets the user pick one of several account names received in the "lists" intent extra and log in
 * with it, using the single password also passed in. The screen is locked to portrait. A list
 * adapter keeps one selected row, which starts at the first account. The submit button sends the
 * chosen name and the password to the login endpoint. On success the token and member id are
 * stored and a login record is saved, with the password only when the "isRememberPwd" flag is true
 * (its default). The account-selection screen opens when accounts are returned. This screen stays
 * open after login, but leaving it by back removes it from SdkConstant.activitieList.
 */
package com.game.sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.LoginRequestBean;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.SP;
import com.game.sdk.log.T;
import com.game.sdk.ui.BaseActivity;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RegExpUtil;
import com.kymjs.rxvolley.RxVolley;

import java.util.ArrayList;
import java.util.List;

public class ZaoyxSubAccountActivity extends BaseActivity {

    ListView accountList;
    Button submitButton;
    /**
     * The adapter owns the selected index, and userNameList holds the rows it displays. The submit
     * handler reads both.
     */
    private SelectAccountAdapter selectAccountAdapter;
    private List<LoginResultBean.UserName> userNameList = new ArrayList<>();
    private String password;

    /**
     * list    拥有的账号
     */
    public static void start(Context context, ArrayList<String> list, String password) {
        Intent intent = new Intent(context, ZaoyxSubAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        intent.putStringArrayListExtra("lists", list);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(MResource.getIdByName(this, "R.layout.activity_zaoyx_sub_account"));
        SdkConstant.activitieList.add(this);
        setupUI();
    }

    private void setupUI() {
        List<String> list = getIntent().getStringArrayListExtra("lists");
        // Each name from the extra is wrapped in a UserName so the adapter can show it. The
        // "lists" extra therefore has to be present when the screen starts.
        for (int i = 0; i < list.size(); i++) {
            userNameList.add(new LoginResultBean.UserName(list.get(i)));
        }
        password = getIntent().getStringExtra("password");
        accountList = (ListView) findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_lv_account_list"));
        submitButton = (Button) findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_btn_submit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter the button only closes the screen. Otherwise it logs in as the
                // row the adapter marks as selected.
                if (selectAccountAdapter == null) {
                    SdkConstant.activitieList.remove(ZaoyxSubAccountActivity.this);
                    finish();
                } else {
                    int selectPosition = selectAccountAdapter.getSelectPosition();
                    // The selected index is 0 until a row is tapped, so submitting straight away
                    // uses the first account.
                    LoginResultBean.UserName userName = userNameList.get(selectPosition);
                    submitLogin(userName.getUsername(), password);
                }
            }
        });
        selectAccountAdapter = new SelectAccountAdapter();
        accountList.setAdapter(selectAccountAdapter);
    }

    /**
     * 登录反馈
     */
    private void submitLogin(final String userName, final String password) {
        // Both values are checked by RegExpUtil before any request. A failure shows the matching
        // message and sends nothing.
        if (!RegExpUtil.isMatchAccount(userName)) {
            T.s(mContext, "账号只能由6至16位英文或数字组成");
        } else if (!RegExpUtil.isMatchPassword(password)) {
            T.s(mContext, "密码只能由6至16位英文或数字组成");
        } else {
            LoginRequestBean loginRequestBean = new LoginRequestBean();
            loginRequestBean.setUsername(userName);
            loginRequestBean.setPassword(password);
            // The login body is the JSON form of the bean. The auth key from the same build is
            // passed to the callback that decodes the reply.
            HttpParamsBuild httpParamsBuild = new HttpParamsBuild(GsonUtil
                    .getGson().toJson(loginRequestBean));
            HttpCallbackDecode<LoginResultBean> loginRequestCallback = new HttpCallbackDecode<LoginResultBean>(
                    mContext, httpParamsBuild.getAuthkey()) {
                @Override
                public void onDataSuccess(LoginResultBean data) {
                    if (data != null) {
                        LoginControl.saveUserToken(data.getCp_user_token());
                        LoginControl.setMem_id(data.getMem_id());
                        HuosdkInnerManager.notice = data.getNotice();
                        if (!UserLoginInfodao.getInstance(ZaoyxSubAccountActivity.this.mContext).findUserLoginInfoByName(userName)) {
                            // The stored password is the real one only while "isRememberPwd" reads
                            // true, and a missing flag counts as true. Otherwise an empty string
                            // is saved with the name.
                            UserLoginInfodao.getInstance(ZaoyxSubAccountActivity.this.mContext).saveUserLoginInfo(userName, SP.getBoolean("isRememberPwd", true) ? password : "");
                        } else {
                            // An existing record for this name is deleted and saved again, so its
                            // saved password follows the current flag.
                            UserLoginInfodao.getInstance(ZaoyxSubAccountActivity.this.mContext).deleteUserLoginByName(userName);
                            UserLoginInfodao.getInstance(ZaoyxSubAccountActivity.this.mContext).saveUserLoginInfo(userName, SP.getBoolean("isRememberPwd", true) ? password : "");
                        }
                        if (data.getAccount_list() != null) {
                            // The display name passed on is the nickname, or the chosen account
                            // name when the nickname is empty.
                            ZaoyxSelectAccountActivity.start(ZaoyxSubAccountActivity.this.mContext, data.getAccount_list(), TextUtils.isEmpty(data.getNickname()) ? userName : data.getNickname());
                        } else {
                            T.s(ZaoyxSubAccountActivity.this.mContext, "无小号");
                        }
                    }
                }
            };
            loginRequestCallback.setShowTs(true);
            loginRequestCallback.setLoadingCancel(false);
            loginRequestCallback.setShowLoading(true);
            loginRequestCallback.setLoadMsg("正在登录...");
            RxVolley.post(SdkApi.getLogin(), httpParamsBuild.getHttpParams(),
                    loginRequestCallback);
        }
    }

    @Override
    public void onBackPressed() {
        // Back skips the superclass handling, removes the screen from the shared list and finishes
        // it.
        SdkConstant.activitieList.remove(this);
        finish();
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * Single-choice adapter: one index marks the selected row, and tapping any row or its checkbox
     * moves the index and redraws the list.
     */
    public class SelectAccountAdapter extends BaseAdapter {

        /**
         * The index always starts at the first row, so a selection exists even before the user
         * taps.
         */
        private int selectPosition = 0;

        public int getSelectPosition() {
            return selectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        @Override
        public int getCount() {
            return userNameList.size();
        }

        @Override
        public Object getItem(int position) {
            return userNameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder stored in the view tag. Each bind therefore
         * resets the texts, the checked state and the listeners for the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(MResource.getIdByName(parent.getContext(), "R.layout.huosdk_item_select_account"),
                                parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Labels are 1-based: position 0 shows "账号1:", position 2 shows "账号3:".
            holder.accountNumHint.setText("账号" + (position +1) + ":");
            holder.loginAccount.setText(userNameList.get(position).getUsername());
            // Only the row whose position equals the index is checked. Redrawing the list after a
            // tap unchecks the row chosen before, so at most one box is on.
            holder.selectCheckBox.setChecked(position == selectPosition);
            // The checkbox and the whole row both set the index, so a tap anywhere on a row
            // selects it. The captured final position ties each listener to the row it was bound
            // for.
            holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView accountNumHint;
            TextView loginAccount;
            CheckBox selectCheckBox;

            /**
             * The three child views are looked up once per inflated row and reused whenever that
             * row view is recycled.
             */
            ViewHolder(View view) {
                accountNumHint = (TextView) view.findViewById(MResource.getIdByName(view.getContext(), "R.id.tv_account_num_hint"));
                loginAccount = (TextView) view.findViewById(MResource.getIdByName(view.getContext(), "R.id.tv_login_account"));
                selectCheckBox = (CheckBox) view.findViewById(MResource.getIdByName(view.getContext(), "R.id.cb_select_account"));
            }
        }
    }
}
