/*
 * Builds a free-text answer field whose hint is the question text and checks it against the
 * question's length and mandatory rules. The constructor gives the EditText a width from
 * BasicoCampoAbiertoWidth with weight 4, applies the getLargoMaximo cap and attaches the caller's
 * TextWatcher. getView returns the EditText itself, with no wrapping container, and validation,
 * emptiness checks and error marking all work on that same field.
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

public class BasicCampoAbiertoAdapter implements CamposAbiertosLayoutInterface {

    private EditText textoTxt;
    private Context context;
    private PreguntaAbiertaDTO pregunta;

    /**
     * Static, so the value 1 returned by getCountUsedFocus is shared by every instance.
     */
    private static int cantidadDeFocos = 1;

    public BasicCampoAbiertoAdapter(Context context, PreguntaAbiertaDTO pregunta, TextWatcher watcher){
        this.context = context;
        this.pregunta = pregunta;


        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        //Tamaño del texto
        //Se usa este metodo para que el tamaño de la letra no se vea alterado por el sistema del cel
        final float tamanoTexto = context.getResources().getDimension(R.dimen.tamanoTextoMediano) / metrics.density;

        //el edit text
        textoTxt = new EditText(this.context);
        textoTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        // Fixed width from the dimension resource rather than MATCH_PARENT; weight 4 decides this
        // field's share of any space left over in the row.
        TableRow.LayoutParams params = new TableRow.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.BasicoCampoAbiertoWidth), TableRow.LayoutParams.WRAP_CONTENT);
        params.weight = 4;
        int margen = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
        params.setMargins(margen, margen, margen, margen);
        textoTxt.setLayoutParams(params);
        // The question appears as the hint, so it is visible only while the field is empty.
        textoTxt.setHint(this.pregunta.getPregunta());

        int tamanoInputComentario = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
        textoTxt.setTextSize(tamanoTexto);

        textoTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pregunta.getLargoMaximo())});
        textoTxt.addTextChangedListener(watcher);
        textoTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }


    @Override
    public View getView() {
        return textoTxt;
    }

    @Override
    public String getValue() {
        return textoTxt.getText().toString().trim();
    }

    @Override
    public int getCountUsedFocus() {
        return cantidadDeFocos;
    }

    @Override
    public boolean cambiarFoco() {
        if(! textoTxt.isFocused()) {
            return textoTxt.requestFocus();
        }

        return false;
    }

    @Override
    public boolean hasFocus() {
        // hasFocus is true when the EditText or any descendant holds focus, whereas
        // ApellidoCompletoAdapter checks isFocused.
        return textoTxt.hasFocus();
    }

    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        boolean obligatorio;
        // Whether the field is mandatory depends on the comment type; the no-argument isValido
        // passes TipoComentario.Ninguno.
        obligatorio = pregunta.isObligatorio(tipoComentario);

        //Validación
        if (!pregunta.isValidar()) return true;

        // A blank optional entry, or trimmed text of at least getLargoMinimo characters, passes;
        // with a minimum of 0, every value passes.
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
        // True when the field holds non-blank text or is not mandatory according to the
        // no-argument isObligatorio.
        if ((textoTxt.getText().toString().trim().length()!=0 || !pregunta.isObligatorio())){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public void setErroneo() {
        // An empty non-null message marks the field as in error; setNormal clears it with null.
        textoTxt.setError("");
    }

    @Override
    public void setNormal() {
        textoTxt.setError(null);
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener onFocusChangeListener) {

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
