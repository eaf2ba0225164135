/*
 * Recognition result carrying the spoken search text, which
 * OfflineMapVoiceSearchProxy.handleResult reads.
 */
package com.mitara.drivingmode.setting;

import com.mitara.drivingmode.ItemInfo;

public class SearchItemInfo extends ItemInfo {
    public String text;
}
