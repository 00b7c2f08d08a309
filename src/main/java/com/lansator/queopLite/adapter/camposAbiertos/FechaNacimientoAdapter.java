package com.lansator.queopLite.adapter.camposAbiertos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.lansator.queopLite.R;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.helper.ValidadorUtil;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FechaNacimientoAdapter implements CamposAbiertosLayoutInterface {
    private Context context;
    /**
     * Static so the static DatePickerFragment can read the title. Every new instance overwrites
     * it, so only the most recent adapter's question is seen.
     */
    private static PreguntaAbiertaDTO campo;
    private Activity activity;
    private LinearLayout linearContenedor;

    /**
     * Static so the date picker can write the chosen date into it. A newer instance replaces it,
     * and the picker then writes into the most recent field.
     */
    private static EditText fechaTxt;

    /**
     * Three focus stops are reported even though only one field exists.
     */
    private int cantidadDeFocos = 3;


    /**
     * Constructor
     * @param context contexto
     * @param pregunta DTO con los datos de la pregunta
     * @param textWatcher funcionalidad que validará los datos del campo
     * @param actividad actividad en donde aparecerá la vista
     */
    public FechaNacimientoAdapter(Context context, PreguntaAbiertaDTO pregunta, TextWatcher textWatcher, Activity actividad){
        this.context=context;


        campo = pregunta;
        this.activity=actividad;

        int margen = context.getResources().getDimensionPixelSize(R.dimen.margenExternoImputComentario);
        int margenInterno = context.getResources().getDimensionPixelSize(R.dimen.margenInputComentario);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float tamanoTxt = context.getResources().getDimension(R.dimen.tamanoTextoMediano)/metrics.density;

        LinearLayout.LayoutParams layoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margen, margen, margen, margen);

        // Campo de la fecha; al tocarlo abre el selector de fecha
        fechaTxt = new EditText(this.context);
        // The number input type does not stop the "dd-MM-yyyy" text set by the picker, because
        // setText is not limited by the input type.
        fechaTxt.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE + InputType.TYPE_CLASS_NUMBER);
        fechaTxt.setLayoutParams(layoutParams);
        fechaTxt.setHint(getPreguntaAbierta().getPregunta());
        fechaTxt.addTextChangedListener(textWatcher);
        fechaTxt.setTextSize(tamanoTxt);
        fechaTxt.setNextFocusDownId(10);
        fechaTxt.setOnTouchListener(new FechaNacimientoAdapter.onTouchFechaListener());
        fechaTxt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);



        linearContenedor = new LinearLayout(this.context);
        LinearLayout.LayoutParams contenedorParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        contenedorParams.weight=4;

        linearContenedor.setLayoutParams(contenedorParams);
        linearContenedor.setOrientation(LinearLayout.HORIZONTAL);
        linearContenedor.addView(fechaTxt);
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que devuelve la vista del componente.
     * @return vista compuesta
     */
    @Override
    public View getView() {
        return linearContenedor;
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que retorna el texto ingresado
     * @return texto
     */
    @Override
    public String getValue() {
        String valor = fechaTxt.getText().toString().trim();
        // "--" is treated as an empty date, so a required field holding only that text will fail
        // validation.
        return "--".equals(valor)?"":valor;
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que retorna el DTO de la pregunta.
     * @return pregunta
     */
    @Override
    public PreguntaAbiertaDTO getPreguntaAbierta() {
        return campo;
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que retorna cantidad de focos que usa el componente
     * @return cantidad de focos
     */
    @Override
    public int getCountUsedFocus() {
        return cantidadDeFocos;
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que cambia el foco a este componente
     * @return si se pudo cambiar
     */
    @Override
    public boolean cambiarFoco() {
        if (!fechaTxt.isFocused()){
            return fechaTxt.requestFocus();
        } else {
            return false;
        }
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que verifica si tiene foco
     * @return true si ó false sino
     */
    @Override
    public boolean hasFocus() {
        return fechaTxt.isFocused();
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que verifica si es valido el valor ingresado
     * @return true si ó false sino
     */
    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        if (campo.isValidar() && (campo.isObligatorio(tipoComentario) || getValue().trim().length() !=0)){
            // The value is checked with "-" as separator, which matches the "dd-MM-yyyy" format
            // the picker writes.
            return ValidadorUtil.validarFecha(getValue(), "-");
        } else {
            return true;
        }
    }

    @Override
    public boolean isValido() {
        return isValido(TipoComentario.Ninguno);
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que verifica si es obligatorio y lleno
     * @return verdadero si tiene contenido o no es obligatorio, falso sino
     */
    @Override
    public boolean isNotEmpty() {
        return (!(fechaTxt.getText().toString().trim().length()==0) || !campo.isObligatorio());
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que coloca el control en modo erroneo
     */
    @Override
    public void setErroneo() {
        fechaTxt.setError("");
    }

    /**
     * Funcion que coloca el control en modo normal (ya sea por blanqueo o ingreso valido)
     */
    @Override
    public void setNormal() {
        fechaTxt.setError(null);
    }

    /**
     * (Sobrecarga de metodo padre)
     * Funcion que setea el onFocusChangeListener que se va a utilizar
     */
    @Override
    public void setFocusListener(View.OnFocusChangeListener listener) {
        // Wraps the caller's listener so that gaining focus also opens the date picker before
        // passing the event on.
        fechaTxt.setOnFocusChangeListener(new OnFocusFechaListener(listener));
    }

    /**
     * Dice si el control puede ser foco
     * @return siempre true
     */
    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * OnFocusListener especial de fecha: abre el selector de fecha y delega en el listener base
     */
    class OnFocusFechaListener implements View.OnFocusChangeListener{

        private View.OnFocusChangeListener listener;

        public OnFocusFechaListener(View.OnFocusChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {


            if (hasFocus){
                // A new dialog is shown each time focus arrives, so combined with the touch
                // listener one tap can open it twice.
                new FechaNacimientoAdapter.DatePickerFragment().show(activity.getFragmentManager(), "datePicker");
            }
            // The caller's listener is called for both gain and loss of focus, after the picker
            // has been requested.
            listener.onFocusChange(view,hasFocus);
        }
    }

    class onTouchFechaListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Opens the picker on finger release.
            if (MotionEvent.ACTION_UP == motionEvent.getAction()){
                DialogFragment newFragment = new FechaNacimientoAdapter.DatePickerFragment();
                newFragment.show(activity.getFragmentManager(), "datePicker");

                return true;
            }

            // Every touch event is consumed, so the EditText never gets the touch itself and no
            // cursor or keyboard appears from a tap.
            return true;
        }
    }

    /**
     * Clase para mostrar el datepicker con los correspondientes cambios de texto
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Set only by the "Listo" button, so onDateSet writes the text only after an explicit
         * confirm.
         */
        private boolean listo=false;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // This Calendar is unused because the starting date is fixed below.
            final Calendar c = Calendar.getInstance();
            // Fecha inicial fija: 1 de enero de 1980
            int year = 1980;
            // Calendar months start at zero, so 0 is January.
            int month = 0;
            int day = 1;

            final DatePickerDialog dp = new DatePickerDialog(getActivity(), this, year, month, day);
            dp.setTitle(campo.getPregunta());
            // This hides the calendar view and leaves only the spinner-style pickers.
            dp.getDatePicker().setCalendarViewShown(false);
            dp.setCancelable(true);
            dp.setCanceledOnTouchOutside(true);

            // Replacing the positive button means the date is written here directly from the
            // picker's current values.
            dp.setButton(DialogInterface.BUTTON_POSITIVE, "Listo",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            listo = true;

                            DatePicker picker = dp.getDatePicker();
                            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            Calendar date_cal = Calendar.getInstance();
                            // Only year, month and day are set, and the time of day stays as now;
                            // the format prints only the date, for example 5 March 1990 becomes
                            // "05-03-1990".
                            date_cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                            fechaTxt.setText(dateFormat.format(date_cal.getTime()));

                        }
                    });
            // Cancel does nothing, so the previous text stays.
            dp.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            return dp;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The text is only written after "Listo" set listo; otherwise the default date
            // callback is ignored.
            if (listo){
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Calendar date_cal = Calendar.getInstance();
                date_cal.set(year, month, day);
                fechaTxt.setText(dateFormat.format(date_cal.getTime()));
                }
        }


    }
}
