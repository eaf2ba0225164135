/*
 * Packs start and stop flags into one int as two-bit fields, and each method shifts its mask by
 * the channel argument itself (0x03 << channel). So callers must pass offsets two apart to keep
 * fields separate. For example, setStarted(2) clears bits 2–3 and then sets bit 2, leaving 0x4;
 * isStarted(2) masks with 0xC and compares the result with 0x4.
 */
package com.mitara.drivingmode;

public class ChannelStateMask {
    private int stateValue = 0;

    public int getStateValue() {
        return stateValue;
    }

    /**
     * Each channel occupies two bits: 01 means started, 00 means stopped.
     */
    public void setStarted(int channel) {
        // Clears both bits first, so a field that held any value ends up exactly 01.
        stateValue &= ~(0x03 << channel);
        stateValue |= (0x01 << channel);
    }

    public void setStopped(int channel) {
        stateValue &= ~(0x03 << channel);
    }

    public boolean isStarted(int channel) {
        return (stateValue & (0x03 << channel)) == (0x01 << channel);
    }

    public boolean isStopped(int channel) {
        return (stateValue & (0x03 << channel)) == (0x00 << channel);
    }

    /**
     * Tests offsets 0, 2, … 10 in turn and returns the first whose two bits are not both zero. If
     * no field is set, the loop runs out and 12 is returned. For example, with stateValue 0x10 the
     * checks at 0 and 2 find nothing, and it returns 4.
     */
    public int getHighestChannel() {
        int i = 0;
        for (; i < 12; i += 2) {
            if ((stateValue & (0x03 << i)) > 0) {
                break;
            }
        }
        return i;
    }
}
