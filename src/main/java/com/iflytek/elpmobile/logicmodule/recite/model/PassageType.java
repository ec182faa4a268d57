/*
 * Integer codes for the kind of passage: TALK and TEXT.
 */
package com.iflytek.elpmobile.logicmodule.recite.model;

public interface PassageType {
	/** 对話類型 */
	public final static int TALK = 1;
	/** 文章類型 */
	public final static int TEXT = 2;
}
