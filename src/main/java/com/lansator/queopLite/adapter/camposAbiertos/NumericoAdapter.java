/*
 * Builds the single EditText used for a numeric open question and exposes it to the form through
 * CamposAbiertosLayoutInterface. The constructor takes the hint, maximum length and font size from
 * the question and resources, and attaches the caller's TextWatcher so the caller hears every
 * edit. getValue, isNotEmpty and isValido all read the trimmed field text and judge it against the
 * question's mandatory flag and minimum length. setErroneo and setNormal toggle the field's error
 * mark, and the focus methods act on that same EditText.
 */
package com.lansator.queopLite.adapter.camposAbiertos;

import android.content.Context;
import android.graphics.Typeface;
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

public class NumericoAdapter implements CamposAbiertosLayoutInterface {

	private EditText numerico;
	private Context context;
	private PreguntaAbiertaDTO pregunta;
	/**
	 * Returned by getCountUsedFocus; because it is static, one value serves every NumericoAdapter.
	 */
	private static int cantidadDeFocos = 1;

	public NumericoAdapter(Context context,
			PreguntaAbiertaDTO preguntaAbierta, TextWatcher textWatcher) {
		this.context = context;
		this.pregunta = preguntaAbierta;
		Typeface miFuente = Typeface.createFromAsset(context.getAssets(),
				"fonts/objective_regular.otf");

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// getDimension yields pixels, and dividing by density gives the number that
		// setTextSize(float) reads as sp; for example 24 px at density 2.0 becomes 12.
		float defaultFontSize = context.getResources().getDimension(
				R.dimen.tamanoTextoMediano)
				/ metrics.density;

		numerico = new EditText(this.context);
		numerico.setTypeface(miFuente);
		// The signed and decimal flags on the number class let the keyboard offer a minus sign and
		// a decimal point as well as digits.
		numerico.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
				| InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_CLASS_NUMBER);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				context.getResources().getDimensionPixelSize(
						R.dimen.BasicoCampoAbiertoWidth),
				LayoutParams.WRAP_CONTENT);
		int margen = (int)context.getResources().getDimension(R.dimen.margenExternoImputComentario);
		params.setMargins(margen, margen, margen, margen);
		// Weight 4 sets this cell's share of the TableRow's spare width relative to the weights of
		// the other cells.
		params.weight = 4.0f;
		numerico.setLayoutParams(params);
		numerico.setHint(this.pregunta.getPregunta());
		int margenInputComentario = context.getResources()
				.getDimensionPixelSize(R.dimen.margenInputComentario);
		numerico.setTextSize(defaultFontSize);
		// Caps the text at getLargoMaximo characters.
		numerico.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				preguntaAbierta.getLargoMaximo()) });
		numerico.addTextChangedListener(textWatcher);
		// Stops the keyboard from covering the screen with its full-screen extract editor, which
		// it would otherwise do in landscape.
		numerico.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);// PARA LANDSCAPE
		// Puts the icon at the start of the field; the zeros mean no drawable on the other sides,
		// and the padding set next is in pixels.
		numerico.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_phone, 0, 0, 0);
        numerico.setCompoundDrawablePadding(10);
	}

	@Override
	public String getValue() {
		return numerico.getText().toString().trim();
	}

	@Override
	public int getCountUsedFocus() {
		return cantidadDeFocos;
	}

	@Override
	public boolean isNotEmpty() {
		// Reports empty only when the trimmed text is blank and the question is mandatory, so a
		// blank optional answer counts as filled.
		if (numerico.getText().toString().trim().length() == 0 && pregunta.isObligatorio())
			return false;

		return true;
	}

	@Override
	public void setErroneo() {
		// An empty message still shows the error icon; setNormal removes it by passing null.
		this.numerico.setError("");
	}

	@Override
	public void setNormal() {
		this.numerico.setError(null);
	}

	@Override
	public View getView() {
		return numerico;
	}

	@Override
	public boolean isValido() {
		return isValido(TipoComentario.Ninguno);
	}

	@Override
	public boolean isValido(TipoComentario tipoComentario) {
		boolean validado = true;

		// With validation on, the minimum-length check applies when the answer is mandatory for
		// this comment type or has been typed: with a minimum of 3, "12" fails, while a blank
		// optional answer passes.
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
		boolean hecho = false;

		// Returns false both when the field already has focus and when the request is refused.
		if (!numerico.isFocused())
			hecho = numerico.requestFocus();

		return hecho;
	}

	@Override
	public boolean hasFocus() {
		return numerico.hasFocus();
	}

	@Override
	public PreguntaAbiertaDTO getPreguntaAbierta() {
		return pregunta;
	}

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
	public void setFocusListener(View.OnFocusChangeListener mFocusListener) {
		numerico.setOnFocusChangeListener(mFocusListener);
	}
}
