/*
 * Collects a new account name and returns it through ConfirmDialogListener. The confirm button is
 * enabled and styled as clickable only while the field holds text, and a TextWatcher keeps that
 * state current on every edit. On click, confirm still rechecks for empty text. It rejects any
 * text in which RegExpUtil.findEmoji finds a match, sending a message to T.s instead. Cancel calls
 * cancel, and both ok and cancel end in dismiss, which clears the listener.
 */
package com.game.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.log.T;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RegExpUtil;

public class ChangeAccountNameDialog {
	private static final String TAG = ChangeAccountNameDialog.class
			.getSimpleName();

	private ConfirmDialogListener mlistener;

	private Dialog dialog;

	/**
	 * Suppresses lint's API-level warning for the setBackground and Context.getDrawable calls
	 * below.
	 */
	@SuppressLint("NewApi")
	public void showDialog(final Context context, ConfirmDialogListener listener) {
		synchronized (ChangeAccountNameDialog.class) {
			// dismiss runs before the listener is stored because dismiss sets mlistener to null.
			// The other order would discard the new listener.
			dismiss();
			this.mlistener = listener;
			View diaView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context,
							"R.layout.huo_sdk_dialog_change_account_name"),
					null);

			dialog = new Dialog(
					context,
					MResource.getIdByName(context,
							"R.style.huo_sdk_dialog_bg_style"));
			dialog.setContentView(diaView);
			dialog.setCanceledOnTouchOutside(false);

			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();

			// 屏幕宽度
			int screenWidth = DimensionUtil.getWidth(context);

			// 边距
			int margin = (int) context.getResources().getDimension(
					MResource.getIdByName(context,
							"R.dimen.huo_sdk_activity_horizontal_margin"));

			// dialog宽度
			int dialogWidth = screenWidth - (margin * 2);

			params.width = dialogWidth;
			final TextView confirm_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.huo_sdk_confirm_tv"));
			TextView cancel_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.huo_sdk_cancel_tv"));
			TextView tv_title = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.tv_title"));
			final EditText contentEt = (EditText) diaView.findViewById(MResource
					.getIdByName(context, "R.id.huo_sdk_content_et"));
			// The starting button state comes from whatever text the inflated layout puts in the
			// field, because nothing sets text here. Empty text gives the unclickable drawable and
			// a disabled button.
			if (contentEt.getText().length() == 0) {
				confirm_tv.setBackground(context.getDrawable(MResource.getIdByName(context, "R.drawable.huosdk_round_stloke_unclick")));
				confirm_tv.setEnabled(false);
			}else {
				confirm_tv.setBackground(context.getDrawable(MResource.getIdByName(context, "R.drawable.huosdk_round_stloke_blue")));
				confirm_tv.setEnabled(true);
			}


			contentEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The enabled flag and the background always change together. That way the
					// button's look matches whether a click will be accepted.
					if (s.length() == 0) {
						confirm_tv.setEnabled(false);
						confirm_tv.setBackground(context.getDrawable(MResource.getIdByName(context, "R.drawable.huosdk_round_stloke_unclick")));
					}else {
						confirm_tv.setEnabled(true);
						confirm_tv.setBackground(context.getDrawable(MResource.getIdByName(context, "R.drawable.huosdk_round_stloke_blue")));
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// The title is made focusable and takes focus, so the text field does not hold focus
			// when the dialog opens.
			tv_title.setFocusable(true);

			tv_title.setFocusableInTouchMode(true);

			tv_title.requestFocus();

			confirm_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mlistener != null) {
						if (TextUtils.isEmpty(contentEt.getText().toString())) {
							T.s(v.getContext(), "请输入小号名称");
						} else {
							if (!RegExpUtil.findEmoji(contentEt.getText().toString())) {
								// ok is called before dismiss because dismiss nulls mlistener.
								mlistener.ok(contentEt.getText().toString());
								dismiss();
							}else {
								T.s(context, "昵称不得含有表情");
							}
						}

					}

				}
			});
			cancel_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel notifies before dismiss for the same reason; a null listener is
					// skipped, but the dialog still closes.
					if (mlistener != null) {
						mlistener.cancel();
					}
					dismiss();
				}
			});

			dialog.show();
		}
	}


	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			mlistener = null;
		}
	}

	public interface ConfirmDialogListener {
		void ok(String nickname);

		void cancel();
	}
}
