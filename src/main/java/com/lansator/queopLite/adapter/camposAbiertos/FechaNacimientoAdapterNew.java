/*
 * Builds a date-of-birth input as one horizontal row: a placeholder box showing the question, then
 * day, month and year boxes separated by dashes that stay hidden until the placeholder gets focus.
 * On that focus the placeholder hides itself, reveals the three parts and moves focus to the day
 * box. Typing two digits in the day or month then advances to the next part. getValue joins the
 * parts as day-month-year, and isValido checks that string's length and calendar validity through
 * ValidadorUtil. The caller's TextWatcher is attached to all three parts, while setErroneo and
 * setNormal flag or clear all four boxes together.
 */
package com.lansator.queopLite.adapter.camposAbiertos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

public class FechaNacimientoAdapterNew extends Activity implements CamposAbiertosLayoutInterface {

    private TextView guion;
    private TextView guion2;
    private EditText fechaTxt;
    private EditText diaTxt;
    private EditText mesTxt;
    private EditText anhoTxt;
    private PreguntaAbiertaDTO pregunta;
    private Context context;
    private LinearLayout linearContenedor;
    /**
     * Static, so every instance shares it; this class only reads it, and it reports one focus stop
     * to callers of getCountUsedFocus.
     */
    private static int cantidadDeFocos = 1;

