package com.iflytek.elpmobile.socialoauth.model;

/**
 * Profile of the signed-in platform user.
 */
public interface IUserInfo {

	public String getUserName();

	public String getNickname();

	public String getEmail();

	public String getProfileImg();

	public void setUserName(String userName);

	public void setNickname(String nickName);

	public void setEmail(String email);

	public void setProfileImg(String profileImg);

}
