/*
 * Drives the survey screen after an answer option is tapped, and dismisses the welcome image. A
 * tap records the chosen value in the shared respuestaActual. Then, 200 ms later on the same
 * thread, it reads the session's current survey and picks one of three question texts. It then
 * fills up to fifteen image slots or an open comment form, wires their buttons and calls avanzar
 * with a code for the next screen. The outer fields actual, hayMovimiento, npsPrimeroActivado and
 * noRestarMostrar are shared by every listener, so each handler's result depends on what earlier
 * taps left there.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ItemDobleClickDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.RespuestaDcDTO;

/**
 * Holds the survey state that the inner listeners read and write. The listeners are inner classes
 * so they can reach these fields and call avanzar, animar and GuardaDatosTempSeleccionMultiple
 * directly.
 */
public class Encuesta extends Activity {

    private FrameLayout encuestaFrameLayout;

    /**
     * Position handed to AvanzarClickListener when the comment step is skipped. In the
     * npsPrimeroActivado flow it is overwritten with encuesta.getMaximo(), plus one when the
     * survey has a welcome screen.
     */
    private int actual = 0;

    /**
     * Answer being built for the current respondent. It is created lazily by the first tap, so
     * handlers must not assume it exists.
     */
    private RespuestaDTO respuestaActual = null;

    /**
     * Set true by every tap handled here, marking that the user interacted.
     */
    private boolean hayMovimiento = false;

    private boolean isSeleccionaBienvenida = false;

    private boolean isBienvenida = false;

    /**
     * When true, answers jump to the position after the last one (getMaximo) instead of moving on
     * from actual, and skipping the comment form goes through ResponderOtroDC.
     */
    private boolean npsPrimeroActivado = false;

    /**
     * Raised whenever the npsPrimeroActivado branch jumps to the end position; these handlers
     * never clear it.
     */
    private boolean noRestarMostrar = false;

    //CLICK EN CARITAS
    class ClickCaritaDC implements View.OnClickListener {

        private Context context;

        /**
         * Answer category 0, 1 or 2. It selects which pair of question texts is shown and which
         * ItemDobleClickDTO entries (getTipo() == valor) fill the image slots.
         */
        private int valor;

        /**
         * Stored as respReal next to valor in the RespuestaDcDTO.
         */
        private int valorReal;

        private TextView dcTextView;

        /**
         * Slot view filled in the current loop step. It is reassigned for each item, so each
         * ClickSeleccionSimpleDC receives the view that holds its own item.
         */
        private ImageView imagen = null;

        /**
         * Selection flag per image slot, where index i matches view image(i+1). The same array is
         * passed to ResponderSeleccionMultipleDC and GuardaDatosTempSeleccionMultiple, so they see
         * later toggles.
         */
        private boolean[] estadoImagen = new boolean[]{false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false};

        /**
         * Kept as the opposite of estadoImagen; a true entry means the next tap on that slot
         * selects it.
         */
        private boolean[] estadoImagenAux = new boolean[]{true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true};

        /**
         * Source of the item list and of getMaximo and isBienvenida. The question texts and
         * selector type are read from the session's current survey at run time instead.
         */
        private EncuestaDTO encuesta;

        private FrameLayout encuestaFrameLayout;

        private LinearLayout frameLayout2;

        private LinearLayout frameLayout3;

        /**
         * Resource applied as the tapped view's background; -1 leaves the background unchanged.
         */
        private int idBackground;

        /**
         * Only stores its arguments; all work happens in onClick, and the two state arrays keep
         * their values between taps on the same listener.
         */
        public ClickCaritaDC(Context context, int valor, int valorReal, TextView dcTextView,
                             EncuestaDTO encuesta, FrameLayout encuestaFrameLayout,
                             LinearLayout frameLayout2, LinearLayout frameLayout3,
                             int idBackground) {
            this.context = context;
            this.valor = valor;
            this.valorReal = valorReal;
            this.dcTextView = dcTextView;
            this.encuesta = encuesta;
            this.encuestaFrameLayout = encuestaFrameLayout;
            this.frameLayout2 = frameLayout2;
            this.frameLayout3 = frameLayout3;
            this.idBackground = idBackground;
        }

