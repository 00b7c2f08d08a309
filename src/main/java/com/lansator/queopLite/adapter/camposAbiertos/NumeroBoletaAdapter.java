/*
 * Supplies a digits-only EditText for a numeric open question and adapts it to
 * CamposAbiertosLayoutInterface. The constructor sizes and styles the field from resources,
 * applies the question's hint and maximum length, and attaches the caller's TextWatcher. Later
 * calls read the trimmed text through getValue to decide emptiness and minimum-length validity.
 * The error mark and the focus requests all go to the one EditText that getView returns.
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

public class NumeroBoletaAdapter implements CamposAbiertosLayoutInterface {

    private EditText numeroBoletaTxt;
	private Context context;
	private PreguntaAbiertaDTO pregunta;
	/**
	 * Per-instance count reported by getCountUsedFocus.
	 */
	private int cantidadDeFocos = 1;

    public NumeroBoletaAdapter(Context context,
                               PreguntaAbiertaDTO preguntaAbierta, TextWatcher textWatcher) {
		this.context = context;
		this.pregunta = preguntaAbierta;

		numeroBoletaTxt = new EditText(this.context);

		// Without the signed or decimal flags, the number keyboard offers digits only.
		numeroBoletaTxt.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
				| InputType.TYPE_CLASS_NUMBER);

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				context.getResources().getDimensionPixelSize(
						R.dimen.BasicoCampoAbiertoWidth),
				LayoutParams.WRAP_CONTENT);

		// Weight 2 sets this cell's share of the TableRow's spare width relative to the other
		// cells' weights.
		params.weight = 2.0f;
		int margen = (int)context.getResources().getDimension(R.dimen.margenExternoImputComentario);
		params.setMargins(margen, margen, margen, margen);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixel size divided by density gives the value setTextSize(float) reads as sp; 36 px at
		// density 3.0 becomes 12.
		float defaultFontSize = context.getResources().getDimension(R.dimen.tamanoTextoMediano)
				/ metrics.density;
		numeroBoletaTxt.setLayoutParams(params);
		numeroBoletaTxt.setHint(this.pregunta.getPregunta());
		final int margenInputComentario = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
		numeroBoletaTxt.setTextSize(defaultFontSize);

		// Limits the text to getLargoMaximo characters.
		numeroBoletaTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				preguntaAbierta.getLargoMaximo()) });

		// The caller's watcher is notified of every change to this field.
		numeroBoletaTxt.addTextChangedListener(textWatcher);

        // PARA LANDSCAPE
        numeroBoletaTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	@Override
	public boolean isNotEmpty() {
		// False only when the trimmed text is blank and the question is mandatory.
		return numeroBoletaTxt.getText().toString().trim().length() != 0 || !pregunta.isObligatorio();
	}

	@Override
    public String getValue() {
		return numeroBoletaTxt.getText().toString().trim();
	}

    @Override
    public View getView() {
        return numeroBoletaTxt;
    }

	@Override
	public void setErroneo() {
        // An empty message still shows the error icon; null in setNormal clears it.
        numeroBoletaTxt.setError("");
	}

	@Override
	public void setNormal() {
        numeroBoletaTxt.setError(null);
	}

	@Override
	public int getCountUsedFocus() {
		return cantidadDeFocos;
	}

	@Override
	public boolean cambiarFoco() {
		// Requests focus only when the field does not already hold it, so an already focused field
		// yields false.
		boolean hecho = false;

        if (!numeroBoletaTxt.isFocused())
            hecho = numeroBoletaTxt.requestFocus();

		return hecho;
	}

	@Override
	public boolean isValido() {
		return isValido(TipoComentario.Ninguno);
	}

	@Override
	public boolean isValido(TipoComentario tipoComentario) {
		boolean validado = true;


		// When validation is on, a value that is mandatory for this comment type or non-empty must
		// reach getLargoMinimo: with a minimum of 6, "1234" fails and a blank optional answer
		// passes.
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
	public boolean hasFocus() {
        return numeroBoletaTxt.hasFocus();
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
		numeroBoletaTxt.setOnFocusChangeListener(mFocusListener);
	}

}
