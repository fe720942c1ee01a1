package com.selsaren.util.impl;

import com.selsaren.concurrent.cancellable.impl.CancellationUtils;
import com.selsaren.util.IInterruptionChecker;
import com.selsaren.util.InterruptedTaskException;

/**
 * Utility class allowing to check regularly if an interruption was requested on the current
 * thread.
 */
public class InterruptionChecker implements IInterruptionChecker{

    @Override
    public void checkInterruption() throws InterruptedTaskException {
      // Cancellation is checked before the thread flag. isInterrupted() does not clear the flag,
      // so later checks keep throwing.
      CancellationUtils.checkCurrentInterruption();
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedTaskException("Thread has been interrupted: " + Thread.currentThread().getName());
      }
    }

    public void checkInterruption(final String name) throws InterruptedTaskException {
      // The name is ignored; the check is the same as without it.
      this.checkInterruption();
    }


}
