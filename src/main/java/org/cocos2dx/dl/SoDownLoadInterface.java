package org.cocos2dx.dl;

/**
 * What a SoDownloadTask reports, on the main thread.
 */
public interface SoDownLoadInterface
{
	public void onDownloadBegin();
	/**
	 * progress is a whole percent, 0 to 100; it stays 0 when the length is unknown.
	 */
	public void onProgressUpdate(Integer progress);
	// nCode 0 是成功
	public void onDownloadEnding(int nCode, String errorStr);
}
