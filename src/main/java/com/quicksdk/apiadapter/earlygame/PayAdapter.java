/*
 * Bridges the game's pay requests to the Huosdk payment screen and turns the channel's answers
 * back into QuickSDK pay notifications. pay stores the order and SDK order id in this shared
 * singleton, builds a CustomPayParam with price, product and role data, and calls showPay with a
 * PayAdapterPaymentListener. That listener later calls paySuccessed or payFailed, which read the
 * stored order to fill in the order ids, so pay must run before them. Errors thrown while the
 * request is built or sent are reported and turned into a failed notification.
 */
package com.quicksdk.apiadapter.earlygame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.HuosdkManager;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.RoleInfo;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PayAdapter implements IPayAdapter {

	/**
	 * Order of the latest pay call; the notify methods and getGoodsDes read it, and it stays set
	 * after the payment ends.
	 */
	private OrderInfo orderInfo;
	/**
	 * True from just before showPay; in this class only the catch in pay and setAtPay clear it.
	 */
	private boolean atPay;

	/**
	 * SDK order id of the latest pay call; it may be empty, in which case getOrderId falls back to
	 * the game's order id.
	 */
	private String sdkOrderId;
	String tag = ActivityAdapter.TAG;

	/**
	 * Returns the one instance held by PayAdapterHolder, so every caller and listener shares its
	 * order state.
	 */
	public static PayAdapter getInstance() {
		return PayAdapterHolder.instance;
	}

	// 本地实现充值
	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {

	}

	/**
	 * 获取支付成功回调地址
	 * 
	 */
	public String getCallbackURL() {
		String url = "http://callback.sdk.quicksdk.net/callback/" + AppConfig.getInstance().getChannelType() + "/" + AppConfig.getInstance().getProductCode();

		// 实际使用配置中的地址
		url = AppConfig.getInstance().getConfigValue("callbackUrl");

		// Returns the callbackUrl entry from AppConfig.
		return url;
	}

	/**
	 * 获取支付描述
	 * 
	 * 
	 */
	public String getGoodsDes() {
		// Needs pay to have stored an order first. A count of 3 and a name of Gold give 3Gold; a
		// count of 1 gives just Gold.
		String goodsDes = "";
		// 数量不为1时加上数量
		if (orderInfo.getCount() != 1) {
			goodsDes = orderInfo.getCount() + "";
		}
		// 拼接描述
		goodsDes = goodsDes + orderInfo.getGoodsName();
		return goodsDes;
	}

	/**
	 * Prefers the SDK order id and falls back to the game's order id when the SDK one is null or
	 * empty; pay sends the result as both the order id and the pass-through field.
	 */
	public String getOrderId() {
		return TextUtils.isEmpty(sdkOrderId) ? orderInfo.getCpOrderID() : sdkOrderId;
	}

	@Override
	public String getPayParams() {
		return null;
	}

	public boolean isAtPay() {
		return atPay;
	}

	@Override
	public void pay(Activity activity, final String sdkOrderId, String json, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		Log.d(tag, "pay");
		// At this point this.orderInfo still holds any earlier order, so the failure carries that
		// order's id, or an empty one when none was stored.
		if (orderInfo == null) {
			Log.e(tag, "pay orderInfo is null" + " error, return");
			this.payFailed("没有订单信息");
			return;
		}
		// Both fields are stored before the order id is built below, because getOrderId reads the
		// fields rather than the parameters.
		this.sdkOrderId = sdkOrderId;
		this.orderInfo = orderInfo;
		try {
			// 游戏角色信息
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			// 支付参数
			CustomPayParam payParams = new CustomPayParam();
			Log.d(tag, "pay orderInfo.getAmount == " + orderInfo.getAmount());
			// 订单号
			payParams.setCp_order_id(getOrderId());
			// 金额，保留两位小数
			float punitPrice = BigDecimal.valueOf(orderInfo.getAmount()).setScale(2, RoundingMode.HALF_UP).floatValue();
			Log.d(tag, "pay setProduct_price == " + punitPrice);
			payParams.setProduct_price(punitPrice);

			// The count sent is fixed at 1 whatever the order's own count is.
			payParams.setProduct_count(1);
			// 商品id
			payParams.setProduct_id(orderInfo.getGoodsID());
			// 商品名称
			payParams.setProduct_name(orderInfo.getGoodsName());
			// 商品描述
			payParams.setProduct_desc(orderInfo.getGoodsDesc());
			// 兑换比例
			try {
				// A missing or non-numeric exchange_rate entry is skipped, so this setter is not
				// called.
				payParams.setExchange_rate(Integer.parseInt(AppConfig.getInstance().getConfigValue("exchange_rate")));
			} catch (Exception e) {
			}
			// 货币名称
			payParams.setCurrency_name(orderInfo.getGoodsName());

			// 透传参数
			payParams.setExt(this.getOrderId());

			// 游戏角色信息录入

			RoleInfo roleInfo = new RoleInfo();
			// 注册角色的时间，
			roleInfo.setRolelevel_ctime("" + System.currentTimeMillis() / 1000);
			// 玩家等级改变的时间
			roleInfo.setRolelevel_mtime("" + System.currentTimeMillis() / 1000);
			// First direct read of gameRoleInfo in this method; a null value throws here and ends
			// in the catch below, which reports it through payFailed(Throwable).
			roleInfo.setParty_name(gameRoleInfo.getPartyName());
			// A missing or non-numeric balance, level or VIP is skipped, as games without a
			// balance send none.
			try {
				roleInfo.setRole_balence(Float.parseFloat(gameRoleInfo.getGameBalance()));
			} catch (Exception e) {
			}

			roleInfo.setRole_id(gameRoleInfo.getGameRoleID());
			try {
				roleInfo.setRole_level(Integer.parseInt(gameRoleInfo.getGameRoleLevel()));
			} catch (Exception e) {
			}
			roleInfo.setRole_name(gameRoleInfo.getGameRoleName());
			try {
				roleInfo.setRole_vip(Integer.parseInt(gameRoleInfo.getVipLevel()));
			} catch (Exception e) {
			}
			roleInfo.setServer_id(gameRoleInfo.getServerID());
			roleInfo.setServer_name(gameRoleInfo.getServerName());
			payParams.setRoleinfo(roleInfo);

			Log.d(tag, "roleInfo.getPartyName()======" + gameRoleInfo.getPartyName());
			Log.d(tag, "roleInfo.getGameBalance()======" + gameRoleInfo.getGameBalance());
			Log.d(tag, "roleInfo.getGameRoleLevel()======" + gameRoleInfo.getGameRoleLevel());
			Log.d(tag, "roleInfo.getVipLevel()======" + gameRoleInfo.getVipLevel());
			// Set just before handing off to the channel so it is true while the payment screen is
			// open; a throw from showPay clears it again in the catch.
			this.atPay = true;
			// 尝试调用第三方支付
			HuosdkManager.getInstance().showPay(payParams, new PayAdapterPaymentListener(this));

		} catch (Exception e) {
			// orderInfo is already stored by now, so payFailed(Throwable) can read its order id.
			this.atPay = false;
			ExCollector.reportError(e, ExNode.PAY);
			this.payFailed(e);
		}
	}

	/**
	 * Reports the cancel with the game's order id, not the SDK one.
	 */
	public void payCanceled() {
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onCancel(this.orderInfo.getCpOrderID());
		}
	}

	/**
	 * 支付失败
	 * 
	 * @param errorMsg
	 */
	public void payFailed(String errorMsg) {
		Log.e(tag, "pay failed: " + errorMsg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(this.orderInfo == null ? "" : this.orderInfo.getCpOrderID(), errorMsg == null ? "" : errorMsg, "");
		}
	}

	/**
	 * Unlike the String overload, this reads orderInfo with no null check, so it must only run
	 * after pay has stored an order; the message is the throwable's own and may be null.
	 */
	public void payFailed(Throwable t) {
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(this.orderInfo.getCpOrderID(), t.getMessage(), "");
		}
	}

	/**
	 * Passes the stored SDK order id as it is, so it may be null or empty, along with the game's
	 * order id and the order's extras.
	 */
	public void paySuccessed() {
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onSuccess(this.sdkOrderId,this.orderInfo.getCpOrderID(), this.orderInfo.getExtrasParams());
		}
	}

	public void setAtPay(boolean atPay) {
		this.atPay = atPay;
	}

}
