/*
 * Shows a question as a Spinner whose first entry is a "Seleccione ..." prompt followed by the
 * options held in the question's item string. The selected entry's text is the value, and for a
 * mandatory question the prompt entry counts as no answer.
 */
package com.lansator.queopLite.adapter.camposAbiertos;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;

import java.util.ArrayList;

public class ListaAdapter implements CamposAbiertosLayoutInterface {
    private Spinner spinner;
    private Context context;
    private final String primerItem;
    private PreguntaAbiertaDTO campo;
    private static int cantidadDeFocos = 1;

    public ListaAdapter(Context c, PreguntaAbiertaDTO pregunta, TextWatcher tw) {
        this.context = c;
        this.campo = pregunta;
        // Kept as a field because isNotEmpty compares the selection against this exact text,
        // trailing spaces included.
        this.primerItem = "Seleccione " + pregunta.getPregunta() + "     ";
        spinner = new Spinner(this.context);

        ArrayList<String> coleccion = new ArrayList<String>();
        coleccion.add(this.primerItem);

        if (pregunta.getItemsPAI().length() > 0) {
            // The item string is expected to start with a separator, which substring(1) drops
            // before splitting on colons; e.g. ":Rojo:Verde" gives Rojo and Verde. An empty string
            // leaves only the prompt entry.
            String[] listadoDeItems = pregunta.getItemsPAI().substring(1).split(":");

            for (String item : listadoDeItems) {
                coleccion.add(item);
            }
        }

        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(c, android.R.layout.simple_expandable_list_item_1, coleccion);
        spinner.setAdapter(adaptador);
    }

    @Override
    public View getView() {
        return spinner;
    }

    @Override
    public String getValue() {
        // With nothing picked this returns the prompt text itself, not an empty string.
        return spinner.getSelectedItem().toString();
    }

    @Override
    public int getCountUsedFocus() {
        return cantidadDeFocos;
    }

    @Override
    public boolean cambiarFoco() {
        boolean seCambio = false;
        if (!spinner.isFocused()) {
            // Returns false when the spinner already has focus or refuses it.
            seCambio = spinner.requestFocus();
        }
        return seCambio;

    }

    @Override
    public boolean hasFocus() {
        return spinner.hasFocus();
    }

    @Override
    public boolean isValido(TipoComentario tipoComentario) {
        return true;
    }

    @Override
    public boolean isValido() {
        return isValido(TipoComentario.Ninguno);
    }

    @Override
    public boolean isNotEmpty() {
        // True for optional questions; for mandatory ones only when an entry other than the prompt
        // is selected.
        return !this.campo.isObligatorio() || !primerItem.equals(spinner.getSelectedItem().toString());
    }

    @Override
    public void setErroneo() {
        // Relies on the selected item's view being a TextView, as the
        // simple_expandable_list_item_1 row is.
        TextView errorText = (TextView) spinner.getSelectedView();
        errorText.setTextColor(Color.RED);
        errorText.setError("");
    }

    @Override
    public void setNormal() {

    }

    @Override
    public void setFocusListener(View.OnFocusChangeListener l) {
        spinner.setOnFocusChangeListener(l);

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
