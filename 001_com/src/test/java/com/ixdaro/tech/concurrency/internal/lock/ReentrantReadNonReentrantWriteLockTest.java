package com.ixdaro.tech.concurrency.internal.lock;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.Test;

class ReentrantReadNonReentrantWriteLockTest {

	@Test
	void readersAndWriterExcludeEachOther() throws Exception {
		final ReentrantReadNonReentrantWriteLock lock = new ReentrantReadNonReentrantWriteLock();
		final Lock read = lock.readLock();
		final Lock write = lock.writeLock();
		read.lock();
		assertTrue(read.tryLock());
		read.unlock();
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
		assertTrue(write.tryLock());
		assertFalse(write.tryLock());
		assertFalse(read.tryLock());
		// Another reader waits for the writer.
		final CompletableFuture<Void> reader = CompletableFuture.runAsync(() -> {
			read.lock();
			read.unlock();
		});
		Thread.sleep(50);
		assertFalse(reader.isDone());
		write.unlock();
		reader.get(5, SECONDS);
		assertTrue(write.tryLock());
	}
}
