/*
 * Keeps local copies of user accounts in the usuario table so credentials can be checked without
 * the server. Rows are looked up by user name plus password, refreshed after a login and deleted
 * together with the user's surveys through EncuestaDBO. hashPass gives the form in which passwords
 * are stored. Every method opens a fresh Conexion database and closes it before returning.
 */
package com.lansator.queopLite.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.lansator.queopLite.dto.LoginDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UsuarioDBO {
	
	/**
	 * The form a password is stored in: PBKDF2 of it salted with the user name, in Base64. Rows
	 * saved earlier hold the password itself, so the look-ups below match either form; the next
	 * online login rewrites such a row in this form.
	 */
	static String hashPass(String user, String pass) {
		try {
			// String.valueOf turns a null user or password into the text "null" instead of
			// failing; 10000 iterations and a 256-bit key give 32 bytes, which NO_WRAP encodes as
			// one 44-character Base64 line.
			PBEKeySpec spec = new PBEKeySpec(String.valueOf(pass).toCharArray(), String.valueOf(user).getBytes("UTF-8"), 10000, 256);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	public static UsuarioDTO LoginDBO(LoginDTO login, Context context){
		//Se verifica que los datos se encuentrean en la base de datos.
		
		UsuarioDTO u = null;
		SQLiteDatabase db =(new Conexion(context,null)).getWritableDatabase();
		if(db != null)
		{
			 // The three arguments bind in order to the user, the hashed password and the password
			 // as typed; the limit "0,1" keeps only the first match, and null is returned when
			 // nothing matches.
			 Cursor c= db.query("usuario", new String[] {"idUsuario","idInstancia","sucursal","tipoListado", "idSucursal"}, "user = ? AND pass IN (?, ?)", new String[]{String.valueOf(login.getUser()), hashPass(login.getUser(), login.getPass()), String.valueOf(login.getPass())}, null, null, null, "0,1");
			if (c.moveToFirst()) {
				 u = new UsuarioDTO();
				 u.setIdUsuario(c.getInt(0));
				 u.setIdInstancia(c.getInt(1));
				 u.setSucursal(c.getString(2));
				 u.setTipoListado(c.getInt(3));
				 u.setIdSucursal(c.getInt(4));
			}
			c.close();
		}
		db.close();
		return u;
	}
	
	public static int guardarUsuario(LoginDTO login, UsuarioDTO usuario, Context context){
		//Se verifica que el dato no exista
		int id = 0;
		SQLiteDatabase db = (new Conexion(context, null)).getWritableDatabase();
		if(db != null)
		{
			ContentValues values = new ContentValues();
			String pass = hashPass(login.getUser(), login.getPass());
			// This match decides whether the login already has a row: if none is found a row is
			// inserted, otherwise the found idUsuario is reused for an update.
			Cursor c = db.query("usuario", new String[]{"DISTINCT(idUsuario)" }, "user = ? AND pass IN (?, ?)", new String[]{String.valueOf(login.getUser()), pass, String.valueOf(login.getPass())}, null, null, null, "0,1");
			if (!c.moveToFirst()) {
				values.put("user", login.getUser());
				values.put("pass", pass);
				values.put("idInstancia", usuario.getIdInstancia());
				values.put("sucursal", usuario.getSucursal());
				values.put("tipoListado", usuario.getTipoListado());
				values.put("idSucursal", usuario.getIdSucursal());
				// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and
				// that value is what the caller gets back.
				id = (int)db.insert("usuario", null, values);
			}else {
				id=c.getInt(0);
				values.put("user", login.getUser());
				values.put("pass", pass);
				values.put("idInstancia", usuario.getIdInstancia());
				values.put("sucursal", usuario.getSucursal());
				values.put("tipoListado", usuario.getTipoListado());
				values.put("idSucursal", usuario.getIdSucursal());
				// Every column is rewritten from the fresh login data, keyed by the id read from
				// the match above.
				db.update("usuario", values, "idUsuario = "+id, null);
			}
			c.close();
		}
		db.close();
		return id;
	}
	
	public static String[] getListadoNombreUser(Context context){
		SQLiteDatabase db =(new Conexion(context,null)).getWritableDatabase();
		// Stays as an empty array when the table has no rows.
		String[] arr = new String[]{};
		if(db != null)
		{
			Cursor c = db.query("usuario", new String[]{"DISTINCT(`user`)"},null, null, null, null, null);
			if(c.moveToFirst()){
				// getCount sizes the array to the number of distinct user names, one entry per
				// cursor row.
				arr = new String[c.getCount()];
				int i = 0;
				do{
					arr[i]=c.getString(0);
					i++;
				}while(c.moveToNext());
			}
			c.close();
		}
		db.close();
		return arr;
	}
	
	public static void borrarUsuarioByLogin(LoginDTO login, Context context){
		SQLiteDatabase db =(new Conexion(context,null)).getWritableDatabase();
		if(db != null){
			// The user's id is read before the delete because the look-up finds nothing once the
			// row is gone; when the credentials match no row, nothing is deleted.
			UsuarioDTO usuario = LoginDBO(login, context);
			if(usuario != null){
				db.delete("usuario", "user = ? AND pass IN (?, ?)", new String[]{String.valueOf(login.getUser()), hashPass(login.getUser(), login.getPass()), String.valueOf(login.getPass())});
				EncuestaDBO.borrarEncuestasByIdUsuario(usuario.getIdUsuario(), context);
			}
		}
		db.close();
	}
}
