/*
 * Drives a survey on screen by stepping through an ordered list of view adapters, animating each
 * move and re-arming a close timer on the main-thread handler. avanzar is the hub: it takes a
 * signed step, chooses which view to show, updates the shared index actual, and, on reaching the
 * last view, picks the farewell text and restarts the survey. The terms dialog stores the user's
 * choice in respuestaActual, then either steps forward through avanzar or restarts when the last
 * view is already showing. A separate routine picks the welcome background image from a file named
 * after the survey id and the rounded screen diagonal.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;
import java.io.File;
import java.util.ArrayList;

public class Encuesta extends Activity {

    /**
     * Thresholds compared with <= against the NPS answer value when choosing the farewell text.
     * The detractor test runs first, so a score at or below NPS_DETRACTOR gets the negative text
     * even when it is also at or below NPS_NEUTRO.
     */
    public int NPS_DETRACTOR;
    public int NPS_NEUTRO;

    private Session sesion;

    private int heightPixels;
    private int widthPixels;

    private PopupMenu menuEncuesta;
    private Button menuBtn;
    private FrameLayout encuestaFrameLayout;

    /**
     * Index into listaVistas used by avanzar. In NPS-first mode it can jump ahead or differ from
     * the index of the view actually shown.
     */
    private int actual = 0;
    private ArrayList<LayoutEncuestaAdapterInterface> listaVistas = new ArrayList<LayoutEncuestaAdapterInterface>();

    private RespuestaDTO respuestaActual = null;
    private boolean hayMovimiento = false;
    private boolean encuestaGuardada = false;
    private Handler handler = new Handler();
    /**
     * Runnable posted on handler. Every call to avanzar removes the pending one and reposts it, so
     * it runs 15 s after the last step, or 2 s after the last view is reached.
     */
    private CerrarApp cerrarApp = new CerrarApp();
    /**
     * avanzar returns without moving while this is true, and it sets this at the start of every
     * accepted move.
     */
    private boolean esEnMovimiento = false;
    private boolean isBienvenida = false;
    private boolean isCargoImagen = false;
    boolean esTimeout = true;
    private AlertDialog _dialogTerminos = null;

    /**
     * When true, forward steps take the index arithmetic based on totalPreguntas instead of a
     * plain actual + 1.
     */
    private boolean npsPrimeroActivado = false;

    private int totalPreguntas = 0;
    private int controlNpsPrimeroAvance = 0;

    /**
     * Set once the NPS-first path has jumped past index totalPreguntas. It stops the extra
     * minus-one adjustment used when there is no welcome view, and it is cleared at the last view.
     */
    private boolean noRestarMostrar = false;
    private boolean hayClickEncuesta = false;

    /**
     * Index of the open-fields view. While it is -1, no non-negative target matches it.
     */
    private int id_vista_campos_abiertos = -1;

    private boolean presenta_vista_campos_abiertos = false;

    /**
     * Set when avanzar reaches the last view. The terms dialog buttons read it to choose between
     * stepping forward and restarting.
     */
    private boolean esUltimoLayout = false;
    private boolean seMostroTerminos = false;

    /**
     * mov is the signed step: positive goes forward, negative goes back. The keyboard, full-screen
     * mode and the 15 s timer are all handled before the bounds check, so even a rejected step
     * restarts the timer.
     */
    private void avanzar(int mov) {
        if (mov > 0) // Movimiento Adelante (siguiente)
            hayClickEncuesta = true;

        ocultarTeclado();

        EncuestaDTO encuesta = ((Session) getApplication()).getEncuestaActual();
        if (actual + mov == id_vista_campos_abiertos) {
            presenta_vista_campos_abiertos = true;
        } else {
            presenta_vista_campos_abiertos = false;
        }

        // Full-screen mode is off only while the target is the open-fields view; hideSystemUI
        // still runs in every case.
        boolean modoPantallaCompletaCamposAbiertos = !presenta_vista_campos_abiertos;
        modoPantallaCompleta(modoPantallaCompletaCamposAbiertos);

        hideSystemUI();

        handler.removeCallbacks(cerrarApp);
        handler.postDelayed(cerrarApp, 15000);
        // Animacion
        if ((actual + mov < 0) || esEnMovimiento)
            return; // No se sobrepasan los limites
        // A target at or past the end of the list is ignored without any effect. Negative targets
        // and moves that start while another is running were rejected just above.
        if (listaVistas.size() > (actual + mov)) {
            int anterior = actual;
            esEnMovimiento = true;

            if (mov > 0 && npsPrimeroActivado) {

                // This is the first forward step from a welcome view at index 0. It jumps straight
                // to view totalPreguntas + 1, for example view 6 when totalPreguntas is 5, while
                // actual below still only grows by one.
                if (controlNpsPrimeroAvance == 0 && actual == 0 && encuesta.isBienvenida()) {
                    animar(listaVistas.get(actual).getLayout(), false);
                    listaVistas.get(actual).ocultar();
                    animar(listaVistas.get(totalPreguntas + 1).getLayout(), true);
                    listaVistas.get(totalPreguntas + 1).mostrar();
                } else {
                    // Every view is hidden, and the index to show is recomputed into anterior from
                    // actual.
                    for (int i = 0; i < listaVistas.size(); i++) {
                        listaVistas.get(i).ocultar();
                    }
                    int backup1 = 0;
                    // Example with totalPreguntas 5, actual 5, mov 1. With a welcome view, actual
                    // becomes 7 and view 8 is shown. Without one, actual becomes 6, view 7 is
                    // shown, and noRestarMostrar is set. Before that jump, with no welcome view,
                    // anterior equals actual, so actual 2 shows view 2.
                    if (actual == totalPreguntas) {
                        actual = actual + 2;
                        backup1 = 1;
                    }
                    anterior = actual + mov;
                    if (backup1 == 1) {
                        if (!encuesta.isBienvenida()) {
                            actual = actual - 1;
                            anterior = anterior - 1;
                        }
                        noRestarMostrar = true;
                    } else {
                        if (!encuesta.isBienvenida() && !noRestarMostrar) {
                            anterior = (actual) + mov - 1;
                        }
                    }
                    animar(listaVistas.get(anterior).getLayout(), true);
                    listaVistas.get(anterior).mostrar();
                    // Ocultar logo
                    if (encuesta.isDc()) {
                        // For Dc surveys the logo is hidden on the view at 1 + maximo, counting
                        // one more with a welcome view, and on the view after it. For example,
                        // maximo 3 with a welcome view gives views 5 and 6.
                        int iPrimerPregunta = 1 + encuesta.getMaximo();
                        if (encuesta.isBienvenida()) {
                            iPrimerPregunta++;
                        }
                        if (anterior == iPrimerPregunta || anterior == iPrimerPregunta + 1) {
                            LinearLayout linearLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
                            linearLogo.setVisibility(View.GONE);
                        }
                    }
                }
            } else {

                // Forward steps use animar and backward steps use animarContrario. The leaving
                // view at actual gets false and the target gets true.
                if (mov > 0) {
                    animar(listaVistas.get(anterior).getLayout(), false);
                    listaVistas.get(actual).ocultar();
                    animar(listaVistas.get(actual + mov).getLayout(), true);
                    listaVistas.get(actual + mov).mostrar();
                } else {
                    animarContrario(listaVistas.get(anterior).getLayout(), false);
                    listaVistas.get(actual).ocultar();
                    animarContrario(listaVistas.get(actual + mov).getLayout(), true);
                    listaVistas.get(actual + mov).mostrar();
                }
            }

            // Si se pasa de una pregunta de la encuesta a una vista que no lo es, se lanza la alarma
            if (listaVistas.get(actual).isPreguntaEncuesta() && !listaVistas.get(actual + mov).isPreguntaEncuesta() && (actual + mov) > 0 && respuestaActual != null) {
                lanzarAlarma();
            }

            // After this update, a target that is the last list entry means the survey is
            // finished.
            actual += mov;
            if (listaVistas.size() == (actual + 1)) {
                ocultarTeclado();
                // The farewell text is chosen before reiniciaEncuesta runs, while respuestaActual
                // still describes this response. The timer is then shortened to 2 s.
                validaTextosDespedida();
                noRestarMostrar = false;
                esTimeout = false;
                hayMovimiento = false;
                esUltimoLayout = true;
                reiniciaEncuesta();
                encuestaGuardada = false;
                handler.removeCallbacks(cerrarApp);
                handler.postDelayed(cerrarApp, 2000);
            }

            // The menu button is shown on every accepted move. At index 0, unless the welcome type
            // is 2, the menu is rebuilt from R.menu.encuesta. Its lock and unlock items follow the
            // session lock state, the restart item is always hidden, and the screensaver item is
            // hidden when the screensaver is inactive.
            if (actual != 0 || (encuesta.getTipoBienvenida() == 2 && actual == 0)) {
                menuBtn.setVisibility(View.VISIBLE);
            } else {
                if (menuEncuesta != null) {
                    menuEncuesta.getMenu().clear();
                    menuEncuesta.inflate(R.menu.encuesta);
                    menuBtn.setVisibility(View.VISIBLE);
                    if (sesion.isLocked()) {
                        menuEncuesta.getMenu().findItem(R.id.desbloquearApp).setVisible(true);
                        menuEncuesta.getMenu().findItem(R.id.bloquearApp).setVisible(false);
                        menuEncuesta.getMenu().findItem(R.id.reiniciarTablet).setVisible(false);
                    } else {
                        menuEncuesta.getMenu().findItem(R.id.desbloquearApp).setVisible(false);
                        menuEncuesta.getMenu().findItem(R.id.bloquearApp).setVisible(true);
                        menuEncuesta.getMenu().findItem(R.id.reiniciarTablet).setVisible(false);
                    }
                    if (sesion.getProtectorPantalla().isProtectorActivo() == false) {
                        menuEncuesta.getMenu().findItem(R.id.protectorPantalla).setVisible(false);
                    }

                }
            }
        }
    }

    /**
     * The first matching case wins, in this order: complaint (comment type 3 with a non-empty
     * comment), suggestion (type 2), negative NPS, neutral NPS, the survey's general farewell,
     * then the default string resource. Any exception in the chain, for example from a null
     * response or comment, falls back to a fixed text.
     */
    private void validaTextosDespedida() {
        EncuestaDTO encuesta = ((Session) getApplication()).getEncuestaActual();

        Typeface oreg = Typeface.createFromAsset(getAssets(), "fonts/objective_regular.otf");
        Typeface obold = Typeface.createFromAsset(getAssets(), "fonts/objective_bold.otf");

        TextView despedidaTxtHeader = (TextView) findViewById(R.id.despedidaTxtHeader);
        despedidaTxtHeader.setTypeface(obold);

        TextView despedidaTxt = (TextView) findViewById(R.id.despedidaTxt);
        despedidaTxt.setTypeface(oreg);
        String textoDespedida = null;
        try {
            if (encuesta.getDespedidaReclamo() != null && encuesta.getDespedidaReclamo().length() > 0 && respuestaActual.getTipoComentario() == 3 && (respuestaActual.getComentario().length() > 0)) {
                textoDespedida = encuesta.getDespedidaReclamo();
            } else if (encuesta.getDespedidaSugerencia() != null && encuesta.getDespedidaSugerencia().length() > 0 && respuestaActual.getTipoComentario() == 2 && (respuestaActual.getComentario().length() > 0)) {
                textoDespedida = encuesta.getDespedidaSugerencia();
            } else if (encuesta.getDespedidaNegativo() != null && encuesta.getDespedidaNegativo().length() > 0 && respuestaActual.getRespuestaNps() != null && (respuestaActual.getRespuestaNps().getValor() <= NPS_DETRACTOR) && (respuestaActual.getRespuestaNps().getComentario().length() > 0)) {
                textoDespedida = encuesta.getDespedidaNegativo();
            } else if (encuesta.getDespedidaNeutro() != null && encuesta.getDespedidaNeutro().length() > 0 && respuestaActual.getRespuestaNps() != null && (respuestaActual.getRespuestaNps().getValor() <= NPS_NEUTRO) && (respuestaActual.getRespuestaNps().getComentario().length() > 0)) {
                textoDespedida = encuesta.getDespedidaNeutro();
            } else if (encuesta.getDespedida() != null && encuesta.getDespedida().length() > 0) {
                textoDespedida = encuesta.getDespedida();
            } else {
                textoDespedida = getString(R.string.despedidaDefault);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            textoDespedida = "¡Muchas gracias!";
        }

        despedidaTxt.setText(textoDespedida);

    }

    /**
     * The value 0 is recorded before the dialog opens. A dialog cancelled by back or an outside
     * tap, which is allowed, therefore leaves 0, while Acepto sets 1 and No Acepto sets 2.
     */
    private void mostrarTerminos2() {
        Typeface oreg = Typeface.createFromAsset(getAssets(), "fonts/objective_regular.otf");
        seMostroTerminos = true;

        ((Session) getApplication()).getEncuestaActual();

        respuestaActual.setTerminos(0);

        AlertDialog.Builder alert = new AlertDialog.Builder(Encuesta.this);
        alert.setCancelable(true);
        alert.setTitle("Términos y Condiciones");

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialogo_terminos, null);
        TextView txt = (TextView) view.findViewById(R.id.lblTerminos);

        String terminos = sesion.getEncuestaActual().getTerminos();
        // Each carriage return becomes the platform line separator, so a CR LF pair turns into
        // that separator followed by LF.
        String concatenado = terminos.replaceAll("\r", System.getProperty("line.separator"));

        txt.setText(concatenado);
        txt.setTypeface(oreg);
        alert.setView(view);

        alert.setPositiveButton("Acepto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                respuestaActual.setTerminos(1);
                if (!esUltimoLayout) {
                    avanzar(1);
                } else {
                    reiniciaEncuesta();
                    Log.w("LOG", "Botón omitir y enviar, con y sin datos, Acepta términos");
                    handler.removeCallbacks(cerrarApp);
                    handler.postDelayed(cerrarApp, 2000);
                }


            }
        });

        alert.setNegativeButton("No Acepto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                respuestaActual.setTerminos(2);
                if (!esUltimoLayout) {
                    avanzar(1);
                } else {
                    Log.w("LOG", "Botón omitir y enviar, con y sin datos, No acepta términos");
                    reiniciaEncuesta();
                    handler.removeCallbacks(cerrarApp);
                    handler.postDelayed(cerrarApp, 2000);
                }
            }
        });

        _dialogTerminos = alert.create();
        _dialogTerminos.show();
        // The buttons are read only after show(), because AlertDialog creates them then. The null
        // checks allow for a button that is absent.
        Button btnNegative = _dialogTerminos.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = _dialogTerminos.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btnNegative != null) {
            btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_acepto));
            btnNegative.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (btnPositive != null) {
            btnPositive.setBackgroundDrawable(getResources().getDrawable(R.drawable.acepto));
            btnPositive.setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    /**
     * Runs only for a welcome view of type 2 while isCargoImagen is set. Both flags are cleared
     * afterwards, so the image loads once each time isCargoImagen is set again.
     */
    private void cargarImagenBienvenida() {
        EncuestaDTO encuestaActual = ((Session) getApplication()).getEncuestaActual();
        if (encuestaActual.isBienvenida() && encuestaActual.getTipoBienvenida() == 2 && isCargoImagen) {
            if (encuestaActual.isBienvenida()) {
                ImageView imgBackgroundBienvenida = (ImageView) findViewById(R.id.imgBackgroundBienvenida);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int heightPixels = metrics.heightPixels;
                int widthPixels = metrics.widthPixels;
                // densityDpi serves for both axes, so the width and height in inches are pixels
                // divided by dpi. For example, 1280x800 at 160 dpi gives 8 and 5 inches, and a
                // diagonal of sqrt(89) = 9.43 rounds to 9, naming the file id_9.png.
                float density = metrics.densityDpi;
                float dpHeight = metrics.densityDpi;
                float screenWidth = widthPixels / density;
                float screenHeight = heightPixels / dpHeight;

                // Diagonal de la pantalla en pulgadas, redondeada
                double densidadNormal = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
                densidadNormal = Math.round(densidadNormal);
                String filenameBienvenida = encuestaActual.getIdEncuesta() + "_" + ((int) densidadNormal) + ".png";


                File file = getFilesDir();
                File userFile = new File(file, filenameBienvenida);
                if (imgBackgroundBienvenida != null) {
                    // With no file for this survey and diagonal in the app's private files
                    // directory, the bundled bienvenida drawable is used instead.
                    if (!userFile.exists()) {
                        imgBackgroundBienvenida.setImageResource(R.drawable.bienvenida);
                    } else {
                        Bitmap myBitmap = BitmapFactory.decodeFile(userFile.getAbsolutePath());
                        imgBackgroundBienvenida.setImageBitmap(myBitmap);
                    }
                }
                isBienvenida = false;
                isCargoImagen = false;
            }
        }
    }

}
