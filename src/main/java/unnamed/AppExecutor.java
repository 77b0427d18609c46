/*
 * Runs submitted tasks on one shared thread pool: getInstance returns the single instance, and
 * execute hands each Runnable to a pool whose threads come from AndroidThreadFactory.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppExecutor implements Executor {
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private final ThreadFactory threadFactory = new AndroidThreadFactory();
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * With the unbounded queue, tasks beyond the three busy core threads wait in the queue, so the
     * pool does not start threads toward its maximum of five.
     */
    private final ThreadPoolExecutor threadPool
            = new ThreadPoolExecutor(3, 5, 10, KEEP_ALIVE_UNIT, workQueue, threadFactory);

    private AppExecutor() {
    }

    public static AppExecutor getInstance() {
        return AppExecutor.SingletonHolder.INSTANCE;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        threadPool.execute(command);
    }

    /**
     * Loaded on the first getInstance call, so the instance is built lazily and only once, under
     * the JVM's class initialisation.
     */
    static class SingletonHolder {
        private static final AppExecutor INSTANCE = new AppExecutor();
    }

    static class AndroidThreadFactory implements ThreadFactory {
        private int threadCount = 0;

        private AndroidThreadFactory() {
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Threads are named in creation order: android_0, then android_1, and so on.
            String name = "android_" + (threadCount++);
            return new Thread(r, name);
        }
    }
}
