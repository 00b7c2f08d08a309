/*
 * Stores and reads back a client signature image, kept as a string, in the FIRMA_CLIENTE table
 * keyed by response id; each call opens its own Conexion database and closes it before returning.
 */
package com.lansator.queopLite.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FirmaDBO {

	public void saveFirma(long idRespuesta, String imagen, Context context) {
		SQLiteDatabase db =(new Conexion(context, null)).getWritableDatabase();
		if(db != null) {
			ContentValues values = new ContentValues();			
			values.put("id_respuesta", idRespuesta);
			values.put("imagen", imagen);
			
			db.insert("FIRMA_CLIENTE", null, values);
			
			db.close();
		}
	}
	
	public String getFirma(long idRespuesta, Context context) {
		SQLiteDatabase db =(new Conexion (context,null)).getWritableDatabase();
		String imagen = "";
		if(db != null){
			// The limit "0,1" reads at most the first matching row, so only one image comes back
			// even if the id repeats; when no row matches, the empty string is returned.
			Cursor c = db.query("FIRMA_CLIENTE", new String[]{"id_respuesta", "imagen"}, "id_respuesta = "+idRespuesta, null, null, null, null, "0,1");			
			if(c.moveToFirst()) {
				imagen=c.getString(1);
			}
			c.close();
			db.close();
		}
		return imagen;
	}
}
