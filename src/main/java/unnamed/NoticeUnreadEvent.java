package unnamed;

/**
 * EventBus event posted by UnreadCounter when the unread notice count (the red dot set by the
 * pages through Interface.updateRedDot/reduceRedDot) changes.
 */
public class NoticeUnreadEvent {
    public int count;

    public NoticeUnreadEvent(int count) {
        this.count = count;
    }
}
