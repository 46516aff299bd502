/*
 * Holds app-wide mutable state in public static fields: the current activity, coordinates written
 * by GPSUtil, file and gallery path lists, change flags and lists of string maps. No
 * synchronization is applied to any field.
 */
package com.mx.talnerix.lord.constant;

import android.app.Activity;

import com.android.gallery3d.data.Path;
import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/**
 * 全局数据库对象,保存了可供所有人使用的数据
 */
public class Database {

	/**
	 * UnNetWork uses it to inflate views and start activities, so it must hold a live activity
	 * before those calls.
	 */
	public static Activity currentActivity = null;
	/**
	 * Stay null until GPSUtil stores a fix, then hold the coordinates as decimal strings.
	 */
	public static String LONGITUDE = null;
	public static String LATITUDE = null;
	public static String picture_path;
	public static ArrayList<String> filelist = new ArrayList<String>();//初始化数组
	public static String username = "";
	//相册状态
	public static  int GALLERY_STATUS = 0;
	//账目对账
	public static  boolean PAY_INCOME_CHANGE = false;
	//供货商
	public static  boolean SUPPLY_CHANGE = false;
	public static   ArrayList<String> GALLERY3D_PATHS = new ArrayList<String>();
	public static LinkedHashTreeMap<String, Object> FINANCE_CATEGORY;
	
	public static ArrayList<LinkedHashTreeMap<String, String>> UPLOADED_GOODS_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> UPLOADED_EVENT_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> FL_LIST;
	
	//进入登录分配sid之后保存
	public static String uid_string=null;
	//订单更改后状态
	public static boolean ORDER_STATUS_CHANGE=false;
	//微晒全屏幕查看Path
	public static ArrayList<Path> PATHS=null;
	
	/**
	 * Like the other list fields except filelist and GALLERY3D_PATHS, this starts as null, so
	 * readers must check before use.
	 */
	public static  ArrayList<LinkedHashTreeMap<String, String>> purArr = null;
	public static  ArrayList<LinkedHashTreeMap<String, String>> marArr = null;
	public static  ArrayList<LinkedHashTreeMap<String, String>> cirArr = null;
	public static  boolean CHANGE = false;
	public static  boolean Micro_C = false;
	public static ArrayList<String> SEARCH_VAULE = null;
}
