package com.ixdaro.cloud.fetch.impl;

import com.ixdaro.cloud.entity.ICloudEntityPath;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.NoSuchFileException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A {@link ReadableByteChannel} over one object of a cloud storage. The object is downloaded in
 * ranges by {@link ADownloadTask tasks}, several at once on an executor, and the bytes are handed
 * back in order.
 *
 * @param <E> the type of the object in the storage's API
 */
public abstract class AConcurrentlyFetchingChannel<E> implements ReadableByteChannel {

	/** The path of the object read. */
	protected final ICloudEntityPath<E> path;

	/** The name of the object read, for messages. */
	protected final String label;

	/** How the object is fetched. */
	protected final CloudFetchingConfig config;

	/** The executor running the downloads. */
	protected final ExecutorService executor;

	/** Whether {@link #executor} was created by this channel, which then shuts it down on close. */
	protected final boolean ownExecutor;

	/** The length of the object, -1 when it does not exist. */
	protected final long length;

	/** The downloads started and not yet handed back, in the order of their ranges. */
	protected final Deque<Future<ByteBuffer>> pending = new ArrayDeque<>();

	/** The offset of the next range to download. */
	protected long nextOffset;

	/** The downloaded range being handed back, null before the first one. */
	protected ByteBuffer current;

	/** Whether this channel is open. */
	protected volatile boolean open = true;

	/**
	 * @param path {@link #path}
	 * @param config {@link #config}
	 * @param executorService the executor running the downloads; when null, the channel uses its
	 *        own, with one thread per concurrent download
	 */
	protected AConcurrentlyFetchingChannel(
			final ICloudEntityPath<E> path,
			final CloudFetchingConfig config,
			final ExecutorService executorService) {
		this.path = path;
		this.label = path.getName();
		this.config = config;
		// The length is read once. An object created or changed later is not seen, and -1 makes
		// every read throw NoSuchFileException.
		this.length = path.getLength();
		this.ownExecutor = executorService == null;
		// The pool is sized so every pending download has a thread. Daemon threads do not keep the
		// JVM alive if close is never called.
		this.executor = ownExecutor ? Executors.newFixedThreadPool(config.getConcurrentDownloads(), r -> {
			final Thread t = new Thread(r, "fetch-" + label);
			t.setDaemon(true);
			return t;
		}) : executorService;
	}

	/**
	 * Creates the task downloading one range of the object.
	 *
	 * @param offset the offset of the range
	 * @param length the length of the range
	 * @return the task
	 */
	protected abstract ADownloadTask createTask(long offset, int length);

	/**
	 * Starts downloads until {@link CloudFetchingConfig#getConcurrentDownloads()} are pending or
	 * the whole object is requested.
	 */
	protected void startDownloads() {
		// Keeps at most getConcurrentDownloads() downloads pending, in offset order. A limit of 0
		// starts none, so read returns -1 at once.
		while (pending.size() < config.getConcurrentDownloads() && nextOffset < length) {
			// The int cast is safe because the result is at most getPartLength(). For a 2.5 MiB
			// object the ranges start at 0, 1 MiB and 2 MiB, and the last is 0.5 MiB long.
			final ADownloadTask task =
					createTask(nextOffset, (int) Math.min(config.getPartLength(), length - nextOffset));
			// The next range starts where this one ends, so ranges never overlap or leave gaps.
			nextOffset += task.length;
			pending.add(executor.submit(task::fetch));
		}
	}

	@Override
	public int read(final ByteBuffer dst) throws IOException {
		if (!open) {
			throw new ClosedChannelException();
		}
		if (length < 0) {
			throw new NoSuchFileException(label);
		}
		int read = 0;
		while (dst.hasRemaining()) {
			if (current == null || !current.hasRemaining()) {
				startDownloads();
				// -1 only when this call copied nothing. A call that reached the end after copying
				// some bytes returns that count, and the next call returns -1. An empty object
				// returns -1 on the first read.
				if (pending.isEmpty()) {
					return read == 0 ? -1 : read;
				}
				// Taking the oldest download hands bytes back in offset order, even when later
				// ranges finish first.
				current = await(pending.poll());
				// The freed slot is refilled at once, so the next range downloads while this one
				// is copied.
				startDownloads();
			}
			final int n = Math.min(dst.remaining(), current.remaining());
			// The limited duplicate lets put copy just n bytes without touching the limit of
			// current. Its position is then advanced by hand.
			final ByteBuffer slice = current.duplicate();
			slice.limit(slice.position() + n);
			dst.put(slice);
			current.position(current.position() + n);
			read += n;
		}
		return read;
	}

	/**
	 * @param download a started download
	 * @return the downloaded range, ready to be read
	 * @throws IOException if the download failed or the wait was interrupted
	 */
	protected ByteBuffer await(final Future<ByteBuffer> download) throws IOException {
		try {
			return download.get();
		} catch (final InterruptedException e) {
			// Restores the flag cleared by the interrupted wait, so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while fetching " + label);
		} catch (final ExecutionException e) {
			// The cause is the exception thrown by the download itself, not the wrapper.
			throw new IOException("Cannot fetch " + label, e.getCause());
		}
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public void close() {
		open = false;
		for (final Future<ByteBuffer> download : pending) {
			// cancel(true) interrupts downloads already running. A shared executor is left running
			// for its other users.
			download.cancel(true);
		}
		pending.clear();
		current = null;
		if (ownExecutor) {
			executor.shutdownNow();
		}
	}

	/**
	 * The download of one range of the object.
	 */
	protected abstract class ADownloadTask {

		/** The offset of the range in the object. */
		protected final long offset;

		/** The length of the range. */
		protected final int length;

		/**
		 * @param offset {@link #offset}
		 * @param length {@link #length}
		 */
		protected ADownloadTask(final long offset, final int length) {
			this.offset = offset;
			this.length = length;
		}

		/**
		 * Downloads the range into a buffer, from its position on.
		 *
		 * @param dst a heap buffer with room for the range after its position
		 */
		public abstract void download(ByteBuffer dst);

		/**
		 * @return the downloaded range, flipped for reading
		 */
		protected ByteBuffer fetch() {
			// Each range gets its own heap buffer of exactly its length. flip then sets position 0
			// and the limit to the bytes written.
			final ByteBuffer buffer = ByteBuffer.allocate(length);
			download(buffer);
			buffer.flip();
			return buffer;
		}
	}
}
