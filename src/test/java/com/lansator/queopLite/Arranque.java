package com.lansator.queopLite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.lansator.queopLite.activities.Encuesta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part and no more. It opens the app with the survey link given in the
 * system property queop.link (a VIEW intent, as the manifest declares it), runs the app's looper and
 * tasks, starts each activity the app asks for, writes a PNG of each screen under target/arranque/,
 * and prints the activity on top once the survey screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Arranque {

    @Test
    public void delEnlaceALaEncuesta() throws Exception {
        String enlace = System.getProperty("queop.link", "https://qr.survey.example/e=a1b2c3d4e5f60718293a4b5c6d7e8f901");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace)).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo destino = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(destino.activityInfo.packageName, destino.activityInfo.name);

        final Activity[] arriba = {abrir(intent, 1)};
        int pantalla = 2;
        while (!(arriba[0] instanceof Encuesta)) {
            final Intent[] siguiente = new Intent[1];
            Esperar.hasta(() -> (siguiente[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            arriba[0] = abrir(siguiente[0], pantalla++);
        }
        System.out.println("Actividad en primer plano: " + arriba[0].getClass().getName());
        assertTrue(((Session) RuntimeEnvironment.getApplication()).getEncuestaActual().getPreguntasEncuesta().length > 0);
    }

    @SuppressWarnings("unchecked")
    private static Activity abrir(Intent intent, int n) throws Exception {
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
        Esperar.hasta(() -> true);
        View vista = actividad.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        File carpeta = new File("target/arranque");
        carpeta.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(carpeta, n + "-" + clase.getSimpleName() + ".png"))) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return actividad;
    }
}
