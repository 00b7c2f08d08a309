/*
 * Builds a surname input at runtime and validates it against the open-question settings in
 * PreguntaAbiertaDTO. The constructor creates an EditText with a fixed "Apellidos" hint, a length
 * cap from getLargoMaximo and the caller's TextWatcher, then wraps it in a horizontal
 * LinearLayout, which getView returns. The validation and emptiness checks read the trimmed text,
 * while cambiarFoco, hasFocus and setFocusListener act on the single EditText.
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

public class ApellidoCompletoAdapter implements CamposAbiertosLayoutInterface {

    private EditText apellidoTxt;
    private Context context;
    private PreguntaAbiertaDTO campo;
    private LinearLayout linearContenedor;

    /**
     * Fixed count returned by getCountUsedFocus; nothing in this class changes it.
     */
    private int cantidadDeFocos = 2;


    public ApellidoCompletoAdapter(Context context, PreguntaAbiertaDTO campo, TextWatcher watcher){
        this.context = context;
        this.campo = campo;

        //esilos
        int margen = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
        int tamanoInputComentario = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
        Typeface fontArchivoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/objective_regular.otf");

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        //Se usa este metodo para que el tamaño de la letra no se vea alterado por el sistema del cel
        final float tamanoTexto = context.getResources().getDimension(R.dimen.tamanoTextoMediano) / metrics.density;


        TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        params2.setMargins(margen, margen, margen, margen);


        apellidoTxt = new EditText(this.context);
        apellidoTxt.setTypeface(fontArchivoRegular);
        apellidoTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        apellidoTxt.setLayoutParams(params2);
        apellidoTxt.setHint("Apellidos");
        apellidoTxt.setTextSize(tamanoTexto);
        // LengthFilter stops typed or pasted text at getLargoMaximo characters.
        apellidoTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(campo.getLargoMaximo())});
        apellidoTxt.addTextChangedListener(watcher);
        // Stops the keyboard from switching to full-screen extracted editing in landscape, so the
        // field stays visible in the layout.
        apellidoTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        apellidoTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_user, 0, 0, 0);
        apellidoTxt.setCompoundDrawablePadding(10);

        linearContenedor = new LinearLayout(this.context);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        // getView returns the container, not the EditText, so this weight 4 is the one the parent
        // row sees.
        params.weight = 4;
        linearContenedor.setLayoutParams(params);
        linearContenedor.setOrientation(LinearLayout.HORIZONTAL);
        linearContenedor.addView(apellidoTxt);



    }


    @Override
    public View getView() {
        return linearContenedor;
    }

    @Override
    public String getValue() {
        return apellidoTxt.getText().toString().trim().trim();
    }

    @Override
    public int getCountUsedFocus() {
        return cantidadDeFocos;
    }

    @Override
    public boolean cambiarFoco() {
        // Returns whether focus was actually granted; if the field already has focus, it returns
        // false without asking again.
        if(! apellidoTxt.isFocused()) {
            return apellidoTxt.requestFocus();
        }

        return false;
    }

    @Override
    public boolean hasFocus() {
        return apellidoTxt.isFocused();
    }

    @Override
    public boolean isValido() {

        return  isValido(TipoComentario.Ninguno);
    }

    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        // Fields with validation turned off pass whatever their content.
        if (!campo.isValidar()) return true;

        boolean obligatorio;
        obligatorio = campo.isObligatorio(tipoComentario);

        //Validación
        if ((!obligatorio && getValue().trim().length() == 0) || getValue().trim().length() >= campo.getLargoMinimo()){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean isNotEmpty() {
        // Uses the no-argument isObligatorio, so unlike isValido it ignores the comment type; the
        // result is true when the text is non-blank or the field is optional.
        if ((apellidoTxt.getText().toString().trim().length()!=0 || !campo.isObligatorio())){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public void setErroneo() {
        // A non-null empty message puts the field into its error state with no text; setNormal
        // clears it by passing null.
        apellidoTxt.setError("");
    }

    @Override
    public void setNormal() {
        apellidoTxt.setError(null);
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener onFocusChangeListener) {
        apellidoTxt.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public PreguntaAbiertaDTO getPreguntaAbierta() {
        return campo;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }
}
