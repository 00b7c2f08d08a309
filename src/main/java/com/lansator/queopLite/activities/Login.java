package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.controller.LoginController;
import com.lansator.queopLite.dbo.UsuarioDBO;
import com.lansator.queopLite.dboJSON.LoginJSON;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.LoginDTO;
import com.lansator.queopLite.dto.LoginRespDTO;
import com.lansator.queopLite.dto.ProtectorPantallaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

/**
 * The screen after log-out: user and password, checked against the server as StartApp does it,
 * then the survey list.
 */
public class Login extends Activity {

	private AutoCompleteTextView usuarioTxt;
	private EditText passwordTxt;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		usuarioTxt = (AutoCompleteTextView) findViewById(R.id.usuarioLoginTxt);
		passwordTxt = (EditText) findViewById(R.id.passwordLoginTxt);
		Button ingresarBtn = (Button) findViewById(R.id.ingresarLoginBtn);

		// Users that logged in on this device before are offered as the name is typed.
		usuarioTxt.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				UsuarioDBO.getListadoNombreUser(this)));

		ingresarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ingresar();
			}
		});
	}

	private void ingresar() {
		String user = usuarioTxt.getText().toString().trim();
		String pass = passwordTxt.getText().toString();
		if (user.length() == 0 || pass.length() == 0) {
			Toast.makeText(this, R.string.loginCamposVacios, Toast.LENGTH_SHORT).show();
			return;
		}
		LoginDTO parametros = new LoginDTO();
		parametros.setUser(user);
		parametros.setPass(pass);
		new LoginAsync(this).execute(parametros);
	}

	private void abreListaEncuesta() {
		startActivity(new Intent(this, ListaEncuesta.class));
		finish();
	}

	/**
	 * StartApp.LoginAsync's steps in its order; true when the session was filled.
	 */
	private class LoginAsync extends AsyncTask<LoginDTO, String, Boolean> {
		private Context context;

		public LoginAsync(Context cont) {
			this.context = cont;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, context.getString(R.string.cargando), context.getString(R.string.progresString), false, false);
		}

		@Override
		protected Boolean doInBackground(LoginDTO... login) {
			Session sessionApp = (Session) context.getApplicationContext();
			try {
				LoginRespDTO regreso = LoginJSON.login(login[0], context);

				sessionApp.setLogin(login[0]);

				UsuarioDTO usuario = new UsuarioDTO();
				usuario.setIdInstancia(regreso.getIdInstancia());
				usuario.setSucursal(regreso.getSucursal());
				usuario.setIdSucursal(regreso.getIdSucursal());
				usuario.setTipoListado(regreso.getTipoListado());
				usuario.setIdUsuario(UsuarioDBO.guardarUsuario(login[0], usuario, context));
				sessionApp.setUsuario(usuario);

				ProtectorPantallaDTO protectorDTO = new ProtectorPantallaDTO();
				protectorDTO.setClave(regreso.getClaveProtectorPantalla());
				protectorDTO.setProtectorActivo(regreso.getProtectorPantallaActivo() > 0);
				sessionApp.setProtectorPantalla(protectorDTO);

				LoginController.guardarDatosLogin(context);
				return true;
			} catch (LoginJSONException e) {
				// As in StartApp: a user already stored on this device may still enter while the
				// server can't be reached; otherwise the server's reason is shown.
				UsuarioDTO u = UsuarioDBO.LoginDBO(login[0], context);
				if (u != null) {
					sessionApp.setLogin(login[0]);
					sessionApp.setUsuario(u);
					LoginController.guardarDatosLogin(context);
					return true;
				}
				publishProgress(e.getMessage());
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(String... mensajes) {
			cerrarDialogo();
			Toast.makeText(context, mensajes[0], Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			cerrarDialogo();
			if (ok) {
				abreListaEncuesta();
			}
		}

		private void cerrarDialogo() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
