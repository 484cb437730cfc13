/*
 * Carries one message box request's byte fields and flags to MsgBoxDialog.show.
 */
package com.tencent.tersafe2;

final class MsgBoxParams {
	public byte[] message;
	public byte[] title;
	public byte[] tag;
	public byte[] packageName;
	public boolean exitOnClose;
	public int countdown;
	public byte[] extraOne;
	public byte[] extraTwo;
}
