/*
 * Drives an interactive survey screen where each answer widget (NPS slider or faces, feedback-type
 * buttons, single or multiple option choices, free-text comments) has its own click listener as an
 * inner class. Every listener writes into one shared RespuestaDTO that is created on first use,
 * sets hayMovimiento, and then calls avanzar with a step count to move between the views in
 * listaVistas, indexed by actual. When npsPrimeroActivado is set, the NPS listeners first move
 * actual outside the normal range and keep the step to take later in controlNpsPrimeroAvance.
 * Feedback types that have a redirect skip the remaining questions: the survey restarts after a
 * delay and an external URL is opened.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ItemDobleClickDTO;
import com.lansator.queopLite.dto.RedirectFSRDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.RespuestaDcDTO;
import com.lansator.queopLite.dto.RespuestaNpsDTO;
import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;
import java.util.ArrayList;

public class Encuesta extends Activity {
    /**
     * Index into listaVistas of the view on screen; listeners read it and sometimes overwrite it
     * before calling avanzar.
     */
    private int actual = 0;
    /**
     * Survey views in display order, addressed by actual; ocultar is called on the current one
     * when a redirect ends the survey.
     */
    private ArrayList<LayoutEncuestaAdapterInterface> listaVistas = new ArrayList<LayoutEncuestaAdapterInterface>();
    /**
     * Answer being built for this run; it stays null until the first interaction, so every
     * listener creates it before writing to it.
     */
    private RespuestaDTO respuestaActual = null;
    private FrameLayout encuestaFrameLayout;
    /**
     * Set to true by every listener as soon as the user touches any control.
     */
    private boolean hayMovimiento = false;
    /**
     * Posts reiniciaEncuestaRunnable after a delay on the thread that created the activity.
     */
    private Handler handler = new Handler();
    private ReiniciaEncuestaRunnable reiniciaEncuestaRunnable = new ReiniciaEncuestaRunnable();
    private boolean isBienvenida = false;
    /**
     * When true the NPS question is answered before the others, which changes how actual and the
     * step counts are chosen in every listener.
     */
    private boolean npsPrimeroActivado = false;
    /**
     * Used to place actual at totalPreguntas + 1 after an NPS answer when NPS comes first.
     */
    private int totalPreguntas = 0;
    /**
     * Step passed to avanzar once the NPS branch is done; it is copied from the control value of
     * whichever NPS listener handled the click.
     */
    private int controlNpsPrimeroAvance = 0;
    /**
     * Set only by ResponderOtroDC when it subtracts a second position from actual.
     */
    private boolean noRestarMostrar = false;

    /**
     * ClickListener que guarda una respuesta de tipo de feedback.
     */
    class ElegirComentarioClickListener implements View.OnClickListener {
        private int tipoComentario;
        private String tipoComentarioTexto;
        private TextView tituloComentarioTexto;
        private Context context;

        public ElegirComentarioClickListener(final int tipoComentario, final String tipoComentarioTexto, final TextView tituloComentarioTexto, final Context context) {
            this.tipoComentario = tipoComentario;
            this.tipoComentarioTexto = tipoComentarioTexto;
            this.tituloComentarioTexto = tituloComentarioTexto;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            Log.w("CLICK BUZON", "Tipo buzon clickeado " + tipoComentario);
            // A non-null result means this feedback type leaves the survey and opens an external
            // page instead of asking for a comment.
            RedirectFSRDTO redirectFSRDTO = getRedirect(tipoComentario);

            //si hay un redirect para esa respuesta, cerramos la encuesta
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();

            // The feedback type is stored before the branch, so it is kept whether or not the
            // survey is redirected.
            respuestaActual.setTipoComentario(tipoComentario);
            if (redirectFSRDTO != null) {
                listaVistas.get(actual).ocultar();
                respuestaActual.setComentario("Derivado");
                // The restart is scheduled 1000 ms ahead and the URL is opened immediately, so the
                // redirect starts while the current view is already hidden.
                handler.postDelayed(reiniciaEncuestaRunnable, 1000);
                abreUrlRedireccion(redirectFSRDTO.getUrl(), redirectFSRDTO.getToken());
            } else {
                hayMovimiento = true;
                // The title text is used as a format pattern; for example a title "Tu %s" with
                // tipoComentarioTexto "queja" becomes "Tu queja".
                tituloComentarioTexto.setText(String.format(tituloComentarioTexto.getText().toString(), tipoComentarioTexto));
                avanzar(1);
            }
        }
    }

    /**
     * Upper limit of the detractor band: an NPS value less than or equal to this gets the
     * detractor follow-up question.
     */
    public int NPS_DETRACTOR;
    /**
     * Upper limit of the neutral band, checked only after the detractor test fails; values above
     * it get the promoter question.
     */
    public int NPS_NEUTRO;
    //interfaz comun para los botones de NPS
    class ResponderNPSClickListener implements View.OnClickListener {
        private TextView npsFormTxt;
        private Context context;
        private int control;

        public ResponderNPSClickListener(final TextView npsFormTxt, final Context context) {
            this.npsFormTxt = npsFormTxt;
            this.context = context;
        }

        /**
         * control is the step to take after the NPS answer when NPS is asked first; with the
         * two-argument constructor it stays 0.
         */
        public ResponderNPSClickListener(final TextView npsFormTxt, final Context context, final int control) {
            this.npsFormTxt = npsFormTxt;
            this.context = context;
            this.control = control;
        }

        @Override
        public void onClick(View view) {
            EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();
            // Default of 2 skips the follow-up comment view; it drops to 1 only when there is a
            // score and a non-blank follow-up question.
            int avance = 2;
            //solo si el usuario movio el selector de NPS
            if(isProgresChangedNps) {
                hayMovimiento = true;
                if(respuestaActual == null)
                    respuestaActual = new RespuestaDTO();

                // valorNps is -1 when no radio button is checked, and in that case no NPS answer
                // object is stored.
                if(valorNps > -1) {
                    RespuestaNpsDTO respuestaNPS = new RespuestaNpsDTO();
                    respuestaNPS.setValor(valorNps);
                    respuestaActual.setRespuestaNps(respuestaNPS);
                    String pregunta = encuesta.getPreguntaPromotor();
                    // Example: with NPS_DETRACTOR 6 and NPS_NEUTRO 8, a value of 7 fails the first
                    // test, passes the second and gets the neutral question.
                    if(respuestaNPS.getValor() <= NPS_DETRACTOR) {
                        pregunta = encuesta.getPreguntaDetractor();
                    } else if(respuestaNPS.getValor() <= NPS_NEUTRO) {
                        pregunta = encuesta.getPreguntaNeutro();
                    }
                    // A blank question for the chosen band keeps avance at 2, so the follow-up
                    // comment view is not shown.
                    if (pregunta.trim().length() > 0) {
                        npsFormTxt.setText(pregunta);
                        avance = 1;
                    }
                }
            }

            // When the survey makes NPS mandatory and nothing is selected, only the dialog appears
            // and the view does not change.
            if (encuesta.getEsObligatorioNPS() == 1 && valorNps == -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Encuesta.this);
                builder.setMessage("Esta pregunta es obligatoria");
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.cerrar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alerta = builder.create();
                alerta.show();
            } else {
                // When NPS comes first, actual is repositioned before avanzar so that the same
                // step count reaches a different view.
                if (npsPrimeroActivado) {
                    controlNpsPrimeroAvance = control;
                    if (avance == 1) {
                        // Example: with totalPreguntas 5, actual becomes 6 before the single step
                        // to the comment view.
                        actual =  totalPreguntas + 1;
                        avanzar(avance);// cuando sea 1 es comentario.
                    } else {
                        // With no comment to ask, the run restarts from position 0 using the
                        // control step kept by this listener.
                        actual = 0;
                        avanzar(controlNpsPrimeroAvance);
                    }
                } else {
                    avanzar(avance);
                }
            }
        }
    }

    /**
     * Set only by NpsOnChangeListener, so a click on the NPS button without touching the radio
     * group never stores a score.
     */
    private boolean isProgresChangedNps = false;

    /**
     * Turns the checked radio button into the NPS score held in valorNps, which
     * ResponderNPSClickListener reads when the user confirms.
     */
    class NpsOnChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int i) {
            isProgresChangedNps = true;
            hayMovimiento = true;
            // Each button rb0 to rb10 maps to the score with the same number, giving the range 0
            // to 10.
            switch(i) {
                case R.id.rb0:
                    valorNps = 0;
                    break;
                case R.id.rb1:
                    valorNps = 1;
                    break;
                case R.id.rb2:
                    valorNps = 2;
                    break;
                case R.id.rb3:
                    valorNps = 3;
                    break;
                case R.id.rb4:
                    valorNps = 4;
                    break;
                case R.id.rb5:
                    valorNps = 5;
                    break;
                case R.id.rb6:
                    valorNps = 6;
                    break;
                case R.id.rb7:
                    valorNps = 7;
                    break;
                case R.id.rb8:
                    valorNps = 8;
                    break;
                case R.id.rb9:
                    valorNps = 9;
                    break;
                case R.id.rb10:
                    valorNps = 10;
                    break;
                // Any other id, including the -1 RadioGroup reports when the selection is cleared,
                // marks the score as not chosen.
                default:
                    valorNps = -1;
                    break;
            }
        }

    }



    /**
     * -1 means no score chosen; the mandatory check in ResponderNPSClickListener relies on this
     * value.
     */
    private int valorNps = -1;


    /**
     * Handles taps on options in a multiple-selection question; it makes sure the answer objects
     * exist and then passes all the stored state to GuardaDatosTempSeleccionMultiple.
     */
    class ResponderSeleccionMultipleDC implements View.OnClickListener {

        private Context context;
        private int tipo;
        private LinearLayout frameLayout2;
        private LinearLayout frameLayout3;
        /**
         * The constructor keeps the caller's array reference, not a copy, so selection state
         * changed through it is shared with whoever created the listener.
         */
        private boolean[] estadoImagen;

        public ResponderSeleccionMultipleDC(Context context, int tipo, boolean[] estadoImagen, LinearLayout frameLayout2, LinearLayout frameLayout3) {
            this.context = context;
            this.tipo = tipo;
            this.estadoImagen = estadoImagen;
            this.frameLayout2 = frameLayout2;
            this.frameLayout3 = frameLayout3;
        }

        public void onClick(View v) {
            hayMovimiento = true;
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            if(respuestaActual.getRespuestaDc() == null)
                respuestaActual.setRespuestaDc(new RespuestaDcDTO());
            // The two trailing flags are passed as true and false on every tap from this listener.
            GuardaDatosTempSeleccionMultiple(context, tipo, frameLayout2, frameLayout3, estadoImagen, true, false);
        }
    }

    /**
     * Handles a tap on one option of a single-choice question: it highlights the tapped view, then
     * after a short delay either opens the "Otro" comment form or records the option and moves on.
     */
    class ClickSeleccionSimpleDC implements View.OnClickListener {
        private Context context;
        private ItemDobleClickDTO item;
        private ImageView imagen;
        private TextView dcTextViewOtro;
        private EditText txtComentarioDc;
        private LinearLayout frameLayout3;


        public ClickSeleccionSimpleDC(Context context, ItemDobleClickDTO item, ImageView imagen, TextView dcTextViewOtro, EditText txtComentarioDc, LinearLayout frameLayout3) {
            this.context = context;
            this.item = item;
            this.imagen = imagen;
            this.dcTextViewOtro = dcTextViewOtro;
            this.txtComentarioDc = txtComentarioDc;
            this.frameLayout3 = frameLayout3;
        }

        @Override
        public void onClick(View view) {
            hayMovimiento = true;
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            if(respuestaActual.getRespuestaDc() == null)
                respuestaActual.setRespuestaDc(new RespuestaDcDTO());
            // The border is a white rounded rectangle with a 4 px blue stroke, sized from the
            // option bitmap's bounds plus 10.
            Drawable seleccionBg = new BitmapDrawable(getResources(), item.getBitmap());
            GradientDrawable borderDrawable = new GradientDrawable();
            borderDrawable.setCornerRadius(7);
            borderDrawable.setColor(Color.parseColor("#" + "FFFFFF"));
            borderDrawable.setSize(seleccionBg.getBounds().width() + 10, seleccionBg.getBounds().height() + 10);
            borderDrawable.setStroke(4, Color.parseColor("#" + "00549D"));
            view.setBackgroundDrawable(borderDrawable);
            // The 300 ms delay keeps the highlighted border on screen before the step changes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout linearLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
                    // The option text "Otro", in any letter case, is the only one that leads to a
                    // free-text comment instead of recording the choice at once.
                    if ("Otro".equalsIgnoreCase(item.getTexto())) {
                        EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();
                        String label = null;
                        // Item types 0, 1 and 2 select the detractor, neutral and promoter prompt;
                        // any other type leaves label null.
                        if (item.getTipo() == 0) {
                            label = encuesta.getPreguntaOtroDetractorDc();
                        } else if(item.getTipo() == 1) {
                            label = encuesta.getPreguntaOtroNeutroDc();
                        }else if(item.getTipo() == 2) {
                            label = encuesta.getPreguntaOtroPromotorDc();
                        }
                        dcTextViewOtro.setText(label);
                        LinearLayout layout1 = (LinearLayout) frameLayout3.findViewById(R.id.botonesLayout1);
                        LinearLayout layout2 = (LinearLayout) frameLayout3.findViewById(R.id.botonesLayout2);
                        Button btnComentarForm1 = (Button) frameLayout3.findViewById(R.id.btnComentarForm1);
                        Button btnComentarForm2 = (Button) frameLayout3.findViewById(R.id.btnComentarForm2);
                        Button btnOmitirComentarioForm1 = (Button) frameLayout3.findViewById(R.id.btnOmitirComentarioForm1);
                        Button btnOmitirComentarioForm2 = (Button) frameLayout3.findViewById(R.id.btnOmitirComentarioForm2);
                        // Both send buttons pass desdeEnviar true, so the typed comment is saved
                        // together with the option's ie.
                        btnComentarForm1.setOnClickListener(new ResponderOtroDC(context, item.getIe(), false, txtComentarioDc,true, false));
                        btnComentarForm2.setOnClickListener(new ResponderOtroDC(context, item.getIe(), false, txtComentarioDc,true, false));
                        // With NPS first, skipping the comment still records the option through
                        // ResponderOtroDC, but with an empty comment.
                        if(npsPrimeroActivado) {
                            btnOmitirComentarioForm1.setOnClickListener(new ResponderOtroDC(context, item.getIe(), false, txtComentarioDc,false, false));
                            btnOmitirComentarioForm2.setOnClickListener(new ResponderOtroDC(context, item.getIe(), false, txtComentarioDc,false, false));
                        }
                        else{
                        btnOmitirComentarioForm1.setOnClickListener(new AvanzarClickListener(1));
                        btnOmitirComentarioForm2.setOnClickListener(new AvanzarClickListener(1));}
                        // Focus changes on the comment box receive the logo, the first button row
                        // and the second-row buttons.
                        txtComentarioDc.setOnFocusChangeListener(new OnFocusTextComentarioDCListener(context, linearLogo, layout1, btnComentarForm2, btnOmitirComentarioForm2));
                        avanzar(1);
                    } else {
                        // The option is stored as its ie converted to text, and its label is
                        // stored as the comment.
                        respuestaActual.getRespuestaDc().setValor(String.valueOf(item.getIe()));
                        respuestaActual.getRespuestaDc().setComentario(item.getTexto());
                        linearLogo.setVisibility(View.VISIBLE);
                        // The step size depends on the mode: 4 when NPS is asked first, 2
                        // otherwise.
                        if(npsPrimeroActivado)
                            avanzar(4);
                        else
                            avanzar(2);
                    }
                }
            }, 300);
        }
    }
    class ClickCaritaDC implements View.OnClickListener {
        private int valor;
        private int valorReal;
        private ImageView imagen = null;
        private boolean[] estadoImagen = new boolean[]{false,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
        private boolean[] estadoImagenAux = new boolean[]{true,true,true,true,true,true,true,true,true,true,true,true,true,true,true};
        private Context context;
        private TextView dcTextView;
        private EncuestaDTO encuesta;
    }

    class OcultaTecladoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Records an NPS score from a fixed face button whose value is set in the constructor, so
     * unlike the radio selector it always stores a score.
     */
    class ResponderNPSCaritasClickListener implements View.OnClickListener {
        private int valor;
        private TextView npsFormTxt;
        private Context context;
        private int control;
        private LinearLayout tituloLayout;

        public ResponderNPSCaritasClickListener(final int valor, final TextView npsFormTxt, final Context context) {
            this.valor = valor;
            this.npsFormTxt = npsFormTxt;
            this.context = context;
        }
        public ResponderNPSCaritasClickListener(final int valor, final TextView npsFormTxt, final Context context, final int control, LinearLayout tituloLayout) {
            this.valor = valor;
            this.npsFormTxt = npsFormTxt;
            this.context = context;
            this.control = control;
            this.tituloLayout = tituloLayout;
        }

        @Override
        public void onClick(View view) {
            hayMovimiento = true;
            if(respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            RespuestaNpsDTO respuestaNPS = new RespuestaNpsDTO();
            respuestaNPS.setValor(this.valor);
            respuestaActual.setRespuestaNps(respuestaNPS);
            // Becomes 1 when the band for the score has a non-blank follow-up question; otherwise
            // the comment view is skipped with a step of 2.
            int control = 2;
            EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();
            String pregunta = encuesta.getPreguntaPromotor();
            // Same banding as the radio-based listener: at most NPS_DETRACTOR is detractor, at
            // most NPS_NEUTRO is neutral, anything else is promoter.
            if(respuestaNPS.getValor() <= NPS_DETRACTOR) {
                pregunta = encuesta.getPreguntaDetractor();
            } else if(respuestaNPS.getValor() <= NPS_NEUTRO){
                pregunta = encuesta.getPreguntaNeutro();
            }
            // When NPS is asked first, actual moves past the questions before the step and the
            // title layout is shown again.
            if (npsPrimeroActivado) {
                actual = totalPreguntas + 1;
                controlNpsPrimeroAvance = this.control;
                tituloLayout.setVisibility(View.VISIBLE);
            }
            // Both branches call avanzar with control; only its value differs.
            if (pregunta.trim().length() > 0) {
                npsFormTxt.setText(pregunta);
                control = 1;// cuando sea 1 es comentario.
                avanzar(control);
            } else {
                avanzar(control);
            }

        }
    }

    /**
     * Saves the free-text reason that follows the NPS score and moves one step forward.
     */
    class ResponderNPSMotivoClickListener implements View.OnClickListener {
        private int control;
        private LinearLayout tituloLayout;

        public ResponderNPSMotivoClickListener(EditText editText) {
            this.editText = editText;
        }

        private EditText editText;

        public ResponderNPSMotivoClickListener(EditText editText, final int control, LinearLayout tituloLayout) {
            this.editText = editText;
            this.control = control;
            this.tituloLayout = tituloLayout;
        }

        @Override
        public void onClick(View view) {
            hayMovimiento = true;
            if(respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            // The NPS object is created if it is missing, so a comment can be stored even when no
            // score was recorded.
            if(respuestaActual.getRespuestaNps() == null)
                respuestaActual.setRespuestaNps(new RespuestaNpsDTO());
            // The comment is trimmed, so input made only of spaces is saved as an empty string.
            respuestaActual.getRespuestaNps().setComentario(editText.getText().toString().trim());

            // When NPS is asked first, the run goes back to position 0 and the step kept in
            // control is saved for later use.
            if (npsPrimeroActivado) {
                actual = 0;
                controlNpsPrimeroAvance = control;
                tituloLayout.setVisibility(View.VISIBLE);
            }
            // The step here is always 1, whatever the mode.
            avanzar(1);
        }
    }


    /**
     * Saves the "Otro" option of a choice question along with its comment, or with an empty
     * comment when skipped, and then moves on.
     */
    class ResponderOtroDC implements View.OnClickListener {
        private Context context;
        private int ie;
        /**
         * When true, this option is added to the colon-separated list of ids already stored
         * instead of replacing it.
         */
        private boolean esOtroSeleccionMultiple;
        /**
         * Used only when NPS is first and the survey has no welcome screen, where it makes actual
         * go back one more position.
         */
        private boolean directoOtro;
        private EditText txtComentarioDc;
        /**
         * True for the send buttons, which keep the typed text; false for skip, which stores an
         * empty comment.
         */
        private boolean desdeEnviar;

        public ResponderOtroDC(Context context, int ie, boolean esOtroSeleccionMultiple, EditText txtComentarioDc,final boolean desdeEnviar,final boolean directoOtro) {
            this.context = context;
            this.ie = ie;
            this.esOtroSeleccionMultiple = esOtroSeleccionMultiple;
            this.txtComentarioDc = txtComentarioDc;
            this.desdeEnviar = desdeEnviar;
            this.directoOtro = directoOtro;
        }

        public void onClick(View v) {
            hayMovimiento = true;
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            if (respuestaActual.getRespuestaDc() == null)
                respuestaActual.setRespuestaDc(new RespuestaDcDTO());
            String valor=null;
            String identificador = null;
            // Example: a stored value "3:5:7" with ie 5 is split, 5 is removed, giving ":3:7",
            // then "3:7", and 5 is added again at the end, giving "3:7:5", so the id appears only
            // once and always last.
            if (esOtroSeleccionMultiple) {
                String v_esOtro=respuestaActual.getRespuestaDc().getValor();
                String[]valores_seleccionados=v_esOtro.split(":");
                valor="";
                for(String v_valor:valores_seleccionados){
                    if(!String.valueOf(ie).equals(v_valor))
                        valor+=":"+v_valor;
                }
                // The substring removes the leading colon added by the loop; when the loop adds
                // nothing the value is left empty before ie is appended.
                valor=valor.length()>0?valor.substring(1):valor;
                valor+=":"+ie;
            }else
                valor=String.valueOf(ie);

            // The text box is read only when desdeEnviar is set; otherwise the comment is cleared
            // even if the user typed something.
            if(desdeEnviar)
                identificador= txtComentarioDc.getText().toString().trim();
            else
                identificador="";

            respuestaActual.getRespuestaDc().setValor(valor);
            respuestaActual.getRespuestaDc().setComentario(identificador);
            LinearLayout linearLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
            linearLogo.setVisibility(View.VISIBLE);

            // With NPS first, actual goes back one position before a step of 4; for example actual
            // 3 becomes 2, or 1 when directoOtro applies and there is no welcome screen.
            if (npsPrimeroActivado) {
                actual = actual-1;
                EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();
                // The extra step back happens only for surveys without a welcome screen, and only
                // for listeners built with directoOtro set.
                if(!encuesta.isBienvenida()){
                    if(directoOtro) {
                        actual=actual-1;
                        noRestarMostrar=true;

                    }
                }
                avanzar(4);
            } else {
                avanzar(1);
            }
        }
    }
}
