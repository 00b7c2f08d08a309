/*
 * Drives a survey screen's interaction. Inner listeners restart a 15-second cerrarApp countdown on
 * every keystroke or focus change. They show and hide title and button rows as a comment box gains
 * or loses focus, and move between questions through avanzar. The contact-data and open-field
 * listeners check required fields against the current RespuestaDTO; when something is missing they
 * show an AlertDialog in Spanish, English or Portuguese (by the survey's idioma) that lets the
 * user stay or skip. The save listener turns the signature pad into a Base64 PNG, runs its checks
 * in a fixed order, copies non-empty answers into respuestaActual and only then checks terms.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaAbiertaDTO;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;
import com.github.gcacace.signaturepad.views.SignaturePad;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Inner listener classes are non-static, so they read and write this activity's fields and call
 * its methods (avanzar, ocultarTeclado, mostrarTerminos) directly.
 */
public class Encuesta extends Activity {

    private int actual = 0;	//pregunta actual

    private FrameLayout encuestaFrameLayout;

    /**
     * Answer being built for the current survey. The contact and save listeners create it when it
     * is null, and skipping required contact data sets it back to null.
     */
    private RespuestaDTO respuestaActual = null;
    /**
     * Activity-wide list of open-field views. guardarCamposAbiertos and VerificarTerminos read
     * values from it at the same index they use for their own camposView, so both lists must stay
     * in the same order and this one must be at least as long.
     */
    private ArrayList<CamposAbiertosLayoutInterface> camposAbiertos = new ArrayList<CamposAbiertosLayoutInterface>();
    /**
     * Set true by every listener on user input; nothing shown here resets it.
     */
    private boolean hayMovimiento = false;
    /**
     * Set false when the contact-data step is submitted and true once the open-field save button
     * is pressed.
     */
    private boolean encuestaGuardada = false;
    /**
     * Posting the same cerrarApp instance each time lets removeCallbacks cancel the pending run
     * before a new 15000 ms delay is posted, so these listeners keep at most one countdown queued.
     */
    private Handler handler = new Handler();
    private CerrarApp cerrarApp = new CerrarApp();
    private Session sesion;
    private boolean usaFirmaCampoAbierto;
    private boolean esFirmaObligatoria;
    /**
     * Holds the last alert built by the validation listeners; it is replaced each time a new one
     * is shown.
     */
    private AlertDialog alertaOmitirDatos = null;
    boolean swTerm = false;
    private SignaturePad mSignaturePad;

    /**
     * When true, AvanzarClickListener uses its control and actualAux values to jump to a given
     * question before advancing.
     */
    private boolean npsPrimeroActivado = false;
    private int controlNpsPrimeroAvance = 0;

    /**
     * Each construction hides the system UI at once, not when focus arrives; the field itself is
     * only touched in onFocusChange.
     */
    class OnFocusCamposAbiertosListener implements View.OnFocusChangeListener {
        private CamposAbiertosLayoutInterface campo;
        public OnFocusCamposAbiertosListener(CamposAbiertosLayoutInterface campo) {
            Log.w("FOCUS", "Foco en campo abierto, a ocultar UI");
            hideSystemUI();
            this.campo = campo;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            this.campo.setNormal();
            handler.removeCallbacks(cerrarApp);
            handler.postDelayed(cerrarApp, 15000);
        }
    }

