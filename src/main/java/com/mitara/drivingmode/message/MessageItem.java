/*
 * Holds one received SMS plus its read and handled flags. Each instance gets a process-wide serial
 * number, which alone defines its identity.
 */
package com.mitara.drivingmode.message;

public class MessageItem {

    public int serial = -1;
    private static int nextSerial = 0;
    private static Object serialLock = new Object();

    public String number;
    public String name;
    public String body;

    public long timestamp;
    public long threadId;

    public boolean read = false;
    public boolean handled = false;

    public MessageItem() {
        // The lock keeps serials unique when items are built on different threads; the counter is
        // static, so numbering restarts with the process.
        synchronized (serialLock) {
            serial = nextSerial++;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageItem) {
            MessageItem mi = (MessageItem) o;
            if (mi != null && mi.serial == this.serial) { return true; }
        }
        return false;
    }
}
