/*
 * Checks that ExtendableSavedState writes its map of named Bundles into a Parcel, and that CREATOR
 * reads back the same names with the same contents.
 */
package app.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void namedBundlesSurviveAParcelRoundTrip() {
        // Starting from EMPTY_STATE as the super state means the parcel carries nothing beyond the
        // named bundles themselves.
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle sheet = new Bundle();
        sheet.putInt("expanded", 3);
        Bundle pager = new Bundle();
        pager.putString("page", "second");
        state.states.put("sheet", sheet);
        state.states.put("pager", pager);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise the creator would begin reading at the
        // end of the written data.
        parcel.setDataPosition(0);
        ExtendableSavedState restored = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        // The parcel is recycled before the asserts, so the restored bundles must already hold
        // their own copies of the values.
        parcel.recycle();

        assertEquals(2, restored.states.size());
        assertEquals(3, restored.states.get("sheet").getInt("expanded"));
        assertEquals("second", restored.states.get("pager").getString("page"));
    }
}
