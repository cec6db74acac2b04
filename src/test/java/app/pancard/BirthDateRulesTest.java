/*
 * Checks PanCardSelectData's birth date bounds, default and format against the current date.
 */
package app.pancard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.pancard.select.PanCardSelectData;

import static org.junit.Assert.assertEquals;

/** The birth date page's rules: 18 to 100 years of age, 19 years back by default, dd-MM-yyyy. */
@RunWith(RobolectricTestRunner.class)
public class BirthDateRulesTest {

    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void limitsAndDefault() {
        // The presenter callback does nothing; only the date rules are used.
        PanCardSelectData data = new PanCardSelectData(presenter -> { });
        Calendar today = Calendar.getInstance();
        Calendar max = at(data.maxBirthDate());
        assertEquals(today.get(Calendar.YEAR) - 18, max.get(Calendar.YEAR));
        // With int arguments this resolves to the double overload, so a delta of 1 lets the day of
        // year differ by one, for example after February in a leap year.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), max.get(Calendar.DAY_OF_YEAR), 1);
        Calendar min = at(data.minBirthDate());
        assertEquals(today.get(Calendar.YEAR) - 100, min.get(Calendar.YEAR));
        // The lower bound is 1 January, 100 years back.
        assertEquals(1, min.get(Calendar.DAY_OF_YEAR));
        assertEquals(today.get(Calendar.YEAR) - 19, data.birthYear);
        assertEquals(today.get(Calendar.MONTH) + 1, data.birthMonth);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), data.birthDay);

        // Calling maxBirthDate must not reset a date the user has already picked.
        data.birthYear = 1990;
        data.maxBirthDate();
        assertEquals("a picked date is kept", 1990, data.birthYear);
    }

    @Test
    public void formatIsDayMonthYearPadded() {
        PanCardSelectData data = new PanCardSelectData(presenter -> { });
        // Day first, then month, each padded to two digits: 7 March 2001 gives 07-03-2001.
        assertEquals("07-03-2001", data.formatDate(2001, 3, 7));
        assertEquals("25-12-1999", data.formatDate(1999, 12, 25));
    }
}
