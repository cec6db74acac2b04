/*
 * Pins PayUtils' card checks: card number, expiry, CVV, a new card's full input, and a saved
 * card's id and CVV.
 */
package app.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    @Test
    public void cardNumberNeedsTwelveToNineteenDigits() {
        // Spaces make a number invalid, so it must be digits only. 11 digits is below the minimum,
        // and null is rejected rather than thrown on.
        assertFalse(PayUtils.isCardNumberValid("4111 1111 1111 1111"));
        assertFalse(PayUtils.isCardNumberValid("41111111111"));
        assertFalse(PayUtils.isCardNumberValid(null));
    }

    @Test
    public void expiryMayBeThisMonthAndCvvHasThreeOrFourDigits() {
        Calendar now = Calendar.getInstance();
        String year = String.valueOf(now.get(Calendar.YEAR));
        // The current month counts as unexpired. MONTH is 0-based, hence the +1, padded to two
        // digits.
        assertTrue(PayUtils.isExpiryValid(String.format("%02d", now.get(Calendar.MONTH) + 1), year));
        assertFalse(PayUtils.isExpiryValid(null, year));

        assertTrue(PayUtils.isCvvValid("1234"));
        assertFalse(PayUtils.isCvvValid("12a"));
    }

    @Test
    public void newCardNeedsEveryFieldSavedCardItsIdAndCvv() {
        String nextYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        assertTrue(PayUtils.isCardInputValid("4111111111111111", "A Holder", "06", nextYear, "123"));
        assertFalse(PayUtils.isCardInputValid("4111111111111111", "", "06", nextYear, "123"));
        // A saved card needs no card number, only its id and a CVV. A card number with an empty
        // second field fails, and so does an empty CVV.
        assertTrue(PayUtils.isPaymentFieldsValid(null, "card1", "123"));
        assertFalse(PayUtils.isPaymentFieldsValid("4111111111111111", "", "123"));
        assertFalse(PayUtils.isPaymentFieldsValid(null, "card1", ""));
    }
}
