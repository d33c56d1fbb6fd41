/*
 * Exercises the terms sheet end to end against StubServer. show opens the sheet at once and
 * fetches the carrier's terms over HTTP, and the list fills later. Because the results reach the
 * adapter only through the paused main looper, every wait polls while idling that looper. Rows are
 * read through views that exist only after a forced layout. Each test opens a sheet, then ticks
 * rows, confirms, closes and reopens, or checks the toast that ends a failed load.
 */
package telecom.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirio.common.ui.telecom.network.LHAppTermsOfServiceResContent;
import com.melvirio.mcare.uemc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import config.ServerUrls;
import stubserver.StubServer;

/** The telecom terms sheet: listing per carrier, ticking, confirming, and the contents screen. */
@RunWith(RobolectricTestRunner.class)
public class TermsDialogControllerTest {

    /**
     * Counts calls of the confirm callback. JUnit creates a new instance for each test, so the
     * count starts at zero in every test.
     */
    private final AtomicInteger confirmed = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before any test runs, because every sheet's fetch
        // needs the server running.
        StubServer.start();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Polls for up to 15 seconds, sleeping 20 ms between checks. A condition that never holds
        // fails the test with an AssertionError instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Robolectric's paused main looper runs posted work, such as adapter updates and
            // toasts, only when idled. Without this call the condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Dialog openSheet(AppCompatActivity activity, String carrier) {
        // The base URL, the terms path and the carrier go in at construction, while the code goes
        // to show.
        TermsDialogController controller = new TermsDialogController(activity, ServerUrls.baseUrl,
                "/admin-api/api/terms/v4/MCAREH01", carrier, confirmed::incrementAndGet);
        controller.show("31101411");
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.terms_recycler_view);
        // The sheet is returned only after the adapter holds at least one item, so callers always
        // see a loaded list.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return sheet;
    }

    private static List<String> codes(Dialog sheet) {
        RecyclerView list = sheet.findViewById(R.id.terms_recycler_view);
        // Reads the codes straight from the adapter's items, so order and count are checked
        // without binding any rows.
        List<LHAppTermsOfServiceResContent> items = ((TermsAdapter) list.getAdapter()).getItems();
        List<String> codes = new ArrayList<>();
        for (LHAppTermsOfServiceResContent item : items) codes.add(item.getTermsCd());
        return codes;
    }

    private static RecyclerView.ViewHolder row(Dialog sheet, int position) {
        RecyclerView list = sheet.findViewById(R.id.terms_recycler_view);
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 1080 by 1920 before the lookup. A position with no laid-out row gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsRequiredTermsFirstWithoutBudgetCarrierTerms() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog sheet = openSheet(activity, "SKT");

        // The expected order is SKT_001, SKT_003, SKT_002, which is not the codes' numeric order,
        // and SKT_M01 is left out for plain SKT.
        assertEquals(List.of("SKT_001", "SKT_003", "SKT_002"), codes(sheet));
        TextView title = row(sheet, 0).itemView.findViewById(R.id.tv_info_agree_popup_title);
        assertEquals("개인정보 수집/이용 동의", title.getText().toString());
    }

    @Test
    public void budgetCarrierGetsItsTermsToo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog sheet = openSheet(activity, "SKT 알뜰폰");

        // The budget-carrier name adds SKT_M01 and places it before SKT_002.
        assertEquals(List.of("SKT_001", "SKT_003", "SKT_M01", "SKT_002"), codes(sheet));
    }

    @Test
    public void confirmIsEnabledOnceEveryRequiredTermIsTicked() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Dialog sheet = openSheet(activity, "KT");
        assertEquals(List.of("KT_001", "KT_002"), codes(sheet));
        // This layout binds the rows first, so the disabled button reflects the loaded list before
        // anything is ticked.
        row(sheet, 0);
        assertFalse(sheet.findViewById(R.id.bt_info_agree_popup_confirm).isEnabled());

        // Ticking only the second KT row leaves the button off, so the button is still waiting on
        // the first row. Each row() call after a click lays the list out again before the button
        // is read.
        row(sheet, 1).itemView.findViewById(R.id.ll_info_agree_popup_title).performClick();
        row(sheet, 1);
        assertFalse(sheet.findViewById(R.id.bt_info_agree_popup_confirm).isEnabled());

        row(sheet, 0).itemView.findViewById(R.id.ll_info_agree_popup_title).performClick();
        row(sheet, 0);
        // Once both rows are ticked the button turns on, and the select-all box becomes checked
        // without being clicked itself.
        assertTrue(sheet.findViewById(R.id.bt_info_agree_popup_confirm).isEnabled());
        assertTrue(((CheckBox) sheet.findViewById(R.id.cb_info_agree_popup_all_title)).isChecked());

        sheet.findViewById(R.id.bt_info_agree_popup_confirm).performClick();
        // Confirming calls the callback exactly once and dismisses the sheet.
        assertEquals(1, confirmed.get());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void reopeningTheSheetListsTheTermsOnceAndUnticked() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TermsDialogController controller = new TermsDialogController(activity, ServerUrls.baseUrl,
                "/admin-api/api/terms/v4/MCAREH01", "KT", confirmed::incrementAndGet);
        controller.show("31101411");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The first sheet's item list is kept and checked again after the second show, so the test
        // relies on that same list being refilled.
        List<LHAppTermsOfServiceResContent> items =
                ((TermsAdapter) ((RecyclerView) sheet.findViewById(R.id.terms_recycler_view)).getAdapter()).getItems();
        waitUntil(() -> !items.isEmpty());
        // Select-all ticks every term, and the close icon then dismisses the sheet without
        // confirming.
        sheet.findViewById(R.id.ll_info_agree_popup_all_title).performClick();
        sheet.findViewById(R.id.iv_info_agree_popup_close).performClick();

        controller.show("31101411");
        // After reopening, the first term must come back unticked, and the list must still hold
        // exactly two codes rather than a second copy of each.
        waitUntil(() -> !items.get(0).isChecked());
        assertEquals(List.of("KT_001", "KT_002"), codes(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void unknownCarrierGetsTheServersNotFoundAndTheSheetCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The stub server has no terms for this carrier and answers not found. The toast ends with
        // HTTP_NOT_FOUND in parentheses, and the sheet is dismissed.
        new TermsDialogController(activity, ServerUrls.baseUrl, "/admin-api/api/terms/v4/MCAREH01", "ABC",
                confirmed::incrementAndGet).show("31101411");
        Dialog sheet = ShadowDialog.getLatestDialog();

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("잠시 후 다시 시도해주세요.(HTTP_NOT_FOUND)", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void withoutNetworkTheSheetSaysSoAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load ends in a different toast from the not-found case, and
        // the sheet still closes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new TermsDialogController(activity, ServerUrls.baseUrl, "/admin-api/api/terms/v4/MCAREH01", "SKT",
                confirmed::incrementAndGet).show("31101411");
        Dialog sheet = ShadowDialog.getLatestDialog();

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("네트워크를 확인해주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }
}
