/*
 * Collects a full name in a single text box with a custom font and a user icon on its left. The
 * trimmed text is the value. isValido checks its length against the question's minimum when
 * validation applies, and the caller's TextWatcher sees every edit.
 */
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
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.lansator.queopLite.R;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

public class NombreCompletoAdapter implements CamposAbiertosLayoutInterface {
    private EditText nombreTxt;
    private Context context;
    private PreguntaAbiertaDTO campo;
    private LinearLayout linearContenedor;
    /**
     * Reports two focus stops to getCountUsedFocus callers although the field has a single box.
     */
    private int cantidadDeFocos = 2;

    public NombreCompletoAdapter(Context context, PreguntaAbiertaDTO campo, TextWatcher tw) {
        this.context = context;
        this.campo = campo;

        int tamanhoMargenEspacio = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
        int tamanhoMargenInternoTexto = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
        // Loaded from the app's assets each time an adapter is built; Typeface.createFromAsset
        // throws if the file is not found, so construction fails without it.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/objective_regular.otf");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float tamEscala = context.getResources().getDimension(R.dimen.tamanoTextoMediano);
        // Resource pixels divided by density, since setTextSize(float) takes sp; e.g. 24 px at
        // density 1.5 gives 16.
        float tamanhoDeTexto = tamEscala / metrics.density;

        TableRow.LayoutParams fila1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        fila1.weight = 1;
        fila1.setMargins(tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio);

        nombreTxt = new EditText(this.context);
        nombreTxt.setTypeface(font);
        nombreTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        nombreTxt.setLayoutParams(fila1);
        // The hint is fixed text, so the question's own wording does not appear in the box.
        nombreTxt.setHint("Nombres");
        nombreTxt.setTextSize(tamanhoDeTexto);

        InputFilter filtro[] = new InputFilter[1];
        // Caps typing at the question's maximum length; getLargoMinimo is enforced only later, by
        // isValido.
        filtro[0] = new InputFilter.LengthFilter(campo.getLargoMaximo());
        nombreTxt.setFilters(filtro);

        nombreTxt.addTextChangedListener(tw);
        nombreTxt.setNextFocusDownId(4);

        nombreTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Icon on the left edge, with 10 px between it and the text.
        nombreTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_user, 0, 0, 0);
        nombreTxt.setCompoundDrawablePadding(10);

        linearContenedor = new LinearLayout(this.context);
        TableRow.LayoutParams layoutParamsLinearContenedor = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        layoutParamsLinearContenedor.weight = 4;
        linearContenedor.setLayoutParams(layoutParamsLinearContenedor);
        linearContenedor.setOrientation(LinearLayout.HORIZONTAL);
        linearContenedor.addView(nombreTxt);
    }

    @Override
    public View getView() {
        return linearContenedor;
    }

    @Override
    public String getValue() {
        // An entry of only spaces becomes "".
        return nombreTxt.getText().toString().trim().trim();
    }

    @Override
    public int getCountUsedFocus() {
        return this.cantidadDeFocos;
    }

    @Override
    public boolean cambiarFoco() {
        boolean seCambio = false;
        // Only requests focus when the box lacks it, so calling this while it is focused returns
        // false.
        if (!nombreTxt.isFocused()) {
            seCambio = nombreTxt.requestFocus();
        }
        return seCambio;
    }

    @Override
    public boolean hasFocus() {
        return nombreTxt.hasFocus();
    }

    @Override
    public boolean isValido() {
        return isValido(TipoComentario.Ninguno);
    }

    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        boolean esta_valido = true;
        // Runs only when validation is on and the field is mandatory for this comment type or not
        // empty; e.g. with a minimum of 3, "Al" fails and an empty optional field passes.
        if (this.campo.isValidar() && (campo.isObligatorio(tipoComentario) || getValue().trim().length() != 0)) {
            esta_valido = (getValue().trim().length() >= this.campo.getLargoMinimo());
        }
        return esta_valido;
    }

    @Override
    public boolean isNotEmpty() {
        // Any non-blank text is enough; optional questions always pass.
        return nombreTxt.getText().toString().trim().length() != 0 || !this.campo.isObligatorio();
    }

    @Override
    public void setErroneo() {
        nombreTxt.setError("");
    }

    @Override
    public void setNormal() {
        nombreTxt.setError(null);
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener l) {
        this.nombreTxt.setOnFocusChangeListener(l);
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
