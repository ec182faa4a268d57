package com.iflytek.elpmobile.logicmodule.book.model;

/**
 * 数据库持久层命令
 *
 */
public class DaoConst {
	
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
	 * 查询书本结果
	 */
	public static final int QUERY_BOOK_RESULT = 20031;
	
	/**
	 * 补充书本结果
	 */
	public static final int UPDATE_BOOK_RESULT = 20030;
	
}
