/*
 * Asks for a name in a field prefilled with the given nickname and reports the outcome through
 * ConfirmDialogListener. Confirm passes the text to ok only when it is non-empty and
 * RegExpUtil.findEmoji finds nothing. Otherwise a message goes to T.s and the dialog stays open.
 * Cancel calls cancel. Both paths end in dismiss, which also drops the listener, so clicks after
 * that reach no callback.
 */
package com.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.log.T;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.RegExpUtil;

public class AddAccountDialog {
	private static final String TAG = AddAccountDialog.class.getSimpleName();

	private ConfirmDialogListener mlistener;

	private Dialog dialog;

	/**
	 * nickname is the prefilled name and must not be null.
	 */
	public void showDialog(final Context context, final String nickname,
			ConfirmDialogListener listener) {
		synchronized (AddAccountDialog.class) {
			// The old dialog must be closed before the new listener is stored. dismiss sets
			// mlistener to null, so the reverse order would wipe out the listener just passed in.
			dismiss();
			this.mlistener = listener;
			View diaView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context,
							"R.layout.huo_sdk_dialog_add_account"), null);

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
			TextView confirm_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.huo_sdk_confirm_tv"));
			TextView cancel_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.huo_sdk_cancel_tv"));
			final ImageView deleteIv = (ImageView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.iv_name_delete"));
			final EditText contentEt = (EditText) diaView.findViewById(MResource
					.getIdByName(context, "R.id.huo_sdk_content_et"));

			// The clear icon starts visible only when there is prefilled text.
			if (nickname.length() == 0) {
				deleteIv.setVisibility(View.GONE);
			} else {
				deleteIv.setVisibility(View.VISIBLE);
			}

			deleteIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing through the icon hides it as GONE. Typing the field down to empty
					// uses INVISIBLE instead, which keeps the icon's layout space.
					contentEt.setText("");
					deleteIv.setVisibility(View.GONE);
				}
			});
			// The text is set before the watcher is attached, so the prefill does not trigger
			// onTextChanged; the icon state was set explicitly above. The selection puts the
			// cursor after the last character.
			contentEt.setText(nickname);
			contentEt.setSelection(nickname.length());
			contentEt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					if (s.length() == 0) {
						deleteIv.setVisibility(View.INVISIBLE);
					} else {
						deleteIv.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			confirm_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener, confirm does nothing, not even validation.
					if (mlistener != null) {
						if (TextUtils.isEmpty(contentEt.getText().toString())) {
							T.s(v.getContext(), "请输入小号名称");
						} else {
							if (!RegExpUtil.findEmoji(contentEt.getText()
									.toString())) {
								// ok runs before dismiss because dismiss nulls mlistener. Swapping
								// the two would dereference a null listener.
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
					if (mlistener != null) {
						// Same order as confirm: notify the listener first, then dismiss, which
						// clears it.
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
