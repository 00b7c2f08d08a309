/*
 * Pins ValidadorUtil's input checks with accepted and rejected examples. It covers RUT check
 * digits by modulo 11 (K included), the digit getDvRut returns, e-mail addresses, and dd-MM-yyyy
 * dates with a given separator.
 */
package com.lansator.queopLite.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidadorUtilTest {

    @Test
    public void rutConModulo11() {
        // Worked check for 12.345.678: its digits from the right times 2,3,4,5,6,7,2,3 sum to 138,
        // 138 mod 11 is 6, and 11 − 6 = 5, the digit given.
        assertTrue(ValidadorUtil.validarRut("12.345.678-5"));
        assertTrue(ValidadorUtil.validarRut("11111111-1"));
        assertFalse(ValidadorUtil.validarRut("12.345.678-9"));
        // Both are rejected: a letter inside the body, and a lone digit with no body.
        assertFalse(ValidadorUtil.validarRut("12a45678-5"));
        assertFalse(ValidadorUtil.validarRut("5"));
        // 10.000.013 gives the check digit K, accepted in either case; 0 is not it.
        assertTrue(ValidadorUtil.validarRut("10.000.013-K"));
        assertTrue(ValidadorUtil.validarRut("10000013k"));
        assertFalse(ValidadorUtil.validarRut("10000013-0"));
    }

    @Test
    public void digitoVerificadorDelRutEscrito() {
        // RutAdapter passes the stripped RUT with its check digit and writes body + "-" + result.
        assertEquals("K", ValidadorUtil.getDvRut("10000013k"));
        // The digit comes back uppercase even when the input's k is lowercase.
        assertEquals("5", ValidadorUtil.getDvRut("123456785"));
    }

    @Test
    public void emails() {
        assertTrue(ValidadorUtil.validarEmail("usuario@survey.example"));
        // Spaces around the address and a plus tag in the local part are accepted. A domain with
        // no dot is rejected, and so is a space inside the address.
        assertTrue(ValidadorUtil.validarEmail(" nombre.apellido+x@mail.example.cl "));
        assertFalse(ValidadorUtil.validarEmail("usuario@"));
        assertFalse(ValidadorUtil.validarEmail("usuario@dominio"));
        assertFalse(ValidadorUtil.validarEmail("usu ario@dominio.cl"));
        assertFalse(ValidadorUtil.validarEmail(""));
    }

    @Test
    public void fechasDelSelector() {
        assertTrue(ValidadorUtil.validarFecha("05-03-1990", "-"));
        // 29 February passes only in a leap year: 2000 is divisible by 400, 1999 is not. 31-04
        // fails because April has 30 days.
        assertTrue(ValidadorUtil.validarFecha("29-02-2000", "-"));
        assertFalse(ValidadorUtil.validarFecha("29-02-1999", "-"));
        assertFalse(ValidadorUtil.validarFecha("31-04-1990", "-"));
        // A separator other than the one passed is rejected, and so is a two-digit year.
        assertFalse(ValidadorUtil.validarFecha("05/03/1990", "-"));
        assertFalse(ValidadorUtil.validarFecha("05-03-90", "-"));
        assertFalse(ValidadorUtil.validarFecha("", "-"));
    }
}
