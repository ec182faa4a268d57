/*
 * Plain holder for a user's profile: user name, nickname, email and profile image. The no-argument
 * constructor leaves all four null, and each setter just overwrites its field, so a caller sees
 * null for anything that was never set.
 */
package com.iflytek.elpmobile.socialoauth.model;

public class OAuthUserInfo implements IUserInfo {

	private String userName;
	private String nickName;
	private String email;
	private String profileImg;

	public OAuthUserInfo() {

	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getNickname() {
		return nickName;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getProfileImg() {
		return profileImg;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public void setNickname(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public void setProfileImg(String profileImg) {
		this.profileImg = profileImg;
	}

}
