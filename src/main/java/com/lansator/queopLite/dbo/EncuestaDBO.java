/*
 * Stores downloaded surveys and collected survey answers in a local SQLite database reached
 * through Conexion, and reads them back into DTOs. Each public static method opens its own
 * writable handle, works on it and closes it before returning, so no state is kept between calls.
 * A survey is written as one "encuesta" row plus child rows keyed by its idEncuesta (redirect
 * URLs, rated questions, open questions, click items, mailbox items, one multiple-choice question
 * with options), and getEncuestaById rebuilds the same tree. Answers go into "respuesta" with
 * child rows keyed by the generated idRespuesta; idRespuestaServidor is written only by
 * actualizaRespuestaIdServidor, and the pending-upload reads and counts select on it.
 * usuarioEncuesta rows link a user, a survey, its hash and an assignment id.
 */
package com.lansator.queopLite.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ItemBuzonDTO;
import com.lansator.queopLite.dto.ItemDobleClickDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.OpcionPreguntaMultipleDTO;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.dto.PreguntaEncuestaDTO;
import com.lansator.queopLite.dto.PreguntaMultipleDTO;
import com.lansator.queopLite.dto.RedirectFSRDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.RespuestaDcDTO;
import com.lansator.queopLite.dto.RespuestaNpsDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaAbiertaDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaEncuestaDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaMultiple;
import com.lansator.queopLite.dto.UsuarioDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Has no fields and only static methods, so callers need no instance and every call works on the
 * handle it opens itself.
 */
