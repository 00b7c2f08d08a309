/*
 * Drives a three-face question (happy, neutral, sad) with a flag image. votar reads the current
 * survey from the application's Session, and its tipoIconos picks the icon set. With 1, the
 * buttons are reset to the face_* drawables and the chosen one switches to its _sel variant. With
 * 2, the chosen button gets the same ic_* drawable it already has, so only the flag changes.
 * mostrar doubles the flag's scale and ocultar restores it as the container is shown or hidden.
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

/**
 * Adaptador de lyout de pregunta encuesta
 */
public class PreguntaEncuestaAdapter implements LayoutEncuestaAdapterInterface{
	private View layoutCointainer;
	private ImageView flag;
	private Context context;	
	
	public PreguntaEncuestaAdapter(View layoutCointainer, ImageView flag,Context context) {
		this.layoutCointainer = layoutCointainer;
		this.flag = flag;
		this.context = context;
	}

	@Override
	public void votar(int opcion) {
		// The application context must be the Session class holding a current survey; otherwise
		// the cast or the getTipoIconos call throws.
		EncuestaDTO encuestaActual = ((Session)context.getApplicationContext()).getEncuestaActual();

			Button btnAlegre = (Button) layoutCointainer.findViewById(R.id.caritaAlegre);
			Button btnNormal = (Button) layoutCointainer.findViewById(R.id.caritaNormal);
			Button btnTriste = (Button) layoutCointainer.findViewById(R.id.caritaTriste);
			// With any tipoIconos other than 1 or 2, neither the buttons nor the flag change.
			if(encuestaActual.getTipoIconos()==1){
				btnAlegre.setBackgroundResource(R.drawable.face_bien);
				btnNormal.setBackgroundResource(R.drawable.face_reg);
				btnTriste.setBackgroundResource(R.drawable.face_mal);
				// -1 keeps the reset backgrounds and the old flag. opcionAlegre gives green,
				// opcionNormal gives yellow, and any other value selects the sad face and turns
				// the flag red.
				if (opcion!=-1) {
					if (opcion == Constantes.opcionAlegre) {
						btnAlegre.setBackgroundResource(R.drawable.face_bien_sel);
						flag.setImageResource(R.drawable.flag_verde);
					} else if (opcion == Constantes.opcionNormal) {
						btnNormal.setBackgroundResource(R.drawable.face_reg_sel);
						flag.setImageResource(R.drawable.flag_amarillo);
					} else {
						btnTriste.setBackgroundResource(R.drawable.face_mal_sel);
						flag.setImageResource(R.drawable.flag_rojo);
					}
				}	
			}else if(encuestaActual.getTipoIconos()==2){
				// The same three ic_* drawables serve as both the reset and the chosen look in
				// this branch.
				btnAlegre.setBackgroundResource(R.drawable.ic_smiled);
				btnNormal.setBackgroundResource(R.drawable.ic_neutral);
				btnTriste.setBackgroundResource(R.drawable.ic_sad);
				// The option-to-colour mapping matches the tipoIconos 1 branch: green for
				// opcionAlegre, yellow for opcionNormal, red otherwise; -1 leaves the flag
				// unchanged.
				if (opcion!=-1) {
					if (opcion == Constantes.opcionAlegre) {
						btnAlegre.setBackgroundResource(R.drawable.ic_smiled);
						flag.setImageResource(R.drawable.flag_verde);
					} else if (opcion == Constantes.opcionNormal) {
						btnNormal.setBackgroundResource(R.drawable.ic_neutral);
						flag.setImageResource(R.drawable.flag_amarillo);
					} else {
						btnTriste.setBackgroundResource(R.drawable.ic_sad);
						flag.setImageResource(R.drawable.flag_rojo);
					}
				}	
			}
		
	}

	@Override
	public void mostrar() {
		//Agrandando el flag
		flag.setScaleX((float)2.0);
		flag.setScaleY((float)2.0);
		// The flag is scaled before the container appears, so it shows up already at double size.
		layoutCointainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void ocultar() {
		//Recuperando tamano el flag
		flag.setScaleX((float)1.0);
		flag.setScaleY((float)1.0);
		layoutCointainer.setVisibility(View.GONE);
	}

	@Override
	public View getLayout() {
		return layoutCointainer;
	}

	@Override
	public boolean isPreguntaEncuesta() {
		return true;
	}
}
