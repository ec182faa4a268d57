/*
 * Turns JSON reply strings from the account web service (login, avatar upload, registration,
 * profile change and email requests) into integer status codes, and fills a caller's UserInfo and
 * StringBuilder as side outputs. Each public parser first maps a null reply to -2, then parses the
 * text, replacing a malformed reply with an empty JSONObject so the later checks see no "result".
 * Login and registration try the private success parser first and fall back to the matching error
 * parser, which only yields text when "result" is "false".
 */
package com.iflytek.elpmobile.logicmodule.user.dao;

import com.iflytek.elpmobile.logicmodule.book.dao.GradeHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.GradeInfo;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUserHelper{
	
	/**
	 * Returns true only when "result" is the string "true"; email and token come from the top
	 * level, while the profile fields come from "userinfo", which holds a JSON object encoded as a
	 * string and is parsed a second time.
	 */
	private boolean parseUserSuccessJson(JSONObject jsonLogin, String pass, UserInfo user) {
		boolean rst = false;
		
		if (StringUtils.isEqual(jsonLogin.optString("result"), "true")) {
			rst = true;
			
			user.setEmail(jsonLogin.optString("email"));
			user.setToken(jsonLogin.optString("token"));
			
			try {
				// If this inner parse fails, the email and token already written stay on the user
				// and the method still reports success.
				JSONObject jsonUserInfo = new JSONObject(jsonLogin.optString("userinfo"));
				user.setAppId(BaseGlobalVariables.getApplicationId());
				user.setName(jsonUserInfo.optString("Name"));
				user.setBirthday(jsonUserInfo.optString("Birthday"));
				user.setUserName(jsonUserInfo.optString("Username"));
				// The stored password is the one the caller passed in, not a value from the reply.
				user.setPassword(pass);
				user.setNetPath(jsonUserInfo.optString("url"));
				user.setTimeStamp(jsonUserInfo.optString("timestamp"));
				user.setGender(jsonUserInfo.optString("Sex"));
				
				GradeHelper gradeHelpler = new GradeHelper();
				// The reply's grade value is mapped to a local grade code; with no match the
				// user's grade code is left as it was.
				GradeInfo  gradeInfo = gradeHelpler.getGradeByValue(jsonUserInfo.optString("Grade"));
				if (gradeInfo!=null) {
					user.setGradeCode(gradeInfo.getCode());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rst;
	}
	
	private String parseUserErrorJson(JSONObject jsonLogin) {
		String rst = null;
		
		if (StringUtils.isEqual(jsonLogin.optString("result"), "false")) {
			rst = jsonLogin.optString("msg");
		}
		
		return rst;
	}
	
	private boolean parseRegisterJson(JSONObject jsonRegister, UserInfo user) {
		boolean rst = false;
		
		if (StringUtils.isEqual(jsonRegister.optString("result"), "true")) {
			rst = true;
			user.setToken(jsonRegister.optString("token"));
		}
		
		return rst;
	}
	
	private String parseRegisterErrorJson(JSONObject jsonRegister) {
		String rst = null;
		
		if (StringUtils.isEqual(jsonRegister.optString("result"), "false")) {
			rst = jsonRegister.optString("msg");
		}
		
		return rst;
	}

	/**
	 * @return -1失败，-2网络异常，-3乐语失败，0成功
	 */
	public int parseUserJson(String in, String pass, UserInfo user, StringBuilder msg) {
		// Traced outcomes: null input gives -2; a "result" of "true" gives 0; "false" with a
		// non-empty "msg" gives -3 and appends the message; anything else, including malformed
		// JSON, gives -1.
		int rtn = -2;
		
		if (in!=null) {
			JSONObject jsonLogin = null;
			try {
				jsonLogin = new JSONObject(in.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				jsonLogin = new JSONObject();
			}
			
			if (parseUserSuccessJson(jsonLogin, pass, user)) {
				rtn = 0;
			} else {
				String rst = parseUserErrorJson(jsonLogin);
				if (!StringUtils.isEmpty(rst)) {
					msg.append(rst);
					rtn = -3;
				} else {
					rtn = -1;
				}
			}
		}
		
		return rtn;
	}

	public int parseUploadJson(String in, UserInfo user, StringBuilder msg) {
		int rtn = -2;
		
		if (in!=null) {
			JSONObject jsonUpload = null;
			try {
				jsonUpload = new JSONObject(in.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				jsonUpload = new JSONObject();
			}
			
			String rst = jsonUpload.optString("result");
			if (StringUtils.isEqual(rst, "true")) {
				user.setNetPath(jsonUpload.optString("netpath"));
				user.setTimeStamp(jsonUpload.optString("timestamp"));
				rtn = 0;
			} else if (StringUtils.isEqual(rst, "false")){
				String mesg = jsonUpload.optString("msg");
				if (!StringUtils.isEmpty(mesg)) {
					msg.append(mesg);
				}
				// Unlike login, a "false" result yields -3 even when "msg" is empty, in which case
				// msg is left unchanged.
				rtn = -3;
			} else {
				rtn = -1;
			}
		}
		
		return rtn;
	}

	public int parseRegisterJson(String in, StringBuilder msg, UserInfo user) {
		int rtn = -2;
		
		if (in!=null) {
			JSONObject jsonRegister = null;
			try {
				jsonRegister = new JSONObject(in.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				jsonRegister = new JSONObject();
			}

			if (parseRegisterJson(jsonRegister, user)) {
				rtn = 0;
			} else {
				String rst = parseRegisterErrorJson(jsonRegister);
				if (!StringUtils.isEmpty(rst)) {
					msg.append(rst);
					rtn = -3;
				} else {
					rtn = -1;
				}
			}
		}
		return rtn;
	}
	
	public int parseModifyJson(String in, StringBuilder msg) {
		int rtn = -2;
		
		if (in!=null) {
			// The code starts at 0 once input exists, so only a "result" of exactly "false" lowers
			// it to -3; an absent result or malformed JSON leaves 0.
			rtn = 0;
			JSONObject jsonModify = null;
			try {
				jsonModify = new JSONObject(in.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				jsonModify = new JSONObject();
			}
			
			String rst = jsonModify.optString("result");
			String msgs = jsonModify.optString("msg");
			// "msg" is appended whatever the result, so a success reply can still put text into
			// msg.
			if (!StringUtils.isEmpty(msgs)) {
				msg.append(msgs);
			}
			
			if(!StringUtils.isEqual(rst, "true")) {
				if (StringUtils.isEqual(rst, "false")) {
					rtn = -3;
				}
			}
		} 
		return rtn;
	}
	
	/**
	 * Same rules as parseModifyJson: any "msg" is appended, and the code is 0 unless "result" is
	 * "false" (-3) or the input is null (-2).
	 */
	public int parseEmailJson(String in, StringBuilder msg) {
		int rtn = -2;
		
		if (in!=null) {
			rtn = 0;
			JSONObject jsonEmail = null;
			try {
				jsonEmail = new JSONObject(in.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				jsonEmail = new JSONObject();
			}
			
			String rst = jsonEmail.optString("result");
			String msgs = jsonEmail.optString("msg");
			if (!StringUtils.isEmpty(msgs)) {
				msg.append(msgs);
			}
			
			if(!StringUtils.isEqual(rst, "true")) {
				if (StringUtils.isEqual(rst, "false")) {
					rtn = -3;
				}
			}
		}
		return rtn;
	}
}
