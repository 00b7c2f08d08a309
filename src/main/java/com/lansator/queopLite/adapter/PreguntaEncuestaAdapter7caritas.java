/*
 * Shows one seven-button rating question and reflects a vote on it. votar reads the current survey
 * from the application-wide Session and picks one of four drawable families from the survey type,
 * its icon type and the user's instance id. It resets all seven buttons to that family's plain
 * background, then gives the chosen button its selected background and sets the flag image by
 * score band. mostrar and ocultar change the container's visibility and the flag's scale together,
 * so they must be called as a pair for the flag to return to normal size.
 */
package com.lansator.queopLite.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;

public class PreguntaEncuestaAdapter7caritas implements LayoutEncuestaAdapterInterface {

    /**
     * Root view that must contain Buttons with ids carita1 to carita7; votar searches it on every
     * call, and mostrar and ocultar show or hide it.
     */
    private View layoutCointainer;
    /**
     * Shared by every branch of votar, which replaces its image only when a vote from 1 to 7 is
     * highlighted; otherwise it keeps its previous image.
     */
    private ImageView flag;
    /**
     * Used only to reach the application object, which votar casts to Session.
     */
    private Context context;

    public PreguntaEncuestaAdapter7caritas(View layoutCointainer, ImageView flag, Context context) {
        this.layoutCointainer = layoutCointainer;
        this.flag = flag;
        this.context = context;
    }

