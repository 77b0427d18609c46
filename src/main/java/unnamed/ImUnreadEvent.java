package unnamed;

/**
 * EventBus event posted by UnreadCounter when the unread chat message count changes.
 */
public class ImUnreadEvent {
    public int count;

    public ImUnreadEvent(int count) {
        this.count = count;
    }
}