    public FechaNacimientoAdapterNew(Context context, PreguntaAbiertaDTO campo, TextWatcher tw) {

        this.context = context;
        this.pregunta = campo;

        int tamanhoMargenEspacio = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
        int tamanhoMargenInternoTexto = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float tamEscala = context.getResources().getDimension(R.dimen.tamanoTextoMediano);
        // getDimension gives pixels and setTextSize reads a plain float as sp, so dividing by
        // density turns the resource back into a density-independent size; e.g. 24 px at density
        // 1.5 gives 16.
        float tamanhoDeTexto = tamEscala / metrics.density;

        //EDITTEXT INICIAL QUE MUESTRA LA PREGUNTA Y AL RECIBIR FOCO SE CAMBIA POR DIA, MES Y AÑO
        fechaTxt = new EditText(this.context);
        // TableRow.LayoutParams is a LinearLayout.LayoutParams subclass, so its weight and margins
        // take effect inside the horizontal container built below.
        TableRow.LayoutParams fila = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        fila.weight = 2;
        fila.setMargins(tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio);
        fechaTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        fechaTxt.setLayoutParams(fila);
        fechaTxt.setHint(getPreguntaAbierta().getPregunta());
        fechaTxt.setTextSize(tamanhoDeTexto);
        fechaTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The swap is posted 100 ms later on the thread running this callback instead
                    // of being done inside it, so the views change visibility after the current
                    // focus change; the day box can only take focus once it is VISIBLE.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing in this class makes the placeholder visible again, so after
                            // the first focus the row stays in its day-month-year form.
                            fechaTxt.setVisibility(View.GONE);
                            diaTxt.setVisibility(View.VISIBLE);
                            guion.setVisibility(View.VISIBLE);
                            mesTxt.setVisibility(View.VISIBLE);
                            guion2.setVisibility(View.VISIBLE);
                            anhoTxt.setVisibility(View.VISIBLE);
                            diaTxt.requestFocus();
                        }
                    }, 100);
                }
            }
        });

        //EDITTEXT DEL DIA
        diaTxt = new EditText(this.context);
        TableRow.LayoutParams filaDia = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        filaDia.weight = 2;
        filaDia.setMargins(tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio);
        diaTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        diaTxt.setLayoutParams(filaDia);
        diaTxt.setHint(R.string.diaF);
        diaTxt.addTextChangedListener(tw);
        diaTxt.setTextSize(tamanhoDeTexto);
        // Two characters at most; this cap is what lets the day watcher treat length 2 as a
        // complete day.
        diaTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

        diaTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Once the day reaches two characters this watcher moves focus to the month box.
        diaTxt.addTextChangedListener(new OnPressKeyListenerFechaDia());

        diaTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        guion = new TextView(this.context);
        guion.setText("-");

        //EDITTEXT DEL MES
        mesTxt = new EditText(this.context);
        TableRow.LayoutParams filaMes = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        filaMes.weight = 2;
        filaMes.setMargins(tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio);
        mesTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        // The month box uses filaDia's parameters (weight 2, same margins); filaMes goes to the
        // year box instead.
        mesTxt.setLayoutParams(filaDia);
        mesTxt.setHint(R.string.mesF);
        mesTxt.addTextChangedListener(tw);
        mesTxt.setTextSize(tamanhoDeTexto);

        mesTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        mesTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mesTxt.addTextChangedListener(new OnPressKeyListenerFechaMes());
        mesTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        guion2 = new TextView(this.context);
        guion2.setText("-");

        //EDITTEXT DEL AÑO
        anhoTxt = new EditText(this.context);
        TableRow.LayoutParams filaAnho = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        filaAnho.weight = 4;
        filaAnho.setMargins(tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio, tamanhoMargenEspacio);
        anhoTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        // The year box takes filaMes, so it also gets weight 2; filaAnho's weight 4 reaches only
        // the container.
        anhoTxt.setLayoutParams(filaMes);
        anhoTxt.setHint(R.string.anhoF);
        anhoTxt.addTextChangedListener(tw);
        anhoTxt.setTextSize(tamanhoDeTexto);
        anhoTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        anhoTxt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // No advance watcher on the year, the last part; cambiarFoco also leaves focus on it.
        anhoTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);


        //Se agregan todas las vistas al LinearLayout contenedor que devuelve getView
        linearContenedor = new LinearLayout(this.context);
        // Each setLayoutParams call replaces the previous one, so the container keeps only
        // filaAnho, with weight 4 and the shared margins.
        linearContenedor.setLayoutParams(fila);
        linearContenedor.setLayoutParams(filaDia);
        linearContenedor.setLayoutParams(filaMes);
        linearContenedor.setLayoutParams(filaAnho);
        linearContenedor.setOrientation(LinearLayout.HORIZONTAL);
        // Child order fixes the visible order: placeholder, day, dash, month, dash, year.
        linearContenedor.addView(fechaTxt);
        linearContenedor.addView(diaTxt);
        linearContenedor.addView(guion);
        linearContenedor.addView(mesTxt);
        linearContenedor.addView(guion2);
        linearContenedor.addView(anhoTxt);


        //SE ESCONDEN DIA, MES Y AÑO HASTA QUE EL PRIMER EDITTEXT RECIBE EL FOCO
        diaTxt.setVisibility(View.GONE);
        // The day box and these are hidden with GONE rather than INVISIBLE, so they take no room
        // in the row until the focus swap shows them.
        guion.setVisibility(View.GONE);
        mesTxt.setVisibility(View.GONE);
        guion2.setVisibility(View.GONE);
        anhoTxt.setVisibility(View.GONE);
    }

    //MUESTRA UN DIALOGO DE FECHA INVALIDA
    public void msgErrorFecha() {
        // The OK handler does nothing; pressing it only closes the dialog, since AlertDialog
        // buttons dismiss it by default. The stored context must be able to host a dialog.
        new AlertDialog.Builder(context).setTitle("ERROR").
                setMessage("Ha ingresado una Fecha Inválida. Por favor, intente nuevamente.").
                setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public View getView() {
        return this.linearContenedor;
    }

    @Override
    public String getValue() {//DEVUELVE LA FECHA COMO DIA-MES-AÑO
        // Each part is trimmed before joining, so the result is two dashes plus the typed digits;
        // e.g. day 5, month 11, year 1990 gives "5-11-1990". All three empty gives "--", which
        // becomes "" below, while a partly filled date such as "5--" is returned as is.
        String fecha = diaTxt.getText().toString().trim();
        fecha = fecha + "-" + mesTxt.getText().toString().trim();
        fecha = fecha + "-" + anhoTxt.getText().toString().trim();
        if (fecha.equals("--"))
            fecha = "";
        return fecha;
    }

    @Override
    public int getCountUsedFocus() {
        // Reports 1 although the field has three parts, because cambiarFoco and the watchers move
        // between the parts themselves.
        return cantidadDeFocos;
    }

    @Override
    public boolean cambiarFoco() {
        boolean seCambio = false;
        // Returns false whenever the day or year box holds focus; only the month box hands focus
        // on, to the year.
        if (diaTxt.isFocused()) {
            //no se cambia el foco
        } else if (mesTxt.isFocused()) {
            //pasa el foco al año
            seCambio = anhoTxt.requestFocus();
        } else if (anhoTxt.isFocused()) {
            //no se cambia el foco
        } else {
            // Reached when no part is focused, including when only the placeholder is; while the
            // day box is still GONE this request fails and false is returned.
            seCambio = diaTxt.requestFocus();
        }
        return seCambio;


    }

    @Override
    public boolean hasFocus() {
        // The placeholder box is not counted, so focus on it alone reports false.
        return diaTxt.isFocused() || mesTxt.isFocused() || anhoTxt.isFocused();
    }

    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        boolean esta_valido = true;
        boolean esObligatorio = pregunta.isObligatorio(tipoComentario);
        // Checked only when the question asks for validation and the field is mandatory for this
        // comment type or has some text. A full date needs at least 10 characters, e.g.
        // "01-02-1990", so single-digit parts like "1-2-1990" (8) fail, and must be a real
        // calendar date.
        if (this.pregunta.isValidar() && (esObligatorio || getValue().trim().length() != 0)) {
            esta_valido = (getValue().trim().length() >= 10) && ValidadorUtil.validarFecha(getValue(), "-");
        }
        return esta_valido;
    }

    @Override
    public boolean isValido() {
        return isValido(TipoComentario.Ninguno);
    }

    @Override
    public boolean isNotEmpty() {
        // All three parts need text for a mandatory question; an optional question is true even
        // when empty.
        return (diaTxt.getText().toString().trim().length() != 0 && mesTxt.getText().toString().trim().length() != 0 && anhoTxt.getText().toString().trim().length() != 0) || !this.pregunta.isObligatorio();
    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener l) {

    }

    @Override
    public void setErroneo() {
        // An empty error string marks the box with the error icon but no message text. The
        // placeholder is marked too, as it is the box shown until the field is first focused.
        fechaTxt.setError("");
        diaTxt.setError("");
        mesTxt.setError("");
        anhoTxt.setError("");

    }

    @Override
    public void setNormal() {
        // null removes both the icon and the empty message set by setErroneo.
        fechaTxt.setError(null);
        diaTxt.setError(null);
        mesTxt.setError(null);
        anhoTxt.setError(null);

    }

    @Override
    public PreguntaAbiertaDTO getPreguntaAbierta() {
        return pregunta;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    class OnPressKeyListenerFechaMes implements TextWatcher {
        @Override
        public synchronized void afterTextChanged(Editable s) {
            // The month filter caps input at two characters, so length 2 means the month is
            // complete; deleting back to one character does not move focus back.
            if (s.length() == 2)
                anhoTxt.requestFocus();

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    //PASA EL FOCO AL MES AL COMPLETAR EL DIA
    class OnPressKeyListenerFechaDia implements TextWatcher {

        @Override
        public synchronized void afterTextChanged(Editable s) {
            // Same rule for the day: reaching two characters hands focus to the month box.
            if (s.length() == 2)
                mesTxt.requestFocus();

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


}
