/*
 * Declares what a view for one open-answer question must provide: its question DTO and root view,
 * its text value, emptiness and validity checks (optionally per comment type), error and normal
 * display states, and focus handling.
 */
package com.lansator.queopLite.interfaces;

import android.view.View;

import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;

public interface CamposAbiertosLayoutInterface {

    public PreguntaAbiertaDTO getPreguntaAbierta();

    public boolean isNotEmpty();

    public void setErroneo();

    public void setNormal();

    public String getValue();

    public boolean isValido();

    public boolean isValido(TipoComentario tipoComentario);

    public int getCountUsedFocus();

    public boolean isFocusable();

    public void setFocusListener(View.OnFocusChangeListener listener);

    public boolean cambiarFoco();

    public boolean hasFocus();

    public View getView();
}
