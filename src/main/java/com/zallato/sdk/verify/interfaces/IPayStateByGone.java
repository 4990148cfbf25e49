/*
 * Callbacks for a payment's outcome: an exception, a failure object, or verified success.
 */
package com.zallato.sdk.verify.interfaces;

import com.zallato.sdk.SSFusePayParams;

public interface IPayStateByGone {
	public void getPayResultByErrCatch(Exception e);
	public void getPayResultByFailed(Object ff); //Failed
	public void getPayResultBySuc(SSFusePayParams obj); //success Verify
}
