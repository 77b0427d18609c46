// Stand-in for the Tray library (net.grandcentrix.tray, not served by any registry): only the members this app calls.
package net.grandcentrix.tray.core;

/**
 * Thrown when a key has no stored value.
 */
public class ItemNotFoundException extends Exception {
    public ItemNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
