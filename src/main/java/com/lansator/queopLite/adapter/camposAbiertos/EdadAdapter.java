/*
 * Builds a numeric age field that works like the basic open-question field: its hint is the
 * question text, its length is capped by getLargoMaximo, it reports edits to the caller's
 * TextWatcher, and it is validated by the same length rules. Unlike the basic field, it opens a
 * number keyboard and attaches the listener passed to setFocusListener.
 */
package com.lansator.queopLite.adapter.camposAbiertos;

import android.content.Context;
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
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

public class EdadAdapter implements CamposAbiertosLayoutInterface {

    private EditText edad;
    private Context context;
    private PreguntaAbiertaDTO pregunta;

    /**
     * Static value 1, shared by every instance and returned from getCountUsedFocus.
     */
    private static int cantidadDeFocos = 1;

    public EdadAdapter(Context context, PreguntaAbiertaDTO pregunta, TextWatcher watcher){
        this.context = context;
        this.pregunta = pregunta;


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        //Tamaño del texto
        //Se usa este metodo para que el tamaño de la letra no se vea alterado por el sistema del cel
        final float tamanoTexto = context.getResources().getDimension(R.dimen.tamanoTextoMediano) / metrics.density;

        //el edit text
        edad = new EditText(this.context);
        // TYPE_CLASS_NUMBER brings up a digit keyboard, but the value is still returned and
        // checked as text.
        edad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        TableRow.LayoutParams params = new TableRow.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.BasicoCampoAbiertoWidth), TableRow.LayoutParams.WRAP_CONTENT);
        params.weight = 4;
        // Casting getDimension truncates, whereas getDimensionPixelSize rounds; for a dimension of
        // 7.6 px, this margin becomes 7 where the other fields get 8.
        int margen = (int) context.getResources().getDimension(R.dimen.margenExternoImputComentario);
        params.setMargins(margen, margen, margen, margen);
        edad.setLayoutParams(params);
        edad.setHint(this.pregunta.getPregunta());

        int tamanoInputComentario = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
        edad.setTextSize(tamanoTexto);

        // The cap counts characters, so a maximum of 3 allows values up to 999.
        edad.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pregunta.getLargoMaximo())});
        edad.addTextChangedListener(watcher);
        edad.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }


    @Override
    public View getView() {
        return edad;
    }

    @Override
    public String getValue() {
        return edad.getText().toString().trim();
    }

    @Override
    public int getCountUsedFocus() {
        return cantidadDeFocos;
    }

    @Override
    public boolean cambiarFoco() {
        if(! edad.isFocused()) {
            return edad.requestFocus();
        }

        return false;
    }

    @Override
    public boolean hasFocus() {
        return edad.hasFocus();
    }

    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        boolean obligatorio;
        obligatorio = pregunta.isObligatorio(tipoComentario);

        //Validación
        if (!pregunta.isValidar()) return true;

        // Only the length is checked, not the numeric range: with a minimum of 1, both "0" and
        // "150" pass, and so does a blank optional field.
        if ((!(obligatorio) && getValue().trim().length() == 0) || getValue().trim().length() >= pregunta.getLargoMinimo()){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean isValido() {
        return  isValido(TipoComentario.Ninguno);
    }

    @Override
    public boolean isNotEmpty() {
        // True for a non-blank entry or for a field that is not mandatory.
        if ((edad.getText().toString().trim().length()!=0 || !pregunta.isObligatorio())){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public void setErroneo() {
        // An empty non-null message marks the field as in error; setNormal passes null to clear
        // it.
        edad.setError("");
    }

    @Override
    public void setNormal() {
        edad.setError(null);
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener onFocusChangeListener) {
        // Focus changes on the age field reach the caller's listener.
        edad.setOnFocusChangeListener(onFocusChangeListener);

    }

    @Override
    public PreguntaAbiertaDTO getPreguntaAbierta() {
        return pregunta;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }



}
