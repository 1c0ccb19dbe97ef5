/*
 * Holds app-wide constants: the server base address, page and endpoint URLs built by appending
 * paths to HOST, payment mode codes, dictionary codes and date patterns. Every URL derived from
 * HOST is computed once when the class initialises, so the estudy.host property is read only at
 * that moment. Changing the property later leaves all derived URLs unchanged. OS_NAME, APPKEY,
 * APPID and DEFRAY_MODEL are the only non-final fields, so they are the only values other code can
 * reassign at runtime.
 */
package com.comm;

public class AppConfig {

	/** The server's base URL; the system property estudy.host points the app at another server. */
	public static final String HOST  = System.getProperty("estudy.host", "https://api.service.example/");
	/**
	 * Unlike HOST, this and HOST_ADDRESS ignore estudy.host. As compile-time constants they are
	 * inlined into the code that reads them, so changing them requires recompiling that code.
	 */
	public static final String HOST_NAME = "api.service.example";
	public static final String HOST_ADDRESS = "https://api.service.example/";


	//版本更新网页地址
	public  static final String UPDATE_APP_URL = "https://www.service.example/kehuduan/update.html";


	public static String OS_NAME = "android";
	/**授权申明书**/
	public static final String YHXY = HOST+"viewNews.action?id=355163";
	/**隐私协议**/
	public final static String YSXY = HOST+"viewNews.action?id=355161";

	/**用户的收藏存放路径html的URL地址**/
	public final static String WEB_WSSC = "URL";
	/**产品升级介绍的文件存放html的URL地址**/
	public final static String WEB_GSXX = HOST+"viewNews.action?id=355283";
	/**视听指南**/
	public final static String WEB_STZN = HOST+"viewNews.action?id=355524";

	public static String APPKEY = "YOUR_APP_KEY";
	public static String APPID = "YOUR_APP_ID";

	public static final String PLATFORM_APPID = "30000041";


	public static final int ALIPAY_DEFRAY = 2;//支付宝支付
	public static final int MM_DEFRAY = 1;//移动MM客户端支付
	public static final int MIX_DEFRAY = 3;//混合支付

	/**
	 * Starts as 3, the value of MIX_DEFRAY. Because it is not final, it can be switched to
	 * MM_DEFRAY or ALIPAY_DEFRAY at runtime.
	 */
	public static int DEFRAY_MODEL = 3;

	public static final String DEFRAY_MODEL_MM_NAME = "MM";
	public static final String DEFRAY_MODEL_ALIPAY_NAME = "ALIPAY";

	/**
	 * YES is 0 and NO is 1, the reverse of the usual true=1 encoding, so these flags cannot be
	 * used as boolean-to-int conversions.
	 */
	public static final int YES = 0;
	public static final int NO = 1;



	public final static String PLATFOR_DOWNLOAD_FIRSTCODE_SOURCE_CAY_DICTIONARY_CODE = "60000018";
	public final static String PLATFOR_HOT_SEARCH_DICTIONARY_CODE = "60000019";

	public static final String FULL_PASS = "YOUR_FULL_PASS";
	/**
	 * Holds two keywords separated by a comma.
	 */
	public static final String FULL_FILE_NAME_LIKE = "\u8bd5\u542c,\u8bd5\u64ad";//完整的文件名包含的关键字
	public static final int IS_FREE = 1;

	/**
	 * Yields 14 digits with no separators (four for the year, then two each for month, day, hour,
	 * minute and second), so these strings sort in time order.
	 */
	public static final String DATE_WBS_FORMAT = "yyyyMMddHHmmss";
	public static final String DATE_D_FORMAT = "yyyy-MM-dd";
	public static final String DATE_ALL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Each endpoint is HOST followed by a path with no leading slash, so HOST must keep its
	 * trailing slash. An estudy.host value without one would run the host and the path together.
	 */
	public static final String INTERFACE_LIST_AD = HOST+"listAD.json";
	public static final String INTERFACE_AUTH_REQUEST = HOST+"authRequest.action";


	public static final String INTERFACE_RECHARGE_CREATE_ORDER = HOST+"mobile_createRechargeOrder.action";

	public static final String INTERFACE_BUY_CREATE_ORDER = HOST+"mobile_createBuyOrder.action";
	public static final String INTERFACE_QUERY_COIN = HOST+"queryCoin_V2.action";
	/**
	 * Same action name as INTERFACE_QUERY_COIN but without the _V2 suffix, so the two constants
	 * reach different server actions.
	 */
	public static final String INTERFACE_QUERY_CONIN = HOST+"queryCoin.action";
    /**
     * Resolves to the same URL as INTERFACE_USER_REG below.
     */
    public static final String INTERFACE_EMAIL_REG = HOST+"reg_user.action";