public class EncuestaDBO {

	
	/**
	 * Stores a full survey, then assigns it to the user. The survey row goes in with
	 * insertOrThrow, so a failed insert (a duplicate key, if the schema declares one) jumps to the
	 * outer catch and no child rows are written. Child rows use insert, which returns -1 rather
	 * than throwing, so a rejected child row is skipped and its loop goes on. Unlike
	 * guardaEncuestaByEncuesta, this version leaves the idAsignacion column of the survey row
	 * unset; the assignment id goes to usuarioEncuesta through asignaEncuesta.
	 */
	public static void guardaEncuesta(EncuestaDTO encuesta, UsuarioDTO user, ListadoEncuestasDTO listadoEncuestasDTO, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		// With a null handle nothing is saved and the survey is not assigned either.
		if(db != null) {
			// One ContentValues is reused for the survey row and every child row. Each child loop
			// clears it first so that columns from the previous table are not carried into the
			// next insert.
			ContentValues values = new ContentValues();
			
			values.put("idEncuesta", encuesta.getIdEncuesta());
			values.put("idInstancia", encuesta.getIdInstancia());
			values.put("nombre", encuesta.getNombre());
			values.put("bienvenida", encuesta.getBienvenida());
			values.put("despedida", encuesta.getDespedida());
			values.put("maximo", encuesta.getMaximo());
			// Booleans such as isBuzon, dc and nps are put as Boolean, which SQLite stores as 1 or
			// 0; getEncuestaById reads them back with getInt.
			values.put("isBuzon", encuesta.isBuzon());
			values.put("dc", encuesta.isDc());
			values.put("tipoDc", encuesta.getTipoDc());
			values.put("preguntaDc", encuesta.getPreguntaDc());
			values.put("preguntaPromotorDc", encuesta.getPreguntaPromotorDc());
			values.put("preguntaNeutroDc", encuesta.getPreguntaNeutroDc());
			values.put("preguntaDetractorDc", encuesta.getPreguntaDetractorDc());
			values.put("tipoSelectorDc", encuesta.getTipoSelectorDc());
			values.put("preguntaOtroPromotorDc", encuesta.getPreguntaOtroPromotorDc());
			values.put("preguntaOtroNeutroDc", encuesta.getPreguntaOtroNeutroDc());
			values.put("preguntaOtroDetractorDc", encuesta.getPreguntaOtroDetractorDc());
			values.put("textoMinimoDc", encuesta.getTextoMinimoDc());
			values.put("textoMaximoDc", encuesta.getTextoMaximoDc());
			values.put("textoMinimoNps", encuesta.getTextoMinimoNps());
			values.put("textoMaximoNps", encuesta.getTextoMaximoNps());
			values.put("nps", encuesta.isNps());
			values.put("tipoNps", encuesta.getTipoNps());
			values.put("preguntaNps", encuesta.getPreguntaNPS());
			values.put("preguntaPromotor", encuesta.getPreguntaPromotor());
			values.put("preguntaNeutro", encuesta.getPreguntaNeutro());
			values.put("preguntaDetractor", encuesta.getPreguntaDetractor());
			values.put("tipoBienvenida", encuesta.getTipoBienvenida());
			values.put("preguntaBuzon", encuesta.getPreguntaBuzon());
			values.put("preguntaCampos", encuesta.getPreguntaCampos());
			values.put("tipoEncuesta", encuesta.getTipoEncuesta());
			values.put("version", encuesta.getVersion());
			values.put("idioma", encuesta.getIdioma());
			values.put("timeoutReinicio", encuesta.getTimeoutReinicio());
			values.put("tieneTerminos", encuesta.getTieneTerminos());
			values.put("terminos", encuesta.getTerminos());
			values.put("tipoIconos", encuesta.getTipoIconos());
			values.put("npsPrimero", encuesta.getNpsPrimero());
			values.put("directoSug", encuesta.getDirectoSug());
			values.put("firmaCliente", encuesta.getFirmaCliente());
			values.put("esObligatorioFirmaCliente", encuesta.getEsObligatorioFirmaCliente());
			values.put("mensajeFirma", encuesta.getMensajeFirma());
			values.put("esObligatorioNPS", encuesta.getEsObligatorioNPS());
			values.put("esObligatorioPrincipalDC", encuesta.getEsObligatorioPrincipalDC());
			values.put("esObligatorioDC", encuesta.getEsObligatorioDC());
			values.put("despedidaNeutro", encuesta.getDespedidaNeutro());
			values.put("despedidaNegativo", encuesta.getDespedidaNegativo());
			values.put("despedidaSugerencia", encuesta.getDespedidaSugerencia());
			values.put("despedidaReclamo", encuesta.getDespedidaReclamo());
			values.put("moduloOmitirISN", encuesta.getModuloOmitirISN());
			// A null logo makes decode throw NullPointerException, which is caught here. The
			// survey row is then stored without a "logo" column instead of aborting the save.
			try {
				values.put("logo", android.util.Base64.decode(encuesta.getLogo(), Base64.DEFAULT));
			}
			catch(NullPointerException e) {
				e.printStackTrace();
			}
			
			
			try {
				// Child rows are written only when the survey row went in, and they refer to it by
				// the downloaded idEncuesta, not by the row id returned here.
				long id_encuesta = db.insertOrThrow("encuesta", null, values);
				
				if(id_encuesta != -1) {
					//Se insertan las URL redireccionamiento FSR
					for (int i = 0; i< encuesta.getRedirFSR().length;i++){
						
						// The redirect, rated-question, open-question and mailbox arrays are
						// indexed without null checks, so each must exist (an empty array just
						// skips its loop). A null one throws into the outer catch, and the child
						// rows stored before it stay in place.
						values.clear();
						
						// The redirect table keys on a column named id_encuesta, unlike the
						// idEncuesta of the other child tables; getEncuestaById and
						// eliminarEncuestaById query it by that name.
						values.put("id_encuesta", encuesta.getIdEncuesta());
						values.put("id_boton", encuesta.getRedirFSR()[i].getId_boton());
						values.put("url", encuesta.getRedirFSR()[i].getUrl());
						// The DTO's token is stored in the elementoReturn column and read back
						// into setToken.
						values.put("elementoReturn", encuesta.getRedirFSR()[i].getToken());
						
						db.insert("URL_REDIRECT_FSR", null, values);
						
					}
					//Guarda las preguntas multiples opcion de la encuesta 
					for(int i = 0; i < encuesta.getPreguntasEncuesta().length; i++) {
						values.clear();
						
						values.put("idPregunta", encuesta.getPreguntasEncuesta()[i].getIdPregunta());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntasEncuesta()[i].getPregunta());
						// fija is written as 1 or 0 explicitly; getEncuestaById treats only the
						// value 1 as true.
						values.put("fija", encuesta.getPreguntasEncuesta()[i].isFija() ? 1 : 0);
						values.put("orden",encuesta.getPreguntasEncuesta()[i].getOrden());
						values.put("noAplica", encuesta.getPreguntasEncuesta()[i].getNoAplica());
						
						// Rated questions are stored in array order with their own orden value;
						// the read query has no ORDER BY, so callers that need that order must
						// sort by orden themselves.
						db.insert("preguntaEncuesta", null, values);
					}
					
					
					//Guarda las preguntas abiertas de la encuesta
					for(int i = 0; i < encuesta.getPreguntasAbiertas().length; i++) {
						values.clear();
						
						values.put("idPregunta", encuesta.getPreguntasAbiertas()[i].getIdPregunta());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntasAbiertas()[i].getPregunta());
						values.put("largoMaximo", encuesta.getPreguntasAbiertas()[i].getLargoMaximo());
						// Each flag of an open question becomes 1 or 0. On reading, the obligatory
						// flags count any value above zero as true, while validar and
						// esCampoInicial require exactly 1.
						values.put("esObligatorio", encuesta.getPreguntasAbiertas()[i].isObligatorio() ? 1 : 0);
						values.put("esObligatorioFelicitacion", encuesta.getPreguntasAbiertas()[i].isObligatorioFelicitacion() ? 1 : 0);
						values.put("esObligatorioSugerencia", encuesta.getPreguntasAbiertas()[i].isObligatorioSugerencia() ? 1 : 0);
						values.put("esObligatorioReclamo", encuesta.getPreguntasAbiertas()[i].isObligatorioReclamo() ? 1 : 0);
						values.put("esObligatorioDetNps", encuesta.getPreguntasAbiertas()[i].isObligatorioDetNps() ? 1 : 0);
						values.put("esObligatorioNeuNps", encuesta.getPreguntasAbiertas()[i].isObligatorioNeuNps() ? 1 : 0);
						values.put("esObligatorioProNps", encuesta.getPreguntasAbiertas()[i].isObligatorioProNps() ? 1 : 0);
						values.put("orden", encuesta.getPreguntasAbiertas()[i].getOrden());
						values.put("html", encuesta.getPreguntasAbiertas()[i].getHtml());
						values.put("tipoPregunta", encuesta.getPreguntasAbiertas()[i].getTipoPregunta());
						values.put("validar", encuesta.getPreguntasAbiertas()[i].isValidar() ? 1 : 0);
						values.put("largoMinimo", encuesta.getPreguntasAbiertas()[i].getLargoMinimo());
						values.put("esCampoInicial", encuesta.getPreguntasAbiertas()[i].isCampoInicial() ? 1 : 0);
						// itemsPAI is stored as the text the DTO gives and read back unchanged
						// with getString.
						values.put("itemsPAI", encuesta.getPreguntasAbiertas()[i].getItemsPAI());
						
						db.insert("preguntaAbierta", null, values);
					}
					
					// Click items are stored only when dc is set; guardaEncuestaByEncuesta stores
					// them whenever the array exists.
					if(encuesta.isDc()) {
						for(int i = 0; i < encuesta.getItemsDobleClick().length; i++) {
							values.clear();
							
							values.put("ie", encuesta.getItemsDobleClick()[i].getIe());
							values.put("idEncuesta", encuesta.getIdEncuesta());
							values.put("tipo", encuesta.getItemsDobleClick()[i].getTipo());
							values.put("id", encuesta.getItemsDobleClick()[i].getId());
							values.put("texto", encuesta.getItemsDobleClick()[i].getTexto());
							// Each item image arrives as Base64 text and is stored as a BLOB.
							// getEncuestaById re-encodes it with the same flag.
							values.put("imagen", android.util.Base64.decode(encuesta.getItemsDobleClick()[i].getImagen(), Base64.DEFAULT));
							values.put("temp", encuesta.getItemsDobleClick()[i].getTemp());
							
							// The tipo written here (0, 1 or 2, per the read side) decides which
							// per-type count getEncuestaById adds the item to.
							db.insert("encuestaDobleClick", null, values);
						}
					}
					
					
					//Guarda los items del buzon de la encuesta
					for(int i = 0; i < encuesta.getItemsBuzon().length; i++) {
						values.clear();
						
						// The survey id here comes from each mailbox item rather than from the
						// survey, while getEncuestaById finds mailbox rows by the survey's id, so
						// the two must match for an item to be read back.
						values.put("idEncuesta", encuesta.getItemsBuzon()[i].getIdEncuesta());
						values.put("idTipo", encuesta.getItemsBuzon()[i].getIdTipo());
						values.put("nomTipo", encuesta.getItemsBuzon()[i].getNomTipo());
						values.put("nomTipoPlural", encuesta.getItemsBuzon()[i].getNomTipoPlural());
						values.put("categoria", encuesta.getItemsBuzon()[i].getCategoria());
						// Mailbox images are stored as decoded bytes as well and re-encoded with
						// the same flag when read.
						values.put("imagen", android.util.Base64.decode(encuesta.getItemsBuzon()[i].getImagen(), Base64.DEFAULT));
						values.put("tipoIngles", encuesta.getItemsBuzon()[i].getTipoIngles());
						values.put("tipoPortugues", encuesta.getItemsBuzon()[i].getTipoPortugues());
						values.put("articulo", encuesta.getItemsBuzon()[i].getArticulo());
						
						db.insert("buzon", null, values);
					}
					
					// A survey has at most one multiple-choice question, and it is optional. Its
					// options are written only when the array is non-null and non-empty, and they
					// link to the question through idPreguntaMultiple rather than to the survey.
					if(encuesta.getPreguntaMultiple() != null) {
						values.clear();
						
						values.put("idPreguntaMultiple", encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntaMultiple().getPregunta());
						values.put("estado", encuesta.getPreguntaMultiple().getEstado());
						values.put("tipo", encuesta.getPreguntaMultiple().getTipo());
						
						db.insert("preguntaMultiple", null, values);

						if(encuesta.getPreguntaMultiple().getOpciones() != null && encuesta.getPreguntaMultiple().getOpciones().length > 0) {
							for(int i = 0; i < encuesta.getPreguntaMultiple().getOpciones().length; i++) {
								values.clear();
								
								values.put("idOpcionPreguntaMultiple", encuesta.getPreguntaMultiple().getOpciones()[i].getIdOpcionPreguntaMultiple());
								values.put("idPreguntaMultiple", encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
								values.put("opcion", encuesta.getPreguntaMultiple().getOpciones()[i].getOpcion());
								values.put("orden", encuesta.getPreguntaMultiple().getOpciones()[i].getOrden());
								values.put("estado", encuesta.getPreguntaMultiple().getOpciones()[i].getEstado());
								
								db.insert("opcionPreguntaMultiple", null, values);
							}
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// The handle is closed before asignaEncuesta, which opens its own; the assignment runs
			// even when the save above threw.
			db.close();
			asignaEncuesta(listadoEncuestasDTO, user, context, encuesta.getIdAsignacion());
		}
	}
	
	
	/**
	 * Follows the same storage sequence as guardaEncuesta, with three differences: it also writes
	 * idAsignacion into the survey row, it stores click items without checking dc and accepts a
	 * null click-item array, and it creates no usuarioEncuesta assignment.
	 */
	public static void guardaEncuestaByEncuesta(EncuestaDTO encuesta, UsuarioDTO user, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			ContentValues values = new ContentValues();
			
			values.put("idEncuesta", encuesta.getIdEncuesta());
			// getEncuestaById later returns this column as the survey's idAsignacion;
			// getEncuestaByHash replaces it with the value from the assignment row.
			values.put("idAsignacion", encuesta.getIdAsignacion());
			values.put("idInstancia", encuesta.getIdInstancia());
			values.put("nombre", encuesta.getNombre());
			values.put("bienvenida", encuesta.getBienvenida());
			values.put("despedida", encuesta.getDespedida());
			values.put("maximo", encuesta.getMaximo());
			values.put("isBuzon", encuesta.isBuzon());
			values.put("dc", encuesta.isDc());
			values.put("tipoDc", encuesta.getTipoDc());
			values.put("preguntaDc", encuesta.getPreguntaDc());
			values.put("preguntaPromotorDc", encuesta.getPreguntaPromotorDc());
			values.put("preguntaNeutroDc", encuesta.getPreguntaNeutroDc());
			values.put("preguntaDetractorDc", encuesta.getPreguntaDetractorDc());
			values.put("tipoSelectorDc", encuesta.getTipoSelectorDc());
			values.put("preguntaOtroPromotorDc", encuesta.getPreguntaOtroPromotorDc());
			values.put("preguntaOtroNeutroDc", encuesta.getPreguntaOtroNeutroDc());
			values.put("preguntaOtroDetractorDc", encuesta.getPreguntaOtroDetractorDc());
			values.put("textoMinimoDc", encuesta.getTextoMinimoDc());
			values.put("textoMaximoDc", encuesta.getTextoMaximoDc());
			values.put("textoMinimoNps", encuesta.getTextoMinimoNps());
			values.put("textoMaximoNps", encuesta.getTextoMaximoNps());
			values.put("nps", encuesta.isNps());
			values.put("tipoNps", encuesta.getTipoNps());
			values.put("preguntaNps", encuesta.getPreguntaNPS());
			values.put("preguntaPromotor", encuesta.getPreguntaPromotor());
			values.put("preguntaNeutro", encuesta.getPreguntaNeutro());
			values.put("preguntaDetractor", encuesta.getPreguntaDetractor());
			values.put("tipoBienvenida", encuesta.getTipoBienvenida());
			values.put("preguntaBuzon", encuesta.getPreguntaBuzon());
			values.put("preguntaCampos", encuesta.getPreguntaCampos());
			values.put("tipoEncuesta", encuesta.getTipoEncuesta());
			values.put("version", encuesta.getVersion());
			values.put("idioma", encuesta.getIdioma());
			values.put("timeoutReinicio", encuesta.getTimeoutReinicio());
			values.put("tieneTerminos", encuesta.getTieneTerminos());
			values.put("terminos", encuesta.getTerminos());
			values.put("tipoIconos", encuesta.getTipoIconos());
			values.put("npsPrimero", encuesta.getNpsPrimero());
			values.put("directoSug", encuesta.getDirectoSug());
			values.put("firmaCliente", encuesta.getFirmaCliente());
			values.put("esObligatorioFirmaCliente", encuesta.getEsObligatorioFirmaCliente());
			values.put("mensajeFirma", encuesta.getMensajeFirma());
			values.put("esObligatorioNPS", encuesta.getEsObligatorioNPS());
			values.put("esObligatorioPrincipalDC", encuesta.getEsObligatorioPrincipalDC());
			values.put("esObligatorioDC", encuesta.getEsObligatorioDC());
			values.put("despedidaNeutro", encuesta.getDespedidaNeutro());
			values.put("despedidaNegativo", encuesta.getDespedidaNegativo());
			values.put("despedidaSugerencia", encuesta.getDespedidaSugerencia());
			values.put("despedidaReclamo", encuesta.getDespedidaReclamo());
			values.put("moduloOmitirISN", encuesta.getModuloOmitirISN());
			try {
				values.put("logo", android.util.Base64.decode(encuesta.getLogo(), Base64.DEFAULT));
			}
			catch(NullPointerException e) {
				e.printStackTrace();
			}
			
			
			try {
				// A failed survey insert throws here, so none of the child inserts below run for
				// that survey.
				long id_encuesta = db.insertOrThrow("encuesta", null, values);
				
				if(id_encuesta != -1) {
					//Se insertan las URL redireccionamiento FSR
					for (int i = 0; i< encuesta.getRedirFSR().length;i++){
						
						values.clear();
						
						// As in guardaEncuesta, the redirect rows key on id_encuesta.
						values.put("id_encuesta", encuesta.getIdEncuesta());
						values.put("id_boton", encuesta.getRedirFSR()[i].getId_boton());
						values.put("url", encuesta.getRedirFSR()[i].getUrl());
						values.put("elementoReturn", encuesta.getRedirFSR()[i].getToken());
						
						db.insert("URL_REDIRECT_FSR", null, values);
					}
					
					//Guarda las preguntas multiples opcion de la encuesta 
					for(int i = 0; i < encuesta.getPreguntasEncuesta().length; i++) {
						values.clear();
						
						values.put("idPregunta", encuesta.getPreguntasEncuesta()[i].getIdPregunta());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntasEncuesta()[i].getPregunta());
						values.put("fija", encuesta.getPreguntasEncuesta()[i].isFija() ? 1 : 0);
						values.put("orden",encuesta.getPreguntasEncuesta()[i].getOrden());
						values.put("noAplica", encuesta.getPreguntasEncuesta()[i].getNoAplica());
						
						db.insert("preguntaEncuesta", null, values);
					}
					
					
					//Guarda las preguntas abiertas de la encuesta
					for(int i = 0; i < encuesta.getPreguntasAbiertas().length; i++) {
						values.clear();
						
						values.put("idPregunta", encuesta.getPreguntasAbiertas()[i].getIdPregunta());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntasAbiertas()[i].getPregunta());
						values.put("largoMaximo", encuesta.getPreguntasAbiertas()[i].getLargoMaximo());
						values.put("esObligatorio", encuesta.getPreguntasAbiertas()[i].isObligatorio() ? 1 : 0);
						values.put("esObligatorioFelicitacion", encuesta.getPreguntasAbiertas()[i].isObligatorioFelicitacion() ? 1 : 0);
						values.put("esObligatorioSugerencia", encuesta.getPreguntasAbiertas()[i].isObligatorioSugerencia() ? 1 : 0);
						values.put("esObligatorioReclamo", encuesta.getPreguntasAbiertas()[i].isObligatorioReclamo() ? 1 : 0);
						values.put("esObligatorioDetNps", encuesta.getPreguntasAbiertas()[i].isObligatorioDetNps() ? 1 : 0);
						values.put("esObligatorioNeuNps", encuesta.getPreguntasAbiertas()[i].isObligatorioNeuNps() ? 1 : 0);
						values.put("esObligatorioProNps", encuesta.getPreguntasAbiertas()[i].isObligatorioProNps() ? 1 : 0);
						values.put("orden", encuesta.getPreguntasAbiertas()[i].getOrden());
						values.put("html", encuesta.getPreguntasAbiertas()[i].getHtml());
						values.put("tipoPregunta", encuesta.getPreguntasAbiertas()[i].getTipoPregunta());
						values.put("validar", encuesta.getPreguntasAbiertas()[i].isValidar() ? 1 : 0);
						values.put("largoMinimo", encuesta.getPreguntasAbiertas()[i].getLargoMinimo());
						values.put("esCampoInicial", encuesta.getPreguntasAbiertas()[i].isCampoInicial() ? 1 : 0);
						values.put("itemsPAI", encuesta.getPreguntasAbiertas()[i].getItemsPAI());
						
						db.insert("preguntaAbierta", null, values);
					}
					
					// Runs without an isDc check. A survey without an item array has none to store.
					for(int i = 0; encuesta.getItemsDobleClick() != null && i < encuesta.getItemsDobleClick().length; i++) {
						values.clear();
						
						values.put("ie", encuesta.getItemsDobleClick()[i].getIe());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("tipo", encuesta.getItemsDobleClick()[i].getTipo());
						values.put("id", encuesta.getItemsDobleClick()[i].getId());
						values.put("texto", encuesta.getItemsDobleClick()[i].getTexto());
						values.put("imagen", android.util.Base64.decode(encuesta.getItemsDobleClick()[i].getImagen(), Base64.DEFAULT));
						values.put("temp", encuesta.getItemsDobleClick()[i].getTemp());
						
						db.insert("encuestaDobleClick", null, values);
					}
					
					//Guarda los items del buzon de la encuesta
					for(int i = 0; i < encuesta.getItemsBuzon().length; i++) {
						values.clear();
						
						// Mailbox rows again take the survey id from each item, so the item ids
						// must match the survey for getEncuestaById to find them.
						values.put("idEncuesta", encuesta.getItemsBuzon()[i].getIdEncuesta());
						values.put("idTipo", encuesta.getItemsBuzon()[i].getIdTipo());
						values.put("nomTipo", encuesta.getItemsBuzon()[i].getNomTipo());
						values.put("nomTipoPlural", encuesta.getItemsBuzon()[i].getNomTipoPlural());
						values.put("categoria", encuesta.getItemsBuzon()[i].getCategoria());
						values.put("imagen", android.util.Base64.decode(encuesta.getItemsBuzon()[i].getImagen(), Base64.DEFAULT));
						values.put("tipoIngles", encuesta.getItemsBuzon()[i].getTipoIngles());
						values.put("tipoPortugues", encuesta.getItemsBuzon()[i].getTipoPortugues());
						values.put("articulo", encuesta.getItemsBuzon()[i].getArticulo());
						
						db.insert("buzon", null, values);
					}
					
					if(encuesta.getPreguntaMultiple() != null) {
						values.clear();
						
						values.put("idPreguntaMultiple", encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
						values.put("idEncuesta", encuesta.getIdEncuesta());
						values.put("pregunta", encuesta.getPreguntaMultiple().getPregunta());
						values.put("estado", encuesta.getPreguntaMultiple().getEstado());
						values.put("tipo", encuesta.getPreguntaMultiple().getTipo());
						
						// Only one multiple-choice question is written, and getEncuestaById reads
						// back only the first such row for the survey.
						db.insert("preguntaMultiple", null, values);
						
						
						if(encuesta.getPreguntaMultiple().getOpciones() != null && encuesta.getPreguntaMultiple().getOpciones().length > 0) {
							for(int i = 0; i < encuesta.getPreguntaMultiple().getOpciones().length; i++) {
								values.clear();
								
								values.put("idOpcionPreguntaMultiple", encuesta.getPreguntaMultiple().getOpciones()[i].getIdOpcionPreguntaMultiple());
								values.put("idPreguntaMultiple", encuesta.getPreguntaMultiple().getIdPreguntaMultiple());
								values.put("opcion", encuesta.getPreguntaMultiple().getOpciones()[i].getOpcion());
								values.put("orden", encuesta.getPreguntaMultiple().getOpciones()[i].getOrden());
								values.put("estado", encuesta.getPreguntaMultiple().getOpciones()[i].getEstado());
								
								db.insert("opcionPreguntaMultiple", null, values);
							}
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			db.close();
		}
	}
	
	
	
	
	/**
	 * Creates the usuarioEncuesta row linking the user to the survey, with the listing's hash,
	 * personal and orden plus the given idAsignacion. A null listing does nothing. Duplicates are
	 * avoided by first asking getDetalleAsignacion for an existing row with the same user and
	 * survey; that lookup opens and closes its own handle while this one is open. user must be
	 * non-null whenever the listing is.
	 */
	public static void asignaEncuesta(ListadoEncuestasDTO listadoEncuestasDTO, UsuarioDTO user, Context context, int idAsignacion) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			if(listadoEncuestasDTO != null) {
				//Solo se asigna si el usuario aún no tiene asignada la encuesta
				ListadoEncuestasDTO listaGuardado = getDetalleAsignacion(user.getIdUsuario(), listadoEncuestasDTO.getIdEncuesta(), context);
				// A null result means the pair has no assignment yet, so only then is a row added;
				// an existing row keeps its old hash, orden and idAsignacion.
				if(listaGuardado == null) {
					ContentValues values = new ContentValues();
					values.clear();
					
					values.put("idUsuario", user.getIdUsuario());
					values.put("idEncuesta", listadoEncuestasDTO.getIdEncuesta());
					values.put("hash", listadoEncuestasDTO.getHash());
					values.put("personal", listadoEncuestasDTO.getPersonal());
					values.put("orden", listadoEncuestasDTO.getOrden());
					values.put("idAsignacion", idAsignacion);
					
					// Any failure of insert is reported as -1 and ignored here.
					db.insert("usuarioEncuesta", null, values);
				}
			}
			
			db.close();
		}
	}
	
	/**
	 * Inserts an assignment row for the given survey and hash without looking for an existing one,
	 * so two calls for the same user and survey add two rows unless the schema rejects the second.
	 * personal is empty and orden is -1, which sorts the entry ahead of those with orden 0 or more
	 * in getListadoEncuestaByUsuario.
	 */
	public static void asignaEncuesta2(int idEncuesta, String hash, UsuarioDTO user, Context context, int idAsignacion) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
				ContentValues values = new ContentValues();
				values.clear();
				
				values.put("idUsuario", user.getIdUsuario());
				values.put("idEncuesta", idEncuesta);
				values.put("hash", hash);
				values.put("personal", "");
				values.put("orden", -1);
				values.put("idAsignacion", idAsignacion);
				
				db.insert("usuarioEncuesta", null, values);
			
			db.close();
		}
	}
	
	
	/**
	 * Rebuilds a stored survey with all its child rows, or returns null when no "encuesta" row has
	 * the id. Columns are read by position, so the projection below and the getX indexes must
	 * change together: it lists 52 columns, idAsignacion being the last at index 51. Child arrays
	 * are sized from cursor counts, so a survey with no rows of a kind gets an empty array rather
	 * than null; the multiple-choice question is the exception and stays unset when absent.
	 */
	public static EncuestaDTO getEncuestaById(int id_encuesta, Context context) {
		System.out.println("getEncuestaById: id_encuesta = " +id_encuesta);
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		EncuestaDTO encuesta = null;
		
		if(db != null) {
			Cursor c = db.query("encuesta", new String[] {"idEncuesta", "nombre", "bienvenida", "despedida", "maximo", "isBuzon", "logo", "nps", "tipoNps", "preguntaNps", "preguntaPromotor", "preguntaNeutro", "preguntaDetractor", "tipoBienvenida", "preguntaBuzon", "preguntaCampos", "tipoEncuesta", "version", "idioma", "timeoutReinicio", "tieneTerminos", "terminos", "tipoIconos", "npsPrimero", "directoSug", "dc", "tipoDc", "preguntaDc", "preguntaPromotorDc", "preguntaNeutroDc", "preguntaDetractorDc", "tipoSelectorDc", "preguntaOtroPromotorDc", "preguntaOtroNeutroDc", "preguntaOtroDetractorDc", "textoMinimoDc", "textoMaximoDc", "firmaCliente", "esObligatorioFirmaCliente", "mensajeFirma", "esObligatorioNPS", "esObligatorioPrincipalDC", "esObligatorioDC", "despedidaNeutro", "despedidaNegativo", "despedidaSugerencia", "despedidaReclamo","textoMinimoNps","textoMaximoNps","moduloOmitirISN","idInstancia", "idAsignacion"}, "idEncuesta = " +id_encuesta, null, null, null, null, null);

			if(c.moveToFirst()) {
				encuesta = new EncuestaDTO();
				encuesta.setIdEncuesta(c.getInt(0));
				encuesta.setNombre(c.getString(1));
				encuesta.setBienvenida(c.getString(2));
				encuesta.setDespedida(c.getString(3));
				encuesta.setMaximo(c.getInt(4));
				// isBuzon counts any positive value as true, while nps and dc below require
				// exactly 1.
				encuesta.setBuzon(c.getInt(5) > 0 ? true : false);
				// Base64.DEFAULT inserts line breaks every 76 characters. The text therefore
				// differs from the original download if that had none, but decodes to the same
				// bytes.
				encuesta.setLogo(c.isNull(6) ? null : Base64.encodeToString(c.getBlob(6), Base64.DEFAULT));
				encuesta.setNps(c.getInt(7) == 1);
				encuesta.setTipoNps(c.getInt(8));
				encuesta.setPreguntaNPS(c.getString(9));
				encuesta.setPreguntaPromotor(c.getString(10));
				encuesta.setPreguntaNeutro(c.getString(11));
				encuesta.setPreguntaDetractor(c.getString(12));
				encuesta.setTipoBienvenida(c.getInt(13));
				encuesta.setPreguntaBuzon(c.getString(14));
				encuesta.setPreguntaCampos(c.getString(15));
				encuesta.setTipoEncuesta(c.getInt(16));
				encuesta.setVersion(c.getInt(17));
				encuesta.setIdioma(c.getInt(18));
				encuesta.setTimeoutReinicio(c.getInt(19));
				encuesta.setTieneTerminos(c.getInt(20));
				encuesta.setTerminos(c.getString(21));
				encuesta.setTipoIconos(c.getInt(22));
				encuesta.setNpsPrimero(c.getInt(23));
				encuesta.setDirectoSug(c.getInt(24));
				encuesta.setDc(c.getInt(25) == 1);
				encuesta.setTipoDc(c.getInt(26));
				encuesta.setPreguntaDc(c.getString(27));
				encuesta.setPreguntaPromotorDc(c.getString(28));
				encuesta.setPreguntaNeutroDc(c.getString(29));
				encuesta.setPreguntaDetractorDc(c.getString(30));
				encuesta.setTipoSelectorDc(c.getInt(31));
				encuesta.setPreguntaOtroPromotorDc(c.getString(32));
				encuesta.setPreguntaOtroNeutroDc(c.getString(33));
				encuesta.setPreguntaOtroDetractorDc(c.getString(34));
				encuesta.setTextoMinimoDc(c.getString(35));
				encuesta.setTextoMaximoDc(c.getString(36));
				encuesta.setFirmaCliente(c.getString(37));
				encuesta.setEsObligatorioFirmaCliente(c.getInt(38));
				encuesta.setMensajeFirma(c.getString(39));
				encuesta.setEsObligatorioNPS(c.getInt(40));
				encuesta.setEsObligatorioPrincipalDC(c.getInt(41));
				encuesta.setEsObligatorioDC(c.getInt(42));
				encuesta.setDespedidaNeutro(c.getString(43));
				encuesta.setDespedidaNegativo(c.getString(44));
				encuesta.setDespedidaSugerencia(c.getString(45));
				encuesta.setDespedidaReclamo(c.getString(46));
				encuesta.setTextoMinimoNps(c.getString(47));
				encuesta.setTextoMaximoNps(c.getString(48));
				encuesta.setModuloOmitirISN(c.getInt(49));
				encuesta.setIdInstancia(c.getInt(50));
				encuesta.setIdAsignacion(c.getInt(51));
				//ITEMS DE LA URL FSR
				Cursor c_urlFSR = db.query("URL_REDIRECT_FSR", new String[] {"id_boton", "url", "elementoReturn"}, "id_encuesta = " +encuesta.getIdEncuesta(), null, null, null, null);
				// The array length equals the row count, so the do-while fills every slot; with
				// zero rows moveToFirst fails and an empty array is set.
				RedirectFSRDTO[] redirectFSRDTOs = new RedirectFSRDTO[c_urlFSR.getCount()];
				if(c_urlFSR.moveToFirst()) {
					int i = 0;
					
					do {
						RedirectFSRDTO urlFSR = new RedirectFSRDTO();
						urlFSR.setId_boton(c_urlFSR.getInt(0));
						urlFSR.setUrl(c_urlFSR.getString(1));
						urlFSR.setToken(c_urlFSR.getString(2));
						redirectFSRDTOs[i] = urlFSR;
						i++;
					} while(c_urlFSR.moveToNext());
				}
				c_urlFSR.close();
				
				encuesta.setRedirFSR(redirectFSRDTOs);
				
				//PREGUNTAS DE ENCUESTA
				Cursor c_preguntaEncuesta = db.query("preguntaEncuesta", new String[] {"idPregunta", "pregunta", "fija","orden","noAplica"}, "idEncuesta = " +encuesta.getIdEncuesta(), null, null, null, null);
				PreguntaEncuestaDTO[] preguntaEncuestaDTOs = new PreguntaEncuestaDTO[c_preguntaEncuesta.getCount()];
				if(c_preguntaEncuesta.moveToFirst()) {
					int i = 0;
					
					do {
						PreguntaEncuestaDTO pregunta = new PreguntaEncuestaDTO();
						pregunta.setIdPregunta(c_preguntaEncuesta.getInt(0));
						pregunta.setPregunta(c_preguntaEncuesta.getString(1));
						pregunta.setFija(c_preguntaEncuesta.getInt(2) == 1);
						pregunta.setOrden(c_preguntaEncuesta.getInt(3));
						pregunta.setNoAplica(c_preguntaEncuesta.getInt(4));
						preguntaEncuestaDTOs[i] = pregunta;
						i++;
					} while(c_preguntaEncuesta.moveToNext());
				}
				c_preguntaEncuesta.close();
				
				encuesta.setPreguntasEncuesta(preguntaEncuestaDTOs);				
				
				//PREGUNTAS ABIERTAS DE LA ENCUESTA
				Cursor c_preguntaAbierta = db.query("preguntaAbierta", new String[] {"idPregunta", "pregunta", "largoMaximo", "esObligatorio", "orden", "html", "tipoPregunta", "validar", "largoMinimo", "esCampoInicial", "esObligatorioFelicitacion", "esObligatorioSugerencia", "esObligatorioReclamo", "esObligatorioDetNps", "esObligatorioNeuNps", "esObligatorioProNps", "itemsPAI"}, "idEncuesta = " +encuesta.getIdEncuesta(), null, null, null, "orden ASC");
				PreguntaAbiertaDTO[] preguntaAbiertaDTOs = new PreguntaAbiertaDTO[c_preguntaAbierta.getCount()];
				if(c_preguntaAbierta.moveToFirst()) {
					int i = 0;
					
					do {
						PreguntaAbiertaDTO pregunta = new PreguntaAbiertaDTO();
						pregunta.setIdPregunta(c_preguntaAbierta.getInt(0));
						pregunta.setPregunta(c_preguntaAbierta.getString(1));
						pregunta.setLargoMaximo(c_preguntaAbierta.getInt(2));
						pregunta.setObligatorio(c_preguntaAbierta.getInt(3) > 0 ? true : false);
						pregunta.setOrden(c_preguntaAbierta.getInt(4));
						pregunta.setHtml(c_preguntaAbierta.getString(5));
						pregunta.setTipoPregunta(c_preguntaAbierta.getInt(6));
						pregunta.setValidar(c_preguntaAbierta.getInt(7) == 1);
						pregunta.setLargoMinimo(c_preguntaAbierta.getInt(8));
						pregunta.setCampoInicial(c_preguntaAbierta.getInt(9) == 1);
						pregunta.setObligatorioFelicitacion(c_preguntaAbierta.getInt(10) > 0 ? true : false);
						pregunta.setObligatorioSugerencia(c_preguntaAbierta.getInt(11) > 0 ? true : false);
						pregunta.setObligatorioReclamo(c_preguntaAbierta.getInt(12) > 0 ? true : false);
						pregunta.setObligatorioDetNps(c_preguntaAbierta.getInt(13) > 0 ? true : false);
						pregunta.setObligatorioNeuNps(c_preguntaAbierta.getInt(14) > 0 ? true : false);
						pregunta.setObligatorioProNps(c_preguntaAbierta.getInt(15) > 0 ? true : false);
						pregunta.setItemsPAI(c_preguntaAbierta.getString(16));
						preguntaAbiertaDTOs[i] = pregunta;
						i++;
					} while(c_preguntaAbierta.moveToNext());
				}
				c_preguntaAbierta.close();
				
				encuesta.setPreguntasAbiertas(preguntaAbiertaDTOs);
				
				//Se extraen el número de imágenes por cada tipo de opiniones
				
				//Negativas 0, Neutras 1, Positivas 2
				int num_img_negativo 	= db.query("encuestaDobleClick", new String[] {"ie"}, "idEncuesta = " +encuesta.getIdEncuesta() +" and tipo = 0", null, null, null, null).getCount();
				int num_img_neutro 		= db.query("encuestaDobleClick", new String[] {"ie"}, "idEncuesta = " +encuesta.getIdEncuesta() +" and tipo = 1", null, null, null, null).getCount();
				int num_img_positivo 	= db.query("encuestaDobleClick", new String[] {"ie"}, "idEncuesta = " +encuesta.getIdEncuesta() +" and tipo = 2", null, null, null, null).getCount();
				int num_total 			= num_img_negativo + num_img_neutro + num_img_positivo;
				//ITEMS DOBLE CLICK
				Cursor c_itemsDC = db.query("encuestaDobleClick", new String[] {"ie", "idEncuesta", "tipo", "id", "texto", "imagen", "temp"}, "idEncuesta = " +encuesta.getIdEncuesta(), null, null, null, null);
				ItemDobleClickDTO[] iDobleClickDTOs = new ItemDobleClickDTO[num_total];
				if(c_itemsDC.moveToFirst()) {
					int i = 0;
					
					do {
						ItemDobleClickDTO itemDobleClickDTO = new ItemDobleClickDTO();
						
						itemDobleClickDTO.setNumImgNeg(num_img_negativo);
						itemDobleClickDTO.setNumImgNeu(num_img_neutro);
						itemDobleClickDTO.setNumImgPos(num_img_positivo);
						
						itemDobleClickDTO.setIe(c_itemsDC.getInt(0));
						itemDobleClickDTO.setIdEncuesta(c_itemsDC.getInt(1));
						itemDobleClickDTO.setTipo(c_itemsDC.getInt(2));
						itemDobleClickDTO.setId(c_itemsDC.getInt(3));
						itemDobleClickDTO.setTexto(c_itemsDC.getString(4));
						// setImagen receives the item's tipo as an argument, so setTipo must run
						// before it, as it does two lines above.
						itemDobleClickDTO.setImagen(Base64.encodeToString(c_itemsDC.getBlob(5), Base64.DEFAULT), context, itemDobleClickDTO.getTipo());
						itemDobleClickDTO.setTemp(c_itemsDC.getString(6));
						iDobleClickDTOs[i] = itemDobleClickDTO;
						i++;
					} while(c_itemsDC.moveToNext());
				}
				c_itemsDC.close();
				
				encuesta.setItemsDobleClick(iDobleClickDTOs);
				
				//ITEMS DEL BUZON DE LA ENCUESTA
				
				Cursor c_itemsBuzon = db.query("buzon", new String[] {"idEncuesta", "idTipo", "nomTipo", "nomTipoPlural", "categoria", "imagen", "tipoIngles", "tipoPortugues", "articulo"}, "idEncuesta = " +encuesta.getIdEncuesta(), null, null, null, null);
				// Mailbox items keep the order SQLite returns, as this query has no ORDER BY.
				ItemBuzonDTO[] itemBuzonDTOs = new ItemBuzonDTO[c_itemsBuzon.getCount()];
				if(c_itemsBuzon.moveToFirst()) {
					int i = 0;
					
					do {
						ItemBuzonDTO buzon = new ItemBuzonDTO();
						
						buzon.setIdEncuesta(c_itemsBuzon.getInt(0));
						buzon.setIdTipo(c_itemsBuzon.getInt(1));
						buzon.setNomTipo(c_itemsBuzon.getString(2));
						buzon.setNomTipoPlural(c_itemsBuzon.getString(3));
						buzon.setCategoria(c_itemsBuzon.getInt(4));
						// Mailbox images are re-encoded with Base64.DEFAULT, the flag used when
						// they were decoded on save.
						buzon.setImagen(Base64.encodeToString(c_itemsBuzon.getBlob(5), Base64.DEFAULT));
						buzon.setTipoIngles(c_itemsBuzon.getString(6));
						buzon.setTipoPortugues(c_itemsBuzon.getString(7));
						buzon.setArticulo(c_itemsBuzon.getInt(8));
						
						itemBuzonDTOs[i] = buzon;
						i++;
					} while(c_itemsBuzon.moveToNext());
				}
				c_itemsBuzon.close();
				
				encuesta.setItemsBuzon(itemBuzonDTOs);
				
				
				// Only the first preguntaMultiple row of the survey is used, which matches the
				// single question the save methods write.
				Cursor c_preguntaMultiple = db.query("preguntaMultiple", new String[] {"idPreguntaMultiple", "pregunta", "estado", "tipo"}, "idEncuesta = " +encuesta.getIdEncuesta(), null, null, null, null);
				
				if(c_preguntaMultiple.moveToFirst()) {
					PreguntaMultipleDTO preguntaMultipleDTO = new PreguntaMultipleDTO();
					preguntaMultipleDTO.setIdPreguntaMultiple(c_preguntaMultiple.getInt(0));
					preguntaMultipleDTO.setPregunta(c_preguntaMultiple.getString(1));
					preguntaMultipleDTO.setEstado(c_preguntaMultiple.getInt(2));
					preguntaMultipleDTO.setTipo(c_preguntaMultiple.getInt(3));
					
					// Options are found by the question's id, not the survey's, and sorted by
					// orden.
					Cursor c_opcionPregunta = db.query("opcionPreguntaMultiple", new String[] {"idOpcionPreguntaMultiple", "opcion", "orden", "estado"}, "idPreguntaMultiple = " +preguntaMultipleDTO.getIdPreguntaMultiple(), null, null, null, "orden ASC");
				
					if(c_opcionPregunta.moveToFirst()) {
						OpcionPreguntaMultipleDTO[] op = new OpcionPreguntaMultipleDTO[c_opcionPregunta.getCount()];
						int i = 0;
						
						do {
							OpcionPreguntaMultipleDTO opcion = new OpcionPreguntaMultipleDTO();
							
							opcion.setIdOpcionPreguntaMultiple(c_opcionPregunta.getInt(0));
							opcion.setOpcion(c_opcionPregunta.getString(1));
							opcion.setOrden(c_opcionPregunta.getInt(2));
							opcion.setEstado(c_opcionPregunta.getInt(3));
							
							op[i] = opcion;
							i++;
						} while(c_opcionPregunta.moveToNext());
						
						// When the question has no options, setOpciones is never called and the
						// DTO keeps its default options.
						preguntaMultipleDTO.setOpciones(op);
					}
					c_opcionPregunta.close();
					
					encuesta.setPreguntaMultiple(preguntaMultipleDTO);
				}
				c_preguntaMultiple.close();
			}
			// The child cursors are closed inside the block; the main cursor and the handle are
			// closed here in every case, including when no survey row was found.
			c.close();	
			db.close();
		}
		
		return encuesta;
	}
	
	
	/**
	 * Finds the first usuarioEncuesta row with the given hash, loads its survey through
	 * getEncuestaById, and replaces the survey's idAsignacion with the one from the assignment
	 * row. Returns null when no row has the hash. The hash is passed as a bound argument, so its
	 * text is not parsed as SQL. getEncuestaById opens and closes its own handle while this cursor
	 * is still open on the outer one.
	 */
	public static EncuestaDTO getEncuestaByHash(String hash, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		EncuestaDTO encuesta = null;
		
		if(db != null) {

			Cursor c = db.query("usuarioEncuesta", new String[] {"idEncuesta", "idAsignacion"}, "hash = ?", new String[] {hash}, null, null, null);

			if(c.moveToFirst()) {
				encuesta = getEncuestaById(c.getInt(0), context);
				encuesta.setIdAsignacion(c.getInt(1));
			}
			c.close();	
		}
		
		db.close();
		
		return encuesta;
	}

	/**
	 * Returns one user's assignment of one survey, or null when that pair has no usuarioEncuesta
	 * row; asignaEncuesta relies on the null to decide whether to insert. The projection is a
	 * single string listing five comma-separated columns, which SQLite reads as a normal select
	 * list, so indexes 1 to 4 map to idEncuesta, personal, idAsignacion and orden. hash is not
	 * selected, so the returned DTO has none.
	 */
	public static ListadoEncuestasDTO getDetalleAsignacion(int idUsuario, int idEncuesta, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();

		ListadoEncuestasDTO listadoEncuestasDTO = null;

		if(db != null) {

			Cursor c = db.query("usuarioEncuesta", new String[] {"idUsuario,idEncuesta,personal,idAsignacion,orden"}, "idUsuario = '" +idUsuario +"' AND "+ "idEncuesta = '" + idEncuesta +"' ", null, null, null, null);

			if(c.moveToFirst()) {
				listadoEncuestasDTO = new ListadoEncuestasDTO();

				listadoEncuestasDTO.setIdEncuesta(c.getInt(1));
				listadoEncuestasDTO.setPersonal(c.getString(2));
				listadoEncuestasDTO.setIdAsignacion(c.getInt(3));
				listadoEncuestasDTO.setOrden(c.getInt(4));
			}
			c.close();
			db.close();
		}

		return listadoEncuestasDTO;
	}

	
	/**
	 * Stores one collected answer: first the "respuesta" row, then the rated answers, open
	 * answers, multiple-choice picks and signature, each child keyed by the row id that insert
	 * returned. idRespuestaServidor is not written here; actualizaRespuestaIdServidor sets it
	 * after upload.
	 */
	public static void guardaRespuesta(RespuestaDTO respuesta, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			ContentValues values = new ContentValues();
			
			values.put("idAsignacion", respuesta.getIdAsignacion());
			values.put("idEncuesta", respuesta.getIdEncuesta());
			values.put("idInstancia", respuesta.getIdInstancia());
			Calendar fechaRespuesta = respuesta.getFechaRespuesta();
			// The "yyyy-MM-dd HH:mm:ss" pattern is the one the three read methods parse back. The
			// US locale keeps the digits ASCII on any device language, and both sides use the
			// device's default time zone.
			SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
			
			values.put("fechaRespuesta", formatoFecha.format(fechaRespuesta.getTime()));
			values.put("latitud", respuesta.getLatitud());
			values.put("longitud", respuesta.getLongitud());
			values.put("comentario", respuesta.getComentario());
			values.put("tipoComentario", respuesta.getTipoComentario());
			values.put("medio", respuesta.getMedio());
			
			// The NPS and click columns are left unset when those parts are null. The read methods
			// test valorNps and valorDc for null to decide whether to rebuild each part, so these
			// columns also mark whether the part exists.
			if(respuesta.getRespuestaNps() != null) {
				values.put("valorNps", respuesta.getRespuestaNps().getValor());
				values.put("comentarioNps", respuesta.getRespuestaNps().getComentario());
			}

			if(respuesta.getRespuestaDc() != null) {
				values.put("valorDc", respuesta.getRespuestaDc().getValor());
				values.put("comentarioDc", respuesta.getRespuestaDc().getComentario());
				values.put("respDc", respuesta.getRespuestaDc().getResp());
				values.put("respRealDc", respuesta.getRespuestaDc().getRespReal());
			}

			values.put("terminos", respuesta.getTerminos());
			
			// When insert returns -1, none of the child rows or the signature are stored, so they
			// are never left pointing at a missing answer row.
			long idRespuesta = db.insert("respuesta", null, values);
			
			if(idRespuesta != -1) {
				
				// getrPreguntasEncuestas and getrPreguntasAbiertas are read without null checks,
				// so both lists must exist, even if empty; the multiple-choice list may be null.
				for(int i = 0; i < respuesta.getrPreguntasEncuestas().size(); i++) {
					RespuestaPreguntaEncuestaDTO rpe = respuesta.getrPreguntasEncuestas().get(i);
					values.clear();
					
					values.put("idPregunta", rpe.getIdPregunta());
					values.put("idRespuesta", idRespuesta);
					// Rated answers are stored as numbers here and read back with getInt; open
					// answers below are read back as text.
					values.put("respuesta", rpe.getRespuesta());
					
					db.insert("respuestaOpcion", null, values);
				}
				for(int i = 0; i < respuesta.getrPreguntasAbiertas().size(); i++) {
					RespuestaPreguntaAbiertaDTO rpa = respuesta.getrPreguntasAbiertas().get(i);
					values.clear();
					
					values.put("idPreguntaAbierta", rpa.getIdPregunta());
					values.put("idRespuesta", idRespuesta);
					values.put("respuesta", rpa.getRespuesta());
					
					db.insert("respuestaAbierta", null, values);
				}
				
				if(respuesta.getRespuestaPreguntaMultiple() != null) {
					for(int i = 0; i < respuesta.getRespuestaPreguntaMultiple().size(); i++) {
						RespuestaPreguntaMultiple rpm = respuesta.getRespuestaPreguntaMultiple().get(i);
						values.clear();
						values.put("idRespuesta", idRespuesta);
						values.put("idPreguntaMultiple", rpm.getIdPreguntaMultiple());
						values.put("idOpcionPreguntaMultiple", rpm.getIdOpcionPreguntaMultiple());
						
						db.insert("respuestaPreguntaMultiple", null, values);
					}
				}
				
				// The signature is stored through FirmaDBO under the local answer id only when its
				// Base64 text is non-empty, while this method's handle is still open.
				if(respuesta.getFirmaBase64() != null && respuesta.getFirmaBase64().length() > 0) {
					new FirmaDBO().saveFirma(idRespuesta, respuesta.getFirmaBase64(), context);
				}
			}
			
			db.close();
		}
	}
	
