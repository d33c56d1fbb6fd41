/*
 * Tests DownloadBannerBinding. inflate must find every view of the banner layout and make a
 * RelativeLayout its root. bind on a view that lacks those children must throw, with a message
 * naming the missing ID.
 */
package app.ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.melvirio.mcare.uemc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadBannerBindingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflateBindsEveryViewOfTheBannerLayout() {
        DownloadBannerBinding binding = DownloadBannerBinding.inflate(LayoutInflater.from(context));

        assertNotNull(binding.banner);
        assertEquals(R.id.webView, binding.webView.getId());
        assertEquals(R.id.rightLayout, binding.rightLayout.getId());
        assertTrue(binding.getRoot() instanceof RelativeLayout);
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        // The empty layout has no children, so the very first lookup fails.
        RelativeLayout empty = new RelativeLayout(context);
        try {
            DownloadBannerBinding.bind(empty);
        } catch (NullPointerException e) {
            // The message gives the full resource name (package, type and entry), and banner is
            // expected to be the first ID looked up.
            assertEquals("Missing required view with ID: com.melvirio.mcare.uemc:id/banner", e.getMessage());
            return;
        }
        // Reached only if bind returned without throwing.
        throw new AssertionError("no exception");
    }
}