	public static final String INTERFACE_USER_REG = HOST+"reg_user.action";
	public static final String INTERFACE_SHARE_GAINCONIN = HOST+"shareGainCoinV2.action";
	public static final String INTERFACE_PHONE_SENDVALIDATE = HOST+"sms/sendsms.action";
	public static final String INTERFACE_PHONE_REG = HOST+"mobile_phone_reg_user.action";
	public static final String INTERFACE_PHONE_REG_SENDVALIDATE = HOST+"mobile_phone_reg_user_validate.action";
	public static final String INTERFACE_QUERY_USER_BY_M_AND_F = HOST+"mobile_query_user_by_moviename_and_fuselagecode.action";
	public static final String INTERFACE_MM_CLIENT_CALLBACK = HOST+"mobile_mm_defray_client_CallBack.action";
	public static final String INTERFACE_FIND_PWD_VALIDATE = HOST+"mobile_findPwdValidate.action";
	public static final String INTERFACE_FIND_PWD_UPDATE = HOST+"mobile_updatePwd.action";
	public static final String INTERFACE_QUERY_DEFRAY = HOST+"mobile_queryDefray.action";
	public static final String INTERFACE_VCODE_QUERY_DEFRAY = HOST+"mobile_vcode_queryDefray.action";
	public static final String INTERFACE_GET_APP_RECHARGE_CONFIG = HOST+"mobile_getRechargeConfigV2.action";
	public static final String INTERFACE_MOIBLE_USER_REG = HOST+"msg_way_send_msg.action";
	public static final String INTERFACE_GET_DICTIONARY = HOST+"mobile_getSysDictionary.action";


	public static final String INTERFACE_PUSH_EXCEPTION_MSG = HOST+"client_exception_msg.action";
	public static final String INTERFACE_VALIDATE_SOURCE = HOST+"validate_source.action";
	public static final String INTERFACE_GET_APP_IMG_BY_APPID = HOST+"mobile_getAppImgByApp.action";

	public static final String INTERFACE_CARD_RECHARGE = HOST+"mobile_cardRecharge.action";
	public static final String INTERFACE_CHANGE_COIN = HOST+"mobile_changeCoin.action";
	public static final String INTERFACE_GET_RECHARGE_CONFIG = HOST+"getRechargeConfig.action";
	public static final String INTERFACE_GET_USERCOIN = HOST+"getUserRechargeRecord.action";
	public static final String INTERFACE_WX_DEFRAY_NOTIFY =   HOST+"mobile_wxPayCallback.action";
	
	public static final String INTERFACE_LIST_MYBUY = HOST+"mobile_listUserBuys.action";
	/**
	 * This URL and the two NEWS list URLs below already carry a query string, so any further
	 * parameters have to be joined with & rather than ?.
	 */
	public static final String INTERFACE_LIST_NEWS_CAY_BY_PARENT_ID = HOST+"listNewsCay.json?version=2.0";
	public static final String INTERFACE_LIST_USER_RECHARGE = HOST+"mobile_listUserRecharge.action";
	public static final String INTERFACE_LOGIN = HOST+"login.action";
	public static final String INTERFACE_LIST_COLLEACTION = HOST+"mobile_listUserColleaction.action";
	public static final String INTERFACE_NEWS_LIST_NEWS_CAY_BY_PARENT_ID = HOST+"mobile_listAllNewsCayByParentId.json?mediaCay=1&version=2.0";
	public static final String INTERFACE_NEWS_LIST_NEWS_BY_CAY_ID = HOST+"mobile_listNewsByCayId.json?version=2.0";
    public static final String INTERFACE_COLLEACTION_ACTION = HOST+"mobile_userConllection.action";
    public static final String INTERFACE_CANCEL_COLLEACTION_ACTION = HOST+"mobile_userCancelConllection.action";


    public static final String INTERFACE_GET_APP_INFOMATION_BY_APPID = HOST+"getAppInfomation.json";
    public static final String INTERFACE_LIST_USER_COIN = HOST+"mobile_listUserCoin.action";
    public static final String INTERFACE_LIST_LINE_BOOK_BY_APPID = HOST+"mobile_list_book.action";
    public static final String INTERFACE_LIST_LINE_BOOK_CAY_BY_APPID = HOST+"listAllBookCayByParentId.json";
    public static final String INTERFACE_LIST_FEED_BACK = HOST+"mobile_listFeedBack.json";
    public static final String INTERFACE_CREATE_FEED_BACK = HOST+"feedBack.json";
    public static final String INTERFACE_SEARCH_NEWS = HOST+"search_news.action";
    public static final String INTERFACE_GET_PASSWORD_USER_INFO = HOST+"get_password_user_info.action";
	/**
	 * These two end with an open parameter (name= or id=), and the caller appends the value.
	 */
	public static final String INTERFACE_NEWS_VIEW_NAME = HOST +"viewNews.action?name=";
	public static final String INTERFACE_NEWS_VIEW_ID = HOST +"viewNews.action?id=";


}
