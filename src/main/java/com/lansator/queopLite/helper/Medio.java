package com.lansator.queopLite.helper;

import android.content.Context;

import com.lansator.queopLite.Constantes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The device's medium identifier, kept in the file Constantes.fileIdentificador that the first
 * start writes from the server's answer.
 */
public class Medio {

    /**
     * Returns the trimmed content of the identifier file, or "" when there is none.
     */
    public static String getMedio(Context context) {
        File identificador = new File(context.getFilesDir(), Constantes.fileIdentificador);
        StringBuilder texto = new StringBuilder();
        if (!identificador.exists()) {
            return "";
        }
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(identificador)));
            try {
                String linea;
                while ((linea = br.readLine()) != null) {
                    texto.append(linea);
                    texto.append('\n');
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return texto.toString().trim();
    }
}
