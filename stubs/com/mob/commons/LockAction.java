// Stand-in for MobTech's runtime (com.mob.commons.LockAction): the work done while a file lock is
// held; returning true keeps the lock held.
package com.mob.commons;

import com.mob.tools.utils.FileLocker;

public interface LockAction {
	boolean run(FileLocker locker);
}
