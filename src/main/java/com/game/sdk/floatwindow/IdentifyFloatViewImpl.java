/*
 * Shows a draggable floating icon over the game as application-panel windows, plus a bottom drop
 * zone that appears during drags. One shared instance builds both windows on the first showFloat.
 * Touch handling moves the icon, highlights the drop zone and, on release, snaps the icon to the
 * nearer side edge via pullover. pullover also schedules a delayed handler message that swaps in
 * an edge image and, on the right side, tucks the icon half off screen. Dropping on the zone opens
 * a confirm overlay, while a tap without a drag opens a user-centre web dialog; a broadcast
 * receiver stores message counts that drive the badge text.
 */
package com.game.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.domain.MessageCountBean;
import com.game.sdk.domain.WebRequestBean;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.log.L;
import com.game.sdk.ui.FloatWebDialogFragment;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GsonUtil;
import com.game.sdk.util.MResource;

public class IdentifyFloatViewImpl implements IFloatView {

	protected static final String logTag = IdentifyFloatViewImpl.class.getSimpleName();

	/**
	 * Shared instance; it is cleared only by removeFloat, so the next getInstance builds a fresh
	 * object bound to the Activity passed then.
	 */
	private static IdentifyFloatViewImpl instance = null;

	/**
	 * Offset of the finger inside the icon at ACTION_DOWN; updateViewPosition subtracts it so the
	 * icon keeps the same point under the finger while dragging.
	 */
	private float xInView;
	private float yInView;
	private float xInScreen;// 悬浮窗当前位置
	private float yInScreen;
	private final int scaledTouchSlop;
	private Context mContext;
	private Activity mActivity;
	private int mScreenWidth;// 手机屏幕宽
	private int mScreenHeight;// 手机屏幕高
	private ImageView mFloatView;
	private WindowManager mWindowManager;
	private ViewGroup bottomLayout; // 放下浮窗就可以关闭的界面
	private RelativeLayout mFloatLayout; // 浮窗的按钮
	private ImageView huo_sdk_iv_hide;
	private LayoutParams wmFloatParams;
	/**
	 * Raw screen position at ACTION_DOWN, used for the touch-slop drag test and as the y the icon
	 * returns to after the hide overlay closes.
	 */
	private float beforeX;
	private float beforeY;
	private MsgReceiver msgReceiver;
	private TextView tv_have_msg_tip;
	/**
	 * Last counts received by MsgReceiver; each pullover message re-applies them, because that
	 * message first hides the badge.
	 */
	private MessageCountBean countBean;

	private final int MSG_PULLOVER = 1;
	/**
	 * Which edge the icon last snapped to; set by pullover and read by the handler to choose the
	 * image and the half-hidden right position.
	 */
	private boolean isleft = true;
	public static final int MARGIN_EDGE_V = 1; // 浮窗到边框的距离
	/**
	 * Target icon position used by pullover to pick a side and clamp y, and by isScrollHideArea;
	 * touch events and setInitXY overwrite it.
	 */
	private int ViewRawX = SdkConstant.floatInitX;
	private int ViewRawY = SdkConstant.floatInitY;

	private IdentifyFloatViewImpl(Activity mActivity) {
		mContext = mActivity.getApplicationContext();
		this.mActivity = mActivity;
		// Minimum finger travel in pixels before a gesture counts as a drag rather than a tap.
		scaledTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
		mWindowManager = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
	}

	// 获取唯一实例
	public synchronized static IdentifyFloatViewImpl getInstance(Activity activity) {
		if (instance == null) {
			instance = new IdentifyFloatViewImpl(activity);
		}
		return instance;
	}

	/**
	 * 创建浮窗
	 */
	private void createFloatView() {
		synchronized (IdentifyFloatViewImpl.this) {
			// The visible path also undoes the INVISIBLE set by hideFloatAndBottom and the GONE
			// set by hiddenFloatView.
			if (mFloatLayout != null) { // 只会创建一次
				mFloatLayout.setVisibility(View.VISIBLE);
			} else { // 没有创建过，创建浮窗
				// This overrides any y given to setInitXY, so a newly built icon always starts one
				// fifth of the way down the screen.
				ViewRawY = mScreenHeight / 5;
				initFloatHideBottom();
				initFloatIcon();
			}
		}
	}

