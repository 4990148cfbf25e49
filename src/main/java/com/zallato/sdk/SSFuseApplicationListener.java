/*
 * Declares four callbacks that take strings or untyped Objects for tips, loading, wait times and
 * listener conversion.
 */
package com.zallato.sdk;

public interface SSFuseApplicationListener {
	
	Object loadSDKTipListeners(String tag,String content,String isNeedDialog);
	
	String loadSDK();

	Object waitTime(String typeTime);
	
	Object toObjectListeners(Object listener);
	
}
