/*
 * Exercises the card screens reached from the home's card row: the new-card form's formatting and
 * validation, paying with a new card, paying with that card once saved, and deleting it. Each flow
 * opens the home, taps into CardOptionActivity, starts CardActivity from it and hands results back
 * by hand. The vdm orders share one uid, so a card saved for one order appears in later orders'
 * lists, and the second test's three steps depend on running in that order.
 */
package com.lanreza.paysdk.pay.mvp.card;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayOrder;
import com.lanreza.paysdk.pay.mvp.PayScreensTestBase;
import com.lanreza.paysdk.pay.mvp.card.option.CardOptionActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card screens: the saved cards of the order's phone, a new card, a saved card's CVV, deleting. */
public class CardScreensTest extends PayScreensTestBase {

    /**
     * The saved-card list fills after server replies, so the wait is on its adapter holding a row;
     * 10003 is the request code the home must use for this screen.
     */
    private CardOptionActivity openCardOptions(PayOrder order) {
        openHome(order, "vdm");
        tapRow(homeFragment().recyclerView, "Credit / Debit Card");
        final CardOptionActivity options = next(home, CardOptionActivity.class, 10003);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return options.recyclerView.getAdapter().getItemCount() > 0;
            }
        });
        return options;
    }

    /**
     * Setting the text fires the field's text watchers, so the field then holds their formatted
     * form, such as 4111-1111-1111-1111.
     */
    private static void type(CardActivity card, int id, String text) {
        ((EditText) card.findViewById(id)).setText(text);
    }

    private static String text(CardActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Leaves the phone null and gives every order the same uid, player-7, so K2, K3 and K4 belong
     * to one player and see the same saved cards.
     */
    private static PayOrder vdmOrder(String orderId) {
        PayOrder order = order(orderId, null);
        order.uid = "player-7";
        return order;
    }

    @Test
    public void newCardFieldsFormatAndRefuseBadValues() {
        CardOptionActivity options = openCardOptions(order("K1", "9876543210"));
        // A phone with no saved cards shows only the header and the add row.
        assertEquals(Arrays.asList("Saved cards", "Add a new card"), rows(options.recyclerView));
        tapRow(options.recyclerView, "Add a new card");
        CardActivity card = next(options, CardActivity.class, 10001);
        Button save = card.findViewById(R.id.pay_btn_card_save);
        assertEquals("New card", text(card, R.id.top_title));

        type(card, R.id.pay_et_card_number, "4111111111111111");
        type(card, R.id.pay_et_card_name, "A Player");
        type(card, R.id.pay_et_card_expiry, "1230");
        type(card, R.id.pay_et_card_cvv, "123");
        // Sixteen digits gain a dash after every four, and the expiry digits 1230 become 12/30.
        assertEquals("4111-1111-1111-1111", text(card, R.id.pay_et_card_number));
        assertEquals("12/30", text(card, R.id.pay_et_card_expiry));
        assertTrue(save.isEnabled());

        // The expiry field appears twice so that two bad values are tried in turn; each bad value
        // must disable save, and restoring the formatted good text, such as 12/30, must enable it
        // again.
        int[] fields = {R.id.pay_et_card_number, R.id.pay_et_card_expiry, R.id.pay_et_card_expiry, R.id.pay_et_card_cvv};
        // Tried in order: a number with its last digit changed, the expiries 1320 and 0120, and a
        // two-digit CVV.
        String[] bad = {"4111111111111112", "1320", "0120", "12"};
        for (int i = 0; i < fields.length; i++) {
            String good = text(card, fields[i]);
            type(card, fields[i], bad[i]);
            assertFalse(bad[i], save.isEnabled());
            type(card, fields[i], good);
            assertTrue(save.isEnabled());
        }

        // Leaving a bad number shows the error title; deleting a separator takes the digit before it.
        EditText number = card.findViewById(R.id.pay_et_card_number);
        // Five digits get one dash: 41111 reads 4111-1.
        number.setText("41111");
        number.requestFocus();
        // Moving focus away from the number after it had focus is what shows the error title.
        card.findViewById(R.id.pay_et_card_cvv).requestFocus();
        assertEquals("Invalid card number", text(card, R.id.pay_tv_card_number_title));
        assertEquals("4111-1", number.getText().toString());
        number.setSelection(5);
        // Removing the dash at index 4 also removes the digit at index 3, leaving 4111; below, 12/
        // without its slash likewise leaves 1.
        number.getText().delete(4, 5);
        assertEquals("4111", number.getText().toString());
        EditText expiry = card.findViewById(R.id.pay_et_card_expiry);
        expiry.setText("12");
        // Two expiry digits get the slash added straight away.
        assertEquals("12/", expiry.getText().toString());
        expiry.setSelection(3);
        expiry.getText().delete(2, 3);
        assertEquals("1", expiry.getText().toString());
    }

    @Test
    public void newCardPaysThenThePhonesSavedCardPaysWithCvvAndIsDeleted() {
        // A vdm order without a phone: the card list first looks the phone up.
        CardOptionActivity options = openCardOptions(vdmOrder("K2"));
        // The phone sent for the card list is kept so it can be compared with the one the delete
        // request sends later.
        String phone = server.received("get_bank_card_list").get(0).get("phone_number");
        // The phone lookup sends the order's uid, player-7.
        assertEquals("player-7", server.received("api/user/get_phone").get(0).get("uid"));
        tapRow(options.recyclerView, "Add a new card");
        CardActivity card = next(options, CardActivity.class, 10001);
        type(card, R.id.pay_et_card_number, "4111111111111111");
        type(card, R.id.pay_et_card_name, "A Player");
        type(card, R.id.pay_et_card_expiry, "1230");
        type(card, R.id.pay_et_card_cvv, "123");
        tap(card.findViewById(R.id.pay_btn_card_save));
        Intent cashfree = payAtCashfree("SUCCESS");
        // The expiry 12/30 reaches Cashfree as year 2030, and a new card is sent with card_save
        // set to 1.
        assertEquals("card", cashfree.getStringExtra("paymentOption"));
        assertEquals("2030", cashfree.getStringExtra("card_expiryYear"));
        assertEquals("1", cashfree.getStringExtra("card_save"));
        // The card screen ends with 20002; the test passes that code to the options screen, which
        // then finishes on the way back to the home.
        assertEquals(20002, shadowOf(card).getResultCode());
        shadowOf(options).receiveResult(new Intent(options, CardActivity.class), 20002, null);
        assertTrue(options.isFinishing());
        assertEquals("success K2", leaveHome());
        // Waits until the server has received the payment notification before the next order opens
        // the card list.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("callback/notify").size() > 0;
            }
        });

        options = openCardOptions(vdmOrder("K3"));
        // The saved card is listed with its middle eight digits masked, between the header and the
        // add row.
        assertEquals(Arrays.asList("Saved cards", "4111XXXXXXXX1111", "Add a new card"), rows(options.recyclerView));
        tapRow(options.recyclerView, "4111XXXXXXXX1111");
        card = next(options, CardActivity.class, 10001);
        assertEquals("Saved card", text(card, R.id.top_title));
        // A saved card's number can't be edited and its expiry is hidden; only the CVV is entered,
        // and it reaches Cashfree as card_cvv with paymentOption savedCard.
        assertFalse(card.findViewById(R.id.pay_et_card_number).isEnabled());
        assertEquals(View.GONE, card.findViewById(R.id.pay_et_card_expiry).getVisibility());
        type(card, R.id.pay_et_card_cvv, "321");
        tap(card.findViewById(R.id.pay_btn_card_save));
        cashfree = payAtCashfree("SUCCESS");
        assertEquals("savedCard", cashfree.getStringExtra("paymentOption"));
        assertEquals("321", cashfree.getStringExtra("card_cvv"));
        assertEquals("success K3", leaveHome());

        options = openCardOptions(vdmOrder("K4"));
        tapRow(options.recyclerView, "4111XXXXXXXX1111");
        final CardActivity saved = next(options, CardActivity.class, 10001);
        tap(saved.findViewById(R.id.pay_btn_card_delete));
        // The delete request goes to the server off the main thread, so the test waits for the
        // card screen to finish.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return saved.isFinishing();
            }
        });
        Map<String, String> deleted = server.received("pay/del_bank_card").get(0);
        // The delete names the phone the first lookup returned, since this order has no phone of
        // its own.
        assertEquals(phone, deleted.get("phone_number"));
        shadowOf(options).receiveResult(new Intent(options, CardActivity.class), shadowOf(saved).getResultCode(), null);
        final RecyclerView list = options.recyclerView;
        // The options screen reloads its list after the result, so the rows are polled until the
        // card is gone.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).equals(Arrays.asList("Saved cards", "Add a new card"));
            }
        });
    }
}
