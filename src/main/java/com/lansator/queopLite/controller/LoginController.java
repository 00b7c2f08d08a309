/*
 * Persists session data to fixed files in the app's private files directory and deletes them
 * again. The login object and the current survey hash are each written as Gson JSON, overwriting
 * any earlier content. Write errors are only printed, and delete results are not checked.
 */
package com.lansator.queopLite.controller;

import android.content.Context;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Session;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoginController {

	public static void guardarDatosLogin(Context context){
		Session session = (Session) context.getApplicationContext();
		Gson gson = new Gson();
		// Serializes whatever getLogin returns; a null login is written as the JSON text null.
		String datosLogin = gson.toJson(session.getLogin());
		
		File folder = context.getFilesDir();
		File archivo = new File(folder, Constantes.fileLoginTemp);
		// The writer is closed even when write throws. The error is only printed.
		try (FileWriter escribir = new FileWriter(archivo)) {
			escribir.write(datosLogin);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	public static void deleteLogin(Context context){
		File folder = context.getFilesDir();
		File archivo = new File(folder, Constantes.fileLoginTemp);
		// Deleting a file that does not exist just returns false, which is ignored here.
		archivo.delete();
	}
	
	
	public static void guardarEncuestaActual(Context context){
		Session session = (Session) context.getApplicationContext();
		Gson gson = new Gson();
		// This writes the current survey hash serialized as JSON, so a
		// plain string is stored with quotes.
		String datosHash = gson.toJson(session.getHashActual());
		
		File folder = context.getFilesDir();
		File archivo = new File(folder, Constantes.fileHashTemp);
		try (FileWriter escribir = new FileWriter(archivo)) {
			escribir.write(datosHash);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteEncuestaActual(Context context){
		File folder = context.getFilesDir();
		File archivo = new File(folder, Constantes.fileHashTemp);
		archivo.delete();
	}
	
}
