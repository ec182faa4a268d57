package com.iflytek.elpmobile.socialoauth.model;

/**
 * Social platforms that can sign a user in.
 */
public enum EnumSocialType {
	Sina, Tencent
}
