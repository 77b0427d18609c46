package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide unread counters behind the red dots of the home screen.
 * <ul>
 * <li>total: unread notices, set by the pages (Interface.updateRedDot/reduceRedDot); every change
 * posts a NoticeUnreadEvent.</li>
 * <li>count: unread chat messages, set by AppContext from the signed-in chat's conversations, and
 * lowered when a conversation is opened, deleted or marked read; every change posts an ImUnreadEvent.</li>
 * </ul>
 * Counts never go below 0. Events are posted sticky on the main thread, so a subscriber that
 * registers later still finds the latest value.
 */
public class UnreadCounter {

    private static volatile UnreadCounter sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mTotal;
    private int mCount;
    /**
     * Id of the conversation the chatting page shows last.
     */
    private String mTag;

    private UnreadCounter() {
    }

    public static UnreadCounter getInstance() {
        if (sInstance == null) {
            synchronized (UnreadCounter.class) {
                if (sInstance == null) {
                    sInstance = new UnreadCounter();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setTotal(int total) {
        mTotal = Math.max(0, total);
        post(new NoticeUnreadEvent(mTotal));
    }

    public synchronized void increaseTotal(int count) {
        setTotal(mTotal + count);
    }

    public synchronized void decreaseTotal(int count) {
        setTotal(mTotal - count);
    }

    public synchronized void setCount(int count) {
        mCount = Math.max(0, count);
        post(new ImUnreadEvent(mCount));
    }

    public synchronized void decreaseCount(int count) {
        setCount(mCount - count);
    }

    public synchronized void setTag(String conversationId) {
        mTag = conversationId;
    }

    public synchronized int getTotal() {
        return mTotal;
    }

    public synchronized int getCount() {
        return mCount;
    }

    /**
     * Posts both counts again, for subscribers that were unregistered while they changed.
     */
    public synchronized void notifyChanged() {
        post(new NoticeUnreadEvent(mTotal));
        post(new ImUnreadEvent(mCount));
    }

    private void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().postSticky(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(event);
                }
            });
        }
    }
}
