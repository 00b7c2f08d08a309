package com.lansator.queopLite.helper;

import java.util.Collections;
import java.util.List;

/**
 * Shuffles a list in place.
 */
public class DesordenaArray {

    public static <T> void go(List<T> lista) {
        Collections.shuffle(lista);
    }
}
