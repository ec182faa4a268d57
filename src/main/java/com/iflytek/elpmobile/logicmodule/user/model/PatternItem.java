package com.iflytek.elpmobile.logicmodule.user.model;

/**
 * 正则表达式项目
 * 
 */
public enum PatternItem
{
	/** 姓名 */
	Name,
	/** 用户名 */
	Username, 
	/** 邮箱 */
	Email, 
	/** 密码 */
	Password
}