    /**
     * All three callbacks do the same work, so one keystroke restarts the countdown several times;
     * the net effect is a single pending cerrarApp 15 seconds after the last edit.
     */
    class OnPressKeyListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            hayMovimiento = true;
            handler.removeCallbacks(cerrarApp);
            handler.postDelayed(cerrarApp, 15000);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            hayMovimiento = true;
            handler.removeCallbacks(cerrarApp);
            handler.postDelayed(cerrarApp, 15000);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hayMovimiento = true;
            handler.removeCallbacks(cerrarApp);
            handler.postDelayed(cerrarApp, 15000);
        }
    }

    /**
     * In landscape, while the box has focus, the separate buttons btnComentar2 and btnOmitir2
     * replace botonesLayout1; in portrait only the title row is hidden and shown again.
     */
    class OnFocusTextComentarioDCListener implements View.OnFocusChangeListener {

        private LinearLayout tituloLayout;
        private View botonesLayout1;
        private View btnComentar2;
        private View btnOmitir2;

        public OnFocusTextComentarioDCListener(Context context, LinearLayout tituloLayout,
                       View botonesLayout1,
                       View btnComentar2, View btnOmitir2) {
            this.tituloLayout = tituloLayout;
            this.botonesLayout1 = botonesLayout1;
            this.btnComentar2 = btnComentar2;
            this.btnOmitir2 = btnOmitir2;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Orientation is read again on every focus change rather than stored, so the landscape
            // swap follows the configuration at that moment.
            int orientacion = getResources().getConfiguration().orientation;
            if (hasFocus) {
                tituloLayout.setVisibility(View.GONE);
                if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                    botonesLayout1.setVisibility(View.GONE);
                    btnComentar2.setVisibility(View.VISIBLE);
                    btnOmitir2.setVisibility(View.VISIBLE);
                }
            } else {
                tituloLayout.setVisibility(View.VISIBLE);
                if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                    botonesLayout1.setVisibility(View.VISIBLE);
                    btnComentar2.setVisibility(View.GONE);
                    btnOmitir2.setVisibility(View.GONE);
                }

                // The keyboard is hidden only on focus loss; when focus is gained it is left to
                // appear.
                ocultarTeclado();
            }

            hayMovimiento = true;
        }
    }

    /**
     * Same pattern as the listener above, but the landscape swap toggles a whole second button row
     * instead of two separate buttons.
     */
    class OnFocusTextComentarioListener implements View.OnFocusChangeListener {

        private LinearLayout tituloLayout;
        private View botonesLayout1;
        private View botonesLayout2;

        public OnFocusTextComentarioListener(
                Context context, LinearLayout tituloLayout,
                View botonesLayout1,
                View botonesLayout2) {
            this.tituloLayout = tituloLayout;
            this.botonesLayout1 = botonesLayout1;
            this.botonesLayout2 = botonesLayout2;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int orientacion = getResources().getConfiguration().orientation;
            if (hasFocus) {
                tituloLayout.setVisibility(View.GONE);
                if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                    botonesLayout1.setVisibility(View.GONE);
                    botonesLayout2.setVisibility(View.VISIBLE);
                }
            } else {
                tituloLayout.setVisibility(View.VISIBLE);
                if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                    botonesLayout1.setVisibility(View.VISIBLE);
                    botonesLayout2.setVisibility(View.GONE);
                }
                ocultarTeclado();
            }

            hayMovimiento = true;
        }
    }

    /**
     * Advances by cantidad. When control and actualAux are set, they let the NPS-first layout
     * redirect to a given question before advancing.
     */
    class AvanzarClickListener implements View.OnClickListener {

        private int cantidad;
        /**
         * Defaults to 0, which turns off both the jump and the -1 reset in onClick.
         */
        private int actualAux = 0;
        private int control;

        public AvanzarClickListener(int cantidad) {
            this.cantidad = cantidad;
        }

        public AvanzarClickListener(int cantidad, int control) {
            this.cantidad = cantidad;
            this.control = control;
        }

         // Con parametro de control NPS con preguntas anteriores
            public AvanzarClickListener(int cantidad, int actualAux, int control) {
                this.cantidad = cantidad;
                this.actualAux = actualAux;
                this.control = control;
            }


        @Override
        public void onClick(View v) {

            hayMovimiento = true;

            // The logo row is made visible on every advance, whatever question comes next.
            LinearLayout linearLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
            linearLogo.setVisibility(View.VISIBLE);

     //cambio Nps con preguntas anteriores
                if (control>0 && npsPrimeroActivado) {
                controlNpsPrimeroAvance = control;
                actual = actualAux;
            }
            if (actualAux>0) {
                // Requires respuestaActual to be non-null whenever actualAux is positive; the -1
                // is stored as text through String.valueOf.
                respuestaActual.getRespuestaDc().setValor(String.valueOf(-1));
            }
            ocultarTeclado();
            avanzar(cantidad);
        }
    }

    /**
     * Handles the contact-data step in two passes: first the general required fields, then the
     * fields required for the chosen comment type. Either failure shows a dialog instead of
     * advancing.
     */
    class AvanzaDatosContactoClickListener implements View.OnClickListener {

        private ArrayList<CamposAbiertosLayoutInterface> camposView;
        private int cantidad;
        private Context context;

        public AvanzaDatosContactoClickListener(int cantidad, ArrayList<CamposAbiertosLayoutInterface> camposView,
                                                Context context) {
            this.cantidad = cantidad;
            this.camposView = camposView;
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            hayMovimiento = true;
            encuestaGuardada = false;

            // Valido campos abiertos obligatorios
            boolean valido = true;
            // A required field that is not an initial field sets valido to false whether or not it
            // has text; only fields whose value is exactly the empty string get the error style.
            for (int i = 0; i < camposView.size(); i++) {
                CamposAbiertosLayoutInterface cali = camposView.get(i);
                if(cali.getPreguntaAbierta().isObligatorio()) {
                    if (!cali.getPreguntaAbierta().isCampoInicial()) {
                        if (camposView.get(i).getValue() != null && camposView.get(i).getValue().equals("")) {
                            camposView.get(i).setErroneo();
                        }
                        valido = false;
                    }
                }
            }

            // Created here so the comment-type checks below never read a null answer.
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();

            // Muestro error en datos obligatorios antes de reclamo
            int idConfirmar = R.string.confirmar_es;
            int idCancelar = R.string.cancelar_es;
            if (!valido) {
                alertaOmitirDatos = null;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Por favor, complete el(los) campo(s) obligatorio(s). Si omite esta información, su Opinión NO SERÁ GUARDADA");

                builder.setCancelable(true);
                // The positive button has the cancel label and only closes the dialog, leaving the
                // user on the form. The negative button has the confirm label, drops the whole
                // answer and moves one step.
                builder.setPositiveButton(R.string.cancelar_es,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.confirmar_es, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        respuestaActual = null;
                        avanzar(1);
                    }
                });
                alertaOmitirDatos = builder.create();
                alertaOmitirDatos.show();

                // Returning here means the per-type checks never run while the general required
                // fields fail.
                return;
            }

            // Muestro error en campo obligatorio antes de reclamo
            // Tipos de comentario: 0 ninguno, 1 felicitación, 2 sugerencia, 3 reclamo
            boolean camposObligatorios = valido;
            // Only reached with valido true, so camposObligatorios is always true here. Type 0
            // means no comment and skips the check; a null or empty comment skips it too.
            if (camposObligatorios && respuestaActual.getTipoComentario() != 0) {
                if (respuestaActual.getComentario() != null && !respuestaActual.getComentario().equals("")) {
                    for (int i = 0; i < camposView.size(); i++) {
                        boolean cOExisteONo = false;

                        // Example: tipoComentario 2 with a non-empty comment checks
                        // isObligatorioSugerencia on each field. Any field with that flag makes
                        // valido false, and it gets the error style only when its value is empty.
                        if (respuestaActual.getTipoComentario() == 3)
                            cOExisteONo = camposView.get(i).getPreguntaAbierta().isObligatorioReclamo();
                        if (respuestaActual.getTipoComentario() == 2)
                            cOExisteONo = camposView.get(i).getPreguntaAbierta().isObligatorioSugerencia();
                        if (respuestaActual.getTipoComentario() == 1)
                            cOExisteONo = camposView.get(i).getPreguntaAbierta().isObligatorioFelicitacion();
                        if (cOExisteONo) {
                            if (camposView.get(i).getValue() != null && camposView.get(i).getValue().equals("")) {
                                camposView.get(i).setErroneo();
                            }
                            valido = false;
                        }
                    }
                }
            }

            // The labels choose the noun for the message. Only Sugerencia changes the ending to
            // GUARDADA; the others keep GUARDADO. Types outside 1 to 3 keep the generic Opinión
            // labels.
            if (!valido) {
                String tipoReclamo = "Opinión";
                String tipoReclamoEng = "Opinion";
                String tipoReclamoPT = "Opinião";
                String mensajeReclamo = "GUARDADO";
                if (respuestaActual.getTipoComentario() == 3) {
                    tipoReclamo = "Reclamo";
                    tipoReclamoEng = "Complaint";
                    tipoReclamoPT = "Reclamação";
                }
                else if (respuestaActual.getTipoComentario() == 2) {
                    tipoReclamo = "Sugerencia";
                    tipoReclamoEng = "Suggestion";
                    tipoReclamoPT = "sugestão";
                    mensajeReclamo = "GUARDADA";
                }
                else if (respuestaActual.getTipoComentario() == 1) {
                    tipoReclamo = "Felicitación";
                    tipoReclamoEng = "Compliment";
                    tipoReclamoPT = "Elogio";
                }

                alertaOmitirDatos = null;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // Idioma 0 and any unlisted value give Spanish; 1 gives English and 2 Portuguese,
                // and both also swap the button labels.
                switch (sesion.getEncuestaActual().getIdioma()) {
                    case 0:
                    default:
                        builder.setMessage("Por favor, complete el(los) campo(s) obligatorio(s). Si omite esta información, su " + tipoReclamo + " NO SERÁ " + mensajeReclamo);
                        break;
                    case 1:
                        builder.setMessage("Please complete required field (s). If you skip this information, your " + tipoReclamoEng + " WILL NOT BE SAVED");
                        idConfirmar = R.string.confirmar_eng;
                        idCancelar = R.string.cancelar_eng;
                        break;
                    case 2:
                        builder.setMessage("Por favor, preencha o (a) campo (s) requerido (s). Se você omitir esta informação, o seu " + tipoReclamoPT + " não serão salvas");
                        idConfirmar = R.string.confirmar_pt;
                        idCancelar = R.string.cancelar_pt;
                        break;
                }

                builder.setCancelable(true);
                builder.setPositiveButton(idCancelar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(idConfirmar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming keeps the rest of the answer but drops the comment and its
                        // type, then advances one step rather than cantidad.
                        respuestaActual.setComentario(null);
                        respuestaActual.setTipoComentario(0);
                        avanzar(1);
                    }
                });
                alertaOmitirDatos = builder.create();
                alertaOmitirDatos.show();
                return;
            }

            // Reached only when both passes succeed.
            avanzar(cantidad);
        }
    }

    /**
     * Last step for open fields: builds the signature, validates, stores the answers, then either
     * shows terms or advances.
     */
    class GuardarCamposAbiertosClickListener implements View.OnClickListener {

        private ArrayList<CamposAbiertosLayoutInterface> camposView;
        private Context context;

        public GuardarCamposAbiertosClickListener(ArrayList<CamposAbiertosLayoutInterface> camposView, Context context) {
            this.camposView = camposView;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // encuestaGuardada is set before validation, so it stays true even when a check below
            // stops the save.
            encuestaGuardada = true;
            swTerm = false;
            hayMovimiento = true;
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();

            // Firma
            String firmaBase64 = "";
            // The flag is read through a cast of context, so context must be this Encuesta
            // activity.
            if (((Encuesta) context).usaFirmaCampoAbierto) {
                if (mSignaturePad != null) {
                    Bitmap bitmap = mSignaturePad.getSignatureBitmap();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArrayImage = baos.toByteArray();

                    // Base64.DEFAULT splits its output into lines; splitting on newline and
                    // trimming each piece joins it back into one unbroken string. Example: a
                    // 200-character encoding comes back as lines of 76, 76 and 48 characters and
                    // is joined back into 200.
                    String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                    String[] lines = encodedImage.split("\n");

                    for(int i = 0; i < lines.length; i++) {
                        firmaBase64 += lines[i].trim();
                    }
                }
            }
            // Stored even when empty, which happens when signatures are off or no pad exists.
            respuestaActual.setFirmaBase64(firmaBase64);

            // Valido Data
            if(!verificarFirmaObligatoria()) return;
            if(!verificarGeneral()) return;
            if(!verificarObligatoriosPorTipo()) return;
            if(!verificarObligatoriosNPS()) return;
            if(!verificarOtrosCampos()) return;

            // Guardar datos
            guardarCamposAbiertos();
            // A false result means the terms were shown, and advancing is left to that flow.
            if(!VerificarTerminos()) return;
            avanzar(1);
        }

        /**
         * Fails only when a signature is required, a pad exists and nothing was drawn; a null pad
         * passes.
         */
        private boolean verificarFirmaObligatoria() {
            boolean valido = true;

            if (esFirmaObligatoria) {
                if (mSignaturePad != null) {
                    if (mSignaturePad.isEmpty()) {
                        valido = false;
                        Toast toast = Toast.makeText(context, getString(R.string.firmaRequerida), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }

            return valido;
        }

        /**
         * Runs two kinds of check. Optional, non-initial fields fail when isValido returns false,
         * and format rules chosen by the field's html value apply to any field with text.
         * campoInvalido keeps the question of the first failing field, which String.format puts
         * into the error text for the survey's language.
         */
        private boolean verificarOtrosCampos() {
            String campoInvalido = "";
            boolean valido = true;
            for(int i = 0; i < camposView.size(); i++) {
                CamposAbiertosLayoutInterface cali = camposView.get(i);
                PreguntaAbiertaDTO pa = cali.getPreguntaAbierta();
                if (!cali.getPreguntaAbierta().isCampoInicial()) {
                    if (!pa.isObligatorio()) {
                        if (!cali.isValido()) {
                            cali.setErroneo();
                            if ("".equals(campoInvalido)) {
                                campoInvalido = pa.getPregunta();
                            }
                            valido = false;
                        }
                    }
                }
                // Verificar casos particulares
                if (cali.getValue().length() > 0) {
                    // ej: 00000000, 11111111, 12345678
                    if ("dni8dig".equals(pa.getHtml())) {
                        // Values are trimmed before the comparison, so " 12345678 " is rejected
                        // too; any other eight characters pass this rule.
                        if ("00000000".equals(cali.getValue().trim()) || "11111111".equals(cali.getValue().trim()) || "12345678".equals(cali.getValue().trim())) {
                            cali.setErroneo();
                            if ("".equals(campoInvalido)) {
                                campoInvalido = pa.getPregunta();
                            }
                            valido = false;
                        }
                    }
                    if ("telefono9dig".equals(pa.getHtml())) {
                        // Only the first character of the untrimmed value is checked: 912345678
                        // passes, while 812345678 or a value with a leading space fails.
                        if (!"9".equals(cali.getValue().substring(0, 1))) {
                            cali.setErroneo();
                            if ("".equals(campoInvalido)) {
                                campoInvalido = pa.getPregunta();
                            }
                            valido = false;
                        }
                    }
                }
            }

            if (!valido) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setTitle("Error");

                switch (sesion.getEncuestaActual().getIdioma()) {
                    case 0:
                        builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_es), campoInvalido));
                        break;
                    case 1:
                        builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_eng), campoInvalido));
                        break;
                    case 2:
                        builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_pt), campoInvalido));
                        break;
                }

                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                alertaOmitirDatos = builder.create();
                alertaOmitirDatos.show();
            }
            return valido;
        }

        /**
         * Returns true at once when the survey has no terms. Otherwise it returns true only if
         * every open field is null or empty. As soon as one has text it shows the terms and
         * returns false, which stops the caller from advancing.
         */
        private boolean VerificarTerminos() {
            if (sesion.getEncuestaActual().getTieneTerminos() == 0) {
                return true;
            }
            else {
                boolean respondioAlgo = false;
                for (int i = 0; i < camposView.size(); i++) {
                    CamposAbiertosLayoutInterface cali = camposView.get(i);
                    // Values come from the activity-wide camposAbiertos at the same index, not
                    // from camposView.
                    CamposAbiertosLayoutInterface caliAux = camposAbiertos.get(i);
                    String valor = caliAux.getValue();
                    if (valor != null && !valor.equals("")) {
                        respondioAlgo = true;
                        break;
                    }
                }
                if (respondioAlgo)
                    mostrarTerminos();
                return !respondioAlgo;
            }
        }

        /**
         * Adds one RespuestaPreguntaAbiertaDTO for each field with text, pairing the question id
         * from camposView with the value from camposAbiertos at the same index.
         */
        private void guardarCamposAbiertos() {
            for (int i = 0; i < camposView.size(); i++) {
                CamposAbiertosLayoutInterface cali = camposView.get(i);
                CamposAbiertosLayoutInterface caliAux = camposAbiertos.get(i);

                String valor = caliAux.getValue();
                if (valor != null && !valor.equals("")) {
                    RespuestaPreguntaAbiertaDTO rpa = new RespuestaPreguntaAbiertaDTO();
                    rpa.setIdPregunta(cali.getPreguntaAbierta().getIdPregunta());

                    // The emptiness test has already run, so a value containing "Seleccione " is
                    // still saved, but its answer is stored as an empty string instead of that
                    // text.
                    if( valor.contains("Seleccione ") ){
                        valor = "";
                    }
                    rpa.setRespuesta(valor);
                    respuestaActual.getrPreguntasAbiertas().add(rpa);
                }
            }
        }
    }
}
