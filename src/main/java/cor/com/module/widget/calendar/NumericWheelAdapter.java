/*
 * Turns a wheel index into the number min + index * step and formats it, counting items by integer
 * division so that a max which is not on a step is left out.
 */
package cor.com.module.widget.calendar;

/**
 * The numbers min..max (every step-th), each shown through an optional format such as "%02d".
 */
public class NumericWheelAdapter {
    private final int mMin;
    private final int mMax;
    private final int mStep;
    private final String mFormat;

    public NumericWheelAdapter(int min, int max) {
        this(min, max, 1, null);
    }

    public NumericWheelAdapter(int min, int max, String format) {
        this(min, max, 1, format);
    }

    public NumericWheelAdapter(int min, int max, int step, String format) {
        mMin = min;
        mMax = max;
        // Zero or negative steps become 1, which keeps the division in getItemsCount from failing.
        mStep = step <= 0 ? 1 : step;
        mFormat = format;
    }

    public int getItemsCount() {
        // Example: 1..10 with step 3 gives 9 / 3 + 1 = 4 items (1, 4, 7, 10); 1..9 with step 3
        // gives 8 / 3 + 1 = 3.
        return (mMax - mMin) / mStep + 1;
    }

    public String getItem(int index) {
        // The index is not bounded here; callers keep it within 0..getItemsCount() - 1.
        int value = mMin + index * mStep;
        return mFormat == null ? Integer.toString(value) : String.format(mFormat, value);
    }
}
