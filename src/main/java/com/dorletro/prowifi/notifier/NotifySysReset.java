package com.dorletro.prowifi.notifier;

/**
 * The system reseting notifier class.
 */
public class NotifySysReset {
    /**
     * Carries no data; the type itself is the message.
     */
    public NotifySysReset() {
        // The notifier class.
    }
}
