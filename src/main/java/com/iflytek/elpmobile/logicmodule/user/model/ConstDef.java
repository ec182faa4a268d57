/*
 * Gathers the integer codes and string keys shared by the word, dictation, textbook and passage
 * screens: request codes, Handler message codes, Intent extra keys, mode selectors and fixed
 * prompt texts. The class has no behavior, and callers only compare or pass these values. A
 * changed value must therefore match on both the sending and the receiving side.
 */
package com.iflytek.elpmobile.logicmodule.user.model;

public class ConstDef {
	/**
	 * 背词界面
	 */
	public static final int REQUEST_BACK_WORD_LIST = 28;// 词汇读背进入词汇表
	public static final int NO_ADD_TIME_TITLE = 0;
	public static final int ADD_TIME_TITLE = 1;
	/**
	 * The list-view selectors take 0x00 to 0x04 by value, not in declaration order: the error list
	 * is 0x02 and the right list is 0x01.
	 */
	public static final int UNIT_WORD_LIST_VIEW = 0X00;
	public static final int ERROR_WORD_LIST_VIEW = 0X02;
	public static final int RIGHT_WORD_LIST_VIEW = 0X01;
	public static final int NEW_WORD_LIST_VIEW = 0X03;
	public static final int CACHE_WORD_LIST_VIEW = 0X04;
	/**
	 * The style codes reuse 0x01 and 0x02 from the list-view codes, so they stay distinct only
	 * when they are compared within their own group.
	 */
	public static final int BROWSER_WORD_STYLE = 0X01;
	public static final int MODIFY_WORD_STYLE = 0X02;
	/**听写默写类型*/
	public static final int BY_MEANING = 3003;
	/**
	 * The dictation and copy modes span 3001 to 3005: random 3001, hearing 3002, meaning 3003,
	 * word 3004 and hidden word 3005.
	 */
	public static final int BY_WORD = 3004;
	public static final int BY_RANDOM = 3001;
	public static final int BY_HEAR = 3002;
	public static final int WORD_HIDDEN = 3005;
	/**end*/
	public static final int RULE_VIEW = 0X11;
	public static final int ABOUT_VIEW = 0X10;
	public static final int CHECK_WORD_ANSWER = 0X100; /** 对单词进行勾选时的异步处理消息 */
	/**
	 * MODIFY_VIEW_ID 111 and CANCEL_EDITMODEL_ID 112 are adjacent, and the three practice ids
	 * below are 1110, 2220 and 3330, each a multiple of 1110.
	 */
	public static final int CANCEL_EDITMODEL_ID = 112;
	public static final int MODIFY_VIEW_ID = 111;
	public static final int Word_bianshi = 1110;
	public static final int Voice_tingxie = 2220;
	public static final int Paper_tingxie = 3330;
	public static final int KEYDOWN_BACK_ID = 5001;
	//输入选框
	public static final int WORD_SELECTED_KEY_BACK = 2019; /** 外界点击弹出键盘时返回键   */
	/** 选择之后的隐藏 */
	public static final int WORD_HIDDEN_SELF = 2017; /** 外键点击选择框自身时 */
	public static final int WORD_HIDDEN_TRANSLATE = 2018; /** 外键点击释义提示框时 */
	public static final int REMEMBER_SELECT = 13;
	public static final int USER_SETTING_SUCCESS = 0X0C;
	public static final int REQUEST_ONLINE_BOOK = 0X0D;
	public static final int REQUEST_SETTING = 0X0E;
	public static final int NETWORK_ALL = 0X0F;
	public static final int NETWORK_WIFI = 0x0E;
	public static final int SYN_SUCC_Volume = 2013;
	public static final int SYN_SUCC_Publisher = 2014;
	public static final int SYN_SUCC_Grade = 2015;
	public static final int EYE_PROTECT_TIMEEND = 1010;
	public static final int PHONE_DICTATE_RESUME = 1013;
	public static final int PHONE_DICTATE_PAUSE = 1012;
	public static final int EYE_PROTECT_TIMECANCEL = 1011;
	/**登录*/
	public static final int OAUTH_BIND = 1007;
	/**课本界面选择完成*/
	public static final int FINISH_WORD_LIST = 1008;
	/**
	 * 课本 mode Key
	 */
	public static final String TYPE_ID = "type_id";
	/**
	 * These keys pass the type, book and unit ids between screens, while CONTENTTITLE is display
	 * text and not a key.
	 */
	public static final String BOOK_ID = "book_id";
	public static final String UNIT_ID = "unit_id";
	public static final String CONTENTTITLE = "熊宝提醒您";

	public static final String REQUEST_TYPE_ID = "menu_type_id";
	
	/* 进入慧学习的删除报告界面 */
	public static final int CLOSE_SCORE_REPORT = 27;

	/** 目录界面一级点击 */
	public static final int CLICK_LIST_ONE = 24;
	/**
	 * 添加新书（选择或搜索）界面
	 */
	public static final int ADD_NEW_BOOK_NAVIGATION = 25;
	/**
	 * 书本列表界面
	 */
	public static final int BOOK_LIST_NAVIGATION = 26;

	/**
	 * 课本
	 */

	public static final int RESULT_OK = 1;

