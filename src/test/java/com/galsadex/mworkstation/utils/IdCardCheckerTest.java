/*
 * Checks the codes returned by IdCardChecker.isCorrect on these numbers. It returns 0 for a valid
 * one, with X in either case. It returns 1 for 17 characters, a letter among the digits or the
 * year 1790; 2 for 30 February or a 2099 birth date; and 3 for a wrong check digit.
 */
package com.galsadex.mworkstation.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdCardCheckerTest {

    private static int check(String number) {
        return new IdCardChecker(number).isCorrect();
    }

    @Test
    public void acceptsAValidNumberWithEitherCaseOfX() {
        assertEquals(0, check("11010519491231002X"));
        assertEquals(0, check("11010519491231002x"));
        assertEquals(0, check("440308199003071112"));
    }

    @Test
    public void rejectsAWrongCheckDigit() {
        assertEquals(3, check("440308199003071113"));
    }

    @Test
    public void rejectsBadLengthCharactersAndYear() {
        assertEquals(1, check("44030819900307111"));
        assertEquals(1, check("4403081990030711A2"));
        assertEquals(1, check("440308179003071112"));
    }

    @Test
    public void rejectsImpossibleOrFutureBirthDates() {
        assertEquals(2, check("440308199002301115"));
        assertEquals(2, check("440308209912311116"));
    }
}
