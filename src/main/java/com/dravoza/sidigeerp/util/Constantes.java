/*
 * Defines the string keys under which Sesion stores its values in the app's default
 * SharedPreferences, all nested in SESION and referenced as Constantes.SESION.NAME. Each
 * constant's value, not its name, is the key actually written to storage. Renaming a constant is
 * harmless, but editing its value leaves previously saved data under the old key, where getters no
 * longer find it.
 */
package com.dravoza.sidigeerp.util;

public class Constantes {

	/**
	 * SESION is an inner, non-static class, but its static final String fields are compile-time
	 * constants, so they can be read without any instance of Constantes or SESION.
	 */
	public class SESION {

		/**
		 * Every value in this class is a distinct string; two constants sharing a value would make
		 * their Sesion getters and setters read and write the same stored entry.
		 */
		public final static String TAG_SHOWMENU = "TAG_SHOWMENU";
		public final static String TAG_CODUSU = "TAG_CODUSU";
		public final static String TAG_CODOPC = "TAG_CODOPC";
		public final static String TAG_CODANEX = "TAG_CODANEX";
		public final static String TAG_CODLOC = "TAG_CODLOC";
		public final static String TAG_CODUBI = "TAG_CODUBI";
		public final static String TAG_CODMOV = "TAG_CODMOV";
		public final static String TAG_NUMRUC = "TAG_NUMRUC";
		public final static String TAG_PrinterName = "TAG_PrinterName";
		public final static String TAG_MaeTabApk = "TAG_MaeTabApk";
		public final static String TAG_MaeTabPar = "TAG_MaeTabPar";
		public final static String TAG_DB = "TAG_DB";
		public final static String TAG_DB_NAME = "TAG_DB_NAME";
		public final static String TAG_APK = "TAG_APK";
		public final static String TAG_PLRELOJ = "TAG_PLRELOJ";
		public final static String TAG_VERSION_CODE = "TAG_VERSION_CODE";
		/**
		 * This value starts with TAB_ unlike its neighbours; Sesion uses it as the stored key, so
		 * it stays as written.
		 */
		public final static String TAB_VAL_OPE_APK = "TAB_VAL_OPE_APK";
		public final static String TAG_SERVERANEXOMNTREST = "TAG_SERVERANEXOMNTREST";
		/**
		 * The stored key is TAG_MESAMNTREST, not the constant's own name; saved data depends on
		 * this exact value.
		 */
		public final static String TAG_SERVER_MESAMNTREST = "TAG_MESAMNTREST";
		public final static String TAG_SERVERARTICULOMNTREST = "TAG_SERVERARTICULOMNTREST";

		//Maetab
		public final static String TAG_SERVER_MAETAB = "TAG_SERVER_MAETAB";
		public final static String TAG_SERVER_ARCBASE64 = "TAG_SERVER_ARCBASE64";


		//SERVER
		public final static String TAG_SERVERCANCELACION = "TAG_SERVERCANCELACION";
		public final static String TAG_SERVERCANCELACIONREST = "TAG_SERVERCANCELACIONREST";

		public final static String TAG_SERVERDOCUMENTOS = "TAG_SERVERDOCUMENTOS";
		public final static String TAG_SERVERDOCUMENTOSREST = "TAG_SERVERDOCUMENTOSREST";
		public final static String TAG_SERVERREPORTES = "TAG_SERVERREPORTES";
		public final static String TAG_SERVERREPORTESREST = "TAG_SERVERREPORTESREST";

		public final static String TAG_SERVERUSUARIOS = "TAG_SERVERUSUARIOS";
		public final static String TAG_SERVERUSUARIOSREST = "TAG_SERVERUSUARIOSREST";

		public final static String TAG_SERVERGENERAL = "TAG_SERVERGENERAL";
		public final static String TAG_SERVERGENERALREST = "TAG_SERVERGENERALREST";

		public final static String TAG_SERVERMNTDOC = "TAG_SERVERMNTDOC";

		/**
		 * Cleared to an empty string by Sesion.cerrarsesion, together with the user code, shift id
		 * and period.
		 */
		public final static String TAG_SERVER_ID = "TAG_SERVER_ID"; // multiple server

		public final static String TAG_SERVERRRHH = "TAG_SERVERRRHH";
		public final static String TAG_SERVERRRHHREST = "TAG_SERVERRRHHREST";

		public final static String TAG_SERVERTABASICONREST = "TAG_SERVERTABASICONREST";

		public final static String TAG_SERVER_EDBSERVER = "TAG_SERVER_EDBSERVER";
		public final static String TAG_SERVER_EDBNAME = "TAG_SERVER_EDBNAME";
		public final static String TAG_USERREST = "TAG_USERREST";

		public final static String TAG_URLSRV = "TAG_URLSRV"; 

		public final static String TAG_URL_VALIDACION_RUC="TAG_URL_VALIDACION_RUC";
		public final static String TAG_URL_GRUPO_DRAVOZA="TAG_URL_GRUPO_DRAVOZA";
		public final static String TAG_PERIODO = "TAG_PERIODO";
		public final static String TAG_ID_TUR = "TAG_ID_TUR";
		public final static String TAG_INITUR = "TAG_INITUR";
		public final static String TAG_FINTUR = "TAG_FINTUR";
		/**
		 * Sesion stores this key as a boolean rather than a string, so it must be read with
		 * getBoolean.
		 */
		public final static String TAG_FLKVALTUR = "TAG_FLKVALTUR";
		public final static String TAG_CONEVENTS = "TAG_CONEVENTS";


		//multiple COMPANY
		public final static String TAG_CODANE_EMP = "TAG_CODANE_EMP";

		//licencia
		public final static String TAG_LICENSE = "TAG_LICENSE";

		//QR PAGO OS
		public final static String TAG_QR_OS = "TAG_QR_OS";

		//Intentos de Login
		public final static String TAG_INTENTO_LOGIN = "TAG_INTENTO_LOGIN";

		//Intentos de Validacion RUC
		public final static String TAG_INTENTO_VALIDACION_RUC = "TAG_INTENTO_VALIDACION_RUC";
	}

}
