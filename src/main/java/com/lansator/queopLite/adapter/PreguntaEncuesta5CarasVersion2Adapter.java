/*
 * Drives a five-face question whose buttons carry fixed version-2 icons. votar resets all five
 * backgrounds on each call without marking a selected face, then maps the option to a flag colour:
 * 4 or 5 green, 3 yellow, 1 or 2 red. mostrar and ocultar double and restore the flag's scale
 * while showing or hiding the container.
 */
package com.lansator.queopLite.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lansator.queopLite.R;
import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;

/**
 * Adaptador de lyout de pregunta encuesta con 5 caras vesrion 2
 */
public class PreguntaEncuesta5CarasVersion2Adapter implements LayoutEncuestaAdapterInterface{
	private View layoutCointainer;
	private ImageView flag;
	private Context context;	
	
	public PreguntaEncuesta5CarasVersion2Adapter(View layoutCointainer, ImageView flag,Context context) {
		this.layoutCointainer = layoutCointainer;
		this.flag = flag;
		this.context = context;
	}

	@Override
	public void votar(int opcion) {
			// Lookups run on every call, so the container must contain views with ids carita1 to
			// carita5.
			Button btnCarita1 = (Button) layoutCointainer.findViewById(R.id.carita1);
			Button btnCarita2 = (Button) layoutCointainer.findViewById(R.id.carita2);
			Button btnCarita3 = (Button) layoutCointainer.findViewById(R.id.carita3);
			Button btnCarita4 = (Button) layoutCointainer.findViewById(R.id.carita4);
			Button btnCarita5 = (Button) layoutCointainer.findViewById(R.id.carita5);
			
			// The reset runs even for a -1 call, which puts the row back to its plain look.
			btnCarita1.setBackgroundResource(R.drawable.face5_1_v2);
			btnCarita2.setBackgroundResource(R.drawable.face5_2_v2);
			btnCarita3.setBackgroundResource(R.drawable.face5_3_v2);
			btnCarita4.setBackgroundResource(R.drawable.face5_4_v2);
			btnCarita5.setBackgroundResource(R.drawable.face5_5_v2);
			
			// Options are the literal numbers 1 to 5, not Constantes values. -1, 0 or anything
			// above 5 matches no branch, so the flag keeps its previous colour.
			if (opcion!=-1) {
				if (opcion == 4 || opcion == 5) {
					flag.setImageResource(R.drawable.flag_verde);
				} else if(opcion == 3){
					flag.setImageResource(R.drawable.flag_amarillo);
				} else if(opcion == 1 || opcion == 2){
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
