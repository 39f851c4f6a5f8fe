package concurrency

import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Helper class for reentrant locking with a read-write reentrant lock:
 * - Read locks can be reentered from within a read lock or a write lock
 * - Write locks can be reentered from within a write lock
 * Entering a write lock while holding read locks (and no write lock) releases
 * those read lock holds first and reacquires them before the write lock is released.
 */
class ReadWriteLockHelper {
	private val readWriteLock = ReentrantReadWriteLock()

	fun <T> withReadLock(block: () -> T): T {
		val readLock = readWriteLock.readLock()
		readLock.lock()
		try {
			return block()
		} finally {
			readLock.unlock()
		}
	}

	fun <T> withWriteLock(block: () -> T): T {
		val readLock = readWriteLock.readLock()
		// With the write lock already held, reentry never blocks, so no read holds need releasing.
		val readLockReadHoldCount = if (readWriteLock.writeHoldCount == 0) {
			readWriteLock.readHoldCount
		} else {
			0
		}
		// unlock all read lock holds before acquiring write lock
		for (i in 0 until readLockReadHoldCount) {
			readLock.unlock()
		}

		val writeLock = readWriteLock.writeLock()
		// A thread holding read locks cannot upgrade, so without the release above this would
		// deadlock.
		writeLock.lock()
		try {
			return block()
		} finally {
			// reacquire the released read lock holds before unlocking the write lock
			for (i in 0 until readLockReadHoldCount) {
				// The write holder is always granted read locks, so this restores the caller's
				// exact hold count.
				readLock.lock()
			}
			writeLock.unlock()
		}
	}
}
