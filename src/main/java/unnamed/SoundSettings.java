package unnamed;

/**
 * The user's chat notification switches, kept in the app's key-value store: 1 = on, 0 = off,
 * both on until set.
 */
public class SoundSettings {
    private static final String KEY_SOUND_NEEDED = "notification_sound_needed";
    private static final String KEY_SOUND_ENABLED = "notification_sound_enabled";

    private SoundSettings() {
    }

    public static int isSoundNeeded() {
        return AppSettings.getInstance().getStore().getInt(KEY_SOUND_NEEDED, 1);
    }

    public static int isSoundEnabled() {
        return AppSettings.getInstance().getStore().getInt(KEY_SOUND_ENABLED, 1);
    }
}
