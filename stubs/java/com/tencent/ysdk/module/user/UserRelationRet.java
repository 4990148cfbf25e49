/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

/** The answer of a relation (friend / own profile) query. */
public class UserRelationRet {
	public int flag;
	public String msg;
	public int platform;
	public Vector<PersonInfo> persons;
}
