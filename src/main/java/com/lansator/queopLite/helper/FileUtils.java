package com.lansator.queopLite.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Copies the bytes of origen into destino, replacing what destino held.
     */
    public static void copy(File origen, File destino) throws IOException {
        InputStream in = new FileInputStream(origen);
        try {
            OutputStream out = new FileOutputStream(destino);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
