package com.iflytek.elpmobile.logicmodule.user.model;

/**
 * 编辑类型
 * 
 */
public enum EditType
{
	/** Dialog */
	Dialog,
	/** 姓名 */
	Name, 
	/** 密码 */
	Password, 
	/** 邮箱 */
	Email
}
