package com.mitara.drivingmode;

/**
 * Sender and listener must agree, for each eventId, on what param1 and param2 hold.
 */
public interface PageEventListener {
    /**
     * Callback method to process all the event whatever it is.
     *
     * @param eventId The id of event
     * @param pair    The pair that describes the event.
     * @param param1  The first parameter should be determined case by case.
     * @param param2  The second parameter should be determined case by case.
     */
    void onRouteResult(int eventId, IntStringPair pair, Object param1, Object param2);
}