        @Override
        public void onClick(View view) {

            // The answer is recorded at once; only the screen change waits for the delay.
            hayMovimiento = true;

            // Lazy creation keeps any data earlier steps already put into respuestaActual.
            if (respuestaActual == null) {
                respuestaActual = new RespuestaDTO();
            }

            if (respuestaActual.getRespuestaDc() == null) {
                respuestaActual.setRespuestaDc(new RespuestaDcDTO());
            }

            // Each tap resets the text value to "-1" and writes this option's resp and respReal,
            // so a second tap overwrites the first choice.
            respuestaActual.getRespuestaDc().setValor("-1");
            respuestaActual.getRespuestaDc().setResp(valor);
            respuestaActual.getRespuestaDc().setRespReal(valorReal);

            if (idBackground != -1) {
                view.setBackgroundResource(idBackground);
            }

            // Handler() binds to the current thread's looper. Since onClick runs on the UI thread,
            // the runnable runs there too, 200 ms later, so the new background stays visible
            // before the next screen is set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The logo is hidden for the follow-up screens and shown again only in the
                    // branch with no follow-up question.
                    LinearLayout linearLayoutLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
                    linearLayoutLogo.setVisibility(View.GONE);

                    String sPreguntaDC = null;
                    String sPreguntaOtroDC = null;

                    // Question texts come from the session's current survey, not from the encuesta
                    // field.
                    EncuestaDTO encuestaActual = ((Session) context.getApplicationContext()).getEncuestaActual();

                    // valor 0, 1 and 2 pick the detractor, neutral and promoter getters
                    // respectively.
                    if (valor == 0) {
                        sPreguntaDC = encuestaActual.getPreguntaDetractorDc();
                        sPreguntaOtroDC = encuestaActual.getPreguntaOtroDetractorDc();
                    } else if (valor == 1) {
                        sPreguntaDC = encuestaActual.getPreguntaNeutroDc();
                        sPreguntaOtroDC = encuestaActual.getPreguntaOtroNeutroDc();
                    } else if (valor == 2) {
                        sPreguntaDC = encuestaActual.getPreguntaPromotorDc();
                        sPreguntaOtroDC = encuestaActual.getPreguntaOtroPromotorDc();
                    }

                    // A non-empty main question leads to the image selection screen. Otherwise a
                    // non-empty "other" question opens the free comment form. With neither, the
                    // flow advances without a follow-up.
                    if (sPreguntaDC.length() > 0) {

                        dcTextView.setText(sPreguntaDC);

                        TextView dcTextViewOtro = (TextView) frameLayout3.findViewById(R.id.dcTextViewOtro);
                        EditText txtComentario = (EditText) frameLayout3.findViewById(R.id.txtComentarioDc);

                        // Selector type 2 is multi-select and needs a confirm button that reads
                        // estadoImagen; type 1 takes the choice straight from the tapped image.
                        if (encuestaActual.getTipoSelectorDc() == 2) {
                            Button btnComentarForm = (Button) frameLayout2.findViewById(R.id.btnComentarForm1);
                            btnComentarForm.setVisibility(View.VISIBLE);
                            btnComentarForm.setOnClickListener(new ResponderSeleccionMultipleDC(context, valor, estadoImagen, frameLayout2, frameLayout3));
                        }

                        Button btnOmitirForm = (Button) frameLayout2.findViewById(R.id.btnOmitirComentarioForm1);

                        // Example: getMaximo() 5 with a welcome screen gives posAvance 7. Without
                        // npsPrimeroActivado, the skip button uses actual as it is at this moment.
                        if (npsPrimeroActivado) {
                            noRestarMostrar = true;
                            int posAvance = encuesta.getMaximo() + 1;

                            if (encuesta.isBienvenida()) {
                                posAvance = posAvance + 1;
                            }

                            btnOmitirForm.setOnClickListener(new AvanzarClickListener(4, posAvance, 1));
                        } else {
                            btnOmitirForm.setOnClickListener(new AvanzarClickListener(2, actual, 0));
                        }

                        // The first pass only counts eligible items (matching tipo and having an
                        // image), so the padding below can be chosen from the total.
                        int cantidad = 0;
                        for (ItemDobleClickDTO item : encuesta.getItemsDobleClick()) {
                            if (item.getTipo() == valor && item.getImagen() != null) {
                                cantidad++;
                            }
                        }

                        int contador = 0;
                        int padding1 = 100;
                        int padding3 = 20;
                        int padding2 = 15;
                        boolean hayOtros = false;
                        // The second pass puts the n-th eligible item into view image n, so the
                        // slot views and the 15-entry state arrays line up one to one.
                        for (ItemDobleClickDTO item : encuesta.getItemsDobleClick()) {
                            if (item.getTipo() == valor && item.getImagen() != null) {
                                contador++;

                                if (contador == 1) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image1);
                                } else if (contador == 2) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image2);
                                } else if (contador == 3) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image3);
                                } else if (contador == 4) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image4);
                                } else if (contador == 5) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image5);
                                } else if (contador == 6) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image6);
                                } else if (contador == 7) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image7);
                                } else if (contador == 8) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image8);
                                } else if (contador == 9) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image9);
                                } else if (contador == 10) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image10);
                                } else if (contador == 11) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image11);
                                } else if (contador == 12) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image12);
                                } else if (contador == 13) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image13);
                                } else if (contador == 14) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image14);
                                } else if (contador == 15) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image15);
                                }

                                // An "Otro" entry in the first slot starts out selected and sets
                                // hayOtros, which later decides whether avanzar(1) is called.
                                if (contador == 1 && "Otro".equalsIgnoreCase(item.getTexto())) {
                                    estadoImagen[contador - 1] = true;
                                    estadoImagenAux[contador - 1] = false;
                                    hayOtros = true;
                                }

                                imagen.setImageBitmap(item.getBitmap());

                                imagen.setPadding(5, 5, 5, 5);
                                ((ViewGroup.MarginLayoutParams) imagen.getLayoutParams()).setMargins(5, 5, 5, 5);

                                // Type 1 gives each image a single-choice listener carrying its
                                // item and the comment views; any other type gets a toggling
                                // border.
                                if (encuestaActual.getTipoSelectorDc() == 1) {
                                    imagen.setContentDescription(item.getTexto());
                                    imagen.setOnClickListener(new ClickSeleccionSimpleDC(context, item, imagen, dcTextViewOtro, txtComentario, frameLayout3));
                                } else {
                                    Drawable drawable = new BitmapDrawable(getResources(), item.getBitmap());
                                    // White rounded background whose stroke colour shows the
                                    // selection state. Each image gets its own drawable, so
                                    // toggling one does not repaint the others.
                                    final GradientDrawable gd = new GradientDrawable();
                                    gd.setCornerRadius(7);
                                    gd.setColor(Color.parseColor("#FFFFFF"));
                                    gd.setSize(drawable.getBounds().width() + 10, drawable.getBounds().height() + 10);
                                    gd.setStroke(4, Color.parseColor("#FFFFFF")); //stroke width and color
                                    // idx is a final copy because contador keeps changing after
                                    // the listener is created.
                                    final int idx = contador - 1;
                                    imagen.setBackgroundDrawable(gd);
                                    imagen.setContentDescription(item.getTexto() + ":" + item.getIe());
                                    imagen.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            hayMovimiento = true;

                                            // Toggle: an unselected slot gets a blue stroke and is
                                            // marked selected, while a selected slot goes back to
                                            // white. Both arrays are flipped together.
                                            if (estadoImagenAux[idx]) {
                                                gd.setStroke(4, Color.parseColor("#00549D")); //stroke width and color
                                                estadoImagen[idx] = true;
                                                estadoImagenAux[idx] = false;
                                            } else {
                                                gd.setStroke(4, Color.parseColor("#FFFFFF")); //stroke width and color
                                                estadoImagen[idx] = false;
                                                estadoImagenAux[idx] = true;
                                            }

                                            view.setBackgroundDrawable(gd);

                                            // Every toggle saves the current selection through
                                            // GuardaDatosTempSeleccionMultiple, flagging whether
                                            // the tapped entry is "Otro".
                                            if ("Otro".equalsIgnoreCase(item.getTexto())) {
                                                GuardaDatosTempSeleccionMultiple(context, item.getTipo(), frameLayout2, frameLayout3, estadoImagen, true, false);
                                            } else {
                                                GuardaDatosTempSeleccionMultiple(context, item.getTipo(), frameLayout2, frameLayout3, estadoImagen, false, false);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        // Paddings spread the content by how many images are shown. Example: 3
                        // images give 20 above linearLayout1, 50 under the question and 80 under
                        // the table. 4 images give 20, 70 and 100. None or more than ten give 5,
                        // 15 and 15.
                        if (cantidad == 1) {
                            padding1 = 20;
                            padding3 = 20;
                        } else if (cantidad == 2) {
                            padding2 = 35;
                            padding3 = 20;
                            padding1 = 35;
                        } else if (cantidad == 3) {
                            padding2 = 50;
                            padding1 = 80;
                            padding3 = 20;
                        } else if (cantidad == 4) {
                            padding2 = 70;
                        } else if (cantidad == 5) {
                            padding2 = 60;
                        } else if (cantidad >= 6 && cantidad <= 10) {
                            padding2 = 30;
                            padding1 = 70;
                        } else {
                            padding1 = 15;
                            padding3 = 5;
                        }

                        // Questions over 85 characters take 15 off each padding, so 3 images
                        // become 5, 35 and 65.
                        if (sPreguntaDC.length() > 85) {
                            padding3 = padding3 - 15;
                            padding2 = padding2 - 15;
                            padding1 = padding1 - 15;
                        }

                        LinearLayout linearLayout = (LinearLayout) frameLayout2.findViewById(R.id.linearLayout1);
                        linearLayout.setPadding(0, padding3, 0, 0);

                        TextView textView = (TextView) frameLayout2.findViewById(R.id.dcTextView);
                        textView.setPadding(0, 0, 0, padding2);

                        TableLayout tableLayout = (TableLayout) frameLayout2.findViewById(R.id.tableDC);
                        tableLayout.setPadding(0, 0, 0, padding1);

                        // After the loop contador equals cantidad, so this branch runs when the
                        // only eligible image is "Otro". It saves with the last flag set, and
                        // avanzar(1) is not called here.
                        if (contador == 1 && hayOtros) {
                            GuardaDatosTempSeleccionMultiple(context, valor, frameLayout2, frameLayout3, estadoImagen, true, true);
                        } else {

                            // In the npsPrimeroActivado flow, actual is moved to the end position
                            // (getMaximo, plus one with a welcome screen) before advancing.
                            if (npsPrimeroActivado) {
                                actual = encuesta.getMaximo();

                                if (encuesta.isBienvenida()) {
                                    actual = actual + 1;
                                }
                            }

                            avanzar(1);
                        }

                    } else if (sPreguntaOtroDC.length() > 0) {

                        // ie ends up as the ie of the last eligible item, or -1 when there is
                        // none.
                        int ie = -1;
                        for (ItemDobleClickDTO item : encuesta.getItemsDobleClick()) {
                            if (item.getTipo() == valor && item.getImagen() != null) {
                                ie = item.getIe();
                            }
                        }

                        TextView tv = (TextView) frameLayout3.findViewById(R.id.dcTextViewOtro);
                        EditText txtComentario = (EditText) frameLayout3.findViewById(R.id.txtComentarioDc);

                        tv.setText(sPreguntaOtroDC);

                        LinearLayout botonesLayout1 = (LinearLayout) frameLayout3.findViewById(R.id.botonesLayout1);
                        LinearLayout botonesLayout2 = (LinearLayout) frameLayout3.findViewById(R.id.botonesLayout2);

                        Button btnComentar1 = (Button) frameLayout3.findViewById(R.id.btnComentarForm1);
                        Button btnOmitir1 = (Button) frameLayout3.findViewById(R.id.btnOmitirComentarioForm1);
                        Button btnOmitir2 = (Button) frameLayout3.findViewById(R.id.btnOmitirComentarioForm2);
                        Button btnComentar2 = (Button) frameLayout3.findViewById(R.id.btnComentarForm2);

                        // Both button pairs are wired identically, so whichever pair is visible
                        // behaves the same.
                        btnComentar1.setOnClickListener(new ResponderOtroDC(context, ie, false, txtComentario, true, true));
                        btnComentar2.setOnClickListener(new ResponderOtroDC(context, ie, false, txtComentario, true, true));

                        // With npsPrimeroActivado, skipping still goes through ResponderOtroDC,
                        // with its fifth argument false. Otherwise it simply advances with code 1.
                        if (npsPrimeroActivado) {
                            btnOmitir1.setOnClickListener(new ResponderOtroDC(context, ie, false, txtComentario, false, true));
                            btnOmitir2.setOnClickListener(new ResponderOtroDC(context, ie, false, txtComentario, false, true));
                        } else {
                            btnOmitir1.setOnClickListener(new AvanzarClickListener(1));
                            btnOmitir2.setOnClickListener(new AvanzarClickListener(1));
                        }

                        txtComentario.setOnFocusChangeListener(new OnFocusTextComentarioDCListener(context, linearLayoutLogo, botonesLayout1, btnComentar2, btnOmitir2));

                        avanzar(2);

                    } else {

                        // With no follow-up question the logo returns, and avanzar gets 5 (end
                        // position, in the npsPrimeroActivado flow) or 3.
                        linearLayoutLogo.setVisibility(View.VISIBLE);

                        if (npsPrimeroActivado) {
                            noRestarMostrar = true;
                            actual = encuesta.getMaximo();

                            if (encuesta.isBienvenida()) {
                                actual = actual + 1;
                            }

                            avanzar(5);
                        } else {
                            avanzar(3);
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Dismisses the welcome image once, then advances with the flag given at construction.
     */
    class OcultarImgBienvenidaClickListener implements View.OnClickListener {

        private FrameLayout frameImg;

        /**
         * Code passed unchanged to avanzar.
         */
        private int flag;

        public OcultarImgBienvenidaClickListener(FrameLayout frameImg, int flag) {
            this.frameImg = frameImg;
            this.flag = flag;
        }

        @Override
        public void onClick(View view) {
            // isSeleccionaBienvenida is an outer field, so after the first tap every instance
            // ignores further taps and avanzar runs only once.
            if (!isSeleccionaBienvenida) {
                isSeleccionaBienvenida = true;
                hayMovimiento = true;
                // The welcome frame is animated out and the survey frame in, with each frame's
                // visibility set right after its animar call.
                animar(frameImg, false);
                frameImg.setVisibility(View.GONE);
                animar(encuestaFrameLayout, true);
                encuestaFrameLayout.setVisibility(View.VISIBLE);
            } else {
                return;
            }

            avanzar(flag);
        }
    }
}