	/**
	 * 创建底部隐藏浮窗的区域
	 */
	private void initFloatHideBottom() {
		int id_float_bottom = MResource.getIdByName(mContext, "R.layout.huo_sdk_float_bottom");
		bottomLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(id_float_bottom, null);
		huo_sdk_iv_hide = (ImageView) bottomLayout.findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_iv_hide"));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_APPLICATION_PANEL,
				LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBA_8888);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		// Places the drop zone 100 dp above the bottom of the screen; it stays GONE until a drag
		// passes the touch slop.
		params.y = BaseAppUtil.getScreenHeight(mContext) - BaseAppUtil.dip2px(mContext, 100);
		bottomLayout.setVisibility(View.GONE);
		mWindowManager.addView(bottomLayout, params);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void initFloatIcon() {
		mFloatLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "huo_sdk_float_layout"), null);
		wmFloatParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_APPLICATION_PANEL,
				LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBA_8888);

		wmFloatParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmFloatParams.x = 0;
		wmFloatParams.y = ViewRawY;
		mWindowManager.addView(mFloatLayout, wmFloatParams);
		mFloatView = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_iv_float"));
		tv_have_msg_tip = (TextView) mFloatLayout.findViewById(MResource.getIdByName(mContext, "R.id.tv_have_msg_tip"));
		mFloatView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true only for a drag on ACTION_UP keeps the view's own click handling
				// from seeing the release, so a drag never also opens the user page.
				boolean isClick = false;
				if (event != null) {
					// Every touch event restores the full icon, replacing the edge image that the
					// pullover message set.
					mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "huo_sdk_fload"));
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // 手势压下的时候
						xInView = event.getX(); // 获取相对浮窗宽度的位置坐标
						yInView = event.getY(); // 获取相对浮窗高度的位置坐标
						xInScreen = event.getRawX(); // 获取相对手机屏幕的位置坐标
						yInScreen = event.getRawY();
						beforeX = event.getRawX(); // 获取相对手机屏幕的位置坐标
						beforeY = event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE: // 手势移动的时候
						xInScreen = event.getRawX();
						yInScreen = event.getRawY();
						// Centres the target x on the finger; together with the raw y it is what
						// the hide-area test and the later pullover use.
						ViewRawX = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
						ViewRawY = (int) event.getRawY();
						if (Math.abs(beforeX - event.getRawX()) >= scaledTouchSlop
								|| Math.abs(beforeY - event.getRawY()) >= scaledTouchSlop) {
							// On a cloud phone the drop zone is never shown or highlighted, so
							// dropping there cannot trigger the hide prompt.
							if (!BaseAppUtil.isCloudPhone()) {
								bottomLayout.setVisibility(View.VISIBLE);
							}
						}
						if (!BaseAppUtil.isCloudPhone()) {
							if (isScrollHideArea(ViewRawX, ViewRawY)) {
								huo_sdk_iv_hide.setImageResource(
										MResource.getIdByName(mContext, "R.drawable.huo_sdk_float_hide_acitve"));
							} else {
								huo_sdk_iv_hide.setImageResource(
										MResource.getIdByName(mContext, "R.drawable.huo_sdk_float_hide_normal"));
							}
						}
						updateViewPosition();
						break;
					case MotionEvent.ACTION_UP:
						// Shifts the drop point up by half the icon height plus a fixed 65 px
						// before the hide-area test and before pullover clamps y.
						ViewRawX = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
						ViewRawY = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 65;
						// Snaps the icon to an edge at once; the edge image and half-hiding follow
						// 3000 ms later unless another touch reschedules them.
						pullover(3000);
						bottomLayout.setVisibility(View.INVISIBLE);
						if (!BaseAppUtil.isCloudPhone()) {
							if (isScrollHideArea(ViewRawX, ViewRawY)) {
								huo_sdk_iv_hide.setImageResource(
										MResource.getIdByName(mContext, "R.drawable.huo_sdk_float_hide_normal"));
								showHideHintDialog();
							}
						}
						if (Math.abs(beforeX - event.getRawX()) >= scaledTouchSlop
								|| Math.abs(beforeY - event.getRawY()) >= scaledTouchSlop) {
							isClick = true;
						} else {
							isClick = false;
						}
						break;
					default:
						break;
					}
				}
				return isClick;
			}
		});
		mFloatView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon stays attached but INVISIBLE while the dialog is open; showFloat or
				// createFloatView makes it visible again.
				hideFloatAndBottom();
				// An empty WebRequestBean is serialised to JSON and passed through
				// HttpParamsBuild, which supplies the URL parameters and auth key the web dialog
				// loads the user page with.
				HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(new WebRequestBean()));
				FloatWebDialogFragment dialogFragment = new FloatWebDialogFragment(mActivity, SdkApi.getUserPage(),
						"用户中心", build.getHttpParams().getUrlParams().toString(), build.getAuthkey());
				dialogFragment.show(mActivity.getFragmentManager(), "");
			}
		});
		pullover(3000);
	}

	/**
	 * 此为浮窗被触摸时，跟随触摸手势移动的实现代码
	 */
	private void updateViewPosition() {
		// Keeps the icon at least 1 px from the top and 1 dp from the bottom of the screen.
		int range = 1;
		// 更新悬浮窗位置
		int ViewRawX = (int) (xInScreen - xInView);
		if (ViewRawX <= 0) {
			ViewRawX = 0;
		}
		if (ViewRawX > mScreenWidth - mFloatLayout.getWidth()) {
			ViewRawX = mScreenWidth - mFloatLayout.getWidth();
		}
		int ViewRawY = (int) (yInScreen - yInView);
		if (ViewRawY < range) {
			ViewRawY = range;
		}
		if (ViewRawY > mScreenHeight - mFloatLayout.getHeight() - BaseAppUtil.dip2px(mContext, range)) {
			ViewRawY = mScreenHeight - mFloatLayout.getHeight() - BaseAppUtil.dip2px(mContext, range);
		}
		wmFloatParams.x = ViewRawX;
		wmFloatParams.y = ViewRawY;
		mWindowManager.updateViewLayout(mFloatLayout, wmFloatParams);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PULLOVER:
				// Uses the bundled left or right edge drawable normally, and loads the icon from a
				// file path when HuosdkInnerManager.isSwitchLogin is set.
				if (!HuosdkInnerManager.isSwitchLogin) {
					int resId = MResource.getIdByName(mContext, "drawable",
							isleft ? "huo_sdk_pull_left" : "huo_sdk_pull_right");
					mFloatView.setImageResource(resId);
				} else {
					MResource.loadImgFromSDCard(mFloatView, isleft ? MResource.PATH_FILE_ICON_FLOAT_LEFT : MResource.PATH_FILE_ICON_FLOAT_RIGHT);
				}
				tv_have_msg_tip.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.INVISIBLE);
				if (countBean != null) {
					showMsgTip(countBean);
				}
				if (!isleft) {
					// Only the right edge half-hides the icon; on the left, x stays at the 0 that
					// pullover set.
					wmFloatParams.x = mScreenWidth - mFloatLayout.getWidth() / 2; // 边框模式显示一半
				}
				// The null checks let a message that is still pending after hidFloat has nulled
				// mFloatLayout skip the window update.
				if (mWindowManager != null) {
					if (mFloatLayout != null) {
						mWindowManager.updateViewLayout(mFloatLayout, wmFloatParams);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private void pullover(int time) {
		// The window's current y is kept unless ViewRawY is off the top or too low, so snapping
		// usually changes only x.
		LayoutParams floatParams = (LayoutParams) mFloatLayout.getLayoutParams();
		wmFloatParams.x = 0;
		wmFloatParams.y = floatParams.y;
		L.e(logTag, "pullover  floatParams.y == " + floatParams.y);
		L.e(logTag, "pullover ViewRawY ===> " + ViewRawY);

		isleft = true;
		// Side choice uses the target x against half the screen. Example: width 1080 and ViewRawX
		// 700 gives 700 > 540, so x becomes 1080 minus the layout width and isleft becomes false.
		if (ViewRawX > mScreenWidth / 2) {
			wmFloatParams.x = mScreenWidth - mFloatLayout.getWidth();
			isleft = false;
		}
		if (ViewRawY <= 0) {
			wmFloatParams.y = 0;
		}
		if (ViewRawY > mScreenHeight - mFloatLayout.getHeight() - BaseAppUtil.dip2px(mContext, 1)) {
			wmFloatParams.y = mScreenHeight - mFloatLayout.getHeight() - BaseAppUtil.dip2px(mContext, 1);
		}
		mWindowManager.updateViewLayout(mFloatLayout, wmFloatParams);

		// 取消尚未执行的贴边处理，重新延时执行
		if (handler.hasMessages(MSG_PULLOVER)) {
			handler.removeMessages(MSG_PULLOVER);
		}
		// With time 0, as showFloat passes, the edge image is applied on the next handler turn.
		Message message = handler.obtainMessage(MSG_PULLOVER);
		handler.sendMessageDelayed(message, time);
	}

	/**
	 * The zone spans x from half the width minus 90 dp minus 20 px to half the width plus the icon
	 * width, and y from the screen height minus 90 dp minus 100 px down to the full height. If
	 * dip2px(90) gives 270 on a 1080 by 1920 screen, x must be within 250 to 540 plus the icon
	 * width, and y within 1550 to 1920.
	 */
	private boolean isScrollHideArea(int scrollX, int scrollY) {
		boolean inHideArea = true;
		int width = DimensionUtil.getWidth(mContext);
		int height = DimensionUtil.getHeight(mContext);
		int xStart = width / 2 - DimensionUtil.dip2px(mContext, 90) - 20;
		int xEnd = width / 2 + mFloatLayout.getWidth();
		int yStart = height - DimensionUtil.dip2px(mContext, 90) - 100;
		L.e(logTag, "scrollX ------>" + scrollX);
		L.e(logTag, "scrollY ------>" + scrollY);
		L.e(logTag, "width ------>" + width);
		L.e(logTag, "height ------>" + height);
		L.e(logTag, "xStart ------>" + xStart);
		L.e(logTag, "xEnd ------>" + xEnd);
		L.e(logTag, "yStart ------>" + yStart);
		L.e(logTag, "yEnd ------>" + height);
		if (scrollX < xStart || scrollX > xEnd || scrollY < yStart || scrollY > height) {
			inHideArea = false;
		}
		return inHideArea;
	}

	@Override
	public void setInitXY(int x, int y) {
		// A later createFloatView that builds the windows replaces y with one fifth of the screen
		// height; x still decides the snap side.
		ViewRawX = x;
		ViewRawY = y;
	}

	@Override
	public void removeFloat() {
		// Clearing instance makes showFloat on this object do nothing afterwards; a new
		// getInstance is needed to show the icon again.
		hidFloat();
		instance = null;
	}

	@Override
	public void showFloat() {
		// It must run before the windows exist: it reads the screen size that createFloatView uses
		// for the starting y and that pullover uses for the snap bounds.
		if (instance != null) {
			/** 注册消息接收器，已注册的（如隐藏提示的取消再次显示时）沿用 **/
			if (msgReceiver == null) {
				msgReceiver = new MsgReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(SdkConstant.MSG_RECEIVER_ACTION);
				mContext.registerReceiver(msgReceiver, filter);
			}
			mScreenWidth = BaseAppUtil.getScreenWidth(mContext);
			mScreenHeight = BaseAppUtil.getScreenHeight(mContext);
			L.e(logTag, "isPortrait ===> " + BaseAppUtil.isPortraitForActivity(mContext));
			L.e(logTag, "screen width ===> " + mScreenWidth);
			L.e(logTag, "screen height ===> " + mScreenHeight);
			createFloatView();
			pullover(0);
		}
	}

	@Override
	public void hidFloat() {
		L.e(logTag, "执行了移除悬浮窗方法");
		if (msgReceiver != null) {
			mContext.unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
		if (handler != null) {
			// Drops every pending pullover message so none runs after the views below are
			// detached.
			handler.removeCallbacksAndMessages(null);
		}
		if (bottomLayout != null) {
			bottomLayout.setVisibility(View.GONE);
			bottomLayout.removeAllViews();
			if (mWindowManager == null) {
				mWindowManager = (WindowManager) mContext
						.getSystemService(mContext.WINDOW_SERVICE);
			}
			mWindowManager.removeView(bottomLayout);
			// Nulling both layouts makes the next createFloatView rebuild them instead of just
			// making them visible.
			bottomLayout = null;
		}
		if (mFloatLayout != null) {
			L.e(logTag, "移除了");
			mFloatLayout.setVisibility(View.GONE);
			mFloatLayout.removeAllViews();
			if (mWindowManager == null) {
				mWindowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
			}
			mWindowManager.removeView(mFloatLayout);
			mFloatLayout = null;
		}
	}

	/***
	 * 隐藏浮窗和底部显示提示的按钮
	 */
	private void hideFloatAndBottom() {
		// INVISIBLE keeps both windows attached, unlike hidFloat, which removes them.
		if (bottomLayout != null) {
			bottomLayout.setVisibility(View.INVISIBLE);
		}
		if (mFloatLayout != null) {
			mFloatLayout.setVisibility(View.INVISIBLE);
		}
	}

	/***
	 * 隐藏悬浮窗
	 */
	@Override
	public void hiddenFloatView() {
		if (mFloatLayout != null) {
			mFloatLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示点击隐藏浮窗的提示
	 */
	private void showHideHintDialog() {
		hideFloatAndBottom();
		int dialog_float_hide = MResource.getIdByName(mContext, "R.layout.huo_sdk_float_hide_dialog");
		final ViewGroup hintView = (ViewGroup) LayoutInflater.from(mContext).inflate(dialog_float_hide, null);
		View btn_cancel = hintView.findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_btn_cancel"));
		View btn_confirm = hintView.findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_btn_confirm"));

		ImageView iv_anim = (ImageView) hintView.findViewById(MResource.getIdByName(mContext, "R.id.huo_sdk_iv_hide_anim"));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_APPLICATION_PANEL,
				LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.RGBA_8888);
		params.gravity = Gravity.CENTER;
		params.x = 0;
		params.y = 0;
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		mWindowManager.addView(hintView, params);
		// The cast requires the hint layout's animation image to be an AnimationDrawable; any
		// other drawable throws here.
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_anim.getDrawable();
		animationDrawable.start();

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hintView != null) {
					hintView.setVisibility(View.GONE);
					hintView.removeAllViews();
					if (mWindowManager == null) {
						mWindowManager = (WindowManager) mContext
								.getSystemService(mContext.WINDOW_SERVICE);
					}
					mWindowManager.removeView(hintView);
				}
				// beforeY is the ACTION_DOWN raw y, so the icon returns to the height where the
				// drag began; pullover keeps the window's y, so it is set there too.
				ViewRawY = (int) beforeY;
				wmFloatParams.y = ViewRawY;
				// mFloatLayout still exists, so showFloat only makes the icon visible and snaps it
				// with pullover(0).
				showFloat();
			}

		});
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records that the float is not to be shown; the icon window stays attached but
				// INVISIBLE, and the receiver stays registered.
				SdkConstant.isShowFloat = false;
				ViewRawY = (int) beforeY;
				if (hintView != null) {
					hintView.setVisibility(View.GONE);
					hintView.removeAllViews();
					if (mWindowManager == null) {
						mWindowManager = (WindowManager) mContext
								.getSystemService(mContext.WINDOW_SERVICE);
					}
					mWindowManager.removeView(hintView);
				}
			}
		});
	}

	/***
	 * 显示提示信息
	 */
	private void showMsgTip(MessageCountBean countBean) {
		if (tv_have_msg_tip != null) {
			// Badge text follows a fixed priority: coupons, then gifts, then activities, then
			// messages. If the flag is set but every count is zero, the badge becomes visible and
			// keeps whatever text it already had.
			if (HuosdkInnerManager.isHaveMsg) {
				tv_have_msg_tip.setVisibility(View.VISIBLE);
				if (countBean.getCouponCount() > 0) {
					tv_have_msg_tip.setText("领劵");
				} else if (countBean.getGiftCount() > 0) {
					tv_have_msg_tip.setText("礼包");
				} else if (countBean.getActivityCount() > 0) {
					tv_have_msg_tip.setText("活动");
                } else if (countBean.getMsgCount() > 0) {
                    tv_have_msg_tip.setText("消息");
                }
            } else {
                tv_have_msg_tip.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 消息接收器
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// The counts arrive as a Serializable extra named "countBean"; storing them lets
				// each later pullover message re-show the badge it cleared.
				countBean = (MessageCountBean) intent.getSerializableExtra("countBean");
				if (countBean != null) {
					L.e(logTag, "couponCount ---> " + countBean.getCouponCount() + "  giftCount ---> "
							+ countBean.getGiftCount() + "  activityCount ===> " + countBean.getActivityCount()+"  msgCount ===> "+countBean.getMsgCount());
					showMsgTip(countBean);
				}
			}
		}
	}
}
