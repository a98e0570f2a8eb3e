// Replacement of the calendar library com.tubb.calendarselector (not served by any registry): written from its callers.
package com.tubb.calendarselector.library;

/** Hears the selection of a segment of days: a first tap picks its start, a second its end. */
public abstract class SegmentSelectListener {
    public abstract void onSegmentSelect(FullDay startDay, FullDay endDay);

    /** Before a tapped day is taken: true keeps the selection as it is. */
    public boolean onInterceptSelect(FullDay selectingDay) {
        return false;
    }

    /** Before a segment is completed: true keeps the selection as it is. */
    public boolean onInterceptSelect(FullDay startDay, FullDay endDay) {
        return false;
    }

    /** The end was tapped on the start day itself. */
    public void selectedSameDay(FullDay sameDay) {
    }
}
