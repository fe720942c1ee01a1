package com.selsaren.util.impl;

import com.selsaren.concurrent.impl.SingleConsumerQueue;

import java.util.concurrent.CountedCompleter;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Abstract base class for consumers consuming input data asynchronously.
 *
 * @param <T> the type of item handled by the consumer;
 */
public abstract class AAsyncConsumer<T> implements Consumer<T> {

  /** Offset of the consume task field, used with {@link UnsafeUtil}. */
  private static final long TASK_OFFSET;

  /*
   * Statically initialize the TASK_OFFSET.
   */
  static {
    try {
      // The CAS on consumeTask relies on this offset. Renaming the field makes class
      // initialization fail with an Error.
      TASK_OFFSET = UnsafeUtil.getFieldOffset(AAsyncConsumer.class, "consumeTask");
    } catch (final Exception e) {
      throw new Error(e);
    }
  }

  /**
   * Completer for the task.
   */
  protected final CountedCompleter<?> parent;

  /**
   * Task used to execute underlying calculation. Successive executions should be sequential and
   * ordered from {@link #queue}.
   */
  protected volatile ForkJoinTask<?> consumeTask;

  /**
   * Queue holding items to consume.
   */
  protected final SingleConsumerQueue<T> queue = new SingleConsumerQueue<>();

  /**
   * Previously instantiated consumer procedure for the single consumer thread of the queue.
   */
  protected final ConsumerProcedure consumerProcedure = new ConsumerProcedure();

  /**
   * Flag set when the consumer is complete.
   */
  protected volatile boolean complete = false;

  /**
   * Target size for a batch.
   */
  protected final int batchSize;

  /**
   * Count of elements in the queue.
   */
  protected final AtomicLong count = new AtomicLong(0);

  /**
   * Constructor.
   *
   * @param parent parent completer.
   * @param batchSize target size for a batch
   */
  protected AAsyncConsumer(CountedCompleter<?> parent, int batchSize) {
    this.parent = parent;
    this.batchSize = batchSize;
  }

  /**
   * Marks this consumer as complete. Ensures pending consumptions will be fully handled.
   */
  public void complete() {
    // complete() may be called only once, and accept() must not follow it.
    assert !this.complete;

    // The flag is set before consumeTask is read. A task that releases the slot after this point
    // still sees the flag and finishes the work. If the slot is already free, the branch below
    // starts the final task.
    this.complete = true;
    // With no task bound, a new task drains any items below the batch size and completes the
    // parent.
    if (null == this.consumeTask) {
      ConsumeTask t = new ConsumeTask();
      if (compareAndSwapTask(this, null, t)) {
        forkOrSubmitTask(t);
      }
    }
  }


  /** {@inheritDoc} */
  @Override
  public void accept(T item) {
    assert !this.complete;

    this.queue.offer(item);

    final long queueSize = this.count.incrementAndGet();

    // A task starts only once a full batch is queued. A smaller remainder waits for more items or
    // for complete().
    if (queueSize >= this.batchSize && null == this.consumeTask) {
      ForkJoinTask<?> t = new ConsumeTask();
      // The CAS lets only one task hold the slot. A caller that loses the race drops its task
      // without forking it.
      if (compareAndSwapTask(this, null, t)) {
        forkOrSubmitTask(t);
      }
    }
  }

  /**
   * Fork or submit a new task. Called whenever a new {@link #consumeTask} is about to be created.
   *
   * @param task the task to fork or submit;
   */
  protected abstract void forkOrSubmitTask(ForkJoinTask<?> task);

  /**
   * The consumer procedure, executing {@link #process} on every element.
   */
  protected final class ConsumerProcedure implements SingleConsumerQueue.INodeConsumerProcedure<T> {

    @Override
    public boolean consume(SingleConsumerQueue.INode<T> node) {
      AAsyncConsumer.this.process(node);
      return true;
    }

    @Override
    public void complete() {

    }

  }

  /**
   * Processes an item when ready for consumption.
   *
   * @param node a node containing the item to process in a value
   */
  protected void process(final SingleConsumerQueue.INode<T> node) {
    this.process(node.getItem());
  }

  /**
   * Consume the given item.
   *
   * @param item the item to consumed.
   */
  protected abstract void process(T item);

  /**
   * Completer consuming items from the queue asynchronously.
   */
  protected class ConsumeTask extends CountedCompleter<Void> {

    private static final long serialVersionUID = 50800L;

    /**
     * Constructor.
     */
    public ConsumeTask() {
      super(AAsyncConsumer.this.parent);
    }

    /** {@inheritDoc} */
    @Override
    public void compute() {
      do{
        final ForkJoinTask<?> currentTask = AAsyncConsumer.this.consumeTask;
        if(currentTask != this) {
          // A task forked while the slot was free must claim the slot first. If another task holds
          // it, this one exits without consuming.
          if(currentTask != null || !compareAndSwapTask(AAsyncConsumer.this, null, this)) {
            // there is already a task bound for executing, it is not this one
            // so returns immediately
            return;
          }
        }
        try {
          final int consumed = AAsyncConsumer.this.queue.tryConsume(AAsyncConsumer.this.consumerProcedure);
          // count only approximates the queue size, since offers and consumption run concurrently.
          AAsyncConsumer.this.count.getAndAdd(-consumed);
          // Releasing the slot lets accept() or complete() bind a new task.
          AAsyncConsumer.this.consumeTask = null;
        } catch (final Throwable t) {
          // The failure goes to the parent completer and is rethrown to the caller.
          completeExceptionally(t);
          throw t;
        }
      } while(!AAsyncConsumer.this.queue.isEmpty());
      // The slot is claimed and never released, so no later task runs after the consumer
      // completes. Only the task that wins this CAS calls tryComplete.
      if(AAsyncConsumer.this.complete && compareAndSwapTask(AAsyncConsumer.this, null, this)) {
        tryComplete();
      }
    }
  }

  /**
   * Performs an atomic compare and swap operation on the consume task of the given consumer.
   * If the task is not the expected value, it is not replaced.
   *
   * @param consumer The consumer object on which we want the calculation task to be updated.
   * @param expectedTask The task object that we expect the task object to point to.
   * @param newTask The new object that the task object should be pointing to.
   * @return <code>true</code> if the task object was replaced and <code>false</code> otherwise.
   */
  protected static boolean compareAndSwapTask(
      final AAsyncConsumer<?> consumer,
      final ForkJoinTask<?> expectedTask,
      final ForkJoinTask<?> newTask) {
    return UnsafeUtil.compareAndSwapObject(consumer, TASK_OFFSET, expectedTask, newTask);
  }
}
