/*
 * Callback contract through which post-load work is reported: survey lists after downloading or
 * list loading, completion of the layout load, and single surveys fetched by position or as the
 * latest.
 */
package com.lansator.queopLite.interfaces;

import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;

import java.util.ArrayList;

public interface PosCargaInterface {
    public void onPostDescargaEncuestas(ArrayList<ListadoEncuestasDTO> listadoEncuestas);

    public void onPostCargaLayoutSucursal();

    public void onPostGetEncuestaPos(EncuestaDTO encuestaDTO, boolean cargarVacio);

    public void onCargaListadoEncuestasPost(ArrayList<ListadoEncuestasDTO> listadoEncuestas);

    public void onPostGetLastEncuesta(EncuestaDTO encuesta);
}
