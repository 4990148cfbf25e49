/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 */
package com.tencent.ysdk.module.user;

/** One person of a relation answer. */
public class PersonInfo {
	public String nickName;
	public String openId;
	public String userId;
	public String gender;
	public String pictureSmall;
	public String pictureMiddle;
	public String pictureLarge;
	public String province;
	public String city;
	public String country;
}
