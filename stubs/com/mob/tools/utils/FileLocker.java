// Stand-in for MobTech's runtime (com.mob.tools.utils.FileLocker): an exclusive lock on a file,
// shared between processes through FileChannel.
package com.mob.tools.utils;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class FileLocker {
	private String path;
	private RandomAccessFile file;
	private FileLock lock;

	public synchronized void setLockFile(String path) {
		this.path = path;
	}

	/** Blocks until the lock is held when block is true; otherwise tries once. */
	public synchronized boolean lock(boolean block) {
		try {
			file = new RandomAccessFile(path, "rw");
			lock = block ? file.getChannel().lock() : file.getChannel().tryLock();
		} catch (Throwable t) {
			lock = null;
		}
		if (lock == null) {
			release();
		}
		return lock != null;
	}

	public synchronized void release() {
		try {
			if (lock != null) {
				lock.release();
			}
			if (file != null) {
				file.close();
			}
		} catch (Throwable t) {
		}
		lock = null;
		file = null;
	}
}
