/*
 * Feedback constants: the URL template whose %s is the service base, the toast texts, and the
 * 140-character content limit.
 */
package com.iflytek.elpmobile.app.feedback;

public class FeedbackConst {

	public static final String FEEDBACK_URL = "%s/message/userback.php";
	
	public static final String TEXT_OK = "发送成功，感谢您的意见和建议";
	public static final String TEXT_FAIL = "意见反馈发送";
	
	public static final int MAX_CONTENT_LENGTH = 140;
	
	public static final String RETURN_FALSE = "意见反馈发送失败";
	
	
}