    @Override
    public void votar(int voto) {
        Button carita1, carita2, carita3, carita4, carita5, carita6, carita7;


        // The cast requires the application class to be Session, or a ClassCastException is
        // thrown; the session must already hold a current survey, because its type and icon
        // settings drive every branch below.
        Session session = ((Session) context.getApplicationContext());
        EncuestaDTO encuestaActual = session.getEncuestaActual();

        // Lookups run on every call; a missing id gives null, and the first setBackgroundResource
        // on that button then throws a NullPointerException.
        carita1 = (Button) layoutCointainer.findViewById(R.id.carita1);
        carita2 = (Button) layoutCointainer.findViewById(R.id.carita2);
        carita3 = (Button) layoutCointainer.findViewById(R.id.carita3);
        carita4 = (Button) layoutCointainer.findViewById(R.id.carita4);
        carita5 = (Button) layoutCointainer.findViewById(R.id.carita5);
        carita6 = (Button) layoutCointainer.findViewById(R.id.carita6);
        carita7 = (Button) layoutCointainer.findViewById(R.id.carita7);

        // Any survey type other than the numeric seven-button type takes the face-icon branch,
        // where only icon types 1 and 2 are handled; any other icon type leaves the buttons and
        // the flag untouched.
        if (encuestaActual.getTipoEncuesta() != EncuestaDTO.ENCUESTA_7_CARAS_NUM) {
            if (encuestaActual.getTipoIconos() == 1) {

                // All seven are reset first so that a button highlighted by an earlier vote loses
                // its selected look; without this, two buttons could look selected after the vote
                // changes.
                carita1.setBackgroundResource(R.drawable.carita1);
                carita2.setBackgroundResource(R.drawable.carita2);
                carita3.setBackgroundResource(R.drawable.carita3);
                carita4.setBackgroundResource(R.drawable.carita4);
                carita5.setBackgroundResource(R.drawable.carita5);
                carita6.setBackgroundResource(R.drawable.carita6);
                carita7.setBackgroundResource(R.drawable.carita7);


                //setear el icono que sele chequeado
                if (voto != -1) {


                    // Scores fall into three flag bands: 1 to 3 set flag_rojo, 4 and 5 set
                    // flag_amarillo, and 6 and 7 set flag_verde; for example, a vote of 5
                    // highlights carita5 and sets flag_amarillo.
                    switch (voto) {
                        case 1:
                            carita1.setBackgroundResource(R.drawable.carita1_sel);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 2:
                            carita2.setBackgroundResource(R.drawable.carita2_sel);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 3:
                            carita3.setBackgroundResource(R.drawable.carita3_sel);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 4:
                            carita4.setBackgroundResource(R.drawable.carita4_sel);
                            flag.setImageResource(R.drawable.flag_amarillo);
                            break;
                        case 5:
                            carita5.setBackgroundResource(R.drawable.carita5_sel);
                            flag.setImageResource(R.drawable.flag_amarillo);
                            break;
                        case 6:
                            carita6.setBackgroundResource(R.drawable.carita6_sel);
                            flag.setImageResource(R.drawable.flag_verde);
                            break;
                        case 7:
                            carita7.setBackgroundResource(R.drawable.carita7_sel);
                            flag.setImageResource(R.drawable.flag_verde);
                            break;
                    }
                }
            } else if (encuestaActual.getTipoIconos() == 2) {
                // Same reset-then-highlight sequence as icon type 1, using the _v2 drawables for
                // both the plain and the selected states.
                carita1.setBackgroundResource(R.drawable.carita1_v2);
                carita2.setBackgroundResource(R.drawable.carita2_v2);
                carita3.setBackgroundResource(R.drawable.carita3_v2);
                carita4.setBackgroundResource(R.drawable.carita4_v2);
                carita5.setBackgroundResource(R.drawable.carita5_v2);
                carita6.setBackgroundResource(R.drawable.carita6_v2);
                carita7.setBackgroundResource(R.drawable.carita7_v2);

                //setear el icono que sele chequeado
                if (voto != -1) {


                    // The flag bands match the icon type 1 branch; only the button drawables
                    // differ.
                    switch (voto) {
                        case 1:
                            carita1.setBackgroundResource(R.drawable.carita1_sel_v2);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 2:
                            carita2.setBackgroundResource(R.drawable.carita2_sel_v2);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 3:
                            carita3.setBackgroundResource(R.drawable.carita3_sel_v2);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 4:
                            carita4.setBackgroundResource(R.drawable.carita4_sel_v2);
                            flag.setImageResource(R.drawable.flag_amarillo);
                            break;
                        case 5:
                            carita5.setBackgroundResource(R.drawable.carita5_sel_v2);
                            flag.setImageResource(R.drawable.flag_amarillo);
                            break;
                        case 6:
                            carita6.setBackgroundResource(R.drawable.carita6_sel_v2);
                            flag.setImageResource(R.drawable.flag_verde);
                            break;
                        case 7:
                            carita7.setBackgroundResource(R.drawable.carita7_sel_v2);
                            flag.setImageResource(R.drawable.flag_verde);
                            break;
                    }
                }

            }
        }
        // Iconos numéricos
        else {
            // Numeric surveys choose drawables by instance rather than by icon type: a user whose
            // instance id equals this constant from Constantes gets a dedicated numeric set, and
            // every other user gets the generic _num set. The session must hold a logged-in user.
            if (session.getUsuario().getIdInstancia() ==
                    Constantes.idInstanciaConsalud){

                // Reset all seven first, as in the face-icon branches.
                carita1.setBackgroundResource(R.drawable.carita1_num_consalud);
                carita2.setBackgroundResource(R.drawable.carita2_num_consalud);
                carita3.setBackgroundResource(R.drawable.carita3_num_consalud);
                carita4.setBackgroundResource(R.drawable.carita4_num_consalud);
                carita5.setBackgroundResource(R.drawable.carita5_num_consalud);
                carita6.setBackgroundResource(R.drawable.carita6_num_consalud);
                carita7.setBackgroundResource(R.drawable.carita7_num_consalud);


                //setear el icono que sele chequeado
                if (voto != -1) {


                    // Same 1–3, 4–5 and 6–7 flag bands as the other branches.
                    switch (voto) {
                        case 1:
                            carita1.setBackgroundResource(R.drawable.carita1_sel_num_consalud);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 2:
                            carita2.setBackgroundResource(R.drawable.carita2_sel_num_consalud);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 3:
                            carita3.setBackgroundResource(R.drawable.carita3_sel_num_consalud);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 4:
                            carita4.setBackgroundResource(R.drawable.carita4_sel_num_consalud);
                            flag.setImageResource(R.drawable.flag_amarillo);
                            break;
                        case 5:
                            carita5.setBackgroundResource(R.drawable.carita5_sel_num_consalud);
                            flag.setImageResource(R.drawable.flag_amarillo);
                            break;
                        case 6:
                            carita6.setBackgroundResource(R.drawable.carita6_sel_num_consalud);
                            flag.setImageResource(R.drawable.flag_verde);
                            break;
                        case 7:
                            carita7.setBackgroundResource(R.drawable.carita7_sel_num_consalud);
                            flag.setImageResource(R.drawable.flag_verde);
                            break;

                    }
                }

            }
            else{
                // Generic numeric set, used for every instance except the one checked above.
                carita1.setBackgroundResource(R.drawable.carita1_num);
                carita2.setBackgroundResource(R.drawable.carita2_num);
                carita3.setBackgroundResource(R.drawable.carita3_num);
                carita4.setBackgroundResource(R.drawable.carita4_num);
                carita5.setBackgroundResource(R.drawable.carita5_num);
                carita6.setBackgroundResource(R.drawable.carita6_num);
                carita7.setBackgroundResource(R.drawable.carita7_num);


                //setear el icono que sele chequeado
                if (voto != -1) {


                    // Same flag bands; for example, a vote of 7 highlights carita7 and sets
                    // flag_verde.
                    switch (voto) {
                        case 1:
                            carita1.setBackgroundResource(R.drawable.carita1_sel_num);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 2:
                            carita2.setBackgroundResource(R.drawable.carita2_sel_num);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 3:
                            carita3.setBackgroundResource(R.drawable.carita3_sel_num);
                            flag.setImageResource(R.drawable.flag_rojo);
                            break;
                        case 4:
                            carita4.setBackgroundResource(R.drawable.carita4_sel_num);
                            flag.setImageResource(R.drawable.flag_amarillo);
                            break;
                        case 5:
                            carita5.setBackgroundResource(R.drawable.carita5_sel_num);
                            flag.setImageResource(R.drawable.flag_amarillo);
                            break;
                        case 6:
                            carita6.setBackgroundResource(R.drawable.carita6_sel_num);
                            flag.setImageResource(R.drawable.flag_verde);
                            break;
                        case 7:
                            carita7.setBackgroundResource(R.drawable.carita7_sel_num);
                            flag.setImageResource(R.drawable.flag_verde);
                            break;

                    }
                }
            }

        }

    }

    @Override
    public boolean isPreguntaEncuesta() {
        // Always true, which marks this adapter as a rating question; SeleccionMultipleAdapter
        // returns false here.
        return true;
    }

    @Override
    public void mostrar() {
        // The flag is drawn at double scale while the question is visible, and ocultar restores
        // scale 1.
        flag.setScaleX(2);
        flag.setScaleY(2);
        layoutCointainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void ocultar() {
        flag.setScaleX(1);
        flag.setScaleY(1);
        // GONE rather than INVISIBLE, so the hidden question takes no layout space.
        layoutCointainer.setVisibility(View.GONE);
    }

    @Override
    public View getLayout() {
        return layoutCointainer;
    }
}
