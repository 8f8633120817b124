package com.talmetra.parent.client.util;

/**
 * Server URLs and reply codes. Every URL below is BASE_SERVER with a servlet path appended, so
 * BASE_SERVER must end with "/".
 */
public class Constant {
	// 基准服务器URL; the system property parent.server points it at another server
	private static final String BASE_SERVER = System.getProperty("parent.server",
			"http://203.0.113.10:8080/Ilesson_gps/");

	// 开机状态
	public static final String ONLINECONFIG = "switch";
	// 开机状态值
	public static final String ONLINECONFIG_VALUE = "1000";

	// 建议地址范围
	public static final int DEFAULT_RADIUS = 200;
	public static final int DEFAULT_DEFAULTSIZE = 20;
	/**
	 * 60 * 1000 = 60000 ms, one minute.
	 */
	public static final int LOCATION_DURATION = 60 * 1000;

	/**
	 * Matches the childSex values that LocationMapOverlay switches on to pick a marker icon.
	 */
	public final static int USER_MAN = 0;

	public final static int USER_WOMAN = 1;

	public final static int CODE_ERROR_UNKNOWN = 0;

	/**
	 * The only reply code RegActivity acts on.
	 */
	public final static int CODE_SUCCESS = 1;

	public final static int USER_HAS_NO_BIND = 2;

	public final static int CODE_DB_ERROR = 9;
	
	/**
	 * Has the same value 2 as USER_HAS_NO_BIND, so one switch cannot have case labels for both.
	 */
	public final static int CODE_UNKNOWN_ERROR  = 2;
	
	// 邮箱已存在
	public final static int CODE_EMAIL_EXIST = 7;
	// 用户已存在
	public final static int CODE_USER_NAME_EXIST = 8;
	// 绑定信息重复
	public final static int CODE_BIND_INFO_EXIST_ERROR = 16;



	/**
	 * 添加绑定信息
	 */
	public static final String ADD_BIND_INFO = BASE_SERVER
			+ "servlet/ChildrenBindServlet";
	
	/**
	 * 删除绑定信息
	 */
	public static final String DELETE_BINDINFO_BYID = BASE_SERVER
			+ "servlet/DeleteBindInfoServlet";
	
	
	/**
	 * 绑定百度推送(channeliD,UserID)
	 */
	public static final String UPLOAD_CHANNEL_ID = BASE_SERVER
			+ "servlet/UploadPushChannel";
	
	/**
	 * 获取所有的子女绑定信息
	 */
	public static final String GET_ALL_CHILDREN_BIND = BASE_SERVER
			+ "servlet/GetParentAllBinds";
	
	
	/**
	 * 登录 URl userName - 用户名 password - 用户密码
	 */
	public static final String USERLOGIN_URL = BASE_SERVER
			+ "servlet/ParentLoginServlet";

	/**
	 * 注册 URL userEmail - 用户电子邮件 userName - 用户名 password - 用户密码
	 * 
	 */
	public static final String USERREG_URL = BASE_SERVER
			+ "servlet/ParentRegServlet";

	/**
	 * 获取孩子在GPS服务器的坐标信息 参数 parentID - 家长在本数据库 ID
	 */
	public static final String LOAD_ALL_CHILD_GPS = BASE_SERVER
			+ "servlet/LoadChildCurrentGPS";

	/**
	 * 添加孩子的安全区域 fenceName 栅栏名 fenceCenterLan 栅栏中心纬度 fenceCenterLon 栅栏中心经度
	 * fenceRadius 栅栏半径 parentID 栅栏所属家长的ID childID 栅栏所属孩子的ID
	 */
	public static final String ADD_FENCE_INFO = BASE_SERVER
			+ "servlet/AddFenceInfoServlet";

	/**
	 * 栅栏删除 栅栏主键 ID fenceID
	 */
	public static final String DELETE_FENCE_BY_ID = BASE_SERVER
			+ "servlet/DeleteFenceByIdServlet";

	/**
	 * 获取栅栏列表
	 */
	public static final String PARENT_FENCE_LIST = BASE_SERVER
			+ "servlet/FenceListServlet";

	/**
	 * 上传定位信息
	 */
	public static final String UPLOAD_GPS = BASE_SERVER
			+ "servlet/LocationUploadServlet";
}
