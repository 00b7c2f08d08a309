package com.lansator.queopLite.helper;

/**
 * A fraction such as a screen's width over its height.
 */
public class Fraccion {

    private int numerador;
    private int denominador;

    public Fraccion(int numerador, int denominador) {
        this.numerador = numerador;
        this.denominador = denominador;
    }

    /**
     * Divides both terms by their greatest common divisor (1920/1200 becomes 8/5).
     */
    public Fraccion simplificar() {
        int a = Math.abs(numerador);
        int b = Math.abs(denominador);
        while (b != 0) {
            int r = a % b;
            a = b;
            b = r;
        }
        if (a > 1) {
            numerador /= a;
            denominador /= a;
        }
        return this;
    }

    @Override
    public String toString() {
        return numerador + "/" + denominador;
    }
}
