package com.iflytek.elpmobile.logicmodule.user.model;

/**
 * 登录类型
 * 
 */
public enum EnumLoginType
{
	/** 本地登录 */
	Local,
	/** OAuth登录 */
	OAuth,
	/** OAuth前台 */
	OAuth_auto,
}
