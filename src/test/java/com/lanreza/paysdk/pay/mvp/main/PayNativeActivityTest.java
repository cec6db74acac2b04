/*
 * Tests the checkout home. It shows the order's amount and lists payment rows from the server's
 * config. When the server is stopped it still shows the same rows, and a list put in the cache
 * beforehand replaces them, with sections and rows sorted by priority. Further tests pay through a
 * wallet row and an installed UPI app, then check the result page, the caller's answer, and the
 * preferred-payment section on the next visit. The last two check where Google Pay is placed and
 * that a recycled row keeps its icon when an earlier icon load ends.
 */
package com.lanreza.paysdk.pay.mvp.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.mvp.PayScreensTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.pay.list.adapter.PayNativeIconTarget;
import app.pay.list.adapter.PayNativeListAdapter;
import app.sdk.core.log.CacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The checkout's home: its list, its fallbacks, one-tap rows, the result page and the caller's answer. */
public class PayNativeActivityTest extends PayScreensTestBase {
    /**
     * Expected both from the server's config and with the server stopped; headers such as "Wallets
     * & quick options" count as rows too.
     */
    private static final List<String> ASSET_ROWS = Arrays.asList("Wallets & quick options", "PhonePe", "Paytm",
            "Amazon Pay", "State Bank of India", "HDFC Bank", "Other payment options", "Credit / Debit Card", "UPI",
            "Wallets", "Net Banking");

