package com.briralix.ball.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briralix.ball.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The title bar's two-button switch: its layout inflates, and a click toggles the sides only
 * when the switch is changable and the side has a listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTwoButtonViewTest {

    @Test
    public void clickTogglesSidesOnlyWithListener() {
        CommonTwoButtonView view = new CommonTwoButtonView(RuntimeEnvironment.getApplication(), null);
        View left = view.findViewById(R.id.two_button_view_linear_layout_left);
        View right = view.findViewById(R.id.two_button_view_linear_layout_right);
        // Both sides start enabled, and the assertion below depends on that.
        view.initTwoButtonState(true, true, false);

        // A click with no listener set leaves the left side as it was.
        left.performClick();
        assertTrue("no listener: nothing changes", left.isEnabled());

        final int[] clicks = new int[1];
        view.setLeftButtonClickListener(v -> clicks[0]++);
        // With a listener, one click runs it once, disables the left side and enables the right.
        left.performClick();
        assertEquals(1, clicks[0]);
        assertFalse(left.isEnabled());
        assertTrue(right.isEnabled());
    }
}
