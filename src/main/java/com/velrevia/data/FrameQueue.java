package com.velrevia.data;

import com.velrevia.base.HiLog;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FrameQueue implements Serializable {

	private volatile LinkedList listData;
	private volatile LinkedList listData_New;
	
	private volatile int mSize;
	private volatile int mSize_New;
	private volatile int FQNum = 100;

	/**
	 * Set true when an add completes, so removeHead returns null until the first one; removeAll
	 * leaves it set.
	 */
	private volatile boolean isaddend = false;

	public FrameQueue() {
		mSize = 0;
		mSize_New = 0;
		listData = new LinkedList();
		listData_New = new LinkedList();
	}
	/**
	 * Returns the capacity, not the number of queued frames.
	 */
	public synchronized int GetmSize(){
		return FQNum;
	}
	Lock lock = new ReentrantLock(true);
	Lock lock_New = new ReentrantLock(true);
	public synchronized void addLast(FrameData frame) {
		lock.lock();
		isaddend = false;
		if (mSize > FQNum) {
			// Drop the head frame, then further frames up to the next I frame
			FrameData fd = null;
			boolean bFirst = true;
			while (!listData.isEmpty()) {
				fd = (FrameData) listData.get(0);
				if (bFirst) {
					if (fd.isIFrame()) {
						HiLog.e("drop I frame" + listData.size());
					} else {
						HiLog.e("bFirst drop p frame" + listData.size());
					}		
					listData.removeFirst();
					--mSize;
				} else {
					if (fd.isIFrame()) {
						break;
					}
					HiLog.e("bFirst drop p frame" + fd.flag + "size:" + listData.size());
					listData.removeFirst();
					--mSize;
				}
				bFirst = false;
			}
		}

		listData.addLast(frame);
		++mSize;
		isaddend = true;
		lock.unlock();
		return;
	}

	/**
	 * Does not touch isaddend, so removeHead_New has no such wait for a first add.
	 */
	public synchronized void addLast_New(FrameData_New frame) {
		lock_New.lock();
		if (mSize_New > FQNum) {
			FrameData_New fd = null;
			boolean bFirst = true;
			while (!listData_New.isEmpty()) {
				fd = (FrameData_New) listData_New.get(0);
				if (bFirst) {
					if (fd.isIFrame()) {
						System.out.println("drop I frame");
					} else {
						System.out.println("bFirst drop p frame");
					}
					listData_New.removeFirst();
					--mSize_New;
				} else {
					if (fd.isIFrame()) {
						break;
					}
					System.out.println("drop p frame Queue"+fd.flag);
					listData_New.removeFirst();
					--mSize_New;
				}
				bFirst = false;
			}
		}

		listData_New.addLast(frame);
		++mSize_New;
		lock_New.unlock();
		return;
	}
	public synchronized int getCount() {
		return this.mSize;
	}
	
	public synchronized int getCountData() {
		return this.listData.size();
	}
	public synchronized int getCountDataNew() {
		return this.listData_New.size();
	}
	public synchronized int getCount_New() {
		return this.mSize_New;
	}




	public synchronized boolean isFirstIFrame() {
		lock.lock();
		boolean ret = false;
		if (listData != null && !listData.isEmpty()) {
			FrameData fd = (FrameData) listData.get(0);
			ret = fd.isIFrame();
		}
		lock.unlock();
		return ret;
	}

	public synchronized boolean isFirstIFrame_New() {
		lock_New.lock();
		boolean ret = false;
		if (listData_New != null && !listData_New.isEmpty()) {
			FrameData_New fd = (FrameData_New) listData_New.get(0);
			ret = fd.isIFrame();
		}
		lock_New.unlock();
		return ret;
	}

	public synchronized void removeAll() {
		lock.lock();
		if (!listData.isEmpty())
			listData.clear();
		mSize = 0;
		lock.unlock();
		return;
	}

	public synchronized void removeAll_New() {
		HiLog.e("removeAll_New");
		lock_New.lock();
		if (!listData_New.isEmpty())
			listData_New.clear();
		mSize_New = 0;
		lock_New.unlock();
		return;
	}

	public synchronized FrameData removeHead() {
		
		FrameData fd = null;
		lock.lock();
		if (isaddend && mSize > 0&&listData.size()>0) {
			fd = (FrameData) listData.removeFirst();
			--mSize;
		}
		lock.unlock();
		return fd;
	}

	public synchronized FrameData_New removeHead_New() {
		FrameData_New fd = null;
		lock_New.lock();
		if ( mSize_New > 0&&listData_New.size()>0) {
			fd = (FrameData_New) listData_New.removeFirst();
			--mSize_New;
		}
		lock_New.unlock();
		return fd;
	}

	public synchronized void setmSize(int num) {
		this.FQNum = num;
	}

}
