/*
 * Provides the EditText for a telephone open question as one digits-only field, adapted to
 * CamposAbiertosLayoutInterface. The constructor applies the question's hint and maximum length,
 * takes its size and margins from resources, and attaches the caller's TextWatcher. The emptiness
 * and minimum-length checks read the trimmed text returned by getValue. The error mark and the
 * focus calls act on the same EditText that getView hands to the form.
 */
package com.lansator.queopLite.adapter.camposAbiertos;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableRow;

import com.lansator.queopLite.R;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

public class TelefonoAdapter implements CamposAbiertosLayoutInterface {

	private Context context;
	private PreguntaAbiertaDTO pregunta;
	private EditText telefonoTxt;
	/**
	 * Static, so every TelefonoAdapter returns the same count from getCountUsedFocus.
	 */
	private static int cantidadDeFocos = 1;

    public TelefonoAdapter(Context context, PreguntaAbiertaDTO preguntaAbierta,
                           TextWatcher textWatcher) {
		this.context = context;
		this.pregunta = preguntaAbierta;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels divided by density give the value setTextSize(float) reads as sp; 24 px at
		// density 2.0 becomes 12.
		float defaultFontSize = context.getResources().getDimension(R.dimen.tamanoTextoMediano)
				/ metrics.density;

		telefonoTxt = new EditText(this.context);
        // The number class without the signed or decimal flags keeps the keyboard to digits.
        telefonoTxt.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                | InputType.TYPE_CLASS_NUMBER);
		
		TableRow.LayoutParams params = new TableRow.LayoutParams(context
				.getResources()
				.getDimensionPixelSize(R.dimen.BasicoCampoAbiertoWidth),
				LayoutParams.WRAP_CONTENT
				);
		
		// Weight 2 sets this cell's share of spare row width against the other cells' weights.
		params.weight = 2.0f;
		int margen = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
		params.setMargins(margen, margen, margen, margen);

		telefonoTxt.setLayoutParams(params);
        telefonoTxt.setHint(this.pregunta.getPregunta());
		final int margenInputComentario = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
        telefonoTxt.setTextSize(defaultFontSize);
        // Limits the number to getLargoMaximo characters.
        telefonoTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                preguntaAbierta.getLargoMaximo()) });
        telefonoTxt.addTextChangedListener(textWatcher);

        // PARA LANDSCAPE
        telefonoTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	@Override
    public View getView() {
		return telefonoTxt;
	}

	@Override
    public String getValue() {
		return telefonoTxt.getText().toString().trim();
	}

	@Override
	public int getCountUsedFocus() {
		return cantidadDeFocos;
	}

	@Override
	public boolean isNotEmpty() {
		// False only when the trimmed text is blank and the question is mandatory.
		return telefonoTxt.getText().toString().trim().length() != 0 || !pregunta.isObligatorio();
	}

	@Override
	public void setErroneo() {
        // An empty message still shows the error icon; setNormal clears it with null.
        telefonoTxt.setError("");
	}

	@Override
	public void setNormal() {
        telefonoTxt.setError(null);
	}

	@Override
	public boolean isValido() {
		return isValido(TipoComentario.Ninguno);
	}

	@Override
	public boolean isValido(TipoComentario tipoComentario) {
		boolean validado = true;


		// When validation is on, a mandatory or typed value shorter than getLargoMinimo fails:
		// with a minimum of 9, "5551234" fails, while a blank optional answer passes.
		if (pregunta.isValidar()) {
			if ((pregunta.isObligatorio(tipoComentario)
					|| getValue().trim().length() != 0)
					&& getValue().trim().length() < pregunta.getLargoMinimo()) {
				validado = false;
			}
		}

		return validado;
	}

	@Override
	public boolean cambiarFoco() {
		// Returns false when the field is already focused or the request is refused.
		boolean hecho = false;
		
        if (!telefonoTxt.isFocused())
            hecho = telefonoTxt.requestFocus();
		
		return hecho;
	}
	
	@Override
	public boolean hasFocus() {
        return telefonoTxt.hasFocus();
	}

    @Override
    public boolean isFocusable() {
        return true;
    }

	@Override
	public PreguntaAbiertaDTO getPreguntaAbierta() {
		return pregunta;
	}
	
	@Override
	public void setFocusListener(View.OnFocusChangeListener mFocusListener) {
        telefonoTxt.setOnFocusChangeListener(mFocusListener);
	}
}
