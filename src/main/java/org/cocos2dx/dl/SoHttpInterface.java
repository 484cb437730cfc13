package org.cocos2dx.dl;

/**
 * What SoUpdate reports to the splash screen while it checks, downloads and unpacks the resources.
 */
public interface SoHttpInterface
{
	// 版本检查结果
	public void onNetReturn(boolean bSusscess, int nType, byte[] data);
	// 更新完成，可以进入游戏
	public void onUpdateFinish();
	public void onDownloadBegin();
	public void onProgressUpdate(Integer progress);
	public void onDownloadEnd();
	public void onCompressBegin();
	public void onCompressProgerss(Integer integer);
	public void onCompressEnd();
	/**
	 * Each stage reports failure through its own callback with a code and a message, so a listener
	 * can tell unpacking, download and size-check faults apart.
	 */
	public void onCompressError(Integer code, String message);
	public void onDownloadError(Integer code, String message);
	public void onCheckSizeError(Integer code, String message);
}
