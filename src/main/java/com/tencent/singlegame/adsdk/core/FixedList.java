/*
 * A thread-safe bounded first-in-first-out queue: adding to a full list evicts the oldest entry
 * first, and remove hands entries back oldest first.
 */
package com.tencent.singlegame.adsdk.core;

import java.util.LinkedList;

/**
 * 定长先进先出队列：满时丢弃最早的元素
 */
public class FixedList {
	private final LinkedList<Object> mList = new LinkedList<Object>();
	private final int mMaxSize;

	public FixedList(int maxSize) {
		mMaxSize = maxSize;
	}

	public synchronized void add(Object obj) {
		// With maxSize 3 holding a, b, c, adding d drops a and leaves b, c, d.
		if (mList.size() >= mMaxSize) {
			mList.removeFirst();
		}
		mList.addLast(obj);
	}

	/** The oldest element, taken out, or null. */
	public synchronized Object remove() {
		return mList.isEmpty() ? null : mList.removeFirst();
	}

	public synchronized void clear() {
		mList.clear();
	}
}
