package com.iflytek.elpmobile.logicmodule.user.model;

/**
 * Dialog类型
 * 
 */
public enum DialogType
{
	/** 日期设置 */
	Birthday,
	/** 年级选择 */
	Grade, 
	/** 性别设置 */
	Gender, 
}
