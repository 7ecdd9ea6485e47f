/*
 * Gathers the app's static helpers: null-safe conversion of strings, widgets, JSON values and scan
 * results into defaults, date-range and date-text handling, alert dialogs, file copies to and from
 * the public Downloads folder, HTML styling snippets, and lookups that map field names to columns
 * through Maetabdet configuration rows. Most converters go through null2blank, which trims text
 * and turns null or the word "null" into an empty string, so their defaults (0, -1, "" or false)
 * depend on that step. Public static fields hold process-wide state that every caller shares:
 * throttle timestamps used by the evalBlock methods, the sort direction read by sortJson, scratch
 * maps, assorted date, text and list fields, and print content. Some methods read and write daily
 * counters kept in Sesion, and editaPaquete relies on generateViews filling
 * MantraListActivity.ubicaciones before the dialog's OK handler reads it.
 */
package com.dravoza.sidigeerp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.text.InputType;

import com.belnozo.decode.DecodeResult;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.AnexoDocumento;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDetPro;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.gui.MantraListActivity;
import com.dravoza.sidigeerp.gui.RedireccionaActivity;
import com.dravoza.sidigeerp.gui.TabDocActivity;
import com.dravoza.sidigeerp.util.Sesion;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BOUtil {


	public enum tipoFormularioEventoApk {
		APKFRCAMSERIEPAQ, FRM_CAMUBIPAQ,FRMCONTACTOS,FRMPAQAPK,FRMAPKFL
	}

	public static Double TipVta=1D;
	public static String UrlSDGGlobal="https://erp-main.example";
	public static String UrlSDGAlternativo="https://erp-alt.example";
	public static String CurrentUrl="https://erp-main.example";
	public static String FieldEdbServer="EdbServer";
	public static String FieldEdbName="EdbName";
	public static String urlServidorValidacion01 = "https://erp-main.example";
	public static String urlServidorValidacion02 = "https://erp-alt.example";
	public static String SDGFileProvider="com.dravoza.sidigeerp.fileprovider";
	public static String ADJ_FILENAME="";


	public static final String  TIPDOCAPK_INGRESO_ALMACEN="IN";
	public static final String TIPDOCAPK_SALIDA_ALMACEN="SA";

	public static final String TIPO_VISTA_EDICION_ARTICULO_TAB01="DATOS_GENERALES";
	public static final String TIPO_VISTA_EDICION_ARTICULO_TAB02="PAQUETES_IN";
	public static final String TIPO_VISTA_EDICION_ARTICULO_TAB03="PAQUETES_OUT";
	public static final String TIPO_VISTA_EDICION_ARTICULO_TAB04="PROGRAMACION";
	public static final String TIPO_VISTA_EDICION_ARTICULO_TAB05="PAQUETES_LIBRES";

	public static final String VERSION_NAME = "1.0";


	public static final int VALOR_DEFECTO_INDEXWEB = 999999;


	public static String V_TOTALIZA_COLUMNA = "T";
	public static String V_TOTALIZA_FILA = "TF";
	public static String BASE64Print = "";

	public static MovCab oMovCabTmp= null;

	/**
	 * Debounce check: returns true on the first call and whenever at least 400 ms of
	 * elapsedRealtime have passed since the last accepted call. A rejected call does not move the
	 * timestamp, so taps at 0, 300 and 600 ms give true, false, true. elapsedRealtime counts from
	 * boot, so changing the wall clock does not affect it.
	 */
	public static boolean evalBlockButton() {

		System.out.println("##################################### CLICK");
		System.out.println(SystemClock.elapsedRealtime() - mLastBsq);
		System.out.println("##################################### CLICK");

		// A zero timestamp means no call has been accepted yet in this process, because
		// elapsedRealtime is always positive once the device is running.
		if (mLastBsq == 0) {
			mLastBsq = SystemClock.elapsedRealtime();
			return true;
		}

		if ((SystemClock.elapsedRealtime() - mLastBsq) < 400) {
			return false;
		}

		mLastBsq = SystemClock.elapsedRealtime();

		return true;

	}



	public static Date dLastService;
	public static Date dLastTimeTask;

	/**
	 * Same debounce scheme as evalBlockButton, with a 60400 ms window and its own timestamp, so
	 * button throttling and this throttle do not reset each other.
	 */
	public static boolean evalBlockHttpClient() {

		System.out.println("##################################### CLICK");
		System.out.println(SystemClock.elapsedRealtime() - mLastBsqHttpClient);
		System.out.println("##################################### CLICK");

		if (mLastBsqHttpClient == 0) {
			mLastBsqHttpClient = SystemClock.elapsedRealtime();
			return true;
		}

		if ((SystemClock.elapsedRealtime() - mLastBsqHttpClient) < 60400) {
			return false;
		}

		mLastBsqHttpClient = SystemClock.elapsedRealtime();

		return true;

	}

	/**
	 * Third independent debounce with the same 60400 ms window, keyed on
	 * mLastBsqHttpClientValidacionRuc, so it is accepted or rejected separately from
	 * evalBlockHttpClient.
	 */
	public static boolean evalBlockHttpClientCheckRuc() {

		System.out.println("##################################### CLICK");
		System.out.println(SystemClock.elapsedRealtime() - mLastBsqHttpClientValidacionRuc);
		System.out.println("##################################### CLICK");

		if (mLastBsqHttpClientValidacionRuc == 0) {
			mLastBsqHttpClientValidacionRuc = SystemClock.elapsedRealtime();
			return true;
		}

		if ((SystemClock.elapsedRealtime() - mLastBsqHttpClientValidacionRuc) < 60400) {
			return false;
		}

		mLastBsqHttpClientValidacionRuc = SystemClock.elapsedRealtime();

		return true;

	}


	public static JSONObject objJsonInventario=null;

	/**
	 * Timestamps in elapsedRealtime milliseconds of the last accepted call for each evalBlock
	 * method; zero means none yet. They are public and static, so any code that writes them
	 * changes when the next call is accepted.
	 */
	public static long mLastBsq = 0;
	public static long mLastBsqHttpClient = 0;
	public static long mLastBsqHttpClientValidacionRuc = 0;
	public static Long sLastTimeTask = 120000L;

	public static String sLastTime = "15";

	public static List<JSONObject> lstArtSel = new ArrayList<JSONObject>();

	/**
	 * Tolerance used by isZero: any magnitude below one millionth counts as zero.
	 */
	private static final double ZERO_EPSILON = 0.000001d;

	public static String EMPRESA = "empresa";

	public static String DB_DEFAULT = "dravoza.sqlite";


	public static List<Integer> lstIdUbi = new ArrayList<Integer>();

	public static Calendar calDateFrom = null;
	public static Calendar calDateTo = null;
	public static String fechaDesde = "";
	public static String fechahasta = "";
	public static String idUbi = "";
	public static String desUbi = "";
	public static String lastLatitud = "";
	public static String lastLongitu = "";


	/**
	 * Formats with two decimals in the default locale, then swaps a decimal comma for a dot, so
	 * 3.456 gives "3.46" even on a device whose locale would print "3,46". A null argument throws
	 * when unboxed.
	 */
	public static String redondear(Double num) {
		return String.format("%.2f", num.doubleValue()).replace(",", ".");
	}

	/**
	 * decimales is spliced into the pattern, so "3" builds "%.3f"; str2Double turns null or NaN
	 * into 0 first, so those print as "0.000".
	 */
	public static String redondear(Double num, String decimales) {
		return String.format("%." + decimales + "f", str2Double(num)).replace(",", ".");
	}

	// Convierte "p. m." / "a. m." en "PM" / "AM"
	public static String quitarPuntoFecha(String msg) {
		// Each pattern expects exactly one whitespace character between the letter and the second
		// dot, as in "p. m.".
		return null2blank(msg).replaceAll("p\\.\\sm\\.", "PM").replaceAll("a\\.\\sm\\.", "AM");
	}

	// Convierte "PM" / "AM" en "p. m." / "a. m."
	public static String devolverPuntoFecha(String msg) {
		// Replaces every "PM" and "AM" anywhere in the text, not only a trailing time marker.
		return null2blank(msg).replaceAll("PM", "p. m.").replaceAll("AM", "a. m.");
	}

	public static boolean isZero(double a) {
		return Math.abs(a) < ZERO_EPSILON;
	}

	/**
	 * True only for "true", "1" or "S" in any case; the text is not trimmed, so " 1" counts as
	 * false, and null or "null" give false.
	 */
	public static boolean null2Boolean(String msg) {
		boolean rs = false;
		if (msg != null) {
			if (!msg.equalsIgnoreCase("null")) {
				if (msg.equalsIgnoreCase("true") || msg.equalsIgnoreCase("1")
						|| msg.equalsIgnoreCase("S")) {
					rs = true;
				}
			}
		}

		return rs;
	}



	/**
	 * Copies what the Uri holds (a gallery pick whose DATA path is missing or unreadable) into a new
	 * file in dir and returns its path; "" when it cannot be read.
	 */
	public static String copiarUriATemporal(Context context, Uri uri, File dir) {
		// try-with-resources closes the input stream on every path, including the early return
		// below.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			// openInputStream may return null when the provider has nothing to give; that is
			// reported like a read failure, as "".
			if (in == null) {
				return "";
			}
			// createTempFile picks a unique name starting with "GAL_" and ending ".img" inside
			// dir, so repeated picks never overwrite one another.
			File tmp = File.createTempFile("GAL_", ".img", dir);
			try (OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int n;
				// Copies in 8 KB chunks until read reports end of stream with -1.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
			return tmp.getAbsolutePath();
		} catch (IOException | SecurityException e) {
			return "";
		}
	}

	/**
	 * Central text normaliser used by most helpers: null, or text equal to "null" in any case,
	 * becomes ""; anything else is trimmed. The "null" check runs before trimming, so " null "
	 * comes back as "null".
	 */
	public static String null2blank(String msg) {
		String rs = "";
		if (msg != null) {
			if (!msg.equalsIgnoreCase("null")) {
				rs = msg.trim();
			}
		}
		return rs;
	}

	/**
	 * Same rule as the String version applied to the widget's current text; a null widget gives
	 * "".
	 */
	public static String null2blank(EditText edt) {
		String rs = "";
		if (edt != null) {

			String msg = edt.getText().toString();

			if (msg != null) {
				if (!msg.equalsIgnoreCase("null")) {
					rs = msg.trim();
				}
			}
		}
		return rs;
	}

	/**
	 * Parses through Double so "12.9" gives 12 by truncation. Empty text is not guarded and new
	 * Double("") throws NumberFormatException to the caller.
	 */
	public static Integer null2blank2Int(EditText edt) {
		int rs = 0;
		if (edt != null) {

			String msg = edt.getText().toString();

			if (msg != null) {
				if (!msg.equalsIgnoreCase("null")) {
					rs = new Double(msg.trim()).intValue();
				}
			}
		}
		return rs;
	}

	/**
	 * null2blank first turns "null" into "" and trims; a blank result then reaches new Double(""),
	 * which throws NumberFormatException. Only null itself gives 0.
	 */
	public static Integer null2blank2Int(String edt) {
		int rs = 0;
		if (edt != null) {


			String msg = null2blank(edt);

			if (msg != null) {
				if (!msg.equalsIgnoreCase("null")) {
					rs = new Double(msg.trim()).intValue();
				}
			}
		}
		return rs;
	}

	/**
	 * After trimming, every comma is removed so grouped input like "1,234.50" becomes "1234.50"
	 * and can be parsed as a number.
	 */
	public static String edt2String(EditText edt) {
		String rs = "";
		if (edt != null) {

			String msg = edt.getText().toString();

			if (msg != null) {
				if (!msg.equalsIgnoreCase("null")) {
					rs = msg.trim();
				}
			}
		}
		return rs.replaceAll(",", "");
	}


	/**
	 * TextView counterpart of the EditText version, with the same comma stripping.
	 */
	public static String edt2String(TextView edt) {
		String rs = "";
		if (edt != null) {

			String msg = edt.getText().toString();

			if (msg != null) {
				if (!msg.equalsIgnoreCase("null")) {
					rs = msg.trim();
				}
			}
		}
		return rs.replaceAll(",", "");
	}


	/**
	 * Returns the string "1" for 1, TRUE, YES or S in any case and "0" for anything else; a null
	 * argument throws.
	 */
	public static String any2Int(String edt) {
		String rs = "0";
		if (edt.equalsIgnoreCase("1") || edt.equalsIgnoreCase("TRUE") || edt.equalsIgnoreCase("YES") || edt.equalsIgnoreCase("S")) {
			rs = "1";
		}
		return rs;
	}


	/**
	 * Returns -1 for null, blank or unparseable text. parseInt rejects decimals, so "12.5" also
	 * gives -1.
	 */
	public static Integer null2Int(String edt) {
		int rs = -1;
		if (edt != null) {

			String msg = edt;

			try {
				if (null2blank(msg).length() > 0) {
					rs = Integer.parseInt(msg.trim());
				}
			} catch (Exception e) {

			}
		}
		return rs;
	}

	/**
	 * Any parse failure, including empty text, is swallowed and leaves 0.
	 */
	public static Double null2Double(EditText edt) {
		Double rs = 0d;
		if (edt != null) {

			try {

				String msg = edt.getText().toString();

				if (msg != null) {
					rs = new Double(msg.trim());
				}
			} catch (Exception e) {

			}
		}

		return rs;
	}


	/**
	 * Blank text gives 0, but non-blank text that is not a number throws NumberFormatException
	 * because nothing catches it here.
	 */
	public static Double null2Double(TextView edt) {
		Double rs = 0d;
		if (edt != null) {

			String msg = edt.getText().toString();

			if (null2blank(msg).length() > 0) {
				rs = new Double(msg.trim());
			}


		}
		return rs;
	}



	/**
	 * Gives 0 for null, blank, "null" or unparseable text; the catch keeps bad input from reaching
	 * the caller.
	 */
	public static Double null2Double(String edt) {
		Double rs = 0d;
		if (edt != null) {

			try {

				String msg = null2blank(edt);

				if (msg.length() > 0) {
					rs = new Double(msg.trim());
				}
			} catch (Exception e) {
				//Sin format
				//no mostrar nada
			}


		}
		return rs;
	}


	public static Double null2Double(Double edt) {
		Double rs = 0d;
		if (edt != null) {
			rs = edt;
		}
		return rs;
	}

	/**
	 * Null or NaN become 0; infinities pass through unchanged.
	 */
	public static Double str2Double(Double d) {
		Double rs = new Double("0");

		if (d != null) {
			if(!Double.isNaN(d)){
				rs=d;
			}

		}
		return rs;
	}

	/**
	 * Any failure gives 0, including null input, since new Double(null) throws and the catch takes
	 * every exception.
	 */
	public static Double str2Double(String d) {
		Double rs = new Double("0");
		try{
			rs=new Double(d);
		}catch (Exception e){

		}

		return rs;
	}

	/**
	 * Unlike the String and EditText versions, text reading "null" is returned as it is, only
	 * trimmed.
	 */
	public static String null2blank(TextView edt) {
		String rs = "";
		if (edt != null) {

			String msg = edt.getText().toString();

			if (msg != null) {
				rs = msg.trim();
			}


		}
		return rs;
	}


	/**
	 * Empty text gives -1; non-integer text throws NumberFormatException.
	 */
	public static Integer null2Int(TextView edt) {
		int rs = -1;
		if (edt != null) {

			String msg = edt.getText().toString();

			if (null2blank(msg).length() > 0) {
				rs = Integer.parseInt(msg.trim());
			}


		}
		return rs;
	}

	/**
	 * Blank text gives zero; digits of any length fit because BigInteger has no range limit, while
	 * other text throws.
	 */
	public static BigInteger null2BigInt(TextView edt) {
		BigInteger rs = new BigInteger("0");
		if (edt != null) {

			String msg = edt.getText().toString();

			if (null2blank(msg).length() > 0) {
				rs = new BigInteger(msg.trim());
			}


		}
		return rs;
	}


	/**
	 * Default pattern is day/month/year with a 12-hour clock and an English AM/PM marker. A parse
	 * failure returns the current time, so a bad string cannot be told from "now" by the result
	 * alone.
	 */
	public static Date getDateFromStr(String fecha, String format) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);


		if(format!=null){
			sdf = new SimpleDateFormat(format, Locale.ENGLISH);
		}
		Date d=null;

		try {
			d = sdf.parse(fecha);
		} catch (ParseException ex) {
			d = new Date();
			ex.printStackTrace();
		}

		return d;
	}


	/**
	 * A result whose text is null gives "" instead of failing.
	 */
	public static String null2blank(DecodeResult result) {
		String rs = "";

		if (result != null) {
			if (result.getText() != null) {
				rs = result.getText().toString().trim();
			}
		}

		return rs;
	}

	/**
	 * Only the result itself is checked for null; its text is read directly.
	 */
	public static String null2blank(BarcodeResult result) {
		String rs = "";

		if (result != null) {
			rs = result.getText().toString().trim();		}

		return rs;
	}



	/**
	 * Null becomes 0; any other value is returned as is.
	 */
	public static Double null2blank(Double msg) {
		Double rs = new Double(0);


		if (msg != null) {
			rs = msg;
		}


		return rs;
	}


	/**
	 * Returns the argument unchanged, null included, unlike the Double overload which defaults to
	 * 0.
	 */
	public static Integer null2blank(Integer msg) {
		Integer rs = null;


		if (msg != null) {
			rs = msg;
		}


		return rs;
	}



	/**
	 * Returns a Double from Double.valueOf, so "7.5" gives 7.5; blank or null gives 0, and
	 * non-numeric text throws NumberFormatException.
	 */
	public static Double str2Int(String msg) {
		Double rs = new Double(0);


		String val = null2blank(msg);
		if (val.length() > 0) {
			rs = Double.valueOf(val);
		}
		return rs;
	}


	/**
	 * Trims, then removes carriage returns and line feeds anywhere in the scanned text, so
	 * "AB\r\n12" becomes "AB12".
	 */
	public static String limpiaCodigoEscaneado(String codigo) {

		String rs = null2blank(codigo);


		rs = rs.replace("\r", "");
		rs = rs.replace("\n", "");

		return rs;
	}


	/**
	 * Pattern is day-month-year with dashes. SimpleDateFormat is lenient by default, so day 32 of
	 * January rolls into 1 February; unparseable text logs and returns the current time.
	 */
	public static Date strTodate(String strFecha) {

		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		Date fecha = null;
		try {
			fecha = format.parse(strFecha);
		} catch (ParseException ex) {
			fecha = new Date();
			ex.printStackTrace();
		}

		return fecha;
	}

	/**
	 * Same as the one-pattern version but with the caller's pattern and no logging; failure
	 * returns the current time.
	 */
	public static Date strTodate(String strFecha, String formato) {

		SimpleDateFormat format = new SimpleDateFormat(formato);
		Date fecha = null;
		try {
			fecha = format.parse(strFecha);
		} catch (ParseException e) {
			fecha = new Date();
		}
		return fecha;
	}


	/**
	 * Builds today's date with the given hour and minute and seconds set to zero, so "05:30"
	 * becomes today at 05:30:00; milliseconds keep their current value. Null or blank means
	 * "00:00", and text without a colon throws ArrayIndexOutOfBoundsException.
	 */
	public static Date getHours(String hora) {

		if (hora == null) {
			hora = "00:00";
		}
		if (hora.trim().length() == 0) {
			hora = "00:00";
		}
		int h = Integer.valueOf(hora.split(":")[0]);
		int m = Integer.valueOf(hora.split(":")[1]);

		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, h);
		cal.set(Calendar.MINUTE, m);
		cal.set(Calendar.SECOND, 0);

		Date d = cal.getTime();

		return d;
	}

	/**
	 * Prints today's date with the given time on a 12-hour clock, so "14:05" shows 02:05:00 with a
	 * PM marker. The marker text comes from the default locale and may take the dotted form that
	 * quitarPuntoFecha handles.
	 */
	public static String formatoHora(String hora) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");

		return sdf.format(getHours(hora));
	}

	/**
	 * Concatenates lines without separators, so "a\nb" reads back as "ab"; bytes are decoded with
	 * the platform default charset, and closing the reader also closes the stream.
	 */
	public static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}


	/**
	 * Overwrites any file of the same name in Downloads. If the open fails, nothing is written.
	 */
	public static void stringToFile(String contenido, String nombre) {

		String outFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				+ "/"
				+ nombre;

		OutputStream output = null;
		try {
			output = new FileOutputStream(outFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			// getBytes uses the platform default charset.
			output.write(contenido.getBytes());
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Copies the app's database file from the fixed internal path to a file of the same name in
	 * the public Downloads folder, in 1024-byte chunks, replacing any earlier copy. A missing
	 * source file throws FileNotFoundException.
	 */
	public static void backupDatabase(String db_name) throws IOException {
		//Open your local db as the input stream
		String inFileName = "/data/user/0/com.dravoza.sidigeerp/databases/"+db_name;
		File dbFile = new File(inFileName);
		FileInputStream fis = new FileInputStream(dbFile);
		// Open the empty db as the output stream
		String outFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				+ "/"
				+ db_name;
		OutputStream output = new FileOutputStream(outFileName);
		// Transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		while ((length = fis.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}
		// Close the streams
		output.flush();
		output.close();
		fis.close();
	}

	/**
	 * Reverse of backupDatabase: overwrites the internal database file with the copy of the same
	 * name in Downloads. A missing Downloads copy throws before the internal file is opened, so it
	 * stays untouched.
	 */
	public static void restoreDatabase(String db_name)
			throws IOException {
		String outFileName = "/data/user/0/com.dravoza.sidigeerp/databases/"+db_name;
		String inFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				+ "/"
				+ db_name;
		File dbFile = new File(inFileName);
		FileInputStream fis = new FileInputStream(dbFile);
		OutputStream output = new FileOutputStream(outFileName);
		// Transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;
		while ((length = fis.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}
		// Close the streams
		output.flush();
		output.close();
		fis.close();
	}


	/**
	 * Writes the HTML to a fixed file name in Downloads, replacing the previous one each call.
	 */
	public static void backupHtml(String html) {

		String outFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				+ "/android.html";

		OutputStream output = null;
		try {
			output = new FileOutputStream(outFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			output.write(html.getBytes());
			output.flush();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Copies the key iterator into a list so callers can index or reuse it.
	 */
	public static ArrayList<String> getJsonKeys(JSONObject json) {
		ArrayList<String> jsonKeys = new ArrayList<String>();
		Iterator<String> iter = json.keys();

		while (iter.hasNext()) {

			jsonKeys.add(iter.next());
		}

		return jsonKeys;
	}

	/**
	 * Matches the key ignoring case by scanning every key; if several keys differ only in case,
	 * the last one visited wins. getString turns non-string values into text, so 5 gives "5", and
	 * text "null" comes back as "" through null2blank.
	 */
	public static String getJsonKey2String(JSONObject obj, String key) {

		String rpta = "";

		try {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String keyObj = keys.next();

				if (keyObj.equalsIgnoreCase(key) == true) {

					rpta = null2blank(obj.getString(keyObj));
				}
			}
		} catch (JSONException e) {
			// Something went wrong!
		}

		return rpta;
	}

	/**
	 * A value that does not parse as an int, such as "12.0", ends the scan through the catch and
	 * leaves 0 or the value already found.
	 */
	public static int getJsonKey2Integer(JSONObject obj, String key) {

		int rpta = 0;

		try {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String keyObj = keys.next();

				if (keyObj.equalsIgnoreCase(key) == true) {

					String s = null2blank(obj.getString(keyObj));

					rpta = Integer.parseInt(s);

				}
			}
		} catch (NumberFormatException e) {
			// Something went wrong!
		} catch (JSONException e) {
			// Something went wrong!
		}

		return rpta;
	}

	/**
	 * The value is parsed as an int first, so numbers beyond the int range fail and give 0 despite
	 * the BigInteger result.
	 */
	public static BigInteger getJsonKey2BigInteger(JSONObject obj, String key) {

		BigInteger rpta = BigInteger.valueOf(0);

		try {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String keyObj = keys.next();

				if (keyObj.equalsIgnoreCase(key) == true) {

					String s = null2blank(obj.getString(keyObj));

					rpta = BigInteger.valueOf(Integer.parseInt(s));

				}
			}
		} catch (NumberFormatException e) {
			// Something went wrong!
		} catch (JSONException e) {
			// Something went wrong!
		}

		return rpta;
	}

	/**
	 * Returns true at the first case-insensitive key match whose value is "true", "1" or "S";
	 * other matches keep scanning, and no match gives false.
	 */
	public static Boolean getJsonKey2Boolean(JSONObject obj, String key) {

		Boolean res = false;

		try {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String keyObj = keys.next();
				if (keyObj.equalsIgnoreCase(key) == true) {

					String rpta = null2blank(obj.getString(keyObj));

					if (rpta.equalsIgnoreCase("true") || rpta.equalsIgnoreCase("1") || rpta.equalsIgnoreCase("S")) {
						res = true;
						return res;
					}

				}
			}
		} catch (JSONException e) {
			// Something went wrong!
		}

		return res;
	}

	/**
	 * getInt also accepts numeric strings and truncates doubles, so "7" or 7.9 give 7; a value it
	 * cannot coerce ends the scan with 0.
	 */
	public static int getJsonKey2Int(JSONObject obj, String key) {

		int rpta = 0;

		try {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String keyObj = keys.next();

				if (keyObj.equalsIgnoreCase(key) == true) {

					rpta = null2blank(obj.getInt(keyObj));
				}
			}
		} catch (JSONException e) {
			// Something went wrong!
		}

		return rpta;
	}


	/**
	 * getDouble accepts numbers and numeric strings; failure leaves 0.
	 */
	public static Double getJson2Double(JSONObject obj, String key) {

		Double rpta = 0D;

		try {
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String keyObj = keys.next();

				if (keyObj.equalsIgnoreCase(key) == true) {

					rpta = null2blank(obj.getDouble(keyObj));
				}
			}
		} catch (JSONException e) {
			// Something went wrong!
		}

		return rpta;
	}

	/**
	 * null2blank turns null into "", and Double.valueOf("") throws NumberFormatException, so blank
	 * input is not defaulted here.
	 */
	public static Double string2Double(String value) {
		Double rpta = Double.valueOf(null2blank(value));

		return rpta;
	}



	/**
	 * Only "1" and "true" in any case count; a null argument throws.
	 */
	public static boolean string2Boolean(String value) {
		boolean rs = false;
		if(value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true")) {
			rs = true;
		}
		return rs;
	}

	public static Double getJsonKey2Double(JSONObject obj, String key) {

		Double rpta = 0D;

		try {

			// This first lookup uses the exact-case key; when that key is missing the
			// JSONException skips the case-insensitive scan and the result is 0, so the scan only
			// runs when the exact key exists with a non-blank value.
			if (null2blank(obj.getString(key)).length() > 0) {
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String keyObj = keys.next();

					if (keyObj.equalsIgnoreCase(key) == true) {

						try {
							rpta = new Double(null2blank(obj.getString(keyObj)));
						} catch (Exception e) {

						}
					}
				}
			}


		} catch (NumberFormatException e) {
			// Something went wrong!
		} catch (JSONException e) {
			// Something went wrong!
		}

		return rpta;
	}

	/**
	 * Returns null unless at least one of the ten xSubArt codes is non-blank; otherwise the object
	 * carries all ten code keys and all ten name keys, blank ones included.
	 */
	public static JSONObject getClasificadorDinamico(Articulos art) {

		JSONObject obj = null;
		try {

			if (null2blank(art.getxSubArt01()).length() > 0 ||
					null2blank(art.getxSubArt02()).length() > 0 ||
					null2blank(art.getxSubArt03()).length() > 0 ||
					null2blank(art.getxSubArt04()).length() > 0 ||
					null2blank(art.getxSubArt05()).length() > 0 ||
					null2blank(art.getxSubArt06()).length() > 0 ||
					null2blank(art.getxSubArt07()).length() > 0 ||
					null2blank(art.getxSubArt08()).length() > 0 ||
					null2blank(art.getxSubArt09()).length() > 0 ||
					null2blank(art.getxSubArt10()).length() > 0) {

				obj = new JSONObject();
				obj.put("CodSub01", null2blank(art.getxSubArt01()));
				obj.put("CodSub02", null2blank(art.getxSubArt02()));
				obj.put("CodSub03", null2blank(art.getxSubArt03()));
				obj.put("CodSub04", null2blank(art.getxSubArt04()));
				obj.put("CodSub05", null2blank(art.getxSubArt05()));
				obj.put("CodSub06", null2blank(art.getxSubArt06()));
				obj.put("CodSub07", null2blank(art.getxSubArt07()));
				obj.put("CodSub08", null2blank(art.getxSubArt08()));
				obj.put("CodSub09", null2blank(art.getxSubArt09()));
				obj.put("CodSub10", null2blank(art.getxSubArt10()));

				obj.put("NomSubArt01", null2blank(art.getsNomSubArt01()));
				obj.put("NomSubArt02", null2blank(art.getsNomSubArt02()));
				obj.put("NomSubArt03", null2blank(art.getsNomSubArt03()));
				obj.put("NomSubArt04", null2blank(art.getsNomSubArt04()));
				obj.put("NomSubArt05", null2blank(art.getsNomSubArt05()));
				obj.put("NomSubArt06", null2blank(art.getsNomSubArt06()));
				obj.put("NomSubArt07", null2blank(art.getsNomSubArt07()));
				obj.put("NomSubArt08", null2blank(art.getsNomSubArt08()));
				obj.put("NomSubArt09", null2blank(art.getsNomSubArt09()));
				obj.put("NomSubArt10", null2blank(art.getsNomSubArt10()));


			}
		} catch (JSONException e) {
			e.printStackTrace();

		}


		return obj;
	}

	/**
	 * Unlike getClasificadorDinamico, always builds the object, reading the CodSub getters, so all
	 * twenty keys are present even when every value is blank.
	 */
	public static JSONObject getClasificadorDinamicoV2(Articulos art) {
		JSONObject obj = null;
		try {

			obj = new JSONObject();
			obj.put("CodSub01", null2blank(art.getCodSub01()));
			obj.put("CodSub02", null2blank(art.getCodSub02()));
			obj.put("CodSub03", null2blank(art.getCodSub03()));
			obj.put("CodSub04", null2blank(art.getCodSub04()));
			obj.put("CodSub05", null2blank(art.getCodSub05()));
			obj.put("CodSub06", null2blank(art.getCodSub06()));
			obj.put("CodSub07", null2blank(art.getCodSub07()));
			obj.put("CodSub08", null2blank(art.getCodSub08()));
			obj.put("CodSub09", null2blank(art.getCodSub09()));
			obj.put("CodSub10", null2blank(art.getCodSub10()));

			obj.put("NomSubArt01", null2blank(art.getsNomSubArt01()));
			obj.put("NomSubArt02", null2blank(art.getsNomSubArt02()));
			obj.put("NomSubArt03", null2blank(art.getsNomSubArt03()));
			obj.put("NomSubArt04", null2blank(art.getsNomSubArt04()));
			obj.put("NomSubArt05", null2blank(art.getsNomSubArt05()));
			obj.put("NomSubArt06", null2blank(art.getsNomSubArt06()));
			obj.put("NomSubArt07", null2blank(art.getsNomSubArt07()));
			obj.put("NomSubArt08", null2blank(art.getsNomSubArt08()));
			obj.put("NomSubArt09", null2blank(art.getsNomSubArt09()));
			obj.put("NomSubArt10", null2blank(art.getsNomSubArt10()));


		} catch (JSONException e) {
			e.printStackTrace();

		}


		return obj;
	}

	/**
	 * Same twenty keys as the Articulos versions, taken from a movement detail line.
	 */
	public static JSONObject getClasificadorDinamicoV3(MovDetPro movDetPro) {

		JSONObject obj = null;
		try {


			obj = new JSONObject();
			obj.put("CodSub01", null2blank(movDetPro.getCodSub01()));
			obj.put("CodSub02", null2blank(movDetPro.getCodSub02()));
			obj.put("CodSub03", null2blank(movDetPro.getCodSub03()));
			obj.put("CodSub04", null2blank(movDetPro.getCodSub04()));
			obj.put("CodSub05", null2blank(movDetPro.getCodSub05()));
			obj.put("CodSub06", null2blank(movDetPro.getCodSub06()));
			obj.put("CodSub07", null2blank(movDetPro.getCodSub07()));
			obj.put("CodSub08", null2blank(movDetPro.getCodSub08()));
			obj.put("CodSub09", null2blank(movDetPro.getCodSub09()));
			obj.put("CodSub10", null2blank(movDetPro.getCodSub10()));

			obj.put("NomSubArt01", null2blank(movDetPro.getNomSubArt01()));
			obj.put("NomSubArt02", null2blank(movDetPro.getNomSubArt02()));
			obj.put("NomSubArt03", null2blank(movDetPro.getNomSubArt03()));
			obj.put("NomSubArt04", null2blank(movDetPro.getNomSubArt04()));
			obj.put("NomSubArt05", null2blank(movDetPro.getNomSubArt05()));
			obj.put("NomSubArt06", null2blank(movDetPro.getNomSubArt06()));
			obj.put("NomSubArt07", null2blank(movDetPro.getNomSubArt07()));
			obj.put("NomSubArt08", null2blank(movDetPro.getNomSubArt08()));
			obj.put("NomSubArt09", null2blank(movDetPro.getNomSubArt09()));
			obj.put("NomSubArt10", null2blank(movDetPro.getNomSubArt10()));


		} catch (JSONException e) {
			e.printStackTrace();

		}


		return obj;
	}


	/**
	 * Null input gives null, while text that fails to parse gives an empty object, so callers can
	 * tell the two cases apart.
	 */
	public static JSONObject stringToJson(String str) {

		JSONObject json = null;

		if (str != null) {
			try {
				json = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
				json = new JSONObject();
			}
		}
		return json;
	}



	/**
	 * Unparseable text logs and gives null.
	 */
	public static JSONArray stringToJsonArray(String str) {

		JSONArray json = null;

		try {
			json = new JSONArray(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}


	/**
	 * Returns the array stored under "tabdoc", or null after logging when that key is missing or
	 * not an array.
	 */
	public static JSONArray getJsonArray(JSONObject json, String str) {
		JSONArray obj = null;

		try {
			obj = json.getJSONArray("tabdoc");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Exact-case lookup; a missing key logs and gives "".
	 */
	public static String getStrJsonObject(JSONObject obj, String key) {
		String s = "";

		try {
			s = null2blank(obj.getString(key));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return s;
	}


	/**
	 * Collects keys whose value is blank or reads as "null". Collecting first lets a caller remove
	 * them afterwards without changing the object while its keys are iterated.
	 */
	public static List<String> getEmptyJson(JSONObject obj) {

		List<String> remover_lineas = new ArrayList<>();

		Iterator<?> keys = obj.keys();

		while (keys.hasNext()) {
			String key = (String) keys.next();
			try {
				String value = obj.getString(key);

				if (null2blank(value).trim().length() == 0) {
					remover_lineas.add(key);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return remover_lineas;
	}


	/**
	 * Shared, mutable maps held for the whole process; any caller can read or overwrite entries.
	 */
	public static HashMap<String, String> json_temporal = new HashMap<String, String>();


	public static HashMap<String, String> configuracionAdicional = new HashMap<String, String>();

	/**
	 * Turns a period code into FECHA_INICIO and FECHA_FIN strings in day/month/year form, measured
	 * from the current date. Codes are matched in upper case; any unknown code, an empty one
	 * included, falls to the default branch, and null throws.
	 */
	public static HashMap<String, String> getFiltroC0(String param1) {
		HashMap<String, String> fechas = new HashMap<String, String>();

		if (param1.isEmpty()) {


		}

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

		Calendar cal = new GregorianCalendar();
		Calendar aux1 = null;
		Calendar aux2 = null;

		switch (param1.toUpperCase()) {

			// Rolling seven days ending today: on the 10th the range is the 4th to the 10th.
			case "AWEEK":
				aux1 = (Calendar) cal.clone();
				aux2 = (Calendar) aux1.clone();
				aux1.add(Calendar.DAY_OF_YEAR, -6);
				break;
			case "WEEKF":
				aux1 = (Calendar) cal.clone();
				// Moves back to the locale's first weekday: with Sunday first and today Wednesday,
				// the shift is 1 - 4 = -3 days, and the range runs Sunday to Saturday.
				aux1.add(Calendar.DAY_OF_WEEK, aux1.getFirstDayOfWeek() - aux1.get(Calendar.DAY_OF_WEEK));
				aux2 = (Calendar) aux1.clone();
				aux2.add(Calendar.DAY_OF_YEAR, 6);
				break;
			case "WEEKF-N":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.DAY_OF_WEEK, aux1.getFirstDayOfWeek() - aux1.get(Calendar.DAY_OF_WEEK));
				aux1.add(Calendar.DATE, 7);
				aux2 = (Calendar) aux1.clone();
				aux2.add(Calendar.DAY_OF_YEAR, 6);
				break;
			case "DATE":
				aux1 = (Calendar) cal.clone();
				aux2 = (Calendar) aux1.clone();
				break;
			// aux2 takes aux1's month maximum; both are in the current month, so the range is the
			// whole current month, as with MONTHF1 and MONTHF.
			case "MONTH":
				aux1 = (Calendar) cal.clone();
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) cal.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux1.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;
			// First day of the previous month up to today.
			case "MONTH2":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -1);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) cal.clone();
				break;
			case "MONTHF1":
				aux1 = (Calendar) cal.clone();
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) cal.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;
			// Each MONTHFn covers one whole calendar month n-1 months back, so MONTHF3 called in
			// May gives 1 to 31 March.
			case "MONTHF2":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -1);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;

			case "MONTHF3":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -2);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;

			case "MONTHF4":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -3);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;

			case "MONTHF5":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -4);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;


			case "MONTHF6":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -5);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;


			case "MONTHF7":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -6);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;


			case "MONTHF8":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -7);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;


			case "MONTHF9":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.MONTH, -8);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;

			// From 1 January of the current year to the last day of the current month.
			case "FMONTH":
				aux1 = (Calendar) cal.clone();
				aux1.set(Calendar.MONTH, 0);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) cal.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;
			case "MONTHF":
				aux1 = (Calendar) cal.clone();
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) cal.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;
			// From 1 January of the current year up to today.
			case "YEAR":
				aux1 = (Calendar) cal.clone();
				aux1.set(Calendar.MONTH, 0);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) cal.clone();
				break;
			// The whole current calendar year.
			case "FYEAR":
				aux1 = (Calendar) cal.clone();
				aux1.set(Calendar.MONTH, 0);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.MONTH, 11);
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;
			// Matched only by the literal text "YEARF/YEARF1". aux2 ends on the last day of the
			// same year as aux1.
			case "YEARF/YEARF1":
				aux1 = (Calendar) cal.clone();
				aux1.set(Calendar.MONTH, 0);
				aux1.add(Calendar.YEAR, -1);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) aux1.clone();
				aux2.set(Calendar.MONTH, 11);
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;
			// From the first of this month a year ago to the last day of this month, so on 15 May
			// it spans 1 May of last year to 31 May of this year.
			case "AYEAR":
				aux1 = (Calendar) cal.clone();
				aux1.add(Calendar.YEAR, -1);
				aux1.set(Calendar.DAY_OF_MONTH, aux1.getActualMinimum(Calendar.DAY_OF_MONTH));
				aux2 = (Calendar) cal.clone();
				aux2.set(Calendar.DAY_OF_MONTH, aux2.getActualMaximum(Calendar.DAY_OF_MONTH));
				break;
			// Any other text is read as a day/month/year date, after restoring dotted AM/PM
			// markers; the start is one month before that date and the end is today. Unparseable
			// text becomes the current time, so the start is one month ago.
			default:

				Date d = strTodate(devolverPuntoFecha(param1.toUpperCase()), "dd/MM/yyyy");


				aux1 = new GregorianCalendar();
				aux1.setTime(d);
				aux1.add(Calendar.MONTH, -1);
				aux2 = (Calendar) cal.clone();
				break;


		}

		// Both ends are formatted without time of day.
		fechas.put("FECHA_INICIO", df.format(aux1.getTime()));
		fechas.put("FECHA_FIN", df.format(aux2.getTime()));


		return fechas;
	}

	/**
	 * Expects Estado for the title and Mensaje for the body. Text that does not parse, or lacks
	 * either key, is shown raw under an "Error" title; org.json also accepts the single-quoted
	 * text built by returnJsonMessage and getError.
	 */
	public static void alertViewFromJson(Context ctx, String json) {
		try {

			JSONObject j = new JSONObject(json);
			alertView(ctx, j.getString("Estado"), j.getString("Mensaje"));

		} catch (JSONException e) {
			alertView(ctx, "Error", null2blank(json));
		}

	}

	public static void alertViewFromJsonCustomTitle(Context ctx, String title, String json) {
		try {

			JSONObject j = new JSONObject(json);
			alertView(ctx, title, j.getString("Mensaje"));

		} catch (JSONException e) {
			alertView(ctx, "Error", null2blank(json));
		}

	}

	/**
	 * The empty listener still dismisses the dialog, since AlertDialog closes itself when a button
	 * is pressed.
	 */
	public static void alertView(Context ctx, String titulo, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(titulo).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialoginterface,
								int i) {
			}
		}).show();
	}


	/**
	 * ctx must be an Activity; the cast happens only when Ok is pressed, and that activity then
	 * finishes.
	 */
	public static void alertViewFinish(Context ctx, String titulo, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(titulo).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialoginterface,
								int i) {
				((Activity) ctx).finish();
			}
		}).show();
	}

	/**
	 * CLEAR_TASK together with NEW_TASK empties the back stack, so after Ok the user cannot go
	 * back to the screen that showed the dialog; codigoOpcion travels as an intent extra.
	 */
	public static void goToHome(Context ctx, String titulo, String message, String codigoOpcion) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle(titulo).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialoginterface,
								int i) {

				Intent intent = new Intent(ctx, RedireccionaActivity.class);
				intent.putExtra("codigoOpcion", codigoOpcion);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ctx.startActivity(intent);

			}
		}).

				show();

	}

	/**
	 * Rewrites "SI" or "NO", in any case, to a real JSON boolean under the same key and returns
	 * it. Other values are left as they are and give false, as does a missing key.
	 */
	public static boolean limpiarBooleanJson(JSONObject obj, String key) {

		Boolean field = false;
		Boolean b = false;
		try {

			String b1 = obj.getString(key);
			if (b1.toUpperCase().equals("SI")) {
				b = true;
				field = true;
			} else if (b1.toUpperCase().equals("NO")) {
				b = false;
				field = true;

			}

			if (field) {

				obj.put(key, b);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}

	/* Pasa la fecha del campo a formato dd/MM/yyyy HH:mm:ss */
	public static String dateToJson(JSONObject cab, String key) {
		// Both formats use the same pattern, so the value is parsed and re-printed: unpadded
		// "1/2/..." becomes "01/02/..." and, because parsing is lenient, out-of-range fields roll
		// over. On failure the key is left alone and "" is returned.
		DateFormat dateFormatO = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		DateFormat dateFormatD1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String fec = "";
		try {

			fec = dateFormatD1.format(dateFormatO.parse(cab.getString(key)));
			cab.put(key, fec);


		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fec;
	}


	/**
	 * Returns the largest element plus one, so [3, 7, 5] gives 8, an empty list gives 1 and [-5,
	 * -3] gives -2; a null element throws when unboxed.
	 */
	public static int getMaxList(ArrayList<Integer> list) {
		int max = 0;

		if (list.size() > 0) {
			max = list.get(0);
		}

		for (Integer i : list) {
			if (i > max) {
				max = i;
			}
		}
		max = max + 1;
		return max;
	}



	/**
	 * Strings longer than 36 characters are split after the 35th with two HTML line breaks; a
	 * 40-character text becomes 35 characters, the breaks, then the last 5. Exactly 36 characters
	 * stays unchanged.
	 */
	public static String br2String(String cadena) {

		if(cadena.length() > 36) {
			return cadena.substring(0, 35)+"<br><br>"+cadena.substring(35, cadena.length());
		} else {
			return cadena;
		}

	}

	/**
	 * Inserts node jo under its parent in a tree of JSON nodes and records its Codigo-to-IdObj
	 * pair in ids. The parent code is found by cutting length/Nivel characters off the end: Codigo
	 * "010203" with Nivel "3" drops 2 characters and looks for "0102". The search is depth-first
	 * through each node's children and keeps going after a match.
	 */
	public static void buscaNodoPadre(JSONArray obj, JSONObject jo, HashMap<String, String> ids) {
		String codigo;
		try {
			codigo = jo.getString("Codigo");
			String nivel = jo.getString("Nivel");
			// Read only to throw if Tipo is missing, which rejects the node before any search.
			jo.getString("Tipo");

			// A Nivel of 0 throws ArithmeticException, which the JSONException catch does not
			// handle.
			int n =codigo.length();
			int d =Integer.valueOf(nivel);
			int t = n/d;

			if ( n % d == 0) {
				codigo = codigo.substring(0, codigo.length() - t);
			}else{
				codigo = codigo.substring(0, codigo.length() - t);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		for (int i = 0; i <obj.length(); i++) {
			try {
				JSONObject tmp = obj.getJSONObject(i);

				if( tmp.getString("Codigo").equals(codigo)) {
					try {

						JSONObject json  = new JSONObject();
						json.put("id", jo.getString("Codigo"));
						json.put("Codigo", jo.getString("Codigo"));
						json.put("text", jo.getString("Nombre"));
						json.put("IdObj", jo.getString("IdObj"));

						// Icon path chosen by Tipo: SUB and ADJ have their own images, any other
						// type gets the default node image.
						String img = "images/nodo.png";
						if( jo.getString("Tipo").equals("SUB") ) {
							img = "images/sub-nodo.png";
						} else if( jo.getString("Tipo").equals("ADJ") ) {
							img = "images/doc.ico";
						}

						json.put("icon", img);

						ids.put(jo.getString("Codigo"), jo.getString("IdObj"));


						// Appends to the parent's existing children array, or creates it when the
						// parent has none yet.
						try {
							JSONArray a = tmp.getJSONArray("children");
							a.put(json);
						} catch (JSONException e) {
							JSONArray nodo = new JSONArray();
							nodo.put(json);
							tmp.put("children", nodo);
						}


					}catch (JSONException e) {

					}
				} else {
					// Not the parent here, so the search descends into this node's children; a
					// node without children is skipped through the empty catch.
					try {
						JSONArray a = tmp.getJSONArray("children");
						buscaNodoPadre(a, jo, ids);
					} catch (JSONException e) {

					}
				}
			}catch (JSONException e) {


			}

		}
	}

	/**
	 * Decodes the hex text and writes the bytes to a Downloads file of the given name, replacing
	 * any file already there.
	 */
	public static void hextoFile(String hex, String nombre) {

		String outFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
				+ "/"
				+ nombre;

		OutputStream output = null;
		byte[] b = hexStringToByteArray(hex);
		try {
			output = new FileOutputStream(outFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			output.write(b);
			output.flush();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two hex digits make one byte, so "0aFF" gives 0x0A and 0xFF, the second stored as -1 in a
	 * signed byte. An odd trailing digit is dropped by the halved length, and non-hex digits throw
	 * NumberFormatException.
	 */
	public static byte[] hexStringToByteArray(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int index = i * 2;
			int v = Integer.parseInt(s.substring(index, index + 2), 16);
			b[i] = (byte) v;
		}
		return b;
	}

	/**
	 * Replaces every "#empresa#" with reemplaza. appendReplacement reads a dollar sign or
	 * backslash in reemplaza as a group reference or escape, not as plain text.
	 */
	public static String formateaSQL(String msg, String reemplaza) {
		Pattern p = Pattern.compile("#empresa#");
		Matcher m = p.matcher(msg);

		StringBuffer result = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(result, reemplaza);
		}
		m.appendTail(result);
		return result.toString();

	}


	/**
	 * Substring test on lower-case Spanish month names, first match wins; "Enero" in capitals or
	 * unknown text gives 0, and null throws.
	 */
	public static int mes2Nro(String mes) {
		int cod_mes = 0;

		if (mes.contains("enero")) {
			cod_mes = 1;
		} else if (mes.contains("febrero")) {
			cod_mes = 2;
		} else if (mes.contains("marzo")) {
			cod_mes = 3;
		} else if (mes.contains("abril")) {
			cod_mes = 4;
		} else if (mes.contains("mayo")) {
			cod_mes = 5;
		} else if (mes.contains("junio")) {
			cod_mes = 6;
		} else if (mes.contains("julio")) {
			cod_mes = 7;
		} else if (mes.contains("agosto")) {
			cod_mes = 8;
		} else if (mes.contains("septiembre")) {
			cod_mes = 9;
		} else if (mes.contains("octubre")) {
			cod_mes = 10;
		} else if (mes.contains("noviembre")) {
			cod_mes = 11;
		} else if (mes.contains("diciembre")) {
			cod_mes = 12;
		}

		return cod_mes;
	}

	/**
	 * Builds a label then a control for each map entry, in map order, skipping TOOLTEXT;
	 * editaPaquete depends on that label-control pairing. ESTADO gets a spinner, ACTIVO a checkbox
	 * and other keys an EditText. Only IdLote, Saldo, FecVen, FecPro, Activo, Estado and
	 * Ubicacion, matched in exact case, are editable and shown in blue.
	 */
	public static List<View> generateViews(final Context context, Map<String, Object> collection) {
		List<View> mapViews = new ArrayList<View>();

		for (Map.Entry<String, Object> entry : collection.entrySet()) {
			String key = entry.getKey();
			if (key.toUpperCase().equals("TOOLTEXT")) {
				continue;
			}

			TextView tv = new TextView(context);
			tv.setText(entry.getKey());

			if (key.toUpperCase().equals("ESTADO")) {
				Spinner et = new Spinner(context);
				// Fills the shared ubicaciones list that editaPaquete later uses to turn a spinner
				// position into a code; the adapter gets its own list from the same query, so
				// positions line up only while both calls return the same rows.
				MantraListActivity.ubicaciones = MaetabdetDAO.getInstance(context).getMaeTabCBO("xEstUbi", "A");
				ArrayAdapter<Maetabdet> adapter1 = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item,
						MaetabdetDAO.getInstance(context).getMaeTabCBO("xEstUbi", "A"));
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				et.setAdapter(adapter1);

				String sel = entry.getValue().toString();
				if (sel != null) {
					int contador = 0;
					// Selects the position whose CodIte equals the stored value; if several match,
					// the last one stays selected.
					for (Maetabdet m : MantraListActivity.ubicaciones) {
						if (m.getCodIte() != null && sel.equals(m.getCodIte())) {
							et.setSelection(contador);
						}
						contador++;
					}
				}

				mapViews.add(tv);
				mapViews.add(et);
				continue;
			}

			if (key.toUpperCase().equals("ACTIVO")) {
				CheckBox et = new CheckBox(context);
				if (entry.getValue().toString().equals("1")) {
					et.setChecked(true);
				} else {
					et.setChecked(false);
				}
				mapViews.add(tv);
				mapViews.add(et);
				continue;
			}

			final EditText et = new EditText(context);

			// Date keys are matched in upper case here, but the editable check below compares
			// exact case, so only "FecVen" and "FecPro" become enabled.
			if (key.toUpperCase().equals("FECVEN") || key.toUpperCase().equals("FECPRO")) {
				// Las fechas solo se editan con el selector de fecha
				et.clearFocus();
				et.setFocusable(false);
				et.setCursorVisible(false);
				et.setFocusableInTouchMode(false);
				// Focus is disabled so the keyboard never opens; the ten-character limit fits a
				// day/month/year date written by the picker.
				et.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
				et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				et.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
						// The click handler casts context to FragmentActivity, so these views must
						// live in one or the click throws ClassCastException.
						FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
						new TabDocActivity.DatePickerFragment(et, "").show(fragmentManager, "DatePicker");
					}
				});
			}

			if (!key.equals("IdLote") && !key.equals("Saldo") && !key.equals("FecVen") && !key.equals("FecPro")
					&& !key.equals("Activo") && !key.equals("Estado") && !key.equals("Ubicacion")) {
				et.setEnabled(false);
			} else {
				et.setEnabled(true);
				et.setTextColor(Color.BLUE);
				tv.setTextColor(Color.BLUE);
			}

			et.setText(entry.getValue().toString());
			mapViews.add(tv);
			mapViews.add(et);
		}

		return mapViews;
	}

	/**
	 * Does nothing unless MantraListActivity.NUM is "4". Otherwise it shows the package at pos as
	 * a scrollable form and, on OK, rebuilds its map from the edited controls, replaces the entry,
	 * refreshes the summary text and list, then runs validaPaquetes.
	 */
	public static void editaPaquete(Context context, int pos) {
		final int position = pos;
		if (MantraListActivity.NUM.equals("4")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			LinearLayout linerLayout = new LinearLayout(context);
			linerLayout.setOrientation(LinearLayout.VERTICAL);
			linerLayout.setPadding(120, 60, 120, 0);

			final List<View> mapViews = generateViews(context, MantraListActivity.paquetes.get(pos));
			for (View view : mapViews) {
				linerLayout.addView(view);
			}

			// context must be an Activity to inflate the scroll layout and read the screen size.
			Activity activity = (Activity) context;
			View customLayout = activity.getLayoutInflater().inflate(R.layout.scroll_form, null);
			ScrollView scroll = (ScrollView) customLayout.findViewById(R.id.scrollview);
			ViewGroup.LayoutParams lp = scroll.getLayoutParams();
			// The scroll area takes 82% of the display height.
			lp.height = (int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.82);
			scroll.addView(linerLayout);
			builder.setView(customLayout);

			builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id_d) {
					// Keys without a control, such as TOOLTEXT which generateViews skips, are not
					// put back, so the rebuilt map no longer holds them.
					Map<String, Object> element = new LinkedHashMap<String, Object>();
					String key = "";
					Object value = null;

					// Cada TextView es la etiqueta (clave) del control que le sigue
					for (View view : mapViews) {
						// EditText, CheckBox and Spinner views are all TextView subclasses, so
						// these checks must come before the plain TextView check, or the controls
						// would be taken as labels.
						if (view instanceof Spinner) {
							if (key.equals("Estado")) {
								// Position 0 is treated as no selection and stored as an empty
								// string.
								if (((Spinner) view).getSelectedItemPosition() > 0) {
									int sel = ((Spinner) view).getSelectedItemPosition();
									value = MantraListActivity.ubicaciones.get(sel).getCodIte();
								} else {
									value = "";
								}
								element.put(key, value);
							}
							continue;
						}

						if (view instanceof CheckBox) {
							if (key.equals("Activo")) {
								if (((CheckBox) view).isChecked()) {
									value = "1";
								} else {
									value = "0";
								}
							}
							element.put(key, value);
							continue;
						}

						if (view instanceof EditText) {
							// Saldo is normalised through Double, so "5" is stored as "5.0";
							// unparseable text is stored as "0".
							if (key.equals("Saldo")) {
								value = "0";
								try {
									value = "" + new Double(((EditText) view).getText().toString());
								} catch (Exception e) {

								}
							} else {
								value = ((EditText) view).getText().toString();
							}
							element.put(key, value);
							continue;
						}

						// A plain TextView is a label; its text becomes the key for the control
						// that follows.
						if (view instanceof TextView) {
							key = ((TextView) view).getText().toString();
						}
					}

					MantraListActivity.paquetes.set(position, element);
					// IdPaq must be present and at least four characters long for the shortened
					// label built from its first four and last four characters; otherwise this
					// throws.
					String id = element.get("IdPaq").toString();
					MantraListActivity.paquetesString.set(position,
							"IdPaq : " + id.substring(0, 4) + "...." + id.substring(id.length() - 4) + " // Saldo ("
									+ element.get("Saldo") + ")");
					MantraListActivity.lvAdapter.notifyDataSetChanged();
					MantraListActivity.validaPaquetes();
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Manufacturer and model joined by one space.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		return manufacturer + " " + model;
	}

	/**
	 * Returns IdTra instead of codOpc when the session setting VAL_OPE_APK equals "IDTRA" ignoring
	 * case.
	 */
	public static String computarCodOpc(Context mContext, String codOpc, String IdTra) {
		String rs = codOpc;
		String val_ope = Sesion.getInstance(mContext).getVAL_OPE_APK();
		if (val_ope.toUpperCase().compareTo("IDTRA") == 0) {
			rs = IdTra;
		}
		return rs;
	}

	public static final int RESULT_CODE_CAMERA = 10001;
	public static final int RESULT_CODE_GALERIA = 10002;
	public static final int RESULT_CODE_PRODUCTS = 10003;
	public static final int RESULT_CODE_EDIANE = 10004;
	public static final int RESULT_CODE_CENCOS = 10021;
	public static final int RESULT_CODE_CENCOS2 = 10022;

	public static final int RESULT_CODE_CAMERA_MANARTDET = 11001;
	public static final int RESULT_CODE_GALERIA_MANARTDET = 11002;
	public static final int RESULT_CODE_CAMERA_NEGOCIOS = 11002;
	public static final int RESULT_CODE_GALERY_NEGOCIOS = 11003;
	public static final int RESULT_CODE_MANUBI = 11004;
	public static final int RESULT_CODE_MANUBI_ITEM = 11005;
	public static final int RESULT_CODE_MANUBI_LIB = 11006;
	public static final int RESULT_CODE_PRODUCTS_MNTO_RECETA = 20031;
	public static final int RESULT_CODE_CAMERA_XSUBARTDET = 16001;
	public static final int RESULT_CODE_GALERIA_XSUBARTDET = 16002;

	public static final int RESULT_CODE_LOGO_CAMERA = 12001;
	public static final int RESULT_CODE_LOGO_GALERIA = 12002;

	public static final int RESULT_CODE_LSTRECETA = 13000;
	public static final int RESULT_CODE_DESGLOSE = 13000;
	public static final int RESULT_CODE_SEL_RECETA = 13001;
	public static final int RESULT_CODE_RPTA_PAQUETE = 13002;
	public static final int RESULT_CODE_RPTA_LOTE = 13003;

	public static final int RESULT_CODE_RPTA_XSUBART = 14000;

	public static final int RESULT_CODE_GRUPO_PICKING = 14000;

	public static final int RESULT_CODE_ITEM_MOVDET = 15000;
	public static final int STATUS_CAMERA_PAQ = 12002;


	/**
	 * Four characters drawn from 36 digits and capital letters, so 36^4 = 1,679,616 possible
	 * codes; calls can repeat a code.
	 */
	public static String ramdonCode() {
		char[] chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
		int charsLength = chars.length;
		Random random = new Random();

		StringBuffer buffer = new StringBuffer();
		for (int x = 0; x < ((4)); x++) {
			buffer.append(chars[random.nextInt(charsLength)]);
		}
		return buffer.toString();
	}


	/**
	 * Names longer than 15 characters are cut to 15 and followed by " ..."; exactly 15 stay whole.
	 */
	public static String getName(String nombre) {

		String rs = nombre;
		if (rs.length() > 15) {
			rs = rs.substring(0, 15) + " ...";
		}
		return rs;
	}


	/**
	 * Expects "date time marker" separated by spaces; after converting dotted markers, "<date>
	 * 2:07:09 p. m." becomes "<date> 2:07 PM", dropping seconds. Fewer parts throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String fecha2ISO(String fecha) {
		String[] parts = quitarPuntoFecha(fecha).split(" ");
		String[] parts1 = parts[1].split(":");
		return parts[0] + " " + parts1[0] + ":" + parts1[1] + " " + parts[2];
	}

	// dd/MM/yyyy -> yyyyMMdd
	public static String inputDate2ISO(String fecha) {
		// No validation: text with fewer than two slashes throws ArrayIndexOutOfBoundsException.
		String str = "";
		String[] parts = fecha.split("/");
		str = parts[2] + parts[1] + parts[0];
		return str;
	}


	/**
	 * CSS for report tables: header cells stick to the top while scrolling, cells are bordered,
	 * and even rows get a grey background.
	 */
	public static String getStyleTable() {
		String html = "";
		html = "<style>\n" +
				"th {\n" +
				"\tbackground-color: #063a76;color:white;\n" +
				"    position: sticky;\n" +
				"    top: 0;\n" +
				"} table {\n" +
				"    font-family: arial, sans-serif;;\n" +
				"    font-size: 16px;\n" +
				"    border-collapse: collapse;\n" +
				"    width: 100%;\n" +
				"}\n" +
				"\n" +
				"td, th {\n" +
				"    border: 1px solid #dddddd;\n" +
				"    text-align: left;\n" +
				"    padding: 8px;\n" +
				"}\n" +
				"\n" +
				"tr:nth-child(even) {\n" +
				"    background-color: #ededed;\n" +
				"}\n" +
				"</style>";
		return html;
	}

	/**
	 * Same CSS as getStyleTable, but the even-row rule is empty, so rows are not striped.
	 */
	public static String getStyleTableSimple() {
		String html = "";
		html = "<style>\n" +
				"th {\n" +
				"\tbackground-color: #063a76;color:white;\n" +
				"    position: sticky;\n" +
				"    top: 0;\n" +
				"} table {\n" +
				"    font-family: arial, sans-serif;;\n" +
				"    font-size: 16px;\n" +
				"    border-collapse: collapse;\n" +
				"    width: 100%;\n" +
				"}\n" +
				"\n" +
				"td, th {\n" +
				"    border: 1px solid #dddddd;\n" +
				"    text-align: left;\n" +
				"    padding: 8px;\n" +
				"}\n" +
				"\n" +
				"tr:nth-child(even) {\n" +
				"}\n" +
				"</style>";
		return html;
	}

	/**
	 * Escapes only '<' as a numeric entity, so header text like "a<b" shows literally instead of
	 * opening a tag.
	 */
	public static String patchStringTableTh(String str) {
		return str.replace("<", "&#60;");
	}

	/**
	 * Returns a label whose for attribute is sCodIte and whose text is head.
	 */
	public static String getRadio(String sChecked, String head, String sCodIte, String sDesAux1) {
		return "<label for='" + sCodIte + "'> " + head + " </label>";

	}



	/**
	 * Sort direction read by every sortJson comparison; false, the default, sorts descending. It
	 * is shared, so setting it affects every later sort.
	 */
	public static boolean bOrderAsc = false;
	/**
	 * Numeric comparison applies only when both values parse. A blank value counts as 0. Equal
	 * values compare as 0, so their rows keep their relative order.
	 */
	public static ArrayList<JSONObject> sortJson(JSONArray jsonArray, final String sColSel) {
		ArrayList<JSONObject> array = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Elements that are not objects are logged and left out of the result.
				array.add(jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Collections.sort(array, new Comparator<JSONObject>() {

			@Override
			public int compare(JSONObject lhs, JSONObject rhs) {

				try {
					String sLhs = lhs.getString(sColSel);
					String sRhs = rhs.getString(sColSel);

					double db1 = 0;
					double db2 = 0;

					// Numeric order is used only if both values parse; "10" against "9" ascending
					// puts 9 first, where text order would put "10" first. A missing key throws
					// JSONException and the pair compares as 0.
					boolean isNumber = false;

					try {
						if (lhs.getString(sColSel).length() > 0) {
							db1 = Double.parseDouble(lhs.getString(sColSel));
						}

						if (rhs.getString(sColSel).length() > 0) {
							db2 = Double.parseDouble(rhs.getString(sColSel));
						}

						isNumber = true;
					} catch (NumberFormatException e) {

					}

					if (isNumber) {

						if (bOrderAsc) {
							return Double.compare(db1, db2);
						} else {
							return Double.compare(db2, db1);
						}

					} else {
						if (bOrderAsc) {
							return sLhs.toLowerCase().compareTo(sRhs.toLowerCase());

						} else {
							return sRhs.toLowerCase().compareTo(sLhs.toLowerCase());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return 0;
			}
		});

		return array;
	}

	/**
	 * Scales the longer side down to maxSize keeping the aspect ratio: 4000x3000 with 1024 gives
	 * ratio 1.333 and a 1024x768 result. Images already within maxSize come back at their size;
	 * scaling uses no filtering.
	 */
	public static Bitmap resizeBitmap(Bitmap getBitmap, int maxSize) {

		int width = getBitmap.getWidth();
		int height = getBitmap.getHeight();

		if (width >= height && width > maxSize) {
			double x = (double) width / height;
			width = maxSize;
			height = (int) (maxSize / x);
		} else if (height >= width && height > maxSize) {
			double x = (double) height / width;
			height = maxSize;
			width = (int) (maxSize / x);
		}

		return Bitmap.createScaledBitmap(getBitmap, width, height, false);
	}

	/**
	 * Two decimal places, using the half-even rounding of redondeaNumeroDecimal.
	 */
	public static Double formatearMonto(Double value) {
		return redondeaNumeroDecimal(value, 2);
	}

	/**
	 * Formats with a "#." pattern plus precision hash marks and US symbols, then parses the text
	 * back. DecimalFormat rounds half-even, so 2.125 with 2 places gives 2.12, whereas roundHalfUp
	 * gives 2.13.
	 */
	public static Double redondeaNumeroDecimal(Double value, int precision) {
		String cnt_deci = repeat( "#", precision);

		// US symbols keep a dot as the decimal separator so Double.valueOf can read the text; the
		// pattern has no grouping, so no commas appear.
		DecimalFormat twoDForm = new DecimalFormat("#."+cnt_deci, java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
		return Double.valueOf(twoDForm.format(value)	);
	}

	/**
	 * A count of 0 gives "", and a negative count throws because the builder's initial capacity
	 * becomes negative.
	 */
	public static String repeat(String val, int i) {
		StringBuilder buf = new StringBuilder(val.length() * i);
		while(i-- > 0) {
			buf.append(val);
		}
		return buf.toString();
	}


	/**
	 * True only for text parseInt accepts, that is whole numbers in int range: "12.5",
	 * "3000000000" and null all give false.
	 */
	public static boolean isNumber(String string) {
		boolean rs = false;

		try{
			int n = Integer.parseInt(string);
			rs = true;
		}catch (NumberFormatException nfe){

		}
		return rs;
	}



	/**
	 * Returns a new h-by-w array with M's top-left overlap copied in and zeros elsewhere. Each row
	 * copies M[0].length columns at most, so M is assumed rectangular.
	 */
	static int[] []
			resize(final int[] [] M, int w, int h) {
		int[][] temp = new int[h][w];
		for (int i = 0, min = Math.min(h, M.length); i < min; i++)
			System.arraycopy(M[i],0,temp[i],0,Math.min(w, M[0].length));
		return temp;
	}


	/**
	 * Null or unparseable text gives 0.
	 */
	public static Double StrtoNum(String num) {

		try{

			Double rs = new Double(0D);
			if (num != null) {
				rs = new Double(num);
			}

			return rs;

		}catch (Exception e){
			return new Double(0D);
		}

	}

	/**
	 * Builds single-quoted JSON text whose second key is sTitulo; unless sTitulo is "Mensaje",
	 * alertViewFromJson finds no Mensaje key and shows the raw text under "Error".
	 */
	public static String returnJsonError(String sTitulo,String sMensaje) {
		return "{'Estado':'Error', '"+sTitulo+"': '" + sMensaje + "'}";
	}

	/**
	 * Produces the Estado/Mensaje shape that alertViewFromJson reads.
	 */
	public static String returnJsonMessage(String sEstado,String sMensaje) {
		return "{'Estado':'"+sEstado+"', 'Mensaje': '" + sMensaje + "'}";

	}


	/**
	 * Whole minutes between the given day/month/year hour:minute:second time and now, truncated
	 * and made positive, so a time 150 seconds ago gives "2 min". Unparseable text becomes now and
	 * gives "0 min".
	 */
	public static String getTimeMinutes(String desde) {


		Date dtIni = strTodate(desde, "dd/MM/yyyy HH:mm:ss");

		Calendar cal = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();

		cal.setTime(dtIni);

		Date DateIni = cal.getTime();
		Date DateFin = cal2.getTime();

		long difference = DateIni.getTime() - DateFin.getTime();

		long minutos = difference / (60 * 1000);

		return Math.abs(minutos) + " min";

	}


	/**
	 * Same Estado/Mensaje shape as returnJsonMessage, with the title as Estado.
	 */
	public static String getError(String title, String message) {
		return "{'Estado': '" + title + "','Mensaje': '" + message + "'}";
	}

	/**
	 * Nine integer zeros.
	 */
	public static JSONArray getNums() {
		JSONArray jarray = new JSONArray();

		jarray.put(0);
		jarray.put(0);
		jarray.put(0);
		jarray.put(0);
		jarray.put(0);
		jarray.put(0);
		jarray.put(0);
		jarray.put(0);
		jarray.put(0);

		return jarray;
	}


	/**
	 * Fills pdf with "comando" (the DesAux text before its first ';', so "A;B" gives "A") and
	 * "GetTxt" (true when Param2 is "S"). Lookup falls from document-specific rows to the global
	 * entry for this document, then to the generic FormatoImp entry. When bValActivo is set and
	 * the chosen row is inactive, "print" becomes "false" and the method returns.
	 */
	public static void getPIApk(Context context, JSONObject pdf, String sCodDoc, boolean bValActivo) throws JSONException{
		List<Maetabdet> comando = null;
		String DB = Sesion.getInstance(context).getDB();
		MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
		comando = maeTab.getMaeTabDetxCodigoSinCodTab("FormatoImp"+sCodDoc);

		// In this branch "comando" is written before the active check, so an inactive
		// document-specific row still leaves its command in pdf; the other branches check first.
		if(comando!=null && comando.size()>0) {
			pdf.put("comando", comando.get(0).getDesAux().split(";")[0]);
			if (bValActivo) {
				if (comando.get(0).getActivo().equalsIgnoreCase("0") || comando.get(0).getActivo().equalsIgnoreCase("false")) {
					pdf.put("print", "false");
					return;
				}
			}

			if(null2blank(comando.get(0).getParam2()).equalsIgnoreCase("S")){
				pdf.put("GetTxt", true);
			}else{
				pdf.put("GetTxt", false);
			}

		}else{

			// Fallback when no document-specific detail row exists: the global configuration entry
			// for this document.
			Maetabdet mcomando = maeTab.getCfgGlobal("FormatoImp"+sCodDoc);
			if(mcomando!=null){
				if (bValActivo) {
					if (mcomando.getActivo().equalsIgnoreCase("0") || mcomando.getActivo().equalsIgnoreCase("false")) {
						pdf.put("print", "false");
						return;
					}
				}
				pdf.put("comando", mcomando.getDesAux().split(";")[0]);
				if(null2blank(mcomando.getParam2()).equalsIgnoreCase("S")){
					pdf.put("GetTxt", true);
				}else{
					pdf.put("GetTxt", false);
				}
			}else{

				// Last fallback, the generic FormatoImp entry shared by every document.
				mcomando = maeTab.getMtabCfgGlobal("FormatoImp");

				if(mcomando!=null){
					if (bValActivo) {
						if (mcomando.getActivo().equalsIgnoreCase("0") || mcomando.getActivo().equalsIgnoreCase("false")) {
							pdf.put("print", "false");
							return;
						}
					}


					pdf.put("comando", mcomando.getDesAux().split(";")[0]);
					if(null2blank(mcomando.getParam2()).equalsIgnoreCase("S")){
						pdf.put("GetTxt", true);
					}else{
						pdf.put("GetTxt", false);
					}
				}else{
					mcomando = maeTab.getMtabCfgGlobal("FormatoImp");
					if(mcomando!=null) {
						if (bValActivo) {
							if (mcomando.getActivo().equalsIgnoreCase("0") || mcomando.getActivo().equalsIgnoreCase("false")) {
								pdf.put("print", "false");
								return;
							}
						}
						pdf.put("comando", mcomando.getDesAux().split(";")[0]);
						if (null2blank(mcomando.getParam2()).equalsIgnoreCase("S")) {
							pdf.put("GetTxt", true);
						} else {
							pdf.put("GetTxt", false);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the first print-format record found by document-specific rows, then the document's
	 * global entry, then the generic FormatoImp entry from getCfgGlobal and finally from
	 * getMtabCfgGlobal; null if none exists.
	 */
	public static Maetabdet getPImpComoApk(Context context, String sCodDoc) throws JSONException{
		Maetabdet rs =null;
		List<Maetabdet> comando = null;
		String DB = Sesion.getInstance(context).getDB();
		MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
		comando = maeTab.getMaeTabDetxCodigoSinCodTab("FormatoImp"+sCodDoc);

		if(comando!=null && comando.size()>0) {
			rs = comando.get(0);

		}else{

			Maetabdet mcomando = maeTab.getCfgGlobal("FormatoImp"+sCodDoc);
			if(mcomando!=null){

				rs = mcomando;

			}else{

				mcomando = maeTab.getCfgGlobal("FormatoImp");
				if(mcomando!=null){
					rs = mcomando;
				}else{
					mcomando = maeTab.getMtabCfgGlobal("FormatoImp");
					if(mcomando!=null){
						rs = mcomando;
					}}
			}
		}
		return rs;
	}


	/**
	 * Each field uses the case-insensitive getters, so missing keys become "" or 0 instead of
	 * throwing.
	 */
	public static AnexoDocumento json2AnexoDocumento(JSONObject c) throws JSONException{

		AnexoDocumento anx = new AnexoDocumento();
		anx.setOrden(getJsonKey2String(c,"Orden"));
		anx.setDesTipAne(getJsonKey2String(c,"DesTipAne"));
		anx.setNumCor(getJsonKey2Int(c,"NumCor"));
		anx.setNumLoc(getJsonKey2Int(c,"NumLoc"));
		anx.setDirLoc(getJsonKey2String(c,"DirLoc"));
		anx.setTelLoc(getJsonKey2String(c,"TelLoc"));
		anx.setCodAne(getJsonKey2String(c,"CodAne"));
		anx.setNomAne(getJsonKey2String(c,"NomAne"));
		anx.setxConLoc(getJsonKey2String(c,"xConLoc"));
		anx.setDesTipoLocal(getJsonKey2String(c,"DesTipoLocal"));
		anx.setNombreLocal(getJsonKey2String(c,"NombreLocal"));
		anx.setxUbigeo(getJsonKey2String(c,"xUbigeo"));
		anx.setEstablecimiento(getJsonKey2String(c,"Establecimiento"));
		anx.setNumCorDes(getJsonKey2String(c,"NumCorDes"));
		anx.setFecIniPro(getJsonKey2String(c,"FecIniPro"));

		return anx;
	}

	/**
	 * Same case-insensitive, defaulting reads as json2AnexoDocumento.
	 */
	public static Anexos json2Anexo(JSONObject c) throws JSONException{

		Anexos anx = new Anexos();
		anx.setxTipAne (getJsonKey2String(c,"xTipAne"));
		anx.setCodAne (getJsonKey2String(c,"CodAne"));
		anx.setCodVen (getJsonKey2String(c,"CodVen"));
		anx.setCodRes (getJsonKey2String(c,"CodRes"));
		anx.setxTipIde1 (getJsonKey2String(c,"xTipIde1"));
		anx.setNomAne (getJsonKey2String(c,"NomAne"));
		anx.setApellMat (getJsonKey2String(c,"ApellMat"));
		anx.setApellPat (getJsonKey2String(c,"ApellPat"));
		anx.setNomTra1  (getJsonKey2String(c,"NomTra1"));
		anx.setNomTra2  (getJsonKey2String(c,"NomTra2"));
		anx.setxUbigeo (getJsonKey2String(c,"xUbiGeo"));
		anx.setDirAne (getJsonKey2String(c,"DirAne"));
		anx.setTelAne (getJsonKey2String(c,"TelAne"));
		anx.setCelAne (getJsonKey2String(c,"CelAne"));
		anx.setFaxAne (getJsonKey2String(c,"FaxAne"));
		anx.setMailAne (getJsonKey2String(c,"MailAne"));
		anx.setIdeAne1 (getJsonKey2String(c,"IdeAne1"));
		anx.setTipDocGen (getJsonKey2Int(c,"TipDocGen"));

		anx.setxSubAne01 (getJsonKey2String(c,"XSUBANE01"));
		anx.setxSubAne02 (getJsonKey2String(c,"XSUBANE02"));
		anx.setxSubAne03 (getJsonKey2String(c,"XSUBANE03"));
		anx.setxSubAne04 (getJsonKey2String(c,"XSUBANE04"));
		anx.setxSubAne05 (getJsonKey2String(c,"XSUBANE05"));
		anx.setxSubAne06 (getJsonKey2String(c,"XSUBANE06"));
		anx.setxSubAne07 (getJsonKey2String(c,"XSUBANE07"));
		anx.setxSubAne08 (getJsonKey2String(c,"XSUBANE08"));
		// The key read here is "XSUBANE09".
		anx.setxSubAne09 (getJsonKey2String(c,"XSUBANE09"));
		anx.setxSubAne10 (getJsonKey2String(c,"XSUBANE10"));
		anx.setxSubAne11 (getJsonKey2String(c,"XSUBANE11"));
		anx.setxSubAne12 (getJsonKey2String(c,"XSUBANE12"));
		anx.setxSubAne13 (getJsonKey2String(c,"XSUBANE13"));
		anx.setxSubAne14 (getJsonKey2String(c,"XSUBANE14"));
		anx.setxSubAne15 (getJsonKey2String(c,"XSUBANE15"));
		anx.setxSubAne16 (getJsonKey2String(c,"XSUBANE16"));
		anx.setxCodSed (getJsonKey2String(c,"XCODSED"));
		anx.setCenCos (getJsonKey2String(c,"CenCos"));
		anx.setCenCos2 (getJsonKey2String(c,"CenCos2"));
		// The six payment-type fields go into a new CliPro attached as the current-account record
		// of the result.
		CliPro cx = new CliPro();
		cx.setxTipPag1(getJsonKey2String(c,"xTipPag1"));
		cx.setxTipPag2(getJsonKey2String(c,"xTipPag2"));
		cx.setxTipPag3(getJsonKey2String(c,"xTipPag3"));
		cx.setxTipPag4(getJsonKey2String(c,"xTipPag4"));
		cx.setxTipPag5(getJsonKey2String(c,"xTipPag5"));
		cx.setxTipPag6(getJsonKey2String(c,"xTipPag6"));
		anx.setCuentaCorriente(cx);
		return anx;
	}

	/**
	 * Like any2Int's truth set but also accepts "Y"; YES is not accepted, and null throws.
	 */
	public static boolean isBoolTabDoc(String value) {
		boolean rs = false;
		if(value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("1") || value.equalsIgnoreCase("S") || value.equalsIgnoreCase("Y")) {
			rs = true;
		}
		return rs;
	}

	/**
	 * RoundingMode.HALF_UP rounds halves away from zero. For example, 2.301 with 2 places gives
	 * 2.3. BigDecimal.valueOf reads the double's shortest decimal form, so 1.005 gives 1.01.
	 */
	public static double roundHalfUp(double value, int places)  {
		// BigDecimal cannot take a negative scale here, so negative places are rejected up front.
		if (places < 0) throw new IllegalArgumentException();

		BigDecimal bd = BigDecimal.valueOf(value);
		bd = bd.setScale(places,RoundingMode.HALF_UP);
		return bd.doubleValue();
	}


	/**
	 * Maps Calendar day constants, Sunday through Saturday, to their Spanish names; any other
	 * value gives "".
	 */
	public static String getNameOfDay(int day) {
		String rs = "";



		switch (day) {
			case Calendar.SUNDAY:
				rs="Domingo";
				break;
			case Calendar.MONDAY:
				rs="Lunes";
				break;
			case Calendar.TUESDAY:
				rs="Martes";
				break;
			case Calendar.WEDNESDAY:
				rs="Miércoles";
				break;
			case Calendar.THURSDAY:
				rs="Jueves";
				break;
			case Calendar.FRIDAY:
				rs="Viernes";
				break;
			case Calendar.SATURDAY:
				rs="Sábado";
				break;
			default:
				break;
		}

		return rs;
	}


	/**
	 * The stored stamp is today's date in ddMMyyyy form, a dash, then a count. A new day or an
	 * empty stamp resets the count to 1 and returns true; on the same day the result is true while
	 * the count is below 5. Unlike setLicense, this same-day path does not write the count back.
	 */
	public static boolean getLicense(Context ctx) {


		boolean rs = false;

		Calendar cal = new GregorianCalendar();
		String fechaActual = new SimpleDateFormat("ddMMyyyy").format(cal.getTime());
		String sFecha = Sesion.getInstance(ctx).getLicense();

		// The count after the dash must be an integer, or Integer.valueOf throws.
		if(null2blank(sFecha).length()>0){
			String parts[] = null2blank(sFecha).split("-");
			if(fechaActual.equalsIgnoreCase(parts[0])){
				int nro = Integer.valueOf(parts[1]);
				if(nro<5){
					rs=true;
					nro++;
				}else{
					rs=false;
				}
			}else{
				Sesion.getInstance(ctx).setLicense(fechaActual+"-"+1);
				rs=true;
			}
		}else{
			rs=true;
			Sesion.getInstance(ctx).setLicense(fechaActual+"-"+1);

		}


		return rs;
	}

	/**
	 * Same stamp scheme as getLicense, but each accepted same-day call saves the increased count.
	 * From an empty stamp the calls give true at counts 1, 2, 3, 4 and 5, then false, so five
	 * calls pass per day.
	 */
	public static boolean setLicense(Context ctx) {

		boolean rs = false;

		Calendar cal = new GregorianCalendar();
		String fechaActual = new SimpleDateFormat("ddMMyyyy").format(cal.getTime());
		String sFecha = Sesion.getInstance(ctx).getLicense();

		if(null2blank(sFecha).length()>0){
			String parts[] = null2blank(sFecha).split("-");
			if(fechaActual.equalsIgnoreCase(parts[0])){
				int nro = Integer.valueOf(parts[1]);
				if(nro<5){
					rs=true;
					nro++;
					Sesion.getInstance(ctx).setLicense(fechaActual+"-"+nro);
				}else{
					rs=false;
				}
			}else{
				Sesion.getInstance(ctx).setLicense(fechaActual+"-"+1);
				rs=true;
			}
		}else{
			rs=true;
			Sesion.getInstance(ctx).setLicense(fechaActual+"-"+1);
		}

		return rs;
	}


	/**
	 * Daily limit of five login attempts held in Sesion as a date-count stamp: the first call of a
	 * day writes count 1, later calls raise it until it reaches 5, after which false is returned
	 * until the date changes.
	 */
	public static boolean procesarIntentoLogin(Context ctx) {

		int  nroItentos=5;

		boolean rs = false;

		Calendar cal = new GregorianCalendar();
		String fechaActual = new SimpleDateFormat("ddMMyyyy").format(cal.getTime());
		String sFecha = Sesion.getInstance(ctx).getIntentoValidaLogin();

		if(!null2blank(sFecha).isEmpty()){
			String parts[] = null2blank(sFecha).split("-");
			if(fechaActual.equalsIgnoreCase(parts[0])){
				int nro = Integer.valueOf(parts[1]);
				if(nro<nroItentos){
					rs=true;
					nro++;
					Sesion.getInstance(ctx).setIntentoValidaLogin(fechaActual+"-"+nro);
				}else{
					rs=false;
				}
			}else{
				Sesion.getInstance(ctx).setIntentoValidaLogin(fechaActual+"-"+1);
				rs=true;
			}
		}else{
			rs=true;
			Sesion.getInstance(ctx).setIntentoValidaLogin(fechaActual+"-"+1);
		}

		return rs;
	}


	/**
	 * Parses a date-count stamp with the same five-attempt limit, and on acceptance or a new day
	 * writes the new stamp through setIntentoValidaRuc.
	 */
	public static boolean procesarIntentoValidacionRUC(Context ctx) {

		int  nroItentos=5;

		boolean rs = false;

		Calendar cal = new GregorianCalendar();
		String fechaActual = new SimpleDateFormat("ddMMyyyy").format(cal.getTime());
		String sFecha = Sesion.getInstance(ctx).getIntentoValidaLogin();

		if(!null2blank(sFecha).isEmpty()){
			String parts[] = null2blank(sFecha).split("-");
			if(fechaActual.equalsIgnoreCase(parts[0])){
				int nro = Integer.valueOf(parts[1]);
				if(nro<nroItentos){
					rs=true;
					nro++;
					Sesion.getInstance(ctx).setIntentoValidaRuc(fechaActual+"-"+nro);
				}else{
					rs=false;
				}
			}else{
				Sesion.getInstance(ctx).setIntentoValidaRuc(fechaActual+"-"+1);
				rs=true;
			}
		}else{
			rs=true;
			Sesion.getInstance(ctx).setIntentoValidaRuc(fechaActual+"-"+1);
		}

		return rs;
	}

	/**
	 * Accepts anything Double.parseDouble does, including "1e3", "NaN", "Infinity" and text with
	 * surrounding spaces; null throws NullPointerException, which is not caught.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Current time formatted with the given pattern in the default locale.
	 */
	public static String  computarFechaHora(String formato) {
		DateFormat dateFormat = new SimpleDateFormat(formato);
		Date fecha = new Date();
		return dateFormat.format(fecha);
	}

	/**
	 * The JSON text is kept only in the static BASE64Print field for later reading; the return
	 * value is a fixed string, not the content.
	 */
	public static String getPDF(JSONObject oPDF) {
		BASE64Print = oPDF.toString();
		return "__NO_USAR__";
	}


	/**
	 * Returns the first row whose DesAux1 equals llave ignoring case, or null. All the repeated
	 * clauses test the same thing, and a null DesAux1 throws because it is upper-cased before
	 * null2blank.
	 */
	public static Maetabdet getMaetabFromListDesAux1(String llave, List<Maetabdet> maetabdet) {
		Maetabdet mTab = null;
		for (Maetabdet campo : maetabdet) {

			if (null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase(llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())) {
				mTab = campo;
				break;
			}

		}

		return mTab;
	}

	/**
	 * An exact DesAux match, ignoring case, ends the search with that row's DesAux1. Rows whose
	 * DesAux starts with TDR or TDS and contains "." plus llave also set the result but do not
	 * stop the loop, so a later such row overrides an earlier one.
	 */
	public static String buscarDesAuxMaetabV2(String llave, List<Maetabdet> maetabdet) {

		String rs = "";

		for (Maetabdet campo : maetabdet) {

			if (null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("" + llave.toUpperCase())) {
				rs = campo.getDesAux1();
				break;
			}

			String tmp = null2blank(campo.getDesAux().toUpperCase());
			// contains is not bounded, so llave "TOTAL" also matches a DesAux holding
			// ".TOTALNETO".
			if (tmp.startsWith("TDR") && tmp.contains("." + llave.toUpperCase())) {
				rs = campo.getDesAux1();
			}
			if (tmp.startsWith("TDS") && tmp.contains("." + llave.toUpperCase())) {
				rs = campo.getDesAux1();
			}
		}

		return rs;
	}



	/**
	 * Matches DesAux against llave with one of ten fixed prefixes such as "MC." or "MD.", exact
	 * case after upper-casing, and stops at the first hit; TDR and TDS rows containing "." plus
	 * llave set the result without stopping.
	 */
	public static String buscarDesAuxMaetab(String llave, List<Maetabdet> maetabdet) {

		String rs = "";

		for (Maetabdet campo : maetabdet) {

			if (null2blank(campo.getDesAux().toUpperCase()).equals("MC." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MD." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MDP." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("ME." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KV." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KVMD." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KS." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MA." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MACR." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MACS." + llave.toUpperCase())) {
				rs = campo.getDesAux1();
				break;
			}

			String tmp = null2blank(campo.getDesAux().toUpperCase());
			if (tmp.startsWith("TDR") && tmp.contains("." + llave.toUpperCase())) {
				rs = campo.getDesAux1();
			}
			if (tmp.startsWith("TDS") && tmp.contains("." + llave.toUpperCase())) {
				rs = campo.getDesAux1();
			}
		}

		return rs;
	}

	/**
	 * Finds llave's value in the first selected row by way of the field mapping rows. A prefixed
	 * match reads the column named by DesAux1, or, when absent, the part after the first dot of
	 * DesAux, so "MD.PRECIO" reads "PRECIO". Without any mapping hit the row's own llave column is
	 * used, and the result is trimmed.
	 */
	public static String buscarParamDoc(String llave, ArrayList<LinkedHashMap<String, String>> selectedItems, ArrayList<Maetabdet> listOfcampos) {

		String rs = "";

		for (Maetabdet campo : listOfcampos) {

			if (null2blank(campo.getDesAux().toUpperCase()).equals("MC." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MD." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MDP." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("ME." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KV." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KVMD." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KS." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MA." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MACR." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MACS." + llave.toUpperCase())
			) {
				// selectedItems must hold at least one row whenever a mapping row matches, or
				// get(0) throws.
				rs = selectedItems.get(0).get(campo.getDesAux1());
				if(rs==null) {
					String h[] =campo.getDesAux().split("\\.");
					rs = selectedItems.get(0).get(h[1]);
				}
				break;
			}

			String tmp = null2blank(campo.getDesAux().toUpperCase());
			if (tmp.startsWith("TDR") && tmp.contains("." + llave.toUpperCase())) {
				rs = selectedItems.get(0).get(campo.getDesAux1());
			}else if (tmp.startsWith("TDR") && tmp.equalsIgnoreCase(llave.toUpperCase())) {
				rs = selectedItems.get(0).get(campo.getDesAux1());
			}
			if (tmp.startsWith("TDS") && tmp.contains("." + llave.toUpperCase())) {
				rs = selectedItems.get(0).get(campo.getDesAux1());
			}

			if (tmp.startsWith("ANCA") && tmp.contains("." + llave.toUpperCase())) {
				rs = selectedItems.get(0).get(campo.getDesAux1());
			}

			// A funsql row counts only when its DesAux1 equals llave and the row holds a non-blank
			// value for it; it can override a value found earlier.
			if (tmp.equalsIgnoreCase("funsql")) {
				if(null2blank(campo.getDesAux1()).equalsIgnoreCase( llave)){
					if(null2blank(selectedItems.get(0).get(campo.getDesAux1())).length()>0) {
						rs = null2blank(selectedItems.get(0).get(campo.getDesAux1()));
					}
				}
			}
		}


		// Final fallback: the column literally named llave in the first selected row.
		if( null2blank(rs).isEmpty()&& !selectedItems.isEmpty() ){
			rs = null2blank(selectedItems.get(0).get(llave));
		}

		return null2blank(rs);
	}


	/**
	 * Reads from the selected row at index and looks only at active mapping rows, as judged by
	 * null2Boolean. It adds the "T_AR." and "Td." prefixes and compares ignoring case, and a value
	 * found through the mappings is returned as stored, not trimmed.
	 */
	public static String buscarParamDoc(int index, String llave, ArrayList<LinkedHashMap<String, String>> selectedItems, ArrayList<Maetabdet> listOfcampos) {

		String rs = "";

		for (Maetabdet campo : listOfcampos) {
			if(null2Boolean(campo.getActivo())) {


				if (null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("MC." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("MD." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("MDP." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("ME." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("KV." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("KVMD." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("KS." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("MA." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("MACR." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("MACS." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("T_AR." + llave.toUpperCase())
						|| null2blank(campo.getDesAux().toUpperCase()).equalsIgnoreCase("Td." + llave.toUpperCase())) {
					// Only the part of DesAux1 before the first '|' names the column, so
					// "PRECIO|x" reads "PRECIO".
					String h[] = campo.getDesAux1().split("\\|");
					rs = selectedItems.get(index).get(h[0]);
					if (rs == null) {
						h = campo.getDesAux().split("\\.");
						rs = selectedItems.get(index).get(h[1]);
					}
					break;
				}
				String tmp = null2blank(campo.getDesAux().toUpperCase());
				if (tmp.startsWith("TDR") && tmp.contains("." + llave.toUpperCase())) {
					rs = selectedItems.get(index).get(campo.getDesAux1());
				} else if (tmp.startsWith("TDR") && tmp.equalsIgnoreCase(llave.toUpperCase())) {
					rs = selectedItems.get(index).get(campo.getDesAux1());
				}

				if (tmp.startsWith("TDS") && tmp.contains("." + llave.toUpperCase())) {
					rs = selectedItems.get(index).get(campo.getDesAux1());
				}
				if (tmp.startsWith("ANCA") && tmp.contains("." + llave.toUpperCase())) {
					rs = selectedItems.get(index).get(campo.getDesAux1());
				}
				if (tmp.startsWith("T_AR")) {
					if (tmp.contains("." + llave.toUpperCase())) {

					}
				}

			}
		}


		// Falls back to the column named llave only when nothing non-blank was found; with an
		// empty selectedItems and no match the result stays null or empty.
		if( null2blank(rs).isEmpty()&& !selectedItems.isEmpty() ){
			rs = null2blank(selectedItems.get(index).get(llave));
		}

		return rs;
	}


	/**
	 * Finds the mapping row whose DesAux1 matches the title ignoring case and reads that column
	 * from the row at index, falling back to the part after the first dot of DesAux. A blank title
	 * gives ""; a title with no matching row also gives "", and a match with neither column
	 * present gives null.
	 */
	public static String buscarTitulo(int index, String sTitulo, ArrayList<LinkedHashMap<String, String>> selectedItems, ArrayList<Maetabdet> listOfcampos) {

		String rs = "";

		if( null2blank(sTitulo).length()==0){
			return rs;
		}

		for (Maetabdet campo : listOfcampos) {

			if (null2blank(campo.getDesAux1().toUpperCase()).equalsIgnoreCase(sTitulo)) {
				rs = selectedItems.get(index).get(campo.getDesAux1());
				if(rs==null) {
					String h[] =campo.getDesAux().split("\\.");
					rs = selectedItems.get(index).get(h[1]);
				}
				break;
			}
		}
		return rs;
	}


	/**
	 * For a List argument whose static type is not ArrayList; Java picks the ArrayList overload
	 * whenever it applies. This version checks no active flag, has no funsql or final fallback,
	 * and may return null.
	 */
	public static String buscarParamDoc(int index, String llave, ArrayList<LinkedHashMap<String, String>> selectedItems, List<Maetabdet> listOfcampos) {

		String rs = "";

		for (Maetabdet campo : listOfcampos) {

			if (null2blank(campo.getDesAux().toUpperCase()).equals("MC." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MD." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MDP." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("ME." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KV." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KVMD." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("KS." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MA." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MACR." + llave.toUpperCase())
					|| null2blank(campo.getDesAux().toUpperCase()).equals("MACS." + llave.toUpperCase())) {
				rs = selectedItems.get(index).get(campo.getDesAux1());
				if(rs==null) {
					String h[] =campo.getDesAux().split("\\.");
					rs = selectedItems.get(index).get(h[1]);
				}
				break;
			}

			String tmp = null2blank(campo.getDesAux().toUpperCase());
			if (tmp.startsWith("TDR") && tmp.contains("." + llave.toUpperCase())) {
				rs = selectedItems.get(index).get(campo.getDesAux1());
			}
			if (tmp.startsWith("TDS") && tmp.contains("." + llave.toUpperCase())) {
				rs = selectedItems.get(index).get(campo.getDesAux1());
			}
			if (tmp.startsWith("ANCA") && tmp.contains("." + llave.toUpperCase())) {
				rs = selectedItems.get(index).get(campo.getDesAux1());
			}

		}
		return rs;
	}

	/**
	 * Returns DesAux1 of the first row whose DesAux equals Campo ignoring case; a null list or no
	 * match gives "".
	 */
	public static String buscarCampo(List<Maetabdet> maetabdet_scannerEventosFragment, String Campo) {

		String rs = "";
		if (maetabdet_scannerEventosFragment != null) {

			for (Maetabdet item : maetabdet_scannerEventosFragment) {
				if (item.getDesAux().toUpperCase().equals(Campo.toUpperCase())) {
					rs = item.getDesAux1();
					break;
				}
			}

		}
		return rs;
	}

	/**
	 * Returns the matching row's own DesAux1, so a search for "precio" returns the stored
	 * spelling, such as "Precio".
	 */
	public static String buscarCampoDesAux1(List<Maetabdet> lstMaetabdet, String Campo) {

		String rs = "";
		if (lstMaetabdet != null) {

			for (Maetabdet item : lstMaetabdet) {
				if (item.getDesAux1().toUpperCase().equals(Campo.toUpperCase())) {
					rs = item.getDesAux1();
					break;
				}
			}

		}
		return rs;
	}


	/**
	 * JPEG at quality 85; NO_WRAP keeps the Base64 text on one line with no line breaks.
	 */
	public static String getBase64String(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);

		String base64String = Base64.encodeToString(baos.toByteArray(),
				Base64.NO_WRAP);
		return base64String;
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect on the output.
	 */
	public static String getBase64StringV2(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		String base64String = Base64.encodeToString(baos.toByteArray(),
				Base64.NO_WRAP);
		return base64String;
	}


	/**
	 * Encodes to WEBP at the given quality and decodes again, returning a new bitmap with the same
	 * dimensions whose pixels carry the compression loss.
	 */
	public static Bitmap compress(Bitmap yourBitmap, int quality) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		yourBitmap.compress(Bitmap.CompressFormat.WEBP, quality, stream);
		byte[] byteArray = stream.toByteArray();
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

	}

	/**
	 * Linear scan for k; a null element throws when unboxed for the comparison.
	 */
	static boolean findNumber(List<Integer> arr, int k) {
		for (int A : arr)
			if (A == k)
				return true;
		return false;
	}
}
