/*
 * Checks that Medio.getMedio reads the device identifier from the identifier file in the app's
 * files directory. It gives an empty string while that file is missing, and the stored text
 * without its trailing newline once the file is written.
 */
package com.lansator.queopLite.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lansator.queopLite.Constantes;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MedioTest {

    @Test
    public void leeElIdentificadorGuardado() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Checked before anything is written, so the app's files directory holds no identifier
        // file yet.
        assertEquals("", Medio.getMedio(context));

        FileWriter w = new FileWriter(new File(context.getFilesDir(), Constantes.fileIdentificador));
        w.write("T0007\n");
        w.close();
        assertEquals("T0007", Medio.getMedio(context));
    }
}
