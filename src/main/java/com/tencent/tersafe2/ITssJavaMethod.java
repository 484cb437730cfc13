package com.tencent.tersafe2;

/**
 * The calls the native library makes into Java through TssJavaMethod.
 */
public interface ITssJavaMethod {
	public void collectSysInfo();

	public void getCertModulus();

	public void isScreenOn();

	public void sendCmd(String cmd);
}
