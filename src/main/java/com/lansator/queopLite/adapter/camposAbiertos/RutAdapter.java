/*
 * Shows a digits-only EditText for a RUT question inside a horizontal LinearLayout and keeps a
 * hyphen before the last character as the user types. The caller's TextWatcher is attached first,
 * then an inner watcher that rewrites the text after each edit. getValue strips dots and hyphens
 * from that text and rebuilds the answer, taking the final character from ValidadorUtil.getDvRut.
 * isValido passes the raw field text to ValidadorUtil.validarRut, whereas isNotEmpty only checks
 * whether the field is blank. getView returns the container, but the error mark and focus calls
 * act on the inner EditText.
 */
package com.lansator.queopLite.adapter.camposAbiertos;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.lansator.queopLite.R;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.helper.ValidadorUtil;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

public class RutAdapter implements CamposAbiertosLayoutInterface {

	private LinearLayout container;
    private EditText textoTxt;
	private Context context;
	private PreguntaAbiertaDTO pregunta;
	/**
	 * Static, so every RutAdapter reports 2 from getCountUsedFocus.
	 */
	private static int cantidadDeFocos = 2;

    public RutAdapter(Context context,
                      PreguntaAbiertaDTO preguntaAbierta, TextWatcher textWatcher) {
		this.context = context;
		this.pregunta = preguntaAbierta;
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float defaultFontSize = context.getResources().getDimension(R.dimen.tamanoTextoPequeno)
				/ metrics.density;
		
        textoTxt = new EditText(this.context);
		
        textoTxt.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
				| InputType.TYPE_CLASS_NUMBER);
		
		// These params size the outer container as a TableRow cell; the EditText gets
		// paramsEditText instead.
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				context.getResources().getDimensionPixelSize(R.dimen.BasicoCampoAbiertoWidth),
				LayoutParams.WRAP_CONTENT
				);

		int margen = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
		params.setMargins(margen, margen, margen, margen);
		params.weight = 4.0f;
		
		// Zero width plus weight 9 lets the horizontal container give the EditText its width by
		// weight.
		LinearLayout.LayoutParams paramsEditText = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		paramsEditText.weight = 9.0f;

		LinearLayout.LayoutParams paramsGuion = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
    	paramsGuion.weight = 1.0f;
    	paramsGuion.gravity = Gravity.CENTER_HORIZONTAL;

		
		LinearLayout.LayoutParams paramsDigito = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
    	paramsDigito.weight = 2.0f;

        // The hint is the question text followed by the rutTerminaEnK string in parentheses.
        textoTxt.setHint(this.pregunta.getPregunta() +
        		" (" + this.context.getResources().getString(R.string.rutTerminaEnK) + ")");
		textoTxt.setLayoutParams(paramsEditText);
		final int margenInputComentario = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
		textoTxt.setTextSize(defaultFontSize);
		
		// The hyphen inserted by OnPressKeyListenerRut counts toward these getLargoMaximo
		// characters.
		textoTxt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(preguntaAbierta.getLargoMaximo())});
		textoTxt.addTextChangedListener(textWatcher);
		// The caller's watcher sees each keystroke first, then sees the rewritten text again,
		// because the setText call in afterTextChanged also notifies it.
		textoTxt.addTextChangedListener(new OnPressKeyListenerRut());
        // PARA LANDSCAPE
        textoTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        container = new LinearLayout(this.context);
		container.setLayoutParams(params);
		container.setOrientation(LinearLayout.HORIZONTAL);

		container.addView(textoTxt);
	}

	@Override
    public View getView() {
        return container;
    }

	@Override
    public String getValue() {
		String textoContenido = textoTxt.getText().toString().trim();

        String response = "";

		// A blank field gives "". For "12.345.678-5" the stripped form is "123456785" and the body
		// is "12345678", so the result is "12345678-" followed by getDvRut of the whole stripped
		// string, not the typed last character.
		if (textoContenido.length() > 0) {
			String rut = textoContenido.toUpperCase().replace(".", "").replace("-", "");
			String cuerpo = rut.substring(0, rut.length() - 1);

			// With a single character such as "K" the body is empty, and that character is
			// returned alone.
			if (cuerpo.length() == 0) {
				response = rut.substring(0);
			} else {
				response = cuerpo + "-" + ValidadorUtil.getDvRut(rut);
			}
		}

		return response;
	}

	@Override
	public int getCountUsedFocus() {
		return cantidadDeFocos;
	}

	@Override
	public boolean isNotEmpty() {
		return textoTxt.getText().toString().trim().length() != 0 || !pregunta.isObligatorio();
	}

	@Override
	public void setErroneo() {
        textoTxt.setError("");
	}

	@Override
	public void setNormal() {
        textoTxt.setError(null);
	}

	@Override
	public boolean isValido() {
		return isValido(TipoComentario.Ninguno);
	}

	@Override
	public boolean isValido(TipoComentario tipoComentario) {
		boolean validado = true;

		if (pregunta.isValidar()) {
			// Validation runs when the answer is mandatory for this comment type or is non-empty;
			// validarRut then receives the raw text with its hyphen, not getValue's rebuilt form.
			if (pregunta.isObligatorio(tipoComentario) || getValue().trim().length() != 0) {
				validado = ValidadorUtil.validarRut(textoTxt.getText().toString());
			}
		}

		return validado;
	}

	@Override
	public boolean cambiarFoco() {
		boolean hecho = false;
		
		if (!textoTxt.isFocused())
			hecho = textoTxt.requestFocus();
		
		return hecho;
	}
	
	@Override
	public boolean hasFocus() {
		return textoTxt.isFocused();
	}

    @Override
    public boolean isFocusable() {
        return true;
    }

	@Override
	public PreguntaAbiertaDTO getPreguntaAbierta() {
		return pregunta;
	}
	
	/**
	 * Inner class so the watcher can reach textoTxt to detach itself, replace the text and move
	 * the cursor.
	 */
	class OnPressKeyListenerRut implements TextWatcher {
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
		}
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	
		@Override
		public synchronized void afterTextChanged(Editable s) {
    		// Detaching first keeps the setText below from calling this watcher again and
    		// recursing.
    		textoTxt.removeTextChangedListener(this);
    		// All hyphens are removed, then one is put before the last character: "12345" becomes
    		// "1234-5", and a lone "7" becomes "-7".
    		String rut = s.toString().replace("-", "");
    		if (rut.length() > 0){
    			rut = rut.substring(0, rut.length()-1) + "-" + rut.substring(rut.length()-1);
    		}
    		
    		textoTxt.setText(rut);
    		// setText replaces the whole content, so the cursor is placed explicitly for the next
    		// keystroke.
    		textoTxt.setSelection(rut.length());//PONE EL CURSOR AL FINAL
	        // Re-attached so that the next edit is formatted too.
	        textoTxt.addTextChangedListener(this);
		}
	
	}

	@Override
	public void setFocusListener(View.OnFocusChangeListener mFocusListener) {
		textoTxt.setOnFocusChangeListener(mFocusListener);
	}
}
