/*
 * Runs DMProvider alone through a ContentResolver. One destination row is inserted, marked as a
 * favourite, queried and deleted, while an observer on contentUri counts change notifications.
 */
package com.mitara.drivingmode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DMProviderTest {

    @Test
    public void destinationRowsRoundTripAndNotify() {
        // Registers the provider under this authority, so the resolver routes
        // DMProvider.contentUri to it.
        Robolectric.setupContentProvider(DMProvider.class, "com.draberen.drivingmode");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // An array, so that the anonymous observer can increment the count.
        final int[] changes = {0};
        resolver.registerContentObserver(DMProvider.contentUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });

        ContentValues values = new ContentValues();
        values.put("title", "天安门");
        values.put("latitude", 39.9087);
        values.put("longitude", 116.3975);
        values.put("favorite", 0);
        Uri row = resolver.insert(DMProvider.contentUri, values);
        assertNotNull(row);

        ContentValues favorite = new ContentValues();
        favorite.put("favorite", 1);
        // One row matches the title, so one row is updated.
        assertEquals(1, resolver.update(DMProvider.contentUri, favorite, "title=?", new String[] {"天安门"}));
        // An update that matches nothing changes nothing and notifies no one.
        assertEquals(0, resolver.update(DMProvider.contentUri, favorite, "title=?", new String[] {"无"}));

        try (Cursor c = resolver.query(DMProvider.contentUri, new String[] {"title", "favorite"},
                "favorite=?", new String[] {"1"}, "last_used_time DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals("天安门", c.getString(0));
            assertEquals(1, c.getCount());
        }

        // The condition matches the single row whatever its favourite value is.
        assertEquals(1, resolver.delete(DMProvider.contentUri, "favorite=0 OR favorite=1", null));
        // A null selection deletes all rows; none remain, so the result is 0.
        assertEquals(0, resolver.delete(DMProvider.contentUri, null, null));
        // The main looper is idled before the notifications are counted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The 3 is the insert, the one-row update and the one-row delete. The update and the
        // delete that touched nothing add no notifications.
        assertEquals(3, changes[0]);
    }
}
