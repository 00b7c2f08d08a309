/*
 * Runs a yes/no question inside one container with a flag image, using the btn_bg_* button set.
 * votar resets the buttons to unselected backgrounds, then highlights the chosen answer and
 * colours the flag. mostrar doubles the flag's scale and ocultar returns it to normal size as the
 * container appears or goes. It counts as a survey question.
 */
package com.lansator.queopLite.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;

/**
 * Adaptador de lyout de pregunta encuesta
 */
public class PreguntaEncuesta2CarasSiNoVbgAdapter implements LayoutEncuestaAdapterInterface{
	private View layoutCointainer;
	private ImageView flag;
	private Context context;
	
	public PreguntaEncuesta2CarasSiNoVbgAdapter(View layoutCointainer, ImageView flag,Context context) {
		this.layoutCointainer = layoutCointainer;
		this.flag = flag;
		this.context = context;
	}

	@Override
	public void votar(int opcion) {
			// The lookups run on every vote, so the container needs views with these three ids.
			Button btnAlegre = (Button) layoutCointainer.findViewById(R.id.caritaAlegre);
			Button btnNormal = (Button) layoutCointainer.findViewById(R.id.caritaNormal);
			Button btnTriste = (Button) layoutCointainer.findViewById(R.id.caritaTriste);
			btnAlegre.setBackgroundResource(R.drawable.btn_bg_si);
			// The middle button is always set blank here and is never marked, leaving two real
			// choices.
			btnNormal.setBackgroundResource(R.drawable.blanco);
			btnTriste.setBackgroundResource(R.drawable.btn_bg_no);
			// With -1 nothing is marked and the flag image is not changed. opcionAlegre selects
			// yes with a green flag; every other value selects no with a red flag.
			if (opcion!=-1) {
				if (opcion == Constantes.opcionAlegre) {
					btnAlegre.setBackgroundResource(R.drawable.btn_bg_si_sel);
					flag.setImageResource(R.drawable.flag_verde);
				} else {
					btnTriste.setBackgroundResource(R.drawable.btn_bg_no_sel);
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
