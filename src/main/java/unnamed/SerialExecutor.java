/*
 * A thread pool fixed at one worker with an effectively unbounded queue, so tasks run one at a
 * time in submission order. The pool-size setters are overridden to do nothing, keeping it at one.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class SerialExecutor extends ThreadPoolExecutor {

    public SerialExecutor() {
        super(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(Integer.MAX_VALUE));
    }

    public final void setCorePoolSize(int corePoolSize) {}

    public final void setMaximumPoolSize(int maxPoolSize) {}

}
