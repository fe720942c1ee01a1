/*
 * Tests ReentrantReadNonReentrantWriteLock. One thread can take the read lock repeatedly, and
 * readers on different threads share it. The write lock excludes readers and cannot be taken
 * twice, even by its holder. An interrupted read attempt leaves no hold behind, and a reader
 * already holding the lock can re-enter while a writer waits.
 */
package com.ixdaro.tech.concurrency.internal.lock;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.Test;

class ReentrantReadNonReentrantWriteLockTest {

	@Test
	void readersAndWriterExcludeEachOther() throws Exception {
		final ReentrantReadNonReentrantWriteLock lock = new ReentrantReadNonReentrantWriteLock();
		final Lock read = lock.readLock();
		final Lock write = lock.writeLock();
		read.lock();
		// The read lock is re-entrant. The second acquire succeeds and needs its own unlock, which
		// leaves one hold.
		assertTrue(read.tryLock());
		read.unlock();
		// One read hold remains, so the write lock is refused even on the same thread.
		assertFalse(write.tryLock());
		// Another thread reads at the same time.
		assertTrue(CompletableFuture.supplyAsync(() -> {
			final boolean locked = read.tryLock();
			if (locked) {
				read.unlock();
			}
			return locked;
		}).get(5, SECONDS));
		read.unlock();
		// After the last read unlock the write lock is free. A second tryLock by the same holder
		// fails, so the write lock is not re-entrant.
		assertTrue(write.tryLock());
		assertFalse(write.tryLock());
		assertFalse(read.tryLock());
		// Another reader waits for the writer.
		final CompletableFuture<Void> reader = CompletableFuture.runAsync(() -> {
			read.lock();
			read.unlock();
		});
		// The sleep gives the async reader time to block, and it is still not done while the
		// writer holds the lock.
		Thread.sleep(50);
		assertFalse(reader.isDone());
		write.unlock();
		reader.get(5, SECONDS);
		// The reader has locked and released, so no hold remains and the write lock can be taken
		// again.
		assertTrue(write.tryLock());
	}

	@Test
	void interruptedReadLockCountsNoReader() {
		final ReentrantReadNonReentrantWriteLock lock = new ReentrantReadNonReentrantWriteLock();
		lock.readLock().lock();
		// With the interrupt flag already set, lockInterruptibly throws. Thread.interrupted
		// returning false shows the flag was cleared.
		Thread.currentThread().interrupt();
		assertThrows(InterruptedException.class, () -> lock.readLock().lockInterruptibly());
		assertFalse(Thread.interrupted());
		// Only the first read hold is released, and the write lock then succeeds, so the failed
		// attempt added no reader hold.
		lock.readLock().unlock();
		assertTrue(lock.writeLock().tryLock());
	}

	@Test
	void readerReentersWhileWriterWaits() throws Exception {
		final ReentrantReadNonReentrantWriteLock lock = new ReentrantReadNonReentrantWriteLock();
		final Lock read = lock.readLock();
		// All the reads run on one thread, each step under a timeout so that a deadlock fails.
		final ExecutorService reader = Executors.newSingleThreadExecutor(r -> {
			final Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		reader.submit(read::lock).get(5, SECONDS);
		final CompletableFuture<Void> writer = CompletableFuture.runAsync(() -> lock.writeLock().lock());
		Thread.sleep(50);
		assertFalse(writer.isDone());
		// The thread already holds the lock and a writer is waiting, yet both lock and tryLock
		// succeed, so re-entry is not queued behind the writer. The thread now holds three reads.
		assertTrue(reader.submit(() -> {
			read.lock();
			return read.tryLock();
		}).get(5, SECONDS));
		// Two of the three holds are released, and the writer stays blocked until the last one
		// goes.
		reader.submit(() -> {
			read.unlock();
			read.unlock();
		}).get(5, SECONDS);
		Thread.sleep(50);
		assertFalse(writer.isDone());
		reader.submit(read::unlock).get(5, SECONDS);
		writer.get(5, SECONDS);
		reader.shutdown();
	}
}
