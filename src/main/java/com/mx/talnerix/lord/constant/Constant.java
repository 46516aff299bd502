/*
 * Defines shared constants: an HTTP timeout of 15000 ms, a version code read at class load, and
 * string keys and names, several of them with a p_ prefix.
 */
package com.mx.talnerix.lord.constant;

import com.mx.talnerix.lord.common.util.ActivityUtils;

/**
 * 常量类
 */
public class Constant {

	/*
	 *http请求超时时间 
	 */
	public static final int HTTP_TIME_OUT = 15000;
	/**
	 * These static final String literals are inlined into callers at compile time, so changing one
	 * needs every caller recompiled.
	 */
	public static final String KANDIAN = "p_kandian"; //看点统计
	public static final String SHICHANG = "p_shichang"; // 市场统计
	public static final String SHUJU = "p_shuju"; // 数据统计
	public static final String CAIGOU = "p_caigou"; // 采购统计
	public static final String HUODONG = "p_huodong"; // 活动数据
	public static final String WODE = "p_wode"; // 我的数据
	public static final String SHANGPIN = "p_shangpin"; // 商品数据
	public static final String DINGDAN = "p_dingdan"; // 订单数据
	public static final String QUANZI = "p_quanzi"; // 微圈数据
	public static final String MICRO_JSON = "micro_json"; // 微圈会员与标签 
	public static final String MSGBOX = "p_msgbox"; // 消息统计
	public static final String UH = "uphour";
	public static final String UM = "upmin";
	public static final String DH = "downhour";
	public static final String DM = "downmin";
	public static final String SEARCH = "search";
	public static final String KAOQIN = "p_kaoqin";
	public static final String SPASS = "spass";
	
	/**
	 * This is not a constant expression: it is computed once when the class is first loaded, so
	 * ActivityUtils must already be able to supply the version then, and callers are not inlined
	 * with it.
	 */
	public static final String VERSIONCODE=ActivityUtils.getVersionCode();
	public static final String TIME = "time";
	public static final String QUANXIAN = "quanxian";
	public static final String HTTPREQUEST = "request";
	public static final String  SID = "sid";
	public static final String  UID = "uid";
	public static final String  NAME = "name";
	public static final String ID = "id";
	
	public static final String PARAM = "param";
	public static final String ACTION = "action";
	public static final String TITLE = "title";
	public static final String INFO = "info";
	public static final String OMESID = "OMESID";
	public static final String OLD_MESID = "OLD_MESID";
	
}
