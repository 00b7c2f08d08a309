package com.lansator.queopLite;

import java.util.HashMap;
import java.util.Map;

public class Constantes {

	
	/**
	 * All persistent survey data lives in this SQLite file; renaming it leaves existing installs
	 * reading an empty database.
	 */
	public static String dbQueopSQLite = "queop.db";
	
	/**
	 * Schema version for the SQLite helper; raise it whenever the schema changes so existing
	 * databases get upgraded.
	 */
	public static int dbVersion = 16;
	
	public static String medio = "";
	
	public static int tamanoLetraListadoEncuesta = 25;

	/**
	 * Every service, image and update URL below is built from this base, so changing it moves all
	 * of them together.
	 */
	public static String urlHome = System.getProperty("queop.urlHome", "https://qr.survey.example/");

	public static String urlWSDLJSON = urlHome + "services/wsdl.php";

	public static String dirImgBienvenida = urlHome + "services/img_bienvenida/";

	public static String dirImgLayout = urlHome + "services/img_layout/";
	
	public static String urlActualizaAppJson = urlHome + "versionAppPro.json";
	
	
	public static String urlGooglePlay = "https://play.google.com/store/apps/details?id=com.lansator.queopLite";

	/**
	 * Answer codes for the three-face scale, saved as submitted; changing them changes the meaning
	 * of answers already stored.
	 */
	public static int opcionAlegre = 2;
	public static int opcionNormal = 1;
	public static int opcionTriste = 0;
	
	public static int opcion4carasAcido_1 = 1;
	public static int opcion4carasAcido_2 = 2;
	public static int opcion4carasAcido_3 = 3;
	public static int opcion4carasAcido_4 = 4;

	public static int opcionFelicitacion = 1;
	public static int opcionSugerencia = 2;
	public static int opcionReclamo = 3;
	
	public static int opcionHombre = 1;
	public static int opcionMujer = 2;

	public static int timeoutConection = 60;
	public static int maxIntentosTimeoutSubirDatos = 3;
	/**
	 * Delays in milliseconds: 600000 is 10 minutes, 900000 is 15 minutes, and 60000*2 is 2
	 * minutes.
	 */
	public static int resubirEncuestaDelay=600000;
	public static int reiniciarWifiDelay=900000;
	public static int keepAliveDelay=600000;
	public static int resubirRespuestaDelay = 60000*2;

	public static String fileIdentificador = "id.queop";
	public static String fileLoginTemp = "login.temp";
	public static String fileHashTemp = "hash.temp";

	public static boolean resubirRespuestaEnabled = true;
	public static boolean fullScreenEnabled = true;
	
	
	public static int idInstanciaLaFete = 673;
	public static int idInstanciaCassis = 708;
	public static int idInstanciaConsalud = 744;
	
	public static String etiquetaWakeUp = "etiqueta";
	
	/**
	 * Preference keys; renaming one loses any value already saved under the old key.
	 */
	public static String PREF_KIOSK_MODE = "pref_kiosk_mode";
	public static String PREF_SUPER_FULLSCREEN = "pref_super_fullscreen";
	
	public static String PREF_MODO_SERVICIO = "pref_modo_servicio";
	
	public static int SERVICE_MODO_NORMAL=1;
	public static int SERVICE_MODO_FULLSCREEN=2;
	public static int SERVICE_MODO_SIN_CAMBIO= 3;
	
	/**
	 * Static, so the map is shared across the whole process and cleared only when the process
	 * ends.
	 */
	public static Map<String,String> MAP_RA =new HashMap<String,String>();	
	
	public static boolean MAP_RA_FULL = false;
	
	public static String usuario = "usuario@survey.example";
	public static String password ="YOUR_PASSWORD";
}
