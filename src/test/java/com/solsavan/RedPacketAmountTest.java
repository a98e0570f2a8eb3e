package com.solsavan;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.TextView;
import com.example.hongbaosdk.util.TextViewExtentionKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount field of a red packet keeps at most two decimals and no leading zero. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketAmountTest {

    private String typed(String s) {
        TextView amount = new TextView(RuntimeEnvironment.getApplication());
        amount.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextViewExtentionKt.limitTextLength(amount, s);
        return amount.getText().toString();
    }

    @Test
    public void amountKeepsTwoDecimalsAndNoLeadingZero() {
        assertEquals("12.34", typed("12.345"));
        assertEquals("0.", typed("."));
        assertEquals("0", typed("05"));
        assertEquals("0.5", typed("0.5"));
    }
}
