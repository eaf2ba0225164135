/*
 * An ItemInfo event that also carries a completion flag, NONE by default.
 */
package com.mitara.drivingmode.voice;

import com.mitara.drivingmode.ItemInfo;

public class VoiceEvent extends ItemInfo {

    public CompletionState completion = CompletionState.NONE;
}