    @Test
    public void homeShowsAmountAndServerListThenCachesIt() {
        openHome(order("H1", "9876543210"), "vdm");
        // The order's payAmount of 99, shown with the rupee sign.
        assertEquals("₹99", ((TextView) home.findViewById(R.id.pay_tv_amount)).getText().toString());
        assertEquals(ASSET_ROWS, rows(homeFragment().recyclerView));
        // The home's config request asks for the pay_home group.
        assertEquals("pay_home", server.received("config/get").get(0).get("group"));
        // The cache is written after the list is shown, so the test waits for the key instead of
        // checking at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheStore.getInstance(RuntimeEnvironment.getApplication()).get("home_config_debug_cache") != null;
            }
        });
    }

    @Test
    public void homeFallsBackToCacheThenAssetsAndSortsAndGroupsRows() {
        // Stopped before the home opens, so its config request can't succeed.
        server.stop();
        openHome(order("H2", "9876543210"), "vdm");
        assertEquals(ASSET_ROWS, rows(homeFragment().recyclerView));
        // Backing out without paying answers cancel.
        assertEquals("cancel H2", leaveHome());

        // Sections and rows in priority order; each section keeps only the row types it may hold.
        CacheStore.getInstance(RuntimeEnvironment.getApplication()).put("home_config_debug_cache", "["
                + "{\"type\":\"options\",\"priority\":5,\"list\":[{\"view_type\":7,\"name\":\"Bank B\",\"code\":\"2\",\"priority\":9},"
                + "{\"view_type\":9,\"name\":\"Card in options\",\"priority\":1},{\"view_type\":7,\"name\":\"Bank A\",\"code\":\"1\",\"priority\":2}]},"
                + "{\"type\":\"card\",\"priority\":0,\"list\":[]},"
                + "{\"type\":\"others\",\"priority\":3,\"list\":[{\"view_type\":8,\"name\":\"Net Banking\",\"priority\":2},"
                + "{\"view_type\":5,\"name\":\"Wallet in others\",\"code\":\"4007\",\"priority\":1},{\"view_type\":4,\"name\":\"UPI\",\"priority\":1}]}]", 604800);
        // With the server still stopped, the cached list decides the rows. Sections go by
        // ascending priority, others (3) before options (5), and the empty card section (0) adds
        // nothing. In others, UPI (1) and Net Banking (2) stay and the view_type 5 wallet is
        // dropped; in options, Bank A (2) precedes Bank B (9) and the view_type 9 card is dropped.
        openHome(order("H3", "9876543210"), "vdm");
        assertEquals(Arrays.asList("Other payment options", "UPI", "Net Banking", "Wallets & quick options", "Bank A", "Bank B"),
                rows(homeFragment().recyclerView));
    }

    @Test
    public void walletRowPaysThenIsThePreferredPaymentNextVisit() {
        openHome(order("P1", "9876543210"), "vdm");
        tapRow(homeFragment().recyclerView, "Paytm");
        Intent cashfree = payAtCashfree("SUCCESS");
        // The Paytm row sends Cashfree the payment code 4007.
        assertEquals("4007", cashfree.getStringExtra("paymentCode"));
        // resultText waits for the result page, which appears once Cashfree has answered.
        assertEquals("Payment successful", resultText(R.id.pay_complete_tv_title));
        assertEquals("₹99", resultText(R.id.pay_native_complete_success_text));
        assertEquals("success P1", leaveHome());

        openHome(order("P2", "9876543210"), "vdm");
        // The preferred section can arrive after the list first shows, so the wait is on its
        // header.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(homeFragment().recyclerView).contains("Preferred payment");
            }
        });
        // The last paid row, Paytm, leads under its own header, above the usual wallets section.
        assertEquals(Arrays.asList("Preferred payment", "Paytm", "Wallets & quick options"),
                rows(homeFragment().recyclerView).subList(0, 3));
    }

    @Test
    public void upiAppRowPaysAndFailureShowsTheOrderId() {
        installUpiApp("in.org.npci.upiapp", "BHIM");
        openHome(order("U1", "9876543210"), "vdm");
        assertEquals("BHIM", rows(homeFragment().recyclerView).get(1));
        tapRow(homeFragment().recyclerView, "BHIM");
        Intent cashfree = payAtCashfree("FAILED");
        // The app's package name reaches Cashfree as upiClient.
        assertEquals("in.org.npci.upiapp", cashfree.getStringExtra("upiClient"));
        assertEquals("Payment failed", resultText(R.id.pay_complete_tv_title));
        // A failed payment's page shows the order id.
        assertEquals("U1", resultText(R.id.pay_complete_tv_orderid));
        assertEquals("error U1", leaveHome());
    }

    @Test
    public void googlePayShowsWhenCashfreeSaysReady() {
        // Set before openHome and still on for the second home in this test, since only setup
        // resets it.
        CFPaymentService.setStandInGooglePayReady(true);
        openHome(order("G1", "9876543210"), "vdm");
        // When Google Pay is ready it leads the wallets section, ahead of PhonePe.
        assertEquals(Arrays.asList("Wallets & quick options", "Google Pay", "PhonePe"),
                rows(homeFragment().recyclerView).subList(0, 3));
        // The outcome isn't checked here; this call only closes the first home.
        leaveHome();

        // a wallets section that comes last gets it after its last row
        server.stop();
        CacheStore.getInstance(RuntimeEnvironment.getApplication()).put("home_config_debug_cache", "["
                + "{\"type\":\"others\",\"priority\":1,\"list\":[{\"view_type\":4,\"name\":\"UPI\",\"priority\":1}]},"
                + "{\"type\":\"recently\",\"priority\":2,\"list\":[]},"
                + "{\"type\":\"options\",\"priority\":3,\"list\":[{\"view_type\":7,\"name\":\"Bank A\",\"code\":\"1\",\"priority\":1},"
                + "{\"view_type\":5,\"name\":\"Google Pay\",\"code\":\"-4000\",\"priority\":2}]}]", 604800);
        // The cached list already holds a Google Pay row after Bank A, and the home shows Google
        // Pay only once, at the end.
        openHome(order("G2", "9876543210"), "vdm");
        assertEquals(Arrays.asList("Other payment options", "UPI", "Wallets & quick options", "Bank A", "Google Pay"),
                rows(homeFragment().recyclerView));
    }

    @Test
    public void aRowRecycledToAnAppIconKeepsItWhenTheOldIconLoadEnds() {
        installUpiApp("in.org.npci.upiapp", "BHIM");
        openHome(order("R1", "9876543210"), "vdm");
        List<String> rows = rows(homeFragment().recyclerView);
        PayNativeListAdapter adapter = homeFragment().adapter;
        PayNativeListAdapter.ValueViewHolder holder = (PayNativeListAdapter.ValueViewHolder)
                homeFragment().recyclerView.findViewHolderForAdapterPosition(rows.indexOf("Paytm"));
        // A load started for Paytm's icon while the holder showed Paytm; the holder is then
        // rebound to the BHIM row, whose icon is the installed app's drawable.
        PayNativeIconTarget oldLoad = new PayNativeIconTarget(holder, 1, 1, adapter.items.get(rows.indexOf("Paytm")).iconUri);
        adapter.onBindViewHolder(holder, rows.indexOf("BHIM"));
        Drawable appIcon = holder.iconView.getDrawable();
        // The stale load then ends both ways, once with a red drawable and once with a failure;
        // neither may replace the app icon.
        oldLoad.onResourceReady(new ColorDrawable(Color.RED), null);
        oldLoad.onLoadFailed(null);
        assertSame(appIcon, holder.iconView.getDrawable());
    }
}
