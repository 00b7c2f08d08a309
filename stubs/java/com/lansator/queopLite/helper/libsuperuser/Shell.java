/*
 * Stand-in for Shell of the libsuperuser library, which no package registry serves: only SH.run,
 * which runs one command with `sh -c` and returns what it printed.
 */
package com.lansator.queopLite.helper.libsuperuser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Shell {

    public static class SH {

        /**
         * Runs comando with `sh -c` and waits for it; returns its standard output lines, or null
         * when the shell could not be run.
         */
        public static List<String> run(String comando) {
            try {
                ProcessBuilder pb = new ProcessBuilder("sh", "-c", comando);
                pb.redirectError(ProcessBuilder.Redirect.DISCARD);
                Process proceso = pb.start();
                proceso.getOutputStream().close();
                List<String> lineas = new ArrayList<String>();
                BufferedReader salida = new BufferedReader(new InputStreamReader(proceso.getInputStream()));
                try {
                    String linea;
                    while ((linea = salida.readLine()) != null) {
                        lineas.add(linea);
                    }
                } finally {
                    salida.close();
                }
                proceso.waitFor();
                return lineas;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
