/*
 * Checks Autoupdater against the server's update descriptor. The installed version is set through
 * the shadow package manager, and DownloadData reads the descriptor and decides whether a newer
 * version exists. InstallNewVersion downloads the package, fills a progress bar and starts an
 * installer intent. Results come through the ok and error counters bumped by two callbacks, which
 * esperar polls while idling the main looper.
 */
package com.lansator.queopLite.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Against the survey server stand-in's descriptor (versionCode 2), so run under with-server.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoupdaterTest {

    private Activity activity;
    /**
     * AtomicInteger keeps counts bumped by the callbacks visible to the polling loop. Each test
     * gets a fresh instance, so both counters start at zero.
     */
    private final AtomicInteger ok = new AtomicInteger();
    private final AtomicInteger error = new AtomicInteger();
    private final Runnable alTerminar = new Runnable() {
        @Override
        public void run() {
            ok.incrementAndGet();
        }
    };
    private final Runnable alFallar = new Runnable() {
        @Override
        public void run() {
            error.incrementAndGet();
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    private void instalada(int versionCode) {
        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        // Sets both the int and the long version code, so the check sees the same value whichever
        // one it reads.
        info.versionCode = versionCode;
        info.setLongVersionCode(versionCode);
    }

    private void esperar() throws InterruptedException {
        // Waits at most 30 seconds for either callback, idling the main looper on each pass so
        // that posted callbacks run. A timeout returns silently and leaves the callers' assertions
        // to fail.
        long fin = System.currentTimeMillis() + 30000;
        while (ok.get() + error.get() == 0 && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Autoupdater descargar(int versionInstalada) throws InterruptedException {
        instalada(versionInstalada);
        Autoupdater updater = new Autoupdater(activity, activity, false);
        updater.DownloadData(alTerminar, alFallar);
        esperar();
        // Exactly one callback may have fired, and it must be the success one.
        assertEquals("descriptor leido", 1, ok.get());
        return updater;
    }

    @Test
    public void hayVersionNuevaSiLaInstaladaEsAnterior() throws Exception {
        // Installed version 1 is below the descriptor's 2, so a newer version is reported.
        assertTrue(descargar(1).isNewVersionAvailable());
    }

    @Test
    public void noHayVersionNuevaSiLaInstaladaEsIgualOPosterior() throws Exception {
        // Version 2 equals the descriptor's and 3 is above it, so neither is newer. ok is reset
        // between the two downloads because descargar expects exactly one success.
        assertFalse(descargar(2).isNewVersionAvailable());
        ok.set(0);
        assertFalse(descargar(3).isNewVersionAvailable());
    }

    @Test
    public void instalaLaVersionDescargada() throws Exception {
        Autoupdater updater = descargar(1);
        // Reset for the same reason, since the install reports through the same counters.
        ok.set(0);
        ProgressBar barra = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        updater.InstallNewVersion(alTerminar, alFallar, barra);
        esperar();
        assertEquals(1, ok.get());
        assertEquals(0, error.get());
        assertTrue(barra.getMax() > 0);
        assertEquals(barra.getMax(), barra.getProgress());

        // The installer must be a VIEW intent for a package archive on a file URI. The file must
        // be as long as the bar's max, which ties the progress to the bytes downloaded.
        Intent instalador = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instalador.getAction());
        assertEquals("application/vnd.android.package-archive", instalador.getType());
        assertEquals("file", instalador.getData().getScheme());
        assertEquals(barra.getMax(), new File(instalador.getData().getPath()).length());
    }
}