	/**
	 * Returns one answer still waiting for upload, meaning idRespuestaServidor is null or 0, with
	 * all its child lists, or null when there is none. The limit "0,1" means offset 0 and one row,
	 * and with no ORDER BY it is whichever row SQLite returns first. The projection has 17 columns
	 * with terminos at index 16; the other two getters select 16 columns and leave terminos at the
	 * DTO default.
	 */
	public static RespuestaDTO getRespuestaNoUploaded(Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		RespuestaDTO respuesta = null;
		
		if(db != null) {
				
			Cursor c = db.query("respuesta", new String[] {"idRespuesta", "idAsignacion", "idEncuesta", "idInstancia", "fechaRespuesta", "latitud", "longitud", "comentario", "tipoComentario", "medio", "valorNps", "comentarioNps", "valorDc", "comentarioDc", "respDc", "respRealDc", "terminos"}, "idRespuestaServidor is null or idRespuestaServidor = 0", null, null, null, null, "0,1");
			
			if(c.moveToFirst()) {
				respuesta = new RespuestaDTO();
				respuesta.setIdRespuesta(c.getInt(0));
				respuesta.setIdAsignacion(c.getInt(1));
				respuesta.setIdEncuesta(c.getInt(2));
				respuesta.setIdInstancia(c.getInt(3));
				
				SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
				Calendar cal = Calendar.getInstance();
				// If the stored text does not parse, the exception is printed and cal keeps the
				// current time from Calendar.getInstance.
				try {
					cal.setTime(formatoFecha.parse(c.getString(4)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				respuesta.setFechaRespuesta(cal);
				respuesta.setLatitud(c.getDouble(5));
				respuesta.setLongitud(c.getDouble(6));
				respuesta.setComentario(c.getString(7));
				respuesta.setTipoComentario(c.getInt(8));
				respuesta.setMedio(c.getString(9));
				
				// A null valorNps means no NPS part was stored, so getRespuestaNps keeps the DTO's
				// default.
				if(!c.isNull(10)) {
					RespuestaNpsDTO respuestaNps = new RespuestaNpsDTO();
					respuestaNps.setValor(c.getInt(10));
					respuestaNps.setComentario(c.getString(11));
					
					respuesta.setRespuestaNps(respuestaNps);
				}

				// valorDc is read as text, while valorNps above is read as an int.
				if(!c.isNull(12)) {
					RespuestaDcDTO respuestaDc = new RespuestaDcDTO();
					respuestaDc.setValor(c.getString(12));
					respuestaDc.setComentario(c.getString(13));
					respuestaDc.setResp(c.getInt(14));
					respuestaDc.setRespReal(c.getInt(15));

					respuesta.setRespuestaDc(respuestaDc);
				}

				respuesta.setTerminos(c.getInt(16));
				
				Cursor c_1 = db.query("respuestaOpcion", new String[] {"idPregunta", "respuesta"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);
				
				if(c_1.moveToFirst()) {
					do {
						RespuestaPreguntaEncuestaDTO rpe = new RespuestaPreguntaEncuestaDTO();
						rpe.setIdPregunta(c_1.getInt(0));
						rpe.setRespuesta(c_1.getInt(1));
						
						// Rows are appended to the list the DTO already holds, so it must have
						// been created by the DTO itself.
						respuesta.getrPreguntasEncuestas().add(rpe);
					} while(c_1.moveToNext());
				}
				c_1.close();
				Cursor c_2 = db.query("respuestaAbierta", new String[] {"idPreguntaAbierta", "respuesta"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);
				
				if(c_2.moveToFirst()) {
					do {
						RespuestaPreguntaAbiertaDTO rpa = new RespuestaPreguntaAbiertaDTO();
						rpa.setIdPregunta(c_2.getInt(0));
						rpa.setRespuesta(c_2.getString(1));
						
						respuesta.getrPreguntasAbiertas().add(rpa);
					} while(c_2.moveToNext());
				}
				c_2.close();
				
				Cursor c_3 = db.query("respuestaPreguntaMultiple", new String[] {"idRepuestaPreguntaMultiple", "idPreguntaMultiple", "idOpcionPreguntaMultiple"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);
				
				// The multiple-choice list is set only when at least one row exists; otherwise the
				// DTO keeps its default list.
				if(c_3.moveToFirst()) {
					ArrayList<RespuestaPreguntaMultiple> respuestaMultiple = new ArrayList<RespuestaPreguntaMultiple>();
					
					do {
						RespuestaPreguntaMultiple rpm = new RespuestaPreguntaMultiple();
						
						rpm.setIdRespuestaMultiple(c_3.getInt(0));
						rpm.setIdPreguntaMultiple(c_3.getInt(1));
						rpm.setIdOpcionPreguntaMultiple(c_3.getInt(2));
						respuestaMultiple.add(rpm);
					} while(c_3.moveToNext());
					
					if(respuestaMultiple.size() > 0) {
						respuesta.setRespuestaPreguntaMultiple(respuestaMultiple);
					}
				}
				c_3.close();
			}
			c.close();
			db.close();
		}
		
		return respuesta;
	}
	
	/**
	 * Loads the answer that has the given server id, with the same child lists as
	 * getRespuestaNoUploaded, and copies id_servidor into the DTO. The limit returns a single row
	 * even if several answers share the server id, and terminos is not selected.
	 */
	public static RespuestaDTO getRespuestaByidServidor(Context context, int id_servidor) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		RespuestaDTO respuesta = null;
		
		if(db != null) {			
			Cursor c = db.query("respuesta", new String[] {"idRespuesta", "idAsignacion", "idEncuesta", "idInstancia", "fechaRespuesta", "latitud", "longitud", "comentario", "tipoComentario", "medio", "valorNps", "comentarioNps", "valorDc", "comentarioDc","respDc", "respRealDc"}, "idRespuestaServidor = '" +id_servidor +"'", null, null, null, null, "0,1");
			
			if(c.moveToFirst()) {
				respuesta = new RespuestaDTO();
				respuesta.setIdRespuesta(c.getInt(0));
				respuesta.setIdAsignacion(c.getInt(1));
				respuesta.setIdEncuesta(c.getInt(2));
				respuesta.setIdInstancia(c.getInt(3));
				
				SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(formatoFecha.parse(c.getString(4)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				respuesta.setFechaRespuesta(cal);
				respuesta.setLatitud(c.getDouble(5));
				respuesta.setLongitud(c.getDouble(6));
				respuesta.setComentario(c.getString(7));
				respuesta.setTipoComentario(c.getInt(8));
				respuesta.setMedio(c.getString(9));
				// The server id is set from the argument instead of being read back, since it is
				// the value the row was matched on.
				respuesta.setIdRespuestaServidor(id_servidor);
				
				if(!c.isNull(10)) {
					RespuestaNpsDTO respuestaNps = new RespuestaNpsDTO();
					respuestaNps.setValor(c.getInt(10));
					respuestaNps.setComentario(c.getString(11));
					
					respuesta.setRespuestaNps(respuestaNps);
				}

				if(!c.isNull(12)) {
					RespuestaDcDTO	respuestadc = new RespuestaDcDTO();
					respuestadc.setValor(c.getString(12));
					respuestadc.setComentario(c.getString(13));
					respuestadc.setResp(c.getInt(14));
					respuestadc.setRespReal(c.getInt(15));
					
					respuesta.setRespuestaDc(respuestadc);
				}
				
				Cursor c_1 = db.query("respuestaOpcion", new String[] {"idPregunta", "respuesta"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);
				
				if(c_1.moveToFirst()) {
					do {
						RespuestaPreguntaEncuestaDTO rpe = new RespuestaPreguntaEncuestaDTO();
						rpe.setIdPregunta(c_1.getInt(0));
						rpe.setRespuesta(c_1.getInt(1));
						
						respuesta.getrPreguntasEncuestas().add(rpe);
					} while(c_1.moveToNext());
				}
				c_1.close();
				Cursor c_2 = db.query("respuestaAbierta", new String[] {"idPreguntaAbierta", "respuesta"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);
				
				if(c_2.moveToFirst()) {
					do {
						RespuestaPreguntaAbiertaDTO rpa = new RespuestaPreguntaAbiertaDTO();
						rpa.setIdPregunta(c_2.getInt(0));
						rpa.setRespuesta(c_2.getString(1));
						
						respuesta.getrPreguntasAbiertas().add(rpa);
					} while(c_2.moveToNext());
				}
				c_2.close();
				
				Cursor c_3 = db.query("respuestaPreguntaMultiple", new String[] {"idRepuestaPreguntaMultiple", "idPreguntaMultiple", "idOpcionPreguntaMultiple"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);
				
				if(c_3.moveToFirst()) {
					ArrayList<RespuestaPreguntaMultiple> respuestaMultiple = new ArrayList<RespuestaPreguntaMultiple>();
					
					do {
						RespuestaPreguntaMultiple rpm = new RespuestaPreguntaMultiple();
						
						rpm.setIdRespuestaMultiple(c_3.getInt(0));
						rpm.setIdPreguntaMultiple(c_3.getInt(1));
						rpm.setIdOpcionPreguntaMultiple(c_3.getInt(2));
						respuestaMultiple.add(rpm);
					} while(c_3.moveToNext());
					
					if(respuestaMultiple.size() > 0) {
						respuesta.setRespuestaPreguntaMultiple(respuestaMultiple);
					}
				}
				c_3.close();
			}
			c.close();
			db.close();
		}
		
		return respuesta;
	}
	
	/**
	 * Loads an answer by its local idRespuesta in the same way as getRespuestaByidServidor.
	 * idRespuestaServidor and terminos are not selected, so both keep their DTO defaults, and the
	 * result is null when no row matches.
	 */
	public static RespuestaDTO getRespuestaById(Context context, int idRespuesta) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();

		RespuestaDTO respuesta = null;

		if (db != null) {

			Cursor c = db.query("respuesta", new String[] {"idRespuesta",
							"idAsignacion",
							"idEncuesta",
							"idInstancia",
							"fechaRespuesta",
							"latitud",
							"longitud",
							"comentario",
							"tipoComentario",
							"medio",
							"valorNps",
							"comentarioNps",
							"valorDc",
							"comentarioDc",
							"respDc",
							"respRealDc"},
					"idRespuesta = '" + idRespuesta + "'", null, null, null,
					null, "0,1");

			if(c.moveToFirst()) {
				respuesta = new RespuestaDTO();
				respuesta.setIdRespuesta(c.getInt(0));
				respuesta.setIdAsignacion(c.getInt(1));
				respuesta.setIdEncuesta(c.getInt(2));
				respuesta.setIdInstancia(c.getInt(3));

				SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(formatoFecha.parse(c.getString(4)));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// When parsing fails, the answer carries the current time, as in the other two
				// readers.
				respuesta.setFechaRespuesta(cal);
				respuesta.setLatitud(c.getDouble(5));
				respuesta.setLongitud(c.getDouble(6));
				respuesta.setComentario(c.getString(7));
				respuesta.setTipoComentario(c.getInt(8));
				respuesta.setMedio(c.getString(9));

				if(!c.isNull(10)) {
					RespuestaNpsDTO respuestaNps = new RespuestaNpsDTO();
					respuestaNps.setValor(c.getInt(10));
					respuestaNps.setComentario(c.getString(11));

					respuesta.setRespuestaNps(respuestaNps);
				}

				if(!c.isNull(12)) {
					RespuestaDcDTO	respuestadc = new RespuestaDcDTO();
					respuestadc.setValor(c.getString(12));
					respuestadc.setComentario(c.getString(13));
					respuestadc.setResp(c.getInt(14));
					respuestadc.setRespReal(c.getInt(15));

					respuesta.setRespuestaDc(respuestadc);
				}

				Cursor c_1 = db.query("respuestaOpcion", new String[] {"idPregunta", "respuesta"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);

				if(c_1.moveToFirst()) {
					do {
						RespuestaPreguntaEncuestaDTO rpe = new RespuestaPreguntaEncuestaDTO();
						rpe.setIdPregunta(c_1.getInt(0));
						rpe.setRespuesta(c_1.getInt(1));

						respuesta.getrPreguntasEncuestas().add(rpe);
					} while(c_1.moveToNext());
				}
				c_1.close();
				Cursor c_2 = db.query("respuestaAbierta", new String[] {"idPreguntaAbierta", "respuesta"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);

				if(c_2.moveToFirst()) {
					do {
						RespuestaPreguntaAbiertaDTO rpa = new RespuestaPreguntaAbiertaDTO();
						rpa.setIdPregunta(c_2.getInt(0));
						rpa.setRespuesta(c_2.getString(1));

						respuesta.getrPreguntasAbiertas().add(rpa);
					} while(c_2.moveToNext());
				}
				c_2.close();

				Cursor c_3 = db.query("respuestaPreguntaMultiple", new String[] {"idRepuestaPreguntaMultiple", "idPreguntaMultiple", "idOpcionPreguntaMultiple"}, "idRespuesta = " +respuesta.getIdRespuesta(), null, null, null, null);

				if(c_3.moveToFirst()) {
					ArrayList<RespuestaPreguntaMultiple> respuestaMultiple = new ArrayList<RespuestaPreguntaMultiple>();

					do {
						RespuestaPreguntaMultiple rpm = new RespuestaPreguntaMultiple();

						rpm.setIdRespuestaMultiple(c_3.getInt(0));
						rpm.setIdPreguntaMultiple(c_3.getInt(1));
						rpm.setIdOpcionPreguntaMultiple(c_3.getInt(2));
						respuestaMultiple.add(rpm);
					} while(c_3.moveToNext());

					if(respuestaMultiple.size() > 0) {
						respuesta.setRespuestaPreguntaMultiple(respuestaMultiple);
					}
				}
				c_3.close();
			}
			c.close();
			db.close();
		}

		return respuesta;
	}
	
	/**
	 * Records the server id of an uploaded answer, found by its local idRespuesta. With a nonzero
	 * id the row drops out of getRespuestaNoUploaded and countEncuestasPorSubir; with 0 it leaves
	 * the count, because the column is no longer NULL, yet getRespuestaNoUploaded still returns
	 * it.
	 */
	public static void actualizaRespuestaIdServidor(RespuestaDTO respuesta, int idRespuestaServidor, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			ContentValues values = new ContentValues();
			values.put("idRespuestaServidor", idRespuestaServidor);
			
			db.update("respuesta", values, "idRespuesta = " +respuesta.getIdRespuesta(), null);
			db.close();
		}
	}
	
	/**
	 * Lists the surveys assigned to a user, always returning a list, possibly empty. The inner
	 * join skips assignments whose survey row is missing, and ORDER BY orden puts entries from
	 * asignaEncuesta2, with orden -1, ahead of those with orden 0 or more. idAsignacion and orden
	 * are not copied into the DTOs.
	 */
	public static ArrayList<ListadoEncuestasDTO> getListadoEncuestaByUsuario(UsuarioDTO usuarioDTO, Context context) {
		ArrayList<ListadoEncuestasDTO> encuestas = new ArrayList<ListadoEncuestasDTO>();
		
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			String select = "SELECT t1.idEncuesta, t1.hash AS hash, t2.nombre AS nombre, t1.personal FROM usuarioEncuesta AS t1 INNER JOIN encuesta AS t2 ON (t1.idEncuesta = t2.idEncuesta)  WHERE t1.idUsuario = '" +usuarioDTO.getIdUsuario() +"' ORDER BY orden";
			
			Cursor c = db.rawQuery(select, null);
			
			if(c.moveToFirst()) {
				do {
					ListadoEncuestasDTO encuesta = new ListadoEncuestasDTO();
					encuesta.setIdEncuesta(c.getInt(0));
					encuesta.setHash(c.getString(1));
					encuesta.setNombre(c.getString(2));
					encuesta.setPersonal(c.getString(3));
					encuestas.add(encuesta);
				} while(c.moveToNext());
			}
			c.close();
			
			db.close();
		}
		
		return encuestas;
	}
	
	
	/**
	 * Deletes the survey's child rows and then the survey row. Assignments in usuarioEncuesta and
	 * stored answers are left in place.
	 */
	public static void eliminarEncuestaById(int idEncuesta, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			db.delete("encuestaDobleClick", "idEncuesta = " +idEncuesta, null);
			db.delete("preguntaAbierta", "idEncuesta = " +idEncuesta, null);
			db.delete("preguntaEncuesta", "idEncuesta = " +idEncuesta, null);
			db.delete("buzon", "idEncuesta = " +idEncuesta, null);
			db.delete("URL_REDIRECT_FSR", "id_encuesta = " +idEncuesta, null);
			
			// Must run before the "encuesta" row is deleted below: the options are keyed by
			// question id rather than survey id, and getEncuestaById returns null once that row is
			// gone, so the option ids would no longer be found.
			EncuestaDTO encuesta = getEncuestaById(idEncuesta, context);
			
			if(encuesta != null && encuesta.getPreguntaMultiple() != null) {
				// The question and its options are removed only when getEncuestaById found a
				// question; options are deleted one by one by their own ids.
				db.delete("preguntaMultiple", "idEncuesta = " +idEncuesta, null);
				
				if(encuesta.getPreguntaMultiple().getOpciones() != null && encuesta.getPreguntaMultiple().getOpciones().length > 0) {
					for(int i = 0; i < encuesta.getPreguntaMultiple().getOpciones().length; i++) {
						db.delete("opcionPreguntaMultiple", "idOpcionPreguntaMultiple = " +encuesta.getPreguntaMultiple().getOpciones()[i].getIdOpcionPreguntaMultiple(), null);
					}
				}
			}
			
			// The survey row goes last, after its children.
			db.delete("encuesta", "idEncuesta = " +idEncuesta, null);
			
			db.close();
		}
	}
	
	/**
	 * Removes every assignment of the user; surveys and answers stay stored.
	 */
	public static void borrarEncuestasByIdUsuario(int idUsuario, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			db.delete("usuarioEncuesta", "idUsuario = " +idUsuario, null);
			db.close();
		}
	}
	
	/**
	 * Removes one user's assignment of one survey; the survey rows themselves stay stored.
	 */
	public static void desasignaEncuestaUsuario(int idUsuario, int idEncuesta, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			db.delete("usuarioEncuesta", "idUsuario = " +idUsuario +" AND idEncuesta = "+idEncuesta, null);
			db.close();
		}
	}
	
	/**
	 * Counts answers whose idRespuestaServidor is NULL; count() returns one row, so moveToFirst
	 * succeeds even at zero. getRespuestaNoUploaded also treats 0 as pending, and this count does
	 * not.
	 */
	public static int countEncuestasPorSubir(Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		int total = 0;
		
		if(db != null) {
			Cursor c = db.query("respuesta", new String[] {"count(idRespuesta)"}, "idRespuestaServidor IS NULL", null, null, null, null);
			
			if(c.moveToFirst()) {
				total = c.getInt(0);
			}
			c.close();			
			db.close();
		}
		
		return total;
	}
	
	/**
	 * Same count limited to rows with a comentario; only NULL is excluded, so an empty comentario
	 * still counts.
	 */
	public static int countComentariosPorSubir(Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		int total = 0;
		
		if(db != null) {
			Cursor c = db.query("respuesta", new String[] {"count(idRespuesta)"}, "idRespuestaServidor IS NULL AND comentario IS NOT NULL", null, null, null, null);
			
			if(c.moveToFirst()) {
				total = c.getInt(0);
			}
			c.close();			
			db.close();
		}
		
		return total;
	}
	
	/**
	 * Adds one assignment row per listing entry with only user, survey, hash and personal. There
	 * is no duplicate check, orden and idAsignacion are not written, and an empty list inserts
	 * nothing.
	 */
	public static void asignaListadoEncuesta(UsuarioDTO usuario, ArrayList<ListadoEncuestasDTO> encuestas, Context context) {
		Conexion conexion = new Conexion(context, null);
		SQLiteDatabase db = conexion.getWritableDatabase();
		
		if(db != null) {
			ContentValues values = new ContentValues();
			
			for(ListadoEncuestasDTO encuesta : encuestas) {
				// Clearing each time keeps columns from the previous entry out of the next insert,
				// since the same ContentValues is reused.
				values.clear();
				
				values.put("idUsuario", usuario.getIdUsuario());
				values.put("idEncuesta", encuesta.getIdEncuesta());
				values.put("hash", encuesta.getHash());
				values.put("personal", encuesta.getPersonal());
				db.insert("usuarioEncuesta", null, values);
			}
			
			db.close();
		}
	}
}
