/*
 * Wraps the app's default SharedPreferences as a single store of login, server and configuration
 * values, each read and written through a matching getter and setter. Every setter writes one key
 * and calls commit, which saves synchronously on the calling thread. Every getter supplies a
 * default when nothing is stored: an empty string for most values, "0" for getCodOpc and false for
 * getFlkValTur. Keys come from Constantes.SESION, except one literal key used by the LinksTab3
 * pair. cerrarsesion resets only five values; everything else survives it.
 */
package com.dravoza.sidigeerp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravoza.sidigeerp.utils.BOUtil;

public class Sesion 
{
		//inicializar clase
	private static Sesion sesion = null;
	/**
	 * Default SharedPreferences for the app package; every getter and setter below goes through
	 * this one object.
	 */
	private SharedPreferences prefs;
	
		//Metodo estatico
	public static Sesion getInstance(Context context) 
	{
		// Only the first call builds an instance; later calls return it whatever Context they
		// pass.
		if (sesion == null) {
			sesion = new Sesion(context);
		}
		return sesion;
	}
	
		// constructor de todo lo de prefe
	public Sesion(Context context) 
	{
		// The constructor is public, so separate instances can also be created; all of them open
		// the same default preferences file and therefore see the same values.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setShowAllMenu(String SN)
	{
		// As in every setter here, passing null to putString removes the key, so the getter then
		// returns its default instead of null.
		prefs.edit().putString(Constantes.SESION.TAG_SHOWMENU, SN).commit();
	}
	public String getShowAllMenu()
	{
		// Getters never return null: the stored value is non-null when present, and each default
		// supplied is non-null.
		return prefs.getString(Constantes.SESION.TAG_SHOWMENU, "");
	}
	
	
	public void setCodUsu(String codUsu)
	{
		prefs.edit().putString(Constantes.SESION.TAG_CODUSU, codUsu).commit();
	}
	
	public String getCodUsu()
	{
		return prefs.getString(Constantes.SESION.TAG_CODUSU, "");
	}

	//************************. SERVER********************************************************//

		//server address
	public void setServerCancelacion(String server)
	{
		// Server values come in pairs, one under a plain key and one under its REST key; they are
		// separate entries, so setting one never changes the other.
		prefs.edit().putString(Constantes.SESION.TAG_SERVERCANCELACION, server).commit();
	}
	
	public String getServerCancelacion()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERCANCELACION, "");
	}

	//RESTFull
	public void setServerCancelacionRest(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERCANCELACIONREST, server).commit();
	}
	
	public String getServerCancelacionRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERCANCELACIONREST, "");
	}
	
	public void setServerDocumentos(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERDOCUMENTOS, server).commit();
	}

	public String getServerDocumentos() 
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERDOCUMENTOS, "");
	}

	//RESTFull
	public void setServerDocumentosRest(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERDOCUMENTOSREST, server).commit();
	}

	public String getServerDocumentosRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERDOCUMENTOSREST, "");
	}

	public void setServerReportes(String server) 
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERREPORTES, server).commit();
	}

	public String getServerReportes() 
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERREPORTES, "");
	}


	//RESTFull
	public void setServerReportesRest(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERREPORTESREST, server).commit();
	}

	public String getServerReportesRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERREPORTESREST, "");
	}


	//server address
	public void setServerUsuarios(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERUSUARIOS, server).commit();
	}

	public String getServerUsuarios()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERUSUARIOS, "");
	}

	//RESTFull
	public void setServerUsuarioRest(String server)
	{
		// The setter name is singular, while its getter is getServerUsuariosRest; both use
		// TAG_SERVERUSUARIOSREST.
		prefs.edit().putString(Constantes.SESION.TAG_SERVERUSUARIOSREST, server).commit();
	}

	public String getServerUsuariosRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERUSUARIOSREST, "");
	}
	//General
	public void setServerGeneral(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERGENERAL, server).commit();
	}

	public String getServerGeneral()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERGENERAL, "");
	}

	//RESTFull
	public void setServerGeneralRest(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERGENERALREST, server).commit();
	}

	public String getServerGeneralRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERGENERALREST, "");
	}

	//RESTFull
	public void setServerMntDoc(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERMNTDOC, server).commit();
	}

	public String getServerMntDoc()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERMNTDOC, "");
	}

	//rrhh
	public void setServerRRHH(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERRRHH, server).commit();
	}

	public String getServerRRHH()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERRRHH, "");
	}


	//RESTFull
	public void setServerRRHHRest(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERRRHHREST, server).commit();
	}

	public String getServerRRHHRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERRRHHREST, "");
	}

	//RESTFull
	public void setServerTabAsiConRest(String server)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERTABASICONREST, server).commit();
	}

	public String getServerTabAsiConRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERTABASICONREST, "");
	}

	//************************. SERVER********************************************************//
	
	public void setCodOpc(String codOpc)
	{
		prefs.edit().putString(Constantes.SESION.TAG_CODOPC, codOpc).commit();
	}
	
	public String getCodOpc()
	{
		// Unlike most getters, the default here is "0", not an empty string.
		return prefs.getString(Constantes.SESION.TAG_CODOPC, "0");
	}
	
	public void setMovUsuario(String codEmp)
	{
		prefs.edit().putString(Constantes.SESION.TAG_CODMOV, codEmp).commit();
	}
	
	public String getLocUsuario()
	{
		return prefs.getString(Constantes.SESION.TAG_CODMOV, "");
	}

	public void setLocUsuario(String CodAne)
	{
		prefs.edit().putString(Constantes.SESION.TAG_CODLOC, CodAne).commit();	
	}
	
	public String getMovUsuario()
	{
		return prefs.getString(Constantes.SESION.TAG_CODLOC, "");
	}
	
	public void setUbiUsuario(String xUbigeo){
		prefs.edit().putString(Constantes.SESION.TAG_CODUBI, xUbigeo).commit();	
	}
	

	public String getUbiUsuario(){
		return prefs.getString(Constantes.SESION.TAG_CODUBI, "");
	}
	
	
	public void setAnexUsuario(String CodAnexo)
	{
		prefs.edit().putString(Constantes.SESION.TAG_CODANEX, CodAnexo).commit();	
	}
	
	
	public String getAnexUsuario()
	{
		return prefs.getString(Constantes.SESION.TAG_CODANEX, "");
	}

	public void setMaeTabApk(String maeTabApk)
	{
		prefs.edit().putString(Constantes.SESION.TAG_MaeTabApk, maeTabApk).commit();
	}

	public String getMaeTabApk()
	{
		return prefs.getString(Constantes.SESION.TAG_MaeTabApk, "");
	}
	public void setMaeTabPar(String maeTabApk)
	{
		// Writes TAG_MaeTabPar despite the parameter name, so it leaves the value read by
		// getMaeTabApk unchanged.
		prefs.edit().putString(Constantes.SESION.TAG_MaeTabPar, maeTabApk).commit();
	}

	public String getMaeTabPar()
	{
		return prefs.getString(Constantes.SESION.TAG_MaeTabPar, "");
	}


	public void setPrinterName(String pinterName)
	{
		prefs.edit().putString(Constantes.SESION.TAG_PrinterName, pinterName).commit();	
	}
	
	public String getPrinterName()
	{
		return prefs.getString(Constantes.SESION.TAG_PrinterName, "");
	}

	//limpiar los datos de la sesion actual
	public void cerrarsesion() 
	{
		// Each reset commits on its own, so these are five separate writes rather than one atomic
		// update; the keys stay present with empty values, which the getters return just as they
		// would their defaults.
		setCodUsu("");
		setIdSrv("");
		setIdTur("");
		setPeriodo("");
		// Reset with putBoolean, matching how getFlkValTur reads this key.
		setFlkValTur(false);
	}

	public void setNumRuc(String NumRuc)
	{
		prefs.edit().putString(Constantes.SESION.TAG_NUMRUC, NumRuc).commit();
	}

	public String getNumRuc()
	{
		return prefs.getString(Constantes.SESION.TAG_NUMRUC, "");
	}


	public void setConEvents(String ConEve)
	{
		prefs.edit().putString(Constantes.SESION.TAG_CONEVENTS, ConEve).commit();
	}

	public String getConEvents()
	{
		return prefs.getString(Constantes.SESION.TAG_CONEVENTS, "");
	}


	public void setUserREST(String userREST)
	{
		prefs.edit().putString(Constantes.SESION.TAG_USERREST, userREST).commit();	
	}

	public String getUserREST()
	{
		return prefs.getString(Constantes.SESION.TAG_USERREST, "");
	}

	public String getDB()
	{
		return prefs.getString(Constantes.SESION.TAG_DB, "");
	}

	public void setDB(String DB)
	{
		prefs.edit().putString(Constantes.SESION.TAG_DB, DB).commit();
	}

	public void setDBName(String DB)
	{
		prefs.edit().putString(Constantes.SESION.TAG_DB_NAME, DB).commit();
	}

	public String getDBName()
	{
		return prefs.getString(Constantes.SESION.TAG_DB_NAME, "");
	}

	public void setAPK(String APK)
	{
		prefs.edit().putString(Constantes.SESION.TAG_APK, APK).commit();
	}
	
	public String getAPK()
	{
		return prefs.getString(Constantes.SESION.TAG_APK, "");
	}

    public void setPlReloj(String APK)
    {
        prefs.edit().putString(Constantes.SESION.TAG_PLRELOJ, APK).commit();
    }

    public String getPlReloj()
    {
        return prefs.getString(Constantes.SESION.TAG_PLRELOJ, "");
    }

	public void setVERSION_CODE(String VERSION_CODE)
	{
		// The version code is kept as text; callers comparing versions have to parse it, and an
		// unset value reads back as an empty string.
		prefs.edit().putString(Constantes.SESION.TAG_VERSION_CODE, VERSION_CODE).commit();
	}

	public String getVERSION_CODE()
	{
		return prefs.getString(Constantes.SESION.TAG_VERSION_CODE, "");
	}


	public void setVAL_OPE_APK(String VAL_OPE_APK)
	{
		// Uses the TAB_VAL_OPE_APK key, whose prefix differs from the other keys; getVAL_OPE_APK
		// reads the same entry.
		prefs.edit().putString(Constantes.SESION.TAB_VAL_OPE_APK, VAL_OPE_APK).commit();
	}

	public String getVAL_OPE_APK()
	{
		return prefs.getString(Constantes.SESION.TAB_VAL_OPE_APK, "");
	}

	public void setAnexoMntRest(String val)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERANEXOMNTREST,val).commit();
	}

	public String getAnexoMntRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERANEXOMNTREST, "");
	}

	public void setArticuloMntRest(String val)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVERARTICULOMNTREST,val).commit();
	}

	public String getArticuloMntRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVERARTICULOMNTREST, "");
	}


	public void setMaetab(String val)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVER_MAETAB,val).commit();
	}

	public String getMaetab()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVER_MAETAB, "");
	}

	public void setMesaMntRest(String val)
	{
		// The underlying key string is TAG_MESAMNTREST, which getMesaMntRest reads back.
		prefs.edit().putString(Constantes.SESION.TAG_SERVER_MESAMNTREST,val).commit();
	}

	public String getMesaMntRest()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVER_MESAMNTREST, "");
	}

	public void setArcBase64(String val)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVER_ARCBASE64,val).commit();
	}

	public String getArcBase64()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVER_ARCBASE64, "");
	}



	public void setIdSrv(String val)
	{
		// Read by getIdSrv below and cleared by cerrarsesion at logout.
		prefs.edit().putString(Constantes.SESION.TAG_SERVER_ID,val).commit();
	}

	public void setEdbServer(String EdbServer)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVER_EDBSERVER,EdbServer).commit();
	}

	public void setEdbName(String EdbName)
	{
		prefs.edit().putString(Constantes.SESION.TAG_SERVER_EDBNAME,EdbName).commit();
	}



	public String getIdSrv()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVER_ID, "");
	}

	public String getEdbServer()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVER_EDBSERVER, "");
	}

	public String getEdbName()
	{
		return prefs.getString(Constantes.SESION.TAG_SERVER_EDBNAME, "");
	}

    public void setCodAneEmp(String val)
    {
        prefs.edit().putString(Constantes.SESION.TAG_CODANE_EMP,val).commit();
    }

    public String getCodAneEmp()
    {
        return prefs.getString(Constantes.SESION.TAG_CODANE_EMP, "");
    }

    // DATOS UTILES PARA EL LOGIN

	public String getLicense()
	{
		return prefs.getString(Constantes.SESION.TAG_LICENSE, "");
	}

	public void setLicense(String val)
	{
		prefs.edit().putString(Constantes.SESION.TAG_LICENSE, val).commit();
	}


	//Intentos de Login
	public void setIntentoValidaLogin(String val)
	{
		// Attempt counts are stored as strings; an unset value reads back as an empty string,
		// which Integer.parseInt rejects with NumberFormatException, so it needs handling before
		// any parse.
		prefs.edit().putString(Constantes.SESION.TAG_INTENTO_LOGIN,val).commit();
	}

	public String getIntentoValidaLogin()
	{
		return prefs.getString(Constantes.SESION.TAG_INTENTO_LOGIN, "");
	}

	//Intentos de Validacion RUC
	public void setIntentoValidaRuc(String val)
	{
		// Kept apart from the login-attempt count under its own key, so the two counters never
		// overwrite each other.
		prefs.edit().putString(Constantes.SESION.TAG_INTENTO_VALIDACION_RUC, val).commit();
	}

	public String getIntentoValidaRuc()
	{
		return prefs.getString(Constantes.SESION.TAG_INTENTO_VALIDACION_RUC, "");
	}

	public void setUrlSrv(String codUsu)
	{
		prefs.edit().putString(Constantes.SESION.TAG_URLSRV, codUsu).commit();
	}

	public String getUrlSrv()
	{
		return prefs.getString(Constantes.SESION.TAG_URLSRV, "");
	}

   public void setPeriodo(String value)
   {
	   prefs.edit().putString(Constantes.SESION.TAG_PERIODO, value).commit();
   }

	public String getPeriodo()
	{
		return prefs.getString(Constantes.SESION.TAG_PERIODO, "");
	}

	public void setIdTur(String value)
	{
		prefs.edit().putString(Constantes.SESION.TAG_ID_TUR, value).commit();
	}

	public String getIdTur()
	{
		return prefs.getString(Constantes.SESION.TAG_ID_TUR, "");
	}


	public void setFlkValTur(boolean value)
	{
		// This is the only boolean value here; reading TAG_FLKVALTUR with getString would throw
		// ClassCastException, because SharedPreferences checks the stored type.
		prefs.edit().putBoolean(Constantes.SESION.TAG_FLKVALTUR, value).commit();
	}

	public boolean getFlkValTur()
	{
		// Returns false both when the flag was never set and after cerrarsesion has reset it.
		return prefs.getBoolean(Constantes.SESION.TAG_FLKVALTUR, false);
	}

	//URL_GRUPO_DRAVOZA
	public void setUrlGrupoDRAVOZA(String value)
	{
		prefs.edit().putString(Constantes.SESION.TAG_URL_GRUPO_DRAVOZA, value).commit();
	}

	public String getUrlGrupoDRAVOZA()
	{
		return prefs.getString(Constantes.SESION.TAG_URL_GRUPO_DRAVOZA, "");
	}


	public void setLinksTab3(String value)
	{
		// The literal key LINKS_TAB3 is not among the Constantes.SESION keys, so the setter and
		// getLinksTab3 must keep using exactly this string.
		prefs.edit().putString("LINKS_TAB3", value).commit();
	}

	public String getLinksTab3()
	{
		return prefs.getString("LINKS_TAB3", "");
	}

	//URL_VALIDACION_RUC
	public void setUrlValidacionRUC(String value)
	{
		prefs.edit().putString(Constantes.SESION.TAG_URL_VALIDACION_RUC, value).commit();
	}

	// si no hay URL guardada se usa el servidor de validacion por defecto
	public String getUrlValidacionRUC()
	{
		String value = prefs.getString(Constantes.SESION.TAG_URL_VALIDACION_RUC, "");

		// For example, a stored "   " trims to empty and triggers the fallback, while a non-blank
		// stored URL is returned as saved, without trimming.
		if(value.trim().isEmpty()){
			// The fallback is not written back, so this getter keeps returning it until
			// setUrlValidacionRUC stores a non-blank value.
			value=BOUtil.urlServidorValidacion01;
		}

		return value;
	}

}
