package com.lansator.queopLite.helper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Checks of the contact-data fields: Chilean RUT, email and date.
 */
public class ValidadorUtil {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

    /**
     * True when the RUT (dots and dash allowed, e.g. "12.345.678-5" or "7654321k") ends in the
     * check digit that modulo 11 gives for its body.
     */
    public static boolean validarRut(String rut) {
        String limpio = limpiarRut(rut);
        if (limpio.length() < 2) {
            return false;
        }
        String cuerpo = limpio.substring(0, limpio.length() - 1);
        if (!cuerpo.matches("\\d{1,9}")) {
            return false;
        }
        return calcularDv(cuerpo).equals(limpio.substring(limpio.length() - 1));
    }

    /**
     * The check digit of a whole RUT as typed (RutAdapter passes the body and its check digit
     * together): its last character, uppercased ("12345678k" gives "K").
     */
    public static String getDvRut(String rut) {
        String limpio = limpiarRut(rut);
        if (limpio.length() == 0) {
            return "";
        }
        return limpio.substring(limpio.length() - 1);
    }

    public static boolean validarEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * True for a real calendar date written as day, month and four-digit year joined by
     * separador ("05-03-1990" with "-"), the format the date picker writes.
     */
    public static boolean validarFecha(String fecha, String separador) {
        if (fecha == null || separador == null) {
            return false;
        }
        String texto = fecha.trim();
        String sep = Pattern.quote(separador);
        if (!texto.matches("\\d{1,2}" + sep + "\\d{1,2}" + sep + "\\d{4}")) {
            return false;
        }
        SimpleDateFormat formato = new SimpleDateFormat("dd'" + separador.replace("'", "''") + "'MM'"
                + separador.replace("'", "''") + "'yyyy");
        formato.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date fechaLeida = formato.parse(texto, pos);
        return fechaLeida != null && pos.getIndex() == texto.length();
    }

    private static String limpiarRut(String rut) {
        if (rut == null) {
            return "";
        }
        return rut.trim().toUpperCase().replace(".", "").replace("-", "").replace(" ", "");
    }

    /** Modulo 11: digits from the right times 2,3,4,5,6,7,2,...; 11 gives "0", 10 gives "K". */
    private static String calcularDv(String cuerpo) {
        int suma = 0;
        int factor = 2;
        for (int i = cuerpo.length() - 1; i >= 0; i--) {
            suma += (cuerpo.charAt(i) - '0') * factor;
            factor = factor == 7 ? 2 : factor + 1;
        }
        int resto = 11 - (suma % 11);
        if (resto == 11) {
            return "0";
        }
        if (resto == 10) {
            return "K";
        }
        return String.valueOf(resto);
    }
}
