package com.iflytek.elpmobile.logicmodule.book.model;

/**
 * 一些定义
 *
 */
public class BookConst {

	/**
	 * 命令
	 */
	public static final int COMMAND_UPDATE = 1000;

	/**
	 * 查询
	 */
	public static final int COMMAND_QUERY = 1001;

	/**
	 * 查询年级结果
	 */
	public static final int QUERY_GRADE_RESULT = 20011;

	/**
	 * 补充年级结果
	 */
	public static final int UPDATE_GRADE_RESULT = 20010;

	/**
	 * 查询出版社结果
	 */
	public static final int QUERY_PUBLISHER_RESULT = 20021;

	/**
	 * 补充出版社结果
	 */
	public static final int UPDATE_PUBLISHER_RESULT = 20020;

	/**
	 * 查询单词本结果
	 */
	public static final int QUERY_BOOK_RESULT = 20031;

	/**
	 * 补充单词本结果
	 */
	public static final int UPDATE_BOOK_RESULT = 20030;

	/**
	 * 数据库操作错误
	 */
	public static final int RESULT_ERROR = -1;

	/**
	 * 数据格式错误
	 */
	public static final int RESULT_FORMAT_ERROR = -2;

	/**
	 * 数据验证失败
	 */
	public static final int RESULT_FAILED = -3;

	/**
	 * 操作成功
	 */
	public static final int RESULT_OK = 0;

}