	/**
	 * Intent Request Code
	 */
	public static final int REQUEST_BOOK_LIST = 10; // 书本列表界面请求号
	/**
	 * Android request codes go to startActivityForResult and come back in onActivityResult, so
	 * each pair of screens must use the same constant on both sides.
	 */
	public static final int REQUEST_DETAIL_WORD_ITEM = 15; // 具体单词内容请求号
	public static final int REQUEST_WORD_LIST = 16; // 生词本界面请求号
	public static final int REQUEST_NEW_BOOK_WORD = 17; // 生词本表界面请求号
	public static final int REQUEST_ADD_NEW_BOOK = 18; // 生词本表界面请求号
	public static final int REQUEST_WELCOME_LOGIN = 21; // 欢迎界面登录界面请求号
	public static final int REQUEST_DETAIL_WORD_NO_UPDATE = 22; // 具体单词内容请求号，不更新数据库
	public static final int DICTATE_BOOK_IS_NULL = 23; // 听写选择课本是空
	public static final int REQUEST_IDENTIFY = 201; //鉴定请求码
	public static final int REQUEST_PAPER_DICTATE = 200;
	public static final int REQUEST_PHONE_DICTATE = 119;
	public static final int REQUEST_PASSAGE_LIST = 18; // 课文朗读界面列表请求号

	/**
	 * Intent Request Code
	 */
	public static final int SENTENCE_EXERCISE_TYPE = 0;
	/**
	 * This is the Intent extra key for the sentence practice screen, paired with the int code 0
	 * above it.
	 */
	public static final String SENTENCE_EXERCISE = "sentence_exercise"; // 句型
																		// 练习界面请求
																		// 转换
	
	public static final String INDEX = "index";
	public static final String WORD_ID = "word_id";
	public static final String PASSAGE_ID = "passage_id";
	public static final String IDENTIFY_ID = "identify_id";

	public static final int APPLICATION_PAUSE = 10;

	/**
	 * Handler MSG
	 */
	public static final int MSG_LOAD_BOOK_LIST = 2000;
	/**
	 * The book-list Handler messages form one block from 2000 to 2006. A new message should take
	 * 2007, because 2008 is REFRESH.
	 */
	public static final int MSG_DELETE_BOOK_LIST = 2001;
	public static final int MSG_ADD_BOOK_LIST = 2002;
	public static final int MSG_GET_BOOK_DETAIL = 2003;
	public static final int MSG_UPDATE_BOOK_ITEM = 2004; // 更新书本项
	public static final int MSG_USED_BOOK = 2005; // 使用的书本
	public static final int MSG_REFRESH_ACTOR_UNIT = 2006; // 课程单元一级列表刷新
	public static final int SYSTEM_APP = 4000;
	public static final int USER_APP = 4001;
	/**
	 * Book Info
	 */
	public static final int URL_BOOKLIST = 0;
	/**
	 * The server address kinds run in sequence from URL_BOOKLIST 0 to URL_UPDATE 11, so a new kind
	 * would take 12.
	 */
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

	/**
	 * The dictation medium is phone 1 or paper 0. These differ from the DICTATE_FORMAT values 1001
	 * to 1003, which add a third choice of asking every time.
	 */
	public static final int PHONE_DICTATE = 1; // 手机
	public static final int PAPER_DICTATE = 0; // 纸质

	public static final int DICTATE_FORMAT_ASK_EVERY = 1001; // 每次都询问
	public static final int DICTATE_FORMAT_PHONE = 1002; // 模拟手机听写
	public static final int DICTATE_FORMAT_PAPER = 1003; // 模拟纸质听写

	public static final String LEARN_SCORE = "learn_score";// 练习分数的键值
	public static final String LEARN_TYPE = "learn_type";// 练习类型的键值

	/**
	 * Passage mode is given as an int here (read 1, recite 2) and as string keys below, so pick
	 * the form that the receiving side expects.
	 */
	public static final int PASSAGE_READ_TYPE = 1; // 读
	public static final int PASSAGE_RECITE_TYPE = 2; // 背

	public static final String PASSAGE_READ = "passage_read"; // 课文朗读
	public static final String PASSAGE_RECITE = "passage_recite"; // 课文背诵

	// 听写学习方式
	public static final int DICTATE_STATE_ONE = 0; // 第一种方式 看单词写汉语
	public static final int DICTATE_STATE_TWO = 1; // 第二种方式 看汉语写单词
	public static final int DICTATE_STATE_THREE = 2;// 第三种方式 听写

	public static final int IDENTIFY_STUDY = 2;

	/**学生端开关*/
	public static final String Resource = "resource"; // 系统资源配置文件
	public static final String DICTATE_ID = "dictate_id";// 听写

	/**
	 * The seven-day span is written into the wording itself, so changing the span means editing
	 * both strings.
	 */
	public static final String RECITE_REMIND_MASSAGE = "您已超过七天未使用'熊宝背课文'";
	public static final String DICTATE_REMIND_MASSAGE = "您已超过七天未使用'熊宝报听写'";
	/**
	 * The single %s slot takes the server base, so String.format needs exactly one argument: a
	 * base of host gives host/message/userapplist.php.
	 */
	public static final String USER_REMIND_URL="%s/message/userapplist.php";
	public static final String INI_APP_USED = "app_used";
	public static final int REFRESH = 2008;// 刷新
}
