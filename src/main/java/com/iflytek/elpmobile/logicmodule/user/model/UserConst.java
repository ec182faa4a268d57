/*
 * Keeps the user module's constants: Handler control codes for login, register, bind and profile
 * requests, avatar event codes, result and view codes, user-facing Chinese messages, URL templates
 * filled by String.format, and validation prompts. The values are only compared, never computed.
 * The code that posts a message and the code that handles it must therefore use the same constant.
 */
package com.iflytek.elpmobile.logicmodule.user.model;

/**
 * 用户常量定义
 * 
 */
public class UserConst
{
	/** MessageHandler控制码：绑定 */
	public final static int CTRL_USER_BIND = 2115;
	/** MessageHandler控制码：认证OAuth */
	public final static int CTRL_AUTH = 2100;
	/** MessageHandler控制码：忘记密码 */
	public final static int CTRL_USER_FORGET_PASSWORD = 2101;
	/** MessageHandler控制码：修改信息 */
	public final static int CTRL_USER_MODIFY = 2102;
	/** MessageHandler控制码：修改密码 */
	public final static int CTRL_USER_MODIFY_PASSWORD = 2103;
	/** MessageHandler控制码：登录 */
	public final static int CTRL_USER_LOGIN = 2104;
	/** MessageHandler控制码：注册 */
	public final static int CTRL_USER_REGISTER = 2105;
	
	/** MessageHandler控制码：用户操作 */
	public final static int CTRL_USER_OPERATE = 2116;
	
	/** Dropdownbox控件的点击下拉按钮点击事件 */
	public final static int DROPDOWNBOX_SELECT = 0x01;
	/** Dropdownbox控件的下拉列表项删除按钮点击事件 */
	public final static int DROPDOWNBOX_DELETE = 0x02;
	/** Dropdownbox Dropdown Button Click Index key */
	public final static String DROPDOWNBOX_SELECT_INDEX = "selIndex";
	/** Dropdownbox List Item Delete Index key */
	public final static String DROPDOWNBOX_DELETE_INDEX = "delIndex";
	/** 上传头像 */
	public final static String UPLOAD_HEAD = "上传头像";
	/** 在线获取头像 */
	public final static String GET_ONLINE_HEAD = "在线获取头像";
	/** 头像上传成功 */
	public final static String HEAD_UPLOAD_SUCCESS = "头像上传成功";
	/** 取消头像设置 */
	public final static String HEAD_SET_CANCEL = "取消头像设置";
	/** 无效图片 */
	public final static String HEAD_IMAGE_INVALID = "无效图片";
	/** 用户MODE KEY */
	public final static String USER_SETTING_KEY = "usersetting";

	public static final String NET_CONNECT = "网络连接";
	public static final String SDCARD_NOT_EXISTS = "SD卡不存在";
	/**
	 * The avatar codes 2106 to 2112 lie inside the 2100 to 2116 control block. 2113 and 2114 are
	 * the only free values in that block, so a new code there must avoid all the others.
	 */
	public static final int HEAD_FROM_ALBUM = 2106;
	public static final int HEAD_FROM_CAMERA = 2107;
	public static final int HEAD_SAVE_PHOTO = 2108;
	/** 修改保存头像成功 */
	public final static int HEAD_MODIFY_SAVE_SUCCESS = 2109;
	/** 注册保存头像成功 */
	public final static int HEAD_REGISTER_SAVE_SUCCESS = 2110;
	/** 主界面修改头像保存成功 */
	public final static int HEAD_MAIN_SAVE_SUCCESS = 2111;
	/** 设置界面修改头像保存成功 */
	public final static int HEAD_SETTING_SAVE_SUCCESS = 2112;
	/**
	 * These texts start with a Chinese comma, so they read as the tail of a sentence and are meant
	 * to follow a leading phrase.
	 */
	public static final String HEAD_NOT_ENABLE = "，无法设置头像";
	public static final String USERHEAD_NOT_HANDLE = "第三方用户的头像仅供查看";
	public static final String SELFINFO_NOT_ENABLE = "，无法查看或修改个人信息";
	public static final String USERINFO_NULL = "找不到您的本地记录，无法查看或修改个人信息";
	public static final String USERINFO_NOT_HANDLE = "您不能通过本软件修改第三方用户的信息";
	
	
	
	public static final String LOGIN_SUCCESS = "登录成功";
	public static final String LOGIN_FAILED = "登录失败";
	public static final String USER = "用户 ";
	/**
	 * The view codes (3 to 6) and the success codes (16 to 21) are separate sets, and
	 * USER_RESULT_OK is 1.
	 */
	public static final int USER_DEFAULT_VIEW = 3;
	public static final int USER_ABOUT_VIEW = 4;
	public static final int USER_RULE_VIEW = 5;
	public static final int USER_RESULT_OK = 1;
	public static final int USER_CHANGE_BOOK_LIST = 6;
	public static final int USER_LOGIN_SUCCESS = 16;//登录成功
	public static final int USER_REGISTER_SUCCESS = 17;//注册成功
	public static final int USER_LOGOFF_SUCCESS = 18;//注销成功
	public static final int USER_UPLOAD_SUCCESS = 19;//上传成功
	public static final int USER_DOWNLOAD_SUCCESS = 20;//下载成功
	public static final int USER_MODIFY_SUCCESS = 21;//修改成功
	
