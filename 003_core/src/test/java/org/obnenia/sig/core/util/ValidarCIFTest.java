/*
 * Exercises ValidarCIF.compNif, always with false as its second argument, on Spanish tax
 * identifiers. The cases are personal NIFs with a check letter, foreign ones with an X prefix, and
 * company CIFs whose check is a digit or, for Q, a letter. Wrong length, blanks and the empty
 * string must all be rejected.
 */
package org.obnenia.sig.core.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Reglas CIF/NIF en las que se apoya el diálogo "datos de usuario" de Cropac. */
public class ValidarCIFTest {

    @Test
    public void nifConLetraDeControl() {
        // Z is the check letter for 12345678, because 12345678 mod 23 = 14. The lowercase form is
        // accepted too.
        assertTrue(ValidarCIF.compNif("12345678Z", false));
        assertTrue(ValidarCIF.compNif("12345678z", false));
        assertFalse(ValidarCIF.compNif("12345678A", false));
        assertFalse(ValidarCIF.compNif("12345678", false));
    }

    @Test
    public void nifExtranjeroYCif() {
        // The X prefix counts as 0, so 01234567 mod 23 = 19, which selects L.
        assertTrue(ValidarCIF.compNif("X1234567L", false));
        assertFalse(ValidarCIF.compNif("X1234567A", false));
        // For 1234567 the odd-position digits are doubled and their digits summed, giving 2 + 6 +
        // 1 + 5 = 14, and the even positions give 12. The total of 26 yields 10 − 6 = 4 as the
        // check digit.
        assertTrue(ValidarCIF.compNif("B12345674", false));
        assertFalse(ValidarCIF.compNif("B12345675", false));
        // For 2826000 the sums are 8 and 14, total 22, so the check is 8. A Q entity writes that
        // check as the letter H.
        assertTrue(ValidarCIF.compNif("Q2826000H", false));
        assertFalse(ValidarCIF.compNif("Q2826000G", false));
        assertFalse(ValidarCIF.compNif("A5881850", false));
    }

    @Test
    public void cifConLetraDeControlYEntradasCortasOLargas() {
        assertTrue(ValidarCIF.compNif("Q2818014I", false));
        assertFalse(ValidarCIF.compNif("A", false));
        assertFalse(ValidarCIF.compNif("A123456B", false));
        assertFalse(ValidarCIF.compNif("123456789012", false));
    }

    @Test
    public void blancosYVacio() {
        // Blanks are not trimmed, so embedded or leading spaces make the identifier invalid.
        assertFalse(ValidarCIF.compNif("1234 5678Z", false));
        assertFalse(ValidarCIF.compNif(" 12345678Z", false));
        assertFalse(ValidarCIF.compNif("", false));
    }
}
