package com.lansator.queopLite.adapter.camposAbiertos;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableRow;

import com.lansator.queopLite.R;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.helper.ValidadorUtil;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

public class EmailCompletoAdapter  implements CamposAbiertosLayoutInterface {
    private Context context;
    private PreguntaAbiertaDTO pregunta;

    private EditText textoTxt;

    /**
     * A single EditText, so only one focus stop is counted.
     */
    private static int cantidadDeFocos = 1;

    /**
     * Constructor
     * @param context contexto
     * @param pregunta DTO con los datos de la pregunta
     * @param textWatcher funcionalidad que validará los datos del campo
     */
    public EmailCompletoAdapter(Context context, PreguntaAbiertaDTO pregunta, TextWatcher textWatcher){
        this.context=context;
        this.pregunta=pregunta;
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/objective_regular.otf");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converting the pixel dimension back to sp keeps setTextSize from scaling it by density a
        // second time.
        float tamanoTxt = context.getResources().getDimension(R.dimen.tamanoTextoMediano)/metrics.density;
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.BasicoCampoAbiertoWidth),
                TableRow.LayoutParams.WRAP_CONTENT);
        int margen = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
        layoutParams.setMargins(margen,margen,margen,margen);
        // Weight 4 lets the field take extra row width on top of its fixed base width from
        // BasicoCampoAbiertoWidth.
        layoutParams.weight=4;

        textoTxt = new EditText(this.context);
        textoTxt.setTypeface(font);
        textoTxt.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        textoTxt.setLayoutParams(layoutParams);
        textoTxt.setHint(this.pregunta.getPregunta());
        int margenInterno = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
        textoTxt.setTextSize(tamanoTxt);

        textoTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(pregunta.getLargoMaximo()) });
        textoTxt.addTextChangedListener(textWatcher);
        textoTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);


        // Icono de email a la izquierda del campo
        textoTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email, 0, 0, 0);
        // The padding is in pixels, not dp, so the gap between icon and text varies with screen
        // density.
        textoTxt.setCompoundDrawablePadding(10);


    }

    /**
     * Funcion que devuelve la vista armada
     * @return textEdit
     */
    @Override
    public View getView() {
        return textoTxt;
    }

    /**
     * Funcion que retorna el texto ingresado
     * @return texto
     */
    @Override
    public String getValue() {
        return textoTxt.getText().toString().trim();
    }

    /**
     * Funcion que retorna cantidad de focos que usa el componente
     * @return cantidad de focos
     */
    @Override
    public int getCountUsedFocus() {
        return cantidadDeFocos;
    }

    /**
     * Funcion que cambia el foco a este componente
     * @return si se pudo cambiar
     */
    @Override
    public boolean cambiarFoco() {
        // Only takes focus when it is not already focused; when focused it returns false so focus
        // can leave the component.
        if (!textoTxt.isFocused()){
            return textoTxt.requestFocus();
        } else {
            return false;
        }
    }

    /**
     * Funcion que verifica si tiene foco
     * @return true si ó false sino
     */
    @Override
    public boolean hasFocus() {
        return textoTxt.hasFocus();
    }

    /**
     * Funcion que verifica si es valido el valor ingresado
     * @return true si ó false sino
     */
    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        boolean esObligatorio = pregunta.isObligatorio(tipoComentario);
        // The same rule as the split email: a blank optional field is valid, while a required or
        // non-empty one must pass validarEmail.
        if (pregunta.isValidar() && (esObligatorio || getValue().trim().length()!=0)){
            return ValidadorUtil.validarEmail(getValue());
        } else {
            return true;
        }
    }

    @Override
    public boolean isValido() {
        return isValido(TipoComentario.Ninguno);
    }

    /**
     * Funcion que verifica si es obligatorio y lleno
     * @return verdadero si tiene contenido o no es obligatorio, falso sino
     */
    @Override
    public boolean isNotEmpty() {
        // Required fields count as filled only when there is non-whitespace text.
        return (textoTxt.getText().toString().trim().length()!=0 || !pregunta.isObligatorio());
    }

    /**
     * Funcion que coloca el control en modo erroneo
     */
    @Override
    public void setErroneo() {
        // An empty error string shows only the error indicator, with no message.
        textoTxt.setError("");
    }

    /**
     * Funcion que coloca el control en modo normal (ya sea por blanqueo o ingreso valido)
     */
    @Override
    public void setNormal(){
        textoTxt.setError(null);
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener focusListener){
    }

    /**
     * Funcion que retorna el DTO de la pregunta.
     * @return pregunta
     */
    @Override
    public PreguntaAbiertaDTO getPreguntaAbierta() {
        return pregunta;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

}
