/*
 * Drives a four-face question that has a two-colour flag. votar takes the current survey from the
 * application's Session, sets the buttons to the icon set chosen by its tipoIconos, and paints the
 * flag green or red from the option. The buttons themselves never show a selected state. mostrar
 * enlarges the flag to double size and ocultar puts it back while the container is shown or
 * hidden.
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
 * Adaptador de lyout de pregunta encuesta con 4 caras
 */
public class PreguntaEncuesta4CarasAdapter implements LayoutEncuestaAdapterInterface{
	private View layoutCointainer;
	private ImageView flag;
	private Context context;	
	
	public PreguntaEncuesta4CarasAdapter(View layoutCointainer, ImageView flag,Context context) {
		this.layoutCointainer = layoutCointainer;
		this.flag = flag;
		this.context = context;
	}

	@Override
	public void votar(int opcion) {
		// The application context must be a Session with a current survey set, or the cast or
		// getTipoIconos throws.
		EncuestaDTO encuestaActual = ((Session)context.getApplicationContext()).getEncuestaActual();
			Button btnMuyAlegre = (Button) layoutCointainer.findViewById(R.id.caritaMuyAlegre);
			Button btnAlegre = (Button) layoutCointainer.findViewById(R.id.caritaAlegre);
			Button btnTriste = (Button) layoutCointainer.findViewById(R.id.caritaTriste);
			Button btnMuyTriste = (Button) layoutCointainer.findViewById(R.id.caritaMuyTriste);
			// With tipoIconos 1 the face_* drawables are used and with 2 the face4_*_v2 ones; any
			// other value leaves the backgrounds unchanged.
			if(encuestaActual.getTipoIconos()==1){
				btnMuyAlegre.setBackgroundResource(R.drawable.face_muy_bien);
				btnAlegre.setBackgroundResource(R.drawable.face_bien);
				btnTriste.setBackgroundResource(R.drawable.face_mal_reg);
				btnMuyTriste.setBackgroundResource(R.drawable.face_mal);
			}else if(encuestaActual.getTipoIconos()==2){
				btnMuyAlegre.setBackgroundResource(R.drawable.face4_muy_bien_v2);
				btnAlegre.setBackgroundResource(R.drawable.face4_bien_v2);
				btnTriste.setBackgroundResource(R.drawable.face4_mal_reg_v2);
				btnMuyTriste.setBackgroundResource(R.drawable.face4_mal_v2);
			}
			// -1 keeps the current flag image. Only opcionAlegre gives green; any other value,
			// whichever of the four faces it comes from, gives red.
			if (opcion!=-1) {
				if (opcion == Constantes.opcionAlegre) {
					flag.setImageResource(R.drawable.flag_verde);
				}else{				
					flag.setImageResource(R.drawable.flag_rojo);
				}
			}
	}

	@Override
	public void mostrar() {
		//Agrandando el flag
		flag.setScaleX((float)2.0);
		flag.setScaleY((float)2.0);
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
