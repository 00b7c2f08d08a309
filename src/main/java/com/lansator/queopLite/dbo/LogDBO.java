/*
 * Records a closing event in the logCierre table: the closing time as text, the user, and the
 * password hashed with UsuarioDBO.hashPass so it is stored in the same form as in the usuario
 * table.
 */
package com.lansator.queopLite.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lansator.queopLite.dto.LogDTO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LogDBO {
	public static void guardarCierre(LogDTO log, Context context){
		SQLiteDatabase db = (new Conexion(context, null)).getWritableDatabase();
		ContentValues values = new ContentValues();
		
		Calendar fechaCierre = log.getFechaCierre();
		// Locale.US keeps the digits ASCII whatever the device locale, and this fixed-width
		// pattern makes the stored text sort in time order.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		
		String fecha = format.format(fechaCierre.getTime());
		values.put("fecha", fecha);
		values.put("usuario", log.getUsuario());
		values.put("pass", UsuarioDBO.hashPass(log.getUsuario(), log.getPass()));
		try{
			db.insert("logCierre",null,values);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		db.close();
	}
}
