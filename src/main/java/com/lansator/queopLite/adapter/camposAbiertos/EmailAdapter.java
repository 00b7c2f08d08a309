package com.lansator.queopLite.adapter.camposAbiertos;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lansator.queopLite.R;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.helper.ValidadorUtil;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

/**
 * Clase que construye el componente para ingreso de emails en los comentarios.
 * Divide el email en dos sub-campos (usuario y dominio) separados por una arroba.
 */

public class EmailAdapter  implements CamposAbiertosLayoutInterface {
    private Context context;
    private PreguntaAbiertaDTO pregunta;
    private LinearLayout linearContenedor;
    private EditText email;
    private EditText email2;
    private TextView arroba;

    /**
     * Reported as two focus stops, matching the two EditText fields (user part and domain part)
     * that cambiarFoco steps through.
     */
    private static int cantidadDeFocos = 2;

    /**
     * Constructor
     * @param context contexto
     * @param pregunta DTO con los datos de la pregunta
     * @param textWatcher funcionalidad que validará los datos del campo
     */
    public EmailAdapter(Context context, PreguntaAbiertaDTO pregunta, TextWatcher textWatcher){
        this.context = context;
        this.pregunta = pregunta;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // getDimension returns pixels, and setTextSize reads its argument as sp, so dividing by
        // density keeps the resource's size instead of scaling it twice.
        float tamanoTxt = context.getResources().getDimension(R.dimen.tamanoTextoMediano)/metrics.density;
        LinearLayout.LayoutParams layoutParamsEmail;
        TableRow.LayoutParams  layoutParamsArroba;
        LinearLayout.LayoutParams layoutParamsEmail2;
        // Width 0 with weight 20 on both fields makes them split the row's spare width equally,
        // while the "@" keeps only its own width.
        layoutParamsEmail = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParamsArroba = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParamsEmail2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);


        int margen = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
        layoutParamsEmail.setMargins(margen, margen, margen, margen);
        layoutParamsEmail.weight=20;
        layoutParamsEmail2.weight=20;
        layoutParamsEmail2.setMargins(margen, margen, margen, margen);

        int margenInterno = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);

        email = new EditText(this.context);
        // The InputType values are distinct bits, so adding them gives the same result as
        // OR-ing them.
        email.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email.setLayoutParams(layoutParamsEmail);
        email.setHint(this.pregunta.getPregunta());

        email.setTextSize(tamanoTxt);

        // Each half gets the full getLargoMaximo limit on its own, so the joined value can reach
        // twice that length plus one for the "@".
        email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pregunta.getLargoMaximo())});

        email.addTextChangedListener(textWatcher);
        email.setNextFocusDownId(2);
        email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);



        arroba = new TextView(this.context);
        arroba.setText("@");
        arroba.setLayoutParams(layoutParamsArroba);
        arroba.setTextSize(tamanoTxt);

        email2 = new EditText(this.context);
        email2.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        email2.setLayoutParams(layoutParamsEmail2);
        email2.setHint("");
        email2.setTextSize(tamanoTxt);
        email2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pregunta.getLargoMaximo())});
        email2.addTextChangedListener(textWatcher);
        email2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);


        linearContenedor = new LinearLayout(this.context);
        TableRow.LayoutParams contenedorParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        contenedorParams.weight=4;

        linearContenedor.setLayoutParams(contenedorParams);
        linearContenedor.setOrientation(LinearLayout.HORIZONTAL);
        linearContenedor.addView(email);
        linearContenedor.addView(arroba);
        linearContenedor.addView(email2);


    }

    /**
     * Funcion que devuelve la vista armada
     * @return vista
     */
    @Override
    public View getView() {
        return linearContenedor;
    }

    /**
     * Funcion que retorna el texto ingresado
     * @return texto
     */
    @Override
    public String getValue() {
        if (email2.getText().toString().trim().equals("")){
            return email.getText().toString().trim();
        } else {
            return email.getText().toString().trim()+"@"+email2.getText().toString().trim();
        }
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
        // The first call focuses the user part, the second moves to the domain, and the third
        // returns false so the caller can move on to the next component.
        if (email.isFocused()){
            return email2.requestFocus();
        } else if (email2.isFocused()){
            return false;
        } else {
            return email.requestFocus();
        }
    }

    /**
     * Funcion que verifica si tiene foco
     * @return true si ó false sino
     */
    @Override
    public boolean hasFocus() {
        return  (email.isFocused() || email2.isFocused());
    }

    /**
     * Funcion que verifica si es valido el valor ingresado
     * @return true si ó false sino
     */
    @Override
    public boolean isValido() {
        return isValido(TipoComentario.Ninguno);
    }

    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        boolean esObligatorio = pregunta.isObligatorio(tipoComentario);
        // The email check only runs when validation is on and the field is either required for
        // this comment type or has some text; a blank optional field passes.
        if (pregunta.isValidar() && (esObligatorio || getValue().trim().length()!=0)){
            return ValidadorUtil.validarEmail(getValue());
        } else {
            return true;
        }
    }

    /**
     * Funcion que verifica si es obligatorio y lleno
     * @return verdadero si tiene contenido o no es obligatorio, falso sino
     */
    @Override
    public boolean isNotEmpty() {
        // This is true if either half has text. A domain with an empty user part counts as filled
        // here, even though isValido may still reject it.
        return (!(email.getText().toString().trim().length()==0 && email2.getText().toString().trim().length()==0) || !pregunta.isObligatorio());
    }

    /**
     * Funcion que coloca el control en modo erroneo
     */
    @Override
    public void setErroneo() {
        // An empty error string marks both halves as wrong without showing any message text.
        email.setError("");
        email2.setError("");
    }

    /**
     * Funcion que coloca el control en modo normal (ya sea por blanqueo o ingreso valido)
     */
    @Override
    public void setNormal(){
        // Passing null clears the error indicator that setErroneo put on both fields.
        email.setError(null);
        email2.setError(null);
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener focusListener){
        email.setOnFocusChangeListener(focusListener);
        email2.setOnFocusChangeListener(focusListener);
    }

    /**
     * Funcion que retorna el DTO de la pregunta.
     * @return pregunta
     */
    @Override
    public PreguntaAbiertaDTO getPreguntaAbierta() {
        return pregunta;
    }

    /**
     * Dice si el control puede ser foco
     * @return siempre true
     */
    @Override
    public boolean isFocusable() {
        return true;
    }
}
