package mobi.oneway.export.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One worker thread that runs the SDK's calls in the order they were made. */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private ExecutorService mExecutor;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (mExecutor == null) mExecutor = Executors.newSingleThreadExecutor();
    }

    public void execute(Runnable task) {
        init();
        mExecutor.execute(task);
    }
}
