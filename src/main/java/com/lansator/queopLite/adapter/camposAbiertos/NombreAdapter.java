/*
 * Collects a name as two side-by-side text boxes, the first hinted with the question and the
 * second with "Apellido", both under one length filter. getValue joins the parts with a space, and
 * isValido compares that joined length against the question's minimum. The caller's TextWatcher
 * listens to both boxes, and cambiarFoco moves from the first box to the second. setErroneo,
 * setNormal and setFocusListener apply to both boxes alike.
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
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.lansator.queopLite.R;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

public class NombreAdapter implements CamposAbiertosLayoutInterface {
    private EditText nombreTxt;
    private EditText apellidoTxt;
    private Context context;
    private PreguntaAbiertaDTO campo;
    private LinearLayout linearContenedor;
    /**
     * Two focus stops, matching the two boxes that cambiarFoco walks through.
     */
    private int cantidadDeFocos = 2;

    public NombreAdapter(Context context, PreguntaAbiertaDTO campo, TextWatcher tw) {
        this.context = context;
        this.campo = campo;

        int tamanhoMargenEspacio = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
        int tamanhoMargenInternoTexto = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float tamEscala = context.getResources().getDimension(R.dimen.tamanoTextoMediano);
        // Resource pixels divided by density, because setTextSize(float) reads the number as sp.
        float tamanhoDeTexto = tamEscala / metrics.density;

        TableRow.LayoutParams fila1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        fila1.weight = 1;
        fila1.setMargins(tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio);
        TableRow.LayoutParams fila2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        fila2.setMargins(tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio);

        nombreTxt = new EditText(this.context);
        nombreTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        nombreTxt.setLayoutParams(fila1);
        nombreTxt.setHint(this.campo.getPregunta());
        nombreTxt.setTextSize(tamanhoDeTexto);

        // The same filter array is given to both boxes, so each is capped at getLargoMaximo on its
        // own; the joined value can reach twice that plus the space.
        InputFilter filtro[] = new InputFilter[1];
        filtro[0] = new InputFilter.LengthFilter(campo.getLargoMaximo());
        nombreTxt.setFilters(filtro);

        nombreTxt.addTextChangedListener(tw);
        nombreTxt.setNextFocusDownId(4);

        nombreTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        apellidoTxt = new EditText(this.context);
        apellidoTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        // Both boxes use fila1 with weight 1, so they split the row width equally.
        apellidoTxt.setLayoutParams(fila1);
        apellidoTxt.setHint("Apellido");
        apellidoTxt.setTextSize(tamanhoDeTexto);

        apellidoTxt.setFilters(filtro);

        apellidoTxt.addTextChangedListener(tw);

        apellidoTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        linearContenedor = new LinearLayout(this.context);
        TableRow.LayoutParams layoutParamsLinearContenedor = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParamsLinearContenedor.weight = 4;
        linearContenedor.setLayoutParams(layoutParamsLinearContenedor);
        linearContenedor.setOrientation(LinearLayout.HORIZONTAL);
        linearContenedor.addView(nombreTxt);
        linearContenedor.addView(apellidoTxt);
    }

    @Override
    public View getView() {
        return linearContenedor;
    }

    @Override
    public String getValue() {
        // Each part is trimmed, joined with one space and trimmed again, so a missing part leaves
        // no stray space: "Ana" and "" give "Ana", and two empty boxes give "".
        return (nombreTxt.getText().toString().trim() + " " + apellidoTxt.getText().toString().trim()).trim();
    }

    @Override
    public int getCountUsedFocus() {
        return this.cantidadDeFocos;
    }

    @Override
    public boolean cambiarFoco() {
        boolean seCambio = false;
        // Returns false when the second box is focused or a request is refused; with nothing in
        // the field focused, focus goes to the first box.
        if (nombreTxt.isFocused()) {
            //pasa el foco al apellido
            seCambio = apellidoTxt.requestFocus();
        } else if (apellidoTxt.isFocused()) {
            //no se cambia el foco
        } else {
            seCambio = nombreTxt.requestFocus();
        }
        return seCambio;
    }

    @Override
    public boolean hasFocus() {
        return nombreTxt.isFocused() || apellidoTxt.isFocused();
    }

    @Override
    public boolean isValido() {
        return isValido(TipoComentario.Ninguno);
    }

    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        boolean esta_valido = true;
        // The joined value, space included, must reach getLargoMinimo: "Ana Li" counts 6. The
        // check runs only when validation is on and the field is mandatory for this comment type
        // or has text.
        if (this.campo.isValidar() && (campo.isObligatorio(tipoComentario) || getValue().trim().length() != 0)) {
            esta_valido = (getValue().trim().length() >= this.campo.getLargoMinimo());
        }
        return esta_valido;
    }

    @Override
    public boolean isNotEmpty() {
        // One filled box is enough; optional questions always pass.
        return nombreTxt.getText().toString().trim().length() != 0 || apellidoTxt.getText().toString().trim().length() != 0 || !this.campo.isObligatorio();
    }

    @Override
    public void setErroneo() {
        nombreTxt.setError("");
        apellidoTxt.setError("");
    }

    @Override
    public void setNormal() {
        nombreTxt.setError(null);
        apellidoTxt.setError(null);
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener l) {
        // The same listener serves both boxes, so it also fires when focus moves between them.
        this.nombreTxt.setOnFocusChangeListener(l);
        this.apellidoTxt.setOnFocusChangeListener(l);
    }

    @Override
    public PreguntaAbiertaDTO getPreguntaAbierta() {
        return this.campo;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }
}
