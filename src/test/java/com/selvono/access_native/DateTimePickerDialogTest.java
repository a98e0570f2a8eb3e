/*
 * Checks both callback paths of the date-time dialog under Robolectric. Each test builds a bare
 * activity, shows the dialog, clicks one of its buttons by view id and then reads what the shared
 * listener wrote into answers. JUnit makes a new test instance for each test method, so answers
 * always starts empty.
 */
package com.selvono.access_native;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvono.access_native.widget.DateTimePickerDialog;

import cor.com.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The date dialog answers only a cancel on cancel, and takes this year where it has no bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerDialogTest {
    /**
     * Each callback adds exactly one string, so the list's size and order show which callbacks
     * fired and how often.
     */
    private final List<String> answers = new ArrayList<>();
    private final DateTimePickerDialog.OnDateTimeSetListener listener = new DateTimePickerDialog.OnDateTimeSetListener() {
        @Override
        public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
            // Only the date part is recorded and hour and minute are dropped, so the tests can
            // compare only year, month and day.
            answers.add(year + "-" + month + "-" + day);
        }

        @Override
        public void onCancleClick() {
            answers.add("cancel");
        }
    };

    @Test
    public void cancelAnswersOnlyACancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A start date is given, but the click below is on cancel, so only the cancel path is
        // checked.
        DateTimePickerDialog dialog = new DateTimePickerDialog(activity, "yyyy-MM-dd", "2024-05-17", "", "", 0, listener);
        dialog.show();
        dialog.findViewById(R.id.view_calendar_cancel).performClick();
        // Drains work posted to the main looper, so a callback queued by the click has run before
        // the list is read; any extra date answer would then appear as a second entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void yearDialogWithoutBoundsTakesThisYear() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only a pattern is given here, with no start date and no bounds.
        DateTimePickerDialog dialog = new DateTimePickerDialog(activity, "yyyy", listener);
        dialog.show();
        dialog.findViewById(R.id.view_calendar_ok).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Splitting the first answer on "-" leaves the year as element 0.
        assertEquals(year, Integer.parseInt(answers.get(0).split("-")[0]));
    }
}