	public static final String INI_USER_NAME = "user_name";
	public static final String RULE_ABOUT = "rule_about";
	
	public static final String LOGIN = "登录";
	public static final String REGISTER = "注册";
	
	/**
	 * Each head takes two leading %s slots and ends in get= for the caller to append the request
	 * data. Type=1 here is the local login, while the third-party heads use Type=2 and Type=3.
	 */
	public static final String LOGIN_LOCAL_URL_HEAD = "%s/%s/login?Type=1&get=";
	public static final String REGISTER_URL_HEAD = "%s/%s/register?get=";
	public static final String MODIFY_PASSWORD_URL_HEAD = "%s/%s/modify?get=";
	/**
	 * The five slots take, in order, username, pwd, new_pwd, imei and imsi: formatting with a, b,
	 * c, d, e gives username=a&pwd=b&new_pwd=c&imei=d&imsi=e. String.format inserts the values
	 * unescaped, so any & or = in them must be encoded first.
	 */
	public static final String MODIFY_PASSWORD_URL_PARA = "username=%s&pwd=%s&new_pwd=%s&imei=%s&imsi=%s";
	/**
	 * There are six slots: the two leading ones, then username, email, imei and imsi.
	 */
	public static final String FORGET_PASSWORD_URL = "%s/%s/findpassword?username=%s&email=%s&imei=%s&imsi=%s";
	/**
	 * All ten slots are required and must come in this order; too few arguments make String.format
	 * throw MissingFormatArgumentException.
	 */
	public static final String MODIFY_URL = "%s/%s/update?username=%s&grade=%s&sex=%s&birthday=%s&name=%s&email=%s&imei=%s&imsi=%s";
	
	/**
	 * The leading space lets each text follow a name directly.
	 */
	public static final String REGISTER_SUCCESS = " 注册成功";
	public static final String MODIFY_SUCCESS = " 修改成功";
	public static final String MODIFY_PASSWORD_SUCCESS = " 修改密码成功";
	
	/**
	 * The prompts spell out the limits: a name is empty or 4 to 30 characters with each Chinese
	 * character counting as two, a user name is 3 to 15 characters, passwords are 6 to 20, and an
	 * email is at least 7. If a limit changes, its text must change with it.
	 */
	public final static String NAME_ERROR = "姓名可以为空，或者4-30个字符，且是英文字母、数字、中文（占两个字符）、下划线、减号或者它们的组合";
	public final static String EMAIL_EMPTY = "请输入邮箱帐号";
	public final static String EMAIL_FORMAT_ERROR = "邮箱格式不正确";
	public final static String EMAIL_LENGTH_ERROR = "邮箱长度不能低于7个字符";
	public final static String USERNAME_EMAIL_EMPTY = "请输入用户名/邮箱";
	public final static String USERNAME_EMAIL_ERROR = "用户名/邮箱格式不正确";
	public final static String USERNAME_EMPTY = "请输入用户名";
	public final static String USERNAME_FORAMT_ERROR = "用户名为3到15个字符，且是英文字母、数字、下划线或者它们的组合";
	public final static String USERNAME_LENGTH_ERROR = "用户名为3到15个字符，且是英文字母、数字、下划线或者它们的组合";
	public final static String PASSWORD_EMPTY = "请输入密码";
	public final static String PASSWORD_FORMAT_ERROR = "密码格式不正确";
	public final static String PASSWORD_LENGTH_ERROR = "密码必须为6-20个字符";
	public final static String OLDPASSWORD_EMPTY = "请输入原密码";
	public final static String OLDPASSWORD_FORMAT_ERROR = "原密码格式不正确";
	public final static String OLDPASSWORD_LENGTH_ERROR = "原密码必须为6-20个字符";
	public final static String NEWPASSWORD_EMPTY = "请输入新密码";
	public final static String NEWPASSWORD_FORMAT_ERROR = "新密码格式不正确";
	public final static String NEWPASSWORD_LENGTH_ERROR = "新密码必须为6-20个字符";
	public final static String ENSURE_PASSWORD_EMPTY = "确认密码不能为空";
	public final static String ENSURE_PASSWORD_ERROR = "确认密码错误";
	public final static String PASSWORD_NOTEQUAL = "两次输入密码不一致";
	
	public final static String LOGIN_TYPE_LOCAL = "local";
	public final static String LOGIN_TYPE_OAUTH = "oauth";
	public final static String TRUE = "true";

	/**
	 * final fixes only the array reference, and its elements can still be overwritten. Callers
	 * should read index 0 as male and index 1 as female without changing them.
	 */
	public static final String[] SEX_ITEMS = new String[] {"男", "女"};


    //获取订单号
	public static final int MSG_GET_PAY_ID = 3001;
    //成功获取订单号
	public static final int MSG_ADD_PAY_ID = 3003;
    //获取订单列表
	public static final int MSG_GET_ORDERS = 3002;
    //刷新订单
	public static final int MSG_REFRESH_TRADE_BOOK = 3004;
    //查看订单支付详情
	public static final int MSG_GO_TRADE_DETAIL = 3005;
    //进入订单对应课本或个人主页
	public static final int MSG_GO_BOOK_DETAIL = 3006;
    //取消订单
	public static final int MSG_CANCEL_TRADE = 3007;
    //支付成功 
	public static final int MSG_PAY_OK = 3008;
}
