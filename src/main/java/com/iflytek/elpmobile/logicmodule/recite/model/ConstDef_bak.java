/*
 * Holds the shared constants: request codes for screens, message codes in the 2000s and 3000s,
 * string keys for passing values between components, and numeric selectors for server URLs.
 * Nothing here is computed. Callers compare or pass these values exactly as they stand, so
 * changing a number changes every place that matches on it.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

public class ConstDef_bak {
	/** 主界面菜单请求书籍列表 */
	public static final int REQUEST_BOOK_LIST = 10;
	/** 主界面菜单请求系统设置 */
	public static final int REQUEST_SETTING = 14;
	/** 登录界面请求在线图书列表 */
	public static final int REQUEST_ONLINE_BOOK = 13;
	/** 已初始化 */
	public static final String INI_APP_USED = "app_used";
	/** 标准wifi网络 */
	public static final int NETWORK_WIFI = 14;
	/** 测试所有网络 */
	public static final int NETWORK_ALL = 15;
	/** 关于页面 */
	public static final int ABOUT_VIEW = 16;
	/** 评分规则 */
	public static final int RULE_VIEW = 17;

	/**
	 * The integer codes prefixed CTRL_ are message identifiers; keep a new one distinct from the
	 * other CTRL_, REFRESH and SYN_SUCC codes in this class.
	 */
	public static final int CTRL_ADD_BOOK_LIST = 2006;

	/**
	 * This key and the keys BOOK_ID, UNIT_ID, PASSAGE_ID, TYPE_ID and LEARN_TYPE are names under
	 * which values are passed; they are not the values themselves.
	 */
	public static final String Resource = "resource";
	public static final int CTRL_AUTH = 2004;

	/** 背诵 */
	public static final int PASSAGE_RECITE_TYPE = 2;

	public static final int CTRL_UPDATE_BOOK_ITEM = 2007;
	public static final int CTRL_UPDATE_BOOK_LIST = 2010;
	public static final int CTRL_GET_BOOK_DETAIL = 20011;

	public static final String BOOK_ID = "book_id";

	/** 章节key */
	public static final String UNIT_ID = "unit_id";
	/**
	 * URL selectors numbered 0 to 11 with no gaps, one for each kind of server request.
	 */
	public static final int URL_BOOKLIST = 0;
	public static final int URL_GRADELIST = 1;
	public static final int URL_PUBLISHERLIST = 2;
	public static final int URL_BOOKINFO = 3;
	public static final int URL_RESOURECE = 4;
	public static final int URL_THUMBNAIL = 5;
	public static final int URL_HEADPORTRAIT = 6;
	public static final int URL_SYNCINFO = 7;
	public static final int URL_LOGIN = 8;
	public static final int URL_REGISTER = 9;
	public static final int URL_MODIFY = 10;
	public static final int URL_UPDATE = 11;

	/** 课文Id */
	public static final String PASSAGE_ID = "passage_id";

	/** 同步完成 */
	public static final int SYN_SUCC_Volume = 2013;
	/** 同步完成 */
	public static final int SYN_SUCC_Publisher = 2014;
	/** 同步完成 */
	public static final int SYN_SUCC_Grade = 2015;

	public static final String SENTENCE_EXERCISE = "sentence_exercise";
	/**
	 * Together with PASSAGE_READ_TYPE = 1 and PASSAGE_RECITE_TYPE = 2, this forms one set of
	 * learning-type codes starting at 0.
	 */
	public static final int SENTENCE_EXERCISE_TYPE = 0;

	public static final String TYPE_ID = "type_id";
	public static final String REQUEST_TYPE_ID = "menu_type_id";
	public static final int USER_SETTING_SUCCESS = 12;

	/** 背诵成绩 */
	public static final String PASSAGE_RECITE = "passage_recite";

	/** 刷新 */
	public static final int REFRESH = 2008;
	public static final String LEARN_TYPE = "learn_type";

	/** 阅读成绩 */
	public static final String PASSAGE_READ = "passage_read";

	/** 阅读 */
	public static final int PASSAGE_READ_TYPE = 1;

	/** 文章得分 */
	public static final String LEARN_SCORE = "learn_score";

	/** 请求课文列表 */
	public static final int REQUEST_PASSAGE_LIST = 18;

	/** 练习 */
	public static final int LEARN_EXERCISE = 3000;
	/**
	 * LEARN_EXERCISE and LEARN_READ use 3000 and 3001, a range apart from the 2000-range message
	 * codes.
	 */
	public static final int LEARN_READ = 3001;
	public static final int CTRL_USED_BOOK = 2009;
	/** 用户登录 */
	public static final int CTRL_USER_LOGIN = 2000;
	/** 用户注册返回 */
	public static final int CTRL_USER_REGISTER = 2001;
	/** 请求书籍列表 */
	public static final int CTRL_LOAD_BOOK_LIST = 2003;
	/** 删除书籍完成 */
	public static final int CTRL_DELETE_BOOK_LIST = 2005;

}
