/*
 * Gives IUser implementations empty defaults for the user operations listed here, so a subclass
 * overrides only what it handles and must supply isSupportMethod; showAccountCenter returns false
 * unless overridden.
 */
package com.zallato.sdk;

public abstract class SSFuseUserAdapter
  implements IUser
{
  public void exit()
  {
  }

  public void exitGameOnExit()
  {
  }

  public abstract boolean isSupportMethod(String methodName);

  public void login()
  {
  }

  public void loginCustom(String loginParams)
  {
  }

  public void logout()
  {
  }

  public boolean showAccountCenter()
  {
    return false;
  }

  public void submitExtraData(UserExtraData data)
  {
  }

  public void switchLogin()
  {
  }

  public void queryAntiAddiction()
  {
  }

  public void realNameRegister()
  {
  }
}
