/*
 * Collects device details. fromContext reads the Android ID, the HTTP user agent, a manufacturer,
 * model and release string, and the first IPv4 address with its interface's hardware address. It
 * then copies these values into static SdkConstant fields. HttpParamsBuild reads deviceBean for
 * every request and adds device_id only when deviceBean is non-null, so fromContext must run
 * before requests can carry it.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.game.sdk.SdkConstant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息，初始化时由 fromContext 填入 SdkConstant.deviceBean。
 */
public class DeviceBean {
	/**
	 * Fields start as empty strings so the getters return an empty string rather than null when a
	 * lookup fails.
	 */
	private String device_id = "";
	private String userua = "";
	private String ipaddrid = "";
	private String deviceinfo = "";
	private String local_ip = "";

	public String getDevice_id() {
		return device_id;
	}

	public String getUserua() {
		return userua;
	}

	public String getIpaddrid() {
		return ipaddrid;
	}

	public String getDeviceinfo() {
		return deviceinfo;
	}

	public String getLocal_ip() {
		return local_ip;
	}

	/**
	 * 读取本机信息，存入 SdkConstant.deviceBean 及 SdkConstant 的 ANDROID_ID、MODEL、packageName、MAC、IMEI、OAID。
	 * IMEI 和 OAID 需要特权或厂商服务，取不到时为空串。
	 */
	public static DeviceBean fromContext(Context context) {
		DeviceBean bean = new DeviceBean();
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings may return null; it becomes an empty string.
		bean.device_id = androidId == null ? "" : androidId;
		bean.userua = System.getProperty("http.agent", "");
		bean.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
		String mac = "";
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Loopback and down interfaces are skipped, so the chosen address belongs to an
				// active network.
				if (ni.isLoopback() || !ni.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Only the first IPv4 address found is kept: the isEmpty check stops later
					// addresses and interfaces from overwriting it, and the MAC is taken from that
					// same interface.
					if (address instanceof Inet4Address && bean.local_ip.isEmpty()) {
						bean.local_ip = address.getHostAddress();
						byte[] hw = ni.getHardwareAddress();
						if (hw != null) {
							StringBuilder sb = new StringBuilder();
							for (byte b : hw) {
								// Each byte is printed as two lowercase hex digits, joined by
								// colons; for example, bytes 0x0A and 0xFF give "0a:ff".
								sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
							}
							mac = sb.toString();
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure while listing interfaces is only logged; the IP and MAC found before it
			// are kept.
			e.printStackTrace();
		}
		// ipaddrid takes the same local address.
		bean.ipaddrid = bean.local_ip;
		SdkConstant.ANDROID_ID = bean.device_id;
		SdkConstant.MODEL = Build.MODEL;
		SdkConstant.packageName = context.getPackageName();
		SdkConstant.MAC = mac;
		SdkConstant.IMEI = "";
		SdkConstant.OAID = "";
		SdkConstant.deviceBean = bean;
		return bean;
	}
}
