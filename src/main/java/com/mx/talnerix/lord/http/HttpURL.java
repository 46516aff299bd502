/*
 * Holds the server endpoint URLs as public static, non-final Strings that request code reads, for
 * example as each task's default URL. When the class loads, the static initializer runs once. If
 * the seller.server property is set, it rewrites every field before any reader can see the
 * original value, but code that copied a field earlier keeps its copy.
 */
package com.mx.talnerix.lord.http;

public class HttpURL {

	public static String HTTP_LOGIN_TEST="http://192.168.1.109:8080/LoginTest/login.do";
	public static String HTTP_LOGIN="http://seller.example/sellerapp.php/index";

	public static String HTTP_GOOD="http://seller.example/sellerapp.php/Good/index";//商品接口
	public static String HTTP_ATTENDANCE="http://seller.example/sellerapp.php/Attendance";  //上下班记录表
	public static String HTTP_FINANCE="http://seller.example/sellerapp.php/Finance/index";//财务记录表
	public static String HTTP_PUSH="http://seller.example/sellerapp.php/Push";
	public static String HTTP_SHOPER="http://seller.example/sellerapp.php/Shoper";         //商家接口
	public static String HTTP_SPASS="http://seller.example/sellerapp.php/Spass";
	public static String HTTP_PRODUCT="http://seller.example/sellerapp.php/Product";
	public static String HTTP_PAY="http://pay.example/weiapi/index.php/Inter";
	public static String HTTP_ICOUNT="http://seller.example/sellerapp.php/Icount";
	public static String HTTP_MANAG="http://seller.example/sellerapp.php/Manag/index";
	public static String HTTP_LOCATION = "http://203.0.113.10/index.php/Manager/location/index";
	public static String HTTP_VERSION = "http://seller.example/sellerapp.php/Version";//版本
	public static String HTTP_CSTATUS = "http://seller.example/sellerapp.php/Cstatus/index";
	public static String HTTP_ORDER = "http://seller.example/sellerapp.php/order/index";//我的订单
	public static String HTTP_CUS = "http://seller.example/sellerapp.php/Cus";
	public static String HTTP_NEWS = "http://203.0.113.10/index.php/Manager/News/index";//消息

	// 系统属性 seller.server (如 http://127.0.0.1:8765) 设置时, 各地址的协议与主机换成它, 路径不变
	static {
		String server = System.getProperty("seller.server");
		if (server != null) {
			// getFields returns only public fields, and every one here is a static String, so
			// get(null) and the cast succeed. set works because none of them is final.
			for (java.lang.reflect.Field field : HttpURL.class.getFields()) {
				try {
					field.set(null, ((String) field.get(null)).replaceFirst("^https?://[^/]+", server));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
