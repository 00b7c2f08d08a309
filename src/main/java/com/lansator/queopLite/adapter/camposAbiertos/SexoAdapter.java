/*
 * Offers a two-image choice for a sex question: tapping an ImageView stores its option constant in
 * sexo and swaps both images so that the chosen one looks selected. The icon set comes from the
 * current survey's tipoIconos, read through the Session application object. The click listeners
 * keep that same value so they can pick the matching selected and plain images. getValue,
 * isNotEmpty and isValido all read sexo, where 0 means nothing chosen. setErroneo and setNormal
 * show or hide a platform error icon placed after the two images, and the field does not take
 * keyboard focus.
 */
package com.lansator.queopLite.adapter.camposAbiertos;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

public class SexoAdapter implements CamposAbiertosLayoutInterface {

	private ImageView hombre;
	private ImageView mujer;
    private ImageView imgError;

	private Context context;
	private PreguntaAbiertaDTO pregunta;
	/**
	 * 0 means no choice yet; a click replaces it with Constantes.opcionHombre or
	 * Constantes.opcionMujer.
	 */
	private int sexo = 0;
	private LinearLayout linearContenedor;

	/**
	 * Per-instance count reported by getCountUsedFocus.
	 */
	private int cantidadDeFocos = 1;

    public SexoAdapter(Context context, PreguntaAbiertaDTO preguntaAbierta) {
		this.context = context;
		this.pregunta = preguntaAbierta;

		/********** HOMBRE ****************/
        hombre = new ImageView(this.context);
		/**********************************/
		/********** MUJER ****************/
        mujer = new ImageView(this.context);
		/**********************************/

		/********** IMGERROR ****************/
        imgError = new ImageView(this.context);
		/**********************************/

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources()
                .getDimensionPixelSize(R.dimen.BasicoCampoAbiertoWidth),
				LayoutParams.WRAP_CONTENT);

		// Both images receive this same LayoutParams object, so each gets weight 1 and an equal
		// share of spare width, and any change to it affects both.
		layoutParams.weight = 1.0f;

		/********** HOMBRE ****************/
		hombre.setLayoutParams(layoutParams);
		/**********************************/
		/********** MUJER ****************/
		mujer.setLayoutParams(layoutParams);
		/******************************************/
		/********** TIPO DE ICONOS ****************/
        Session objSession = (Session) context.getApplicationContext();
        int tipoIconos = objSession.getEncuestaActual().getTipoIconos();
		// Only the values 1 and 2 pick an icon set; any other value leaves both images without a
		// drawable, and the clicks then change no image either, although sexo is still set.
		if (tipoIconos == 1) {
			hombre.setImageResource(R.drawable.hombre);
			mujer.setImageResource(R.drawable.mujer);
		} else {
			if (tipoIconos == 2) {
				hombre.setImageResource(R.drawable.hombre_v2);
				mujer.setImageResource(R.drawable.mujer_v2);
			}
		}
		/******************************************/

		/********** IMGERROR ****************/
        Resources res = Resources.getSystem();
        // Looks up the platform's own error indicator by name in system resources rather than in
        // the app's resources.
        int resid = res.getIdentifier("indicator_input_error", "drawable", "android");
        imgError.setImageResource(resid);
		/**********************************/

		hombre.setOnClickListener(new CambiarSexoOnClickListener(Constantes.opcionHombre, tipoIconos));
		// Each listener carries its option constant and the icon set chosen above.
		mujer.setOnClickListener(new CambiarSexoOnClickListener(Constantes.opcionMujer, tipoIconos));

        // INVISIBLE keeps the space reserved in the container, so showing it moves nothing.
        imgError.setVisibility(View.INVISIBLE);

        linearContenedor = new LinearLayout(this.context);
        // TableRow params with the table-width resource size the container as one cell of its row.
        linearContenedor.setLayoutParams(new TableRow.LayoutParams(
				context.getResources().getDimensionPixelSize(R.dimen.anchoTablaCamposAbiertos), LayoutParams.WRAP_CONTENT));
        linearContenedor.setOrientation(LinearLayout.HORIZONTAL);

		linearContenedor.addView(hombre);
		linearContenedor.addView(mujer);
		// Added last, so the error icon sits to the right of the two images.
		linearContenedor.addView(imgError);
	}

	@Override
    public View getView() {
		return linearContenedor;
	}

	@Override
    public String getValue() {
		// Gives an empty string when nothing is chosen, otherwise the option constant as decimal
		// text.
		String respuesta = String.valueOf(sexo);
		if (sexo == 0)
			respuesta = "";

		return respuesta;
	}

	@Override
	public int getCountUsedFocus() {
		return cantidadDeFocos;
	}

	@Override
	public boolean isNotEmpty() {
		// Counts as filled once any option is chosen, or when the question is not mandatory.
		return sexo != 0 || !pregunta.isObligatorio();
	}

	@Override
	public void setErroneo() {
        imgError.setVisibility(View.VISIBLE);
	}

	@Override
	public void setNormal() {
        imgError.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean cambiarFoco() {
		// No focusable view exists here, so this always returns false.
		return false;
	}

	@Override
	public boolean isValido() {
		return isValido(TipoComentario.Ninguno);
	}

	@Override
	public boolean isValido(TipoComentario tipoComentario) {
		boolean validado = true;

		if (pregunta.isValidar()) {
            // && binds tighter than ||, so the answer is valid when any positive option is chosen,
            // or when nothing is chosen and the answer is not mandatory for this comment type.
            validado = !pregunta.isObligatorio(tipoComentario) && sexo == 0 || sexo > 0;
		}

		return validado;
	}

	@Override
	public boolean hasFocus() {
		// Returns true without checking any view.
		return true;
	}

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener mFocusListener) {
    }

    @Override
	public PreguntaAbiertaDTO getPreguntaAbierta() {
		return pregunta;
	}

	/**
	 * Inner class so that onClick can write the adapter's sexo and both ImageViews.
	 */
	class CambiarSexoOnClickListener implements View.OnClickListener {

		private int sexoValue;
		private int tipoIconos;

        public CambiarSexoOnClickListener(int sexoValue, int tipoIconos) {
			this.sexoValue = sexoValue;
			this.tipoIconos = tipoIconos;
		}

		@Override
		public void onClick(View v) {
			// sexo is stored before the images are swapped; a value matching neither option
			// changes no image.
			sexo = sexoValue;

			if (sexo == Constantes.opcionHombre) {
				// Shows the selected image for the tapped option and the plain image for the
				// other, so that only one looks selected.
				switch (tipoIconos) {
					case 1:
						hombre.setImageResource(R.drawable.hombre_sel);
						mujer.setImageResource(R.drawable.mujer);
						break;
					case 2:
						hombre.setImageResource(R.drawable.hombre_sel_v2);
						mujer.setImageResource(R.drawable.mujer_v2);
						break;
				}
			} else {
				if (sexo == Constantes.opcionMujer) {
					switch (tipoIconos) {
						case 1:
							hombre.setImageResource(R.drawable.hombre);
							mujer.setImageResource(R.drawable.mujer_sel);
							break;
						case 2:
							hombre.setImageResource(R.drawable.hombre_v2);
							mujer.setImageResource(R.drawable.mujer_sel_v2);
							break;
					}
				}
			}

		}

	}

}
