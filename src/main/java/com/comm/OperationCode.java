/*
 * Shared constants: result codes the server puts in the "code" field of its reply, fragment tag
 * names, activity request codes, broadcast action names and a notification id. Most result codes
 * are Strings, so callers compare them with equals against the code read from the reply, as
 * OperationUtil does with SUCCESS, USER_NOT_FIND and PARAM_IS_NULL. Fields declared in an
 * interface are implicitly public, static and final, so the modifiers written here add nothing.
 */
package com.comm;

public interface OperationCode
{
	/** 服务端操作返回码 */
	/** 成功 */
	public static final String SUCCESS = "0";
	/** 编码错误 */
	public static final String ENCODING_ERROR = "18";
	/** 数据库访问 异常*/
	public static final String DATABASE_ACCESS_ERROR="100";
	/** 用户未找到 */
	public static final String USER_NOT_FIND = "100010002";
	/** 参数为空 */
	public static final String PARAM_IS_NULL = "100010001";
	/** 邮箱格式错误 */
	public static final String EMAIL_ERROR = "100010015";	
	
	/**
	 * Unlike the String codes, this is an int, and APP_NOT_FIND and APP_ID_NULL below are Integer;
	 * a code read from the reply as a String never equals any of them.
	 */
	public static final int NAME_EXITS=3000;
	
	/** 未找到应用 */
	public static final Integer APP_NOT_FIND = 4000004;
	/** 应用ID为空 */
	public static final Integer APP_ID_NULL = 4000005;
	/** 用户已欠费 */
	public static final String EXITS_DEFRAY = "200010002";
	
	/** 未设置支付 ，重定向 */
	public static final String NOT_DEFRAY = "200010001";

/** 访问异常*/
	public static final String INNER_ERROR="10001000";
	/** 来源错误*/
	public static final String SOURCE_ERROR="200011001";
	
/** 整机码已欠费*/
	public static final String FUSELAGE_CODE_EXITS_DEFRAY="200010003";
		
/** 创建整机码已欠费*/
	public static final String CREATE_FUSELAGE_CODE_EXITS_DEFRAY="200010004";	
/** 整机码已满*/
	public static final String FUSELAGE_CODE_MAX_NUMBER="200010005";	
/** 邮箱已存在*/
	public static final String EMAIL_EXIST="100010014";

		/**
		 * Each tag's text matches the part of its constant name after TAG_, so a tag used to store
		 * a fragment must be looked up with the same constant.
		 */
		public static final String TAG_AlbumInformationFragment="AlbumInformationFragment";

		/**
		 * Kept as a String like the other result codes, so it is also compared with equals.
		 */
		public static final String ERROR = "-1"; 
		
		/** 用户非法 */
		public static final String USER_NULL = "100010010";
		/** 密码为空 */
		public static final String PASS_NULL="100010011";
		/** 邮箱为空 */
		public static final String EMAIL_NULL="100010012";
		/** 用户已存在 */
		public static final String USER_EXIST="100010013";
		
		/** 密码错误 */
		public static final String PASSWORD_ERROR = "17";
		
		/** 参数错误*/
		public static final String PARAM_NULL = "19";

		/** 参数错误*/
		public static final String USER_EXTIS_OPERAT = "100010003";
		
/** 用户不存在*/
	public static final String GET_USER_PASSWORD_DATA_ERROR = "50000001";
	/** 整机码为空*/
	public static final String FUSELAGE_CODE_NULL = "50000002";
	/** 未找到对应的数据款 */
	public static final String NOT_FIND_COIN = "50000004";
	/** 数量不足 */
	public static final String COIN_NUMBER_NOT_ENOUGH = "50000003";
	/**卡号丢失*/
	public static final String CARD_NOT_FOUND= "60000001";
	/**卡号可用*/
	public static final String CARD_STATE_NORMAL= "60000002";
	/**卡号已使用*/
	public static final String CARD_STATE_USE= "60000003";
	/**卡号已生效*/
	public static final String CARD_STATE_EFF= "60000004";
	/**卡段可用*/
	public static final String EXIST_USE_BATCHNUMBER_CARD= "60000005";
	/** 验证失败*/
	public static final String GET_SILVER_FAILURE = "1112";
	/**
	 * Pairs with GET_SILVER_FAILURE just above; both are four-digit strings, unlike the nine-digit
	 * account and payment codes.
	 */
	public static final String GET_SILVER_SUUCESS = "1111";
	
	/** 额度验证出错 */ 
	public static final String VALIDATA_ERROR = "50000005";
	/** 额度验证超时*/
	public static final String VALIDATA_TIME_OUT = "50000006";
	/** 获取歌手信息出错 */
	public static final String SINGER_ERROR = "50000007";
	/** 用户收藏重复 */
	public static final String USER_COLLECATION_EXITS = "50000008";
	/** 密码错误*/
	public static final String AUTH_CODE_ERROR = "1234567";
	/** 保存缓存界面 */
	public static final String TAG_DownloadCenterFragment="DownloadCenterFragment";
	/**
	 * Request codes 1 to 5 are distinct, and REQUEST_CANCEL_COLLECATION continues with 6; a new
	 * code must not reuse any of these values, or one caller's result would match another's check.
	 */
	public static final int LOGIN_REQUEST_TO_USERCENTER = 1;
	public static final int LOGIN_REQUEST_TO_BUYER_ALBUM = 2;
	public static final int LOGIN_REQUEST_TO_SC = 3;
	public static final int LOGIN_REQUEST_TO_RECHAREGE = 4;
	public static final int REQUEST_BUY_ED_PLAY = 5;
	/** 在线音乐 歌单界面 */
	public static final String TAG_OnLineMediaListFragment ="OnLineMediaListFragment";
	/** 在线音乐界面 */
	public static final String TAG_OnLineMediaCayFragment  = "OnLineMediaCayFragment";
	/** 主界面 */
	public static final String TAG_MainFragment = "MainFragment";
	/**
	 * Broadcast action names; sender and receiver must use exactly this text for an intent filter
	 * to match.
	 */
	public static final String  STOP_MEDIA_ACTION = "com.jddm.tpyyy.stop.mediaplay.action";
	public static final String  DELETE_MEDIA_CACHE_ACTION  ="com.jddm.tpyyy.delete.cache.action";
	/**
	 * A notification posted again with the same id replaces the earlier one instead of adding
	 * another.
	 */
	public static final int MEDIA_PLAY_NOTIF = 100001;
	/** 取消收藏 */
	public static final int REQUEST_CANCEL_COLLECATION = 6;
}
