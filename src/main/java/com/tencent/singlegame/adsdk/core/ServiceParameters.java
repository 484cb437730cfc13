/*
 * Holds request parameters in two parallel lists, so each key keeps the position where it was
 * first added, and callers read them back by index through size, getKey and getValue. A second
 * pair of parallel lists holds named files with their MIME types, read through fileSize,
 * getFileKey and getFileValue.
 */
package com.tencent.singlegame.adsdk.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 有序的请求参数，另可带上传文件
 */
public class ServiceParameters {
	public static class mimeFile {
		public File file;
		public String mineType;

		public mimeFile(File file, String mineType) {
			this.file = file;
			this.mineType = mineType;
		}
	}

	private final List<String> mKeys = new ArrayList<String>();
	private final List<String> mValues = new ArrayList<String>();
	private final List<String> mFileKeys = new ArrayList<String>();
	private final List<mimeFile> mFiles = new ArrayList<mimeFile>();

	/** A key added again takes the new value in its place. */
	public void add(String key, String value) {
		// The lookup is linear, and a replacement keeps the key's first position: adding a=1, b=2
		// and then a=3 gives a=3, b=2.
		int i = mKeys.indexOf(key);
		if (i >= 0) {
			mValues.set(i, value);
		} else {
			mKeys.add(key);
			mValues.add(value);
		}
	}

	public void add(String key, int value) {
		// The int is stored as its decimal text, so 5 becomes "5".
		add(key, String.valueOf(value));
	}

	public int size() {
		return mKeys.size();
	}

	public String getKey(int i) {
		return mKeys.get(i);
	}

	public String getValue(int i) {
		return mValues.get(i);
	}

	public int fileSize() {
		return mFiles.size();
	}

	public String getFileKey(int i) {
		return mFileKeys.get(i);
	}

	public mimeFile getFileValue(int i) {
		return mFiles.get(i);
	}

	/**
	 * Empties both the plain and the file lists so the object can be filled again.
	 */
	public void clear() {
		mKeys.clear();
		mValues.clear();
		mFileKeys.clear();
		mFiles.clear();
	}
}
