/*
 * Holds a logged-in Sina Weibo session and makes account calls with it. The constructor turns the
 * login info's token and expiry into an Oauth2AccessToken, and the users, statuses and account API
 * clients are each built from that token on first use and then reused. pushUserInfo loads the
 * profile of the user whose uid is the open ID and stores it as mUserInfo. upload posts a status
 * with an image URL, and logOut ends the session. Results go through the CallBackListener passed
 * to each call.
 */
package com.iflytek.elpmobile.socialoauth.sina;

import android.content.Context;

import com.iflytek.elpmobile.socialoauth.model.CallBackListener;
import com.iflytek.elpmobile.socialoauth.model.EnumSocialType;
import com.iflytek.elpmobile.socialoauth.model.IOAuthLoginInfo;
import com.iflytek.elpmobile.socialoauth.model.OAuthImpl;
import com.iflytek.elpmobile.socialoauth.model.OAuthUserInfo;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboOAuthImpl extends OAuthImpl {

	private Oauth2AccessToken oauth2Obj;
	private AccountAPI accountAPI;
	private UsersAPI usersApi;
	private StatusesAPI statusAPI;

	public SinaWeiboOAuthImpl(IOAuthLoginInfo loginInfo) {
		super(loginInfo);
		// Must run in the constructor, because every API client below is built from oauth2Obj.
		initOauth2AccessToken();
	}

	@Override
	public EnumSocialType getSocialType() {

		return EnumSocialType.Sina;
	}

	@Override
	public void pushUserInfo(final CallBackListener l) {
		usersApi = getUsersAPI();

		// The open ID is the numeric Weibo uid, so it must parse as a long; otherwise this call
		// throws NumberFormatException before any request is made.
		usersApi.show(Long.parseLong(mLoginInfo.getOpenID()), new RequestListener() {

			@Override
			public void onIOException(IOException arg0) {
				l.onFail(arg0.hashCode(), arg0.getMessage());
			}

			@Override
			public void onError(WeiboException arg0) {
				l.onFail(arg0.hashCode(), arg0.getMessage());
			}

			@Override
			public void onComplete(String str) {
				JSONObject jsonObj = parseJson(str);
				if (jsonObj != null) {
					String nickname = null, profileImg = null;
					// If a key is missing, getString throws, the trace is printed and the values
					// not yet read stay null; success is still reported with whatever was read.
					// For example, a missing avatar_large keeps the nickname but leaves the image
					// null.
					try {
						nickname = jsonObj.getString("screen_name");
						profileImg = jsonObj.getString("avatar_large");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mUserInfo = new OAuthUserInfo();
					// Both the user name and the nickname take screen_name; email is left unset.
					mUserInfo.setUserName(nickname);
					mUserInfo.setNickname(nickname);
					mUserInfo.setProfileImg(profileImg);
					// Success carries no payload, so callers read the result through getUserInfo.
					l.onSuccess(null);

				} else {
					// A response that cannot be parsed fails with code -1 and the raw response
					// text as the message.
					l.onFail(-1, str);
				}

			}
		});

	}

	@Override
	public void logOut() {
		accountAPI = getAccountAPI();
		// All three callbacks are empty, so logOut reports no outcome and leaves mUserInfo and the
		// login info as they are.
		accountAPI.endSession(new RequestListener() {

			@Override
			public void onIOException(IOException arg0) {
			}

			@Override
			public void onError(WeiboException arg0) {
			}

			@Override
			public void onComplete(String arg0) {
			}
		});
	}

	private JSONObject parseJson(String str) {
		// Returns null instead of throwing when the text is not valid JSON, and the caller tests
		// for that null.
		JSONObject jsonObj = null;

		try {
			jsonObj = new JSONObject(str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObj;

	}

	private void initOauth2AccessToken() {
		oauth2Obj = new Oauth2AccessToken(mLoginInfo.getAccessToken(), mLoginInfo.getExpiresIn());
	}

	private AccountAPI getAccountAPI() {
		// Each client getter builds its client once per instance and returns the same one
		// afterwards.
		if (accountAPI == null) {
			accountAPI = new AccountAPI(oauth2Obj);
		}
		return accountAPI;
	}

	private UsersAPI getUsersAPI() {
		if (usersApi == null) {
			usersApi = new UsersAPI(oauth2Obj);
		}
		return usersApi;
	}

	private StatusesAPI getStatusesAPI() {
		if (statusAPI == null) {
			statusAPI = new StatusesAPI(oauth2Obj);
		}
		return statusAPI;
	}

	@Override
	public void upload(Context context, String msg, String url, final CallBackListener l) {
		// Errors pass the exception's hash code and message to onFail, and success passes null.
		getStatusesAPI().uploadUrlText(msg, url, "", "", new RequestListener() {

			@Override
			public void onIOException(IOException arg0) {
				l.onFail(arg0.hashCode(), arg0.getMessage());
			}

			@Override
			public void onError(WeiboException arg0) {
				l.onFail(arg0.hashCode(), arg0.getMessage());
			}

			@Override
			public void onComplete(String arg0) {
				l.onSuccess(null);
			}
		});

	}

}
