/*
 * Fixed texts and the pass mark shared by the score report: grade captions chosen by score band,
 * next-exercise labels, the share title and the 60-point pass line.
 */
package com.iflytek.elpmobile.app.recitebook.report;

public class ScoreConsDef {
	
	/**
	 * 成绩等级表达
	 */
	public static final String SCORE_GREAT = "Great!";
	public static final String SCORE_GOOD = "Good!";
	public static final String SCORE_NOT_BAD = "Not bad!";
	public static final String SCORE_KEEP_TRYING = "Keep trying!";
	
	/**
	 * 进入练习描述
	 */
	public static final String ENTER_RECITE = "进入全文背诵";
	public static final String ENTER_READ = "进入朗读练习";
	
	//分享题目
	public static final String SHARE_TITLE = "分享";
	
	//通过分数线
	public static final int PASS_SCORE = 60;

}
