/*
 * The first test scans the app's Java sources for findViewById calls and collects, for each id,
 * the classes the code casts that view to. It then inflates every layout in R.layout and walks
 * each view tree. A view with a wanted id must be an instance of every collected class, and its id
 * is ticked off; any id met in no layout fails the test. The second test checks that each NPS
 * scale layout holds RadioButtons rb0..rb10 or rb1..rb7 inside its rdgGrupo group.
 */
package com.lansator.queopLite.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lansator.queopLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every layout inflates, and every view the code looks up with findViewById is in some layout with
 * the type the code casts it to (read from the sources, so a new lookup is checked too).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Group 1 is an optional simple class name cast in front of the call, allowing a chain such as
     * getView(). between the cast and the call; group 2 is the id. "(TextView)
     * v.findViewById(R.id.x" yields TextView and x, while a call with no cast yields only the id.
     */
    private static final Pattern BUSQUEDA = Pattern.compile("(?:\\(\\s*(\\w+)\\s*\\)\\s*[\\w.()]*)?findViewById\\(\\s*R\\.id\\.(\\w+)");
    /**
     * Packages tried in order to turn a cast's simple name into a class; the last one holds the
     * signature pad views.
     */
    private static final String[] PAQUETES = {"android.widget.", "android.view.", "android.webkit.", "com.github.gcacace.signaturepad.views."};

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void cadaLayoutInflaConLasVistasQueElCodigoBusca() throws Exception {
        Map<String, Set<Class<?>>> buscadas = new HashMap<>();
        try (Stream<Path> fuentes = Files.walk(Paths.get("src/main/java"))) {
            // Casting to Iterable makes the stream usable in a for-each loop, so the IOException
            // from readString can propagate, which a lambda body could not do.
            for (Path f : (Iterable<Path>) fuentes.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = BUSQUEDA.matcher(Files.readString(f));
                while (m.find()) {
                    Set<Class<?>> tipos = buscadas.computeIfAbsent(m.group(2), k -> new HashSet<>());
                    // With no cast, only View is required, and every view found satisfies that.
                    tipos.add(m.group(1) == null ? View.class : clase(m.group(1)));
                }
            }
        }
        // Every wanted id starts as missing, and recorrer removes each one it meets in any layout.
        // A TreeSet keeps the failure message sorted.
        Set<String> faltan = new TreeSet<>(buscadas.keySet());
        for (Field layout : R.layout.class.getFields()) {
            // getInt(null) reads the static layout constant. A layout that cannot inflate throws
            // here and fails the test.
            View raiz = LayoutInflater.from(ctx).inflate(layout.getInt(null), null);
            recorrer(raiz, buscadas, faltan);
        }
        assertEquals("ids buscados que ningún layout tiene", new TreeSet<String>(), faltan);
    }

    @Test
    public void lasEscalasNpsSonRadioButtonsDeSuGrupo() {
        int[] rb = {R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6, R.id.rb7, R.id.rb8, R.id.rb9, R.id.rb10};
        // Each row holds a layout, its first score and its last score. The 1a7 layouts are checked
        // for rb1..rb7, the others for rb0..rb10.
        int[][] escalas = {{R.layout.nps_layout_es, 0, 10}, {R.layout.nps_layout_eng, 0, 10}, {R.layout.nps_layout_pt, 0, 10},
                {R.layout.nps_layout_consalud_es, 0, 10}, {R.layout.nps_layout_1a7_es, 1, 7}, {R.layout.nps_layout_1a7_eng, 1, 7},
                {R.layout.nps_layout_1a7_pt, 1, 7}};
        for (int[] e : escalas) {
            RadioGroup grupo = (RadioGroup) LayoutInflater.from(ctx).inflate(e[0], null).findViewById(R.id.rdgGrupo);
            for (int n = e[1]; n <= e[2]; n++) {
                assertTrue(grupo.findViewById(rb[n]) instanceof RadioButton);
            }
        }
    }

    private void recorrer(View v, Map<String, Set<Class<?>>> buscadas, Set<String> faltan) {
        // A view with no id cannot be looked up, so it is skipped.
        if (v.getId() != View.NO_ID && v.getId() != -1) {
            // The entry name is the bare id, as written after R.id. in the sources, so it matches
            // the keys collected from them.
            String id = ctx.getResources().getResourceEntryName(v.getId());
            if (buscadas.containsKey(id)) {
                for (Class<?> tipo : buscadas.get(id)) {
                    // One id may be cast to different types in different sources, so the view must
                    // be an instance of each of them.
                    assertTrue(id + " es " + v.getClass().getName() + ", el código espera " + tipo.getName(), tipo.isInstance(v));
                }
                faltan.remove(id);
            }
        }
        // Recurses into every ViewGroup, so nested views are checked too.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recorrer(((ViewGroup) v).getChildAt(i), buscadas, faltan);
            }
        }
    }

    /**
     * Returns the class from the first package that has that simple name. A name found in none of
     * them throws, which fails the scan.
     */
    private static Class<?> clase(String nombre) throws ClassNotFoundException {
        for (String paquete : PAQUETES) {
            try {
                return Class.forName(paquete + nombre);
            } catch (ClassNotFoundException e) {
                // the next package
            }
        }
        throw new ClassNotFoundException(nombre);
    }
}
