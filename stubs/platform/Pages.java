/*
 * The platform stand-in's web pages and static files (see PlatformServer): plain HTML whose
 * buttons call the SDK's JavaScript bridge "huosdk"; the image and the .apk are made in code.
 */
package platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

final class Pages {
	/** The same text the SDK ships as assets/huosdk.js. */
	static final String JS = "// huosdk bridge helper: pages call the injected huosdk object directly\nwindow.huosdkReady=true;\n";
	/** An empty zip archive (end-of-central-directory record only). */
	static final byte[] APK = Arrays.copyOf(new byte[]{0x50, 0x4b, 0x05, 0x06}, 22);
	private static byte[] png;

	private Pages() {
	}

	static synchronized byte[] bannerPng() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					img.setRGB(x, y, 0x3c8ce7);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	static String page(String base, String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><script src=\"" + base + "static/huosdk.js\"></script></head>"
				+ "<body>" + body + "</body></html>";
	}

	/** close: the host handles huosdk.closeWeb() (the identify page's Web_Out_Activity); elsewhere back closes the page */
	static String message(String base, String title, String text, boolean close) {
		return page(base, title, "<p>" + esc(text) + "</p>" + (close ? "<a href=\"javascript:huosdk.closeWeb()\">关闭</a>" : ""));
	}

	static String userCenter(String base, String username) {
		return page(base, "用户中心", "<h3>" + (username == null ? "未登录" : esc(username)) + "</h3><ul>"
				+ "<li><a href=\"" + base + "sdk/huodong\">活动</a></li>"
				+ "<li><a href=\"" + base + "agreement/regagreement\">用户协议</a></li>"
				+ "<li><a href=\"" + base + "static/app.apk\">下载官方App</a></li></ul>"
				+ "<button id=\"switch\" onclick=\"huosdk.switchAccount()\">切换账号</button>");
	}

	static String identify(String base, String userToken, String error) {
		return page(base, "实名认证", "<p>" + esc(error) + "</p>"
				+ "<form method=\"post\" action=\"" + base + "sdk/identify/submit\">"
				+ "<input type=\"hidden\" name=\"user_token\" value=\"" + esc(userToken) + "\">"
				+ "<p>姓名 <input name=\"realname\"></p><p>身份证号 <input name=\"idcard\"></p>"
				+ "<input type=\"submit\" value=\"提交\"></form>");
	}

	static String agreement(String base) {
		return page(base, "用户协议", "<h3>用户协议</h3><p>注册即表示您同意遵守本平台的用户协议和隐私政策。</p>");
	}

	static String ad(String base, String appId) {
		return page(base, "活动详情", "<h3>活动详情</h3><p>游戏 " + esc(appId) + " 的最新活动。</p>"
				+ "<a href=\"" + base + "sdk/huodong\">更多活动</a>");
	}

	static String huodong(String base) {
		return page(base, "活动", "<h3>精彩活动</h3><ul><li><a href=\"" + base + "sdk/ad\">新服活动</a></li></ul>");
	}

	static String pay(String base, Map<String, String> o, String payJson) {
		String js = payJson.replace("\\", "\\\\").replace("'", "\\'");
		return page(base, "支付", "<h3>订单支付</h3>"
				+ "<p>商品：" + esc(o.get("product_name")) + "</p>"
				+ "<p>金额：" + esc(o.get("amount")) + " 元</p>"
				+ "<p>角色：" + esc(o.get("role_name")) + "（" + esc(o.get("server_name")) + "）</p>"
				+ "<p>订单号：" + esc(o.get("order_id")) + "</p>"
				+ "<script>function gamepay(){huosdk.pay('gamepay','" + js + "');}"
				+ "function heepay(){huosdk.pay('heepay','" + js + "');}</script>"
				+ "<button onclick=\"gamepay()\">平台币支付</button> <button onclick=\"heepay()\">快捷支付</button>");
	}

	static String esc(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
