package com.ixdaro.tech.concurrency.internal.lock;

import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.NonNull;

/**
 * {@link ReadWriteLock} that allows multiple reading locks owned by a same thread.
 *
 * <p>This {@link ReadWriteLock} allows a thread to acquire multiple {@link #readLock() read lock}
 * even when it does not own the {@link #writeLock() write lock}.
 *
 * <p>Note that for a write operation to be successful, no reading operation should be in progress.
 * This "may" lead to a deadlock if a thread owning one reading lock tries to acquire the write
 * lock, while other threads own other read locks and will never release them. However, such
 * deadlock was already a risk with {@link ReentrantReadWriteLock} if a thread owned multiple read
 * locks.
 *
 * @see ReentrantReadWriteLock
 */
public class ReentrantReadNonReentrantWriteLock implements ReadWriteLock {

	/**
	 * One semaphore permit is shared by all readers as a group and by a writer. Readers and a
	 * writer therefore exclude each other.
	 */
	private final Synchronizer sync = new Synchronizer();

	private final ReentrantReadLock readLock = new ReentrantReadLock();
	private final NonReentrantWriteLock writeLock = new NonReentrantWriteLock();

	@Override
	public Lock readLock() {
		return readLock;
	}

	@Override
	public Lock writeLock() {
		return writeLock;
	}

	private class ReentrantReadLock implements Lock {

		// Reentrant so that a same thread can hold the read lock several times, and shared so that
		// several threads can hold it at once.
		private final Lock underlying = new ReentrantReadWriteLock().readLock();

		@Override
		public void lock() {
			try {
				// Counts this reader before taking the reentrant lock. unlock undoes the two steps
				// in the opposite order.
				sync.readerAcquire();
			} catch (final InterruptedException e) {
				// Restores the interrupt flag before wrapping, because lock() cannot declare
				// InterruptedException.
				Thread.currentThread().interrupt();
				throw new IxdaRoRuntimeException(e);
			}
			underlying.lock();
		}

		@Override
		public boolean tryLock() {
			final boolean acquired = sync.tryReaderAcquire();

			if (!acquired) {
				return false;
			}

			if (underlying.tryLock()) {
				return true;
			} else {
				// Rolls back the reader count when the reentrant lock is busy, so a failed tryLock
				// leaves no permit held.
				sync.readerRelease();
				return false;
			}
		}

		@Override
		public boolean tryLock(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
			throw new UnsupportedOperationException(
					"Try-locks with timeout are not currently supported by this implementation");
		}

		@Override
		public void lockInterruptibly() throws InterruptedException {
			sync.readerAcquire();
			try {
				underlying.lockInterruptibly();
			} catch (final InterruptedException e) {
				// Rolls back the reader count, as a failed tryLock does.
				sync.readerRelease();
				throw e;
			}
		}

		@Override
		public void unlock() {
			// Each unlock must match one successful lock or tryLock. Otherwise the counter drifts,
			// and the permit is released too early or never.
			underlying.unlock();
			sync.readerRelease();
		}

		@Override
		public Condition newCondition() {
			throw new UnsupportedOperationException(
					"Conditions are not currently supported by this implementation");
		}

	}

	private class NonReentrantWriteLock implements Lock {

		@Override
		public void lock() {
			try {
				sync.writerAcquire();
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IxdaRoRuntimeException(e);
			}
		}

		@Override
		public boolean tryLock() {
			return sync.tryWriterAcquire();
		}

		@Override
		public boolean tryLock(long time, @NonNull TimeUnit unit) throws InterruptedException {
			throw new UnsupportedOperationException(
					"Try-locks with timeout are not currently supported by this implementation");
		}

		@Override
		public void lockInterruptibly() throws InterruptedException {
			// The write lock is not reentrant: a second acquire by the same thread blocks forever,
			// because the single permit is already taken.
			sync.writerAcquire();
		}

		@Override
		public void unlock() {
			// Any thread may release; the semaphore does not track ownership.
			sync.writerRelease();
		}

		@Override
		public Condition newCondition() {
			throw new UnsupportedOperationException(
					"Conditions are not currently supported by this implementation");
		}

	}

	private static class Synchronizer {

		/**
		 * Has a single permit, held either by the reader group or by one writer.
		 */
		private final Semaphore sync;

		// Number of read locks currently held; the first reader takes the semaphore, the last one releases it.
		@SuppressWarnings("FieldAccessNotGuarded")
		private long readerCounter;
		/**
		 * Guards readerCounter. The first increment from zero takes the permit and the decrement
		 * back to zero returns it.
		 */
		private final Object readerSync = new Object();

		private Synchronizer() {
			sync = new Semaphore(1);
			readerCounter = 0L;
		}

		private synchronized boolean tryReaderAcquire() {
			synchronized (readerSync) {
				if (readerCounter > 0L) {
					readerCounter++;
					return true;
				} else {

					final boolean acquired = sync.tryAcquire();
					if (acquired) {
						readerCounter++;
						return true;
					} else {
						return false;
					}
				}
			}
		}

		private synchronized void readerAcquire() throws InterruptedException {
			synchronized (readerSync) {
				if (readerCounter == 0L) {
					// Blocks while holding readerSync and this object's monitor. Other readers
					// wait here until a writer releases.
					sync.acquire();
				}
				readerCounter++;
			}
		}

		private void readerRelease() {
			synchronized (readerSync) {
				readerCounter--;
				// The last reader out frees the permit so that a writer can proceed.
				if (readerCounter == 0L) {
					sync.release();
				}
			}
		}

		// The writer waits on the semaphore alone: holding this object's monitor while waiting
		// would keep the readers already in from taking the read lock again.
		private boolean tryWriterAcquire() {
			return sync.tryAcquire();
		}

		private void writerAcquire() throws InterruptedException {
			sync.acquire();
		}

		private void writerRelease() {
			sync.release();
		}

	}

}
