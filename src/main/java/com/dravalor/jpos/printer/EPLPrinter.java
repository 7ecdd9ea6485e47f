/*
 * Builds label-printer command text line by line in a shared StringBuffer, encodes it with the
 * chosen charset and hands the bytes to a RequestQueue. That queue comes either from a
 * DeviceConnection or from RequestQueue.getInstance(). Most drawing methods append fields through
 * the addToken helpers, queue the buffer and then clear it, so the buffer normally holds at most
 * one pending command; paperCut instead leaves its line for the next command that sends without
 * clearing first. Bitmaps and text rendered with Android fonts are converted by
 * MobileImageConverter and queued as a text header followed by raw bytes. Status methods queue a
 * query and read the reply through readByteData, whose source depends on the connection type, and
 * printerCheck uses the copy count kept by setupPrinter and endPage to decide whether to keep
 * polling.
 */
package com.dravalor.jpos.printer;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.request.BlockingReadStatus;
import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.jpos.request.TimeOutChecker;
import com.dravalor.port.android.DeviceConnection;
import com.dravalor.port.android.USBPortConnection;
import com.dravalor.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class EPLPrinter {

	/**
	 * Scratch value for setupPrinter's range checks; it holds whichever argument was checked last.
	 */
	private int lval;
	/**
	 * Lower bound for the offset in setupPrinter: -508 for media type 1, otherwise 0.
	 */
	private int iMin;
	private final static String CRLF = "\r\n";
	private final static String COMMA = ",";
	/**
	 * Used by the constructors that take no charset; every command string is encoded with charSet
	 * before it is queued.
	 */
	private static final String defaultCharset = "ISO-8859-1";
	private RequestQueue requestQueue;
	private DeviceConnection connection;
	private final String TAG = "EPLChecker";
	/**
	 * Read timeout passed to BlockingReadStatus and, for USB connections, to setDevTimeout;
	 * nothing in this class changes it.
	 */
	private int blockingTimeout = 2000;
	/**
	 * Copy count from the latest endPage call; setupPrinter resets it to 1, and printerCheck polls
	 * repeatedly only when it is above 1.
	 */
	private int nEndPage = 1;
	private String charSet;
	private GS1Command gs1cmd;
	/**
	 * Rebuilt at the start of each non-bracketed printGS1 call to collect the bracketed element
	 * string.
	 */
	private StringBuffer gs1Buffer;
	/**
	 * Created lazily by printGraphicZ for the first compressed image and reused afterwards.
	 */
	private SpeedJNI speedjni;
	/**
	 * Status nibble carried between iterations of the polling loop in printerResults.
	 */
	private int statusVal;
	/**
	 * Pending command text: the addToken helpers append to it, and the print methods encode it,
	 * queue it and then replace it.
	 */
	private StringBuffer stringBuffer;
	
	private void clearBuffer()
	{
		// Replaces the object rather than emptying it, so a reference returned earlier by
		// getBuffer keeps its old text.
		stringBuffer = new StringBuffer();
	}
	private StringBuffer getBuffer()
	{
		return stringBuffer;
	}
	
	/**
	 * Appends a token and ends the command line with CRLF; the int overload appends the decimal
	 * text of the number.
	 */
	private void addTokenLast(String token)
	{
		stringBuffer.append(token);
		stringBuffer.append(CRLF);
	}
	
	private void addTokenLast(int token)
	{
		stringBuffer.append(token);
		stringBuffer.append(CRLF);
	}
	
	/**
	 * Appends a field followed by a comma separator; the final field of a line goes through
	 * addTokenLast instead.
	 */
	private void addTokenComma(String token)
	{
		stringBuffer.append(token);
		stringBuffer.append(COMMA);
	}
	
	private void addTokenComma(int token)
	{
		stringBuffer.append(token);
		stringBuffer.append(COMMA);
	}
	
	/**
	 * Appends raw text with no separator, used for command prefixes and for the quote marks around
	 * data.
	 */
	private void addTokenString(String token)
	{
		stringBuffer.append(token);
	}
	
	/**
	 * Without a connection the queue from RequestQueue.getInstance() is used, and replies are read
	 * through a new BlockingReadStatus on each read.
	 */
	public EPLPrinter(String charSet)
	{
		clearBuffer();
		this.charSet = charSet;
		requestQueue = RequestQueue.getInstance();
		gs1cmd = GS1Command.getInstance();

	}
	
	/**
	 * Commands go to the connection's own queue, and readByteData reads replies from the
	 * connection itself.
	 */
	public EPLPrinter(String charSet, DeviceConnection connection)
	{
		clearBuffer();
		this.charSet = charSet;
		requestQueue = connection.getQueue();
		this.connection = connection;
		gs1cmd = GS1Command.getInstance();
	}
	
	public EPLPrinter()
	{
		this(defaultCharset);
	}
	
	public EPLPrinter(DeviceConnection connection)
	{
		this(defaultCharset, connection);
	}
	
	public void setCharSet(String charSet)
	{
		this.charSet = charSet;
	}
	
	/**
	 * Reads a reply into readBuffer and returns the reader's byte count. With no connection a new
	 * BlockingReadStatus with blockingTimeout is used; WiFi connections are read directly; USB
	 * connections get blockingTimeout set first. Any other DeviceConnection type returns -1
	 * without reading.
	 */
	private int readByteData(byte[] readBuffer) throws IOException, InterruptedException
	{
		if(connection == null)
		{
			BlockingReadStatus blockingEPLStatus = new BlockingReadStatus(blockingTimeout);
			return blockingEPLStatus.readData(readBuffer);
		}
		else if(connection instanceof WiFiPortConnection)
		{
			return connection.readData(readBuffer);
		}
		else if(connection instanceof USBPortConnection)
		{
			connection.setDevTimeout(blockingTimeout);
			return	connection.readData(readBuffer);
		}
		return -1;
	}
	
	/**
	 * Queues raw bytes with the second addRequest argument true; sendByte below queues the same
	 * way with it false.
	 */
	public void write(byte[] data)
	{
		requestQueue.addRequest(data, true);
	}
	
	public void sendByte(byte[] dataBuffer)
	{
		requestQueue.addRequest(dataBuffer, false);
	}
	
	/**
	 * Returns readByteData's count, or -1 for a connection type it does not read from.
	 */
	public int receiveByte(byte[] dataBuffer)throws IOException, InterruptedException
	{
		return readByteData(dataBuffer);
	}
	
	/**
	 * Validates every argument before anything is appended and returns -2 to -9, in argument
	 * order, for the first value out of range, so a rejected call leaves the buffer untouched.
	 * Width, height, gap and offset arrive as strings and are multiplied by 8 before being
	 * written; a non-numeric string makes Integer.parseInt throw NumberFormatException out of the
	 * method.
	 */
	public int setupPrinter(String LabelWidth, String LabelHeight, int MediaType, String GapHeight,String Offset, int Density, int Speed, int Rotate180){
		String str;
		int g_LabelWidth;
		int g_LabelHeight;
		int g_GapHeight;
		int g_Offset;
		int g_Density;
		int g_MediaType;
		int g_Speed;
		// Resets the copy count so that printerCheck does a single status read until endPage sets
		// more copies.
		nEndPage = 1;
		lval = Integer.parseInt(LabelWidth);
		if( lval < 20 || lval > 104 ){
			return -2;
		}
		// Example: "50" passes the 20..104 check and is written as 400.
		g_LabelWidth = 8*Integer.parseInt(LabelWidth);
		
		lval = Integer.parseInt(LabelHeight);
		if(lval < 10 || lval > 3500){
			return -3;
		}
		// Height "10" to "3500" becomes 80 to 28000.
		g_LabelHeight = 8*Integer.parseInt(LabelHeight);
		
		lval = MediaType;
		if(lval < 0 || lval > 2){
			return -4;
		}
		g_MediaType = MediaType;
		lval = Integer.parseInt(GapHeight);
		if(lval < 1 || lval > 12){
			return -5;
		}
		g_GapHeight = 8*Integer.parseInt(GapHeight);
		lval = Integer.parseInt(Offset);
		// Only media type 1 accepts a negative offset, down to -508.
		if(g_MediaType == 1) iMin = -508;
		else iMin = 0;
		if(lval < iMin || lval > 508){
			return -6;
		}
		g_Offset = 8*Integer.parseInt(Offset);
		
		lval = Density;
		if(lval < 0 || lval > 15){
			return -7;
		}
		// Density 0..15 is written as 1..16.
		lval = Density + 1;
		g_Density = lval;
		lval = Speed;
		if(lval < 2 || lval > 6){
			return -8;
		}
		// Speed 2..6 is written as 1..5.
		lval = Speed - 1;
		g_Speed = lval;
		if(Rotate180 < 0 || Rotate180 > 1){
			return -9;
		}
		
		addTokenLast("");
		if( g_LabelWidth > 832 ){
			addTokenLast("");
		} else {
			str = "" + g_LabelWidth;
			addTokenLast(str);
		}
		
		str = "" + (g_Speed);
		addTokenLast(str);
		addTokenLast("");
		str = "" + (g_Density);
		addTokenLast(str);
		// Rotate180 0 and 1 each select their own orientation line.
		if(Rotate180 == 0){
			addTokenLast("");
		} else {
			addTokenLast("");
		}
		// Media type 0 writes height, comma and gap, media type 1 writes them with no separator,
		// and a non-zero offset follows as an explicit sign and magnitude. Example: height "30",
		// gap "3" and offset "2" with type 0 give "240,24+16"; offset "-2" with type 1 gives
		// "24024-16".
		if(g_MediaType == 0){
			if(g_Offset == 0)
				addTokenLast("" + (g_LabelHeight) + "," + (g_GapHeight));
			else if(g_Offset < 0)
				addTokenLast("" + (g_LabelHeight) + "," + (g_GapHeight) + "-" + Math.abs(g_Offset));
			else
				addTokenLast("" + (g_LabelHeight) + "," + (g_GapHeight) + "+" + (g_Offset));
		} else if(g_MediaType == 1){
			if(g_Offset == 0)
				addTokenLast("" + (g_LabelHeight) + "" + (g_GapHeight));
			else if(g_Offset < 0)
				addTokenLast("" + (g_LabelHeight) + "" + (g_GapHeight) + "-" + Math.abs(g_Offset));
			else
				addTokenLast("" + (g_LabelHeight) + "" + (g_GapHeight) + "+" + (g_Offset));
		} else {
			// Media type 2 writes its own line with no height, gap or offset.
			addTokenLast("");
		}
		addTokenLast("");
		// If the charset name is unsupported, the exception is dropped, the buffer keeps its text
		// and 0 is still returned; the other print methods follow the same pattern.
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		
		return 0;
	}


	/**
	 * Writes the copy count as the closing line of the label and queues the buffer, returning 0
	 * without waiting for the printer.
	 */
	public int endPage(int nCopy){
		nEndPage = nCopy;
		String str = "" + nCopy;
		addTokenLast(str);

		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		
		return 0;
	}

	/**
	 * With bResult set, blocks in printerResults after queuing and returns its code (0, 2, 4, 8 or
	 * -1); otherwise returns 0 at once.
	 */
	public int endPage(int nCopy, boolean bResult){
		nEndPage = nCopy;
		String str = "" + nCopy;
		addTokenLast(str);
		int nErr = 0;
		
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
			if( bResult ){
				nErr = printerResults();
				return nErr;
			}
		}catch(Exception e) {
		}		
		return 0;
	}
	
	
	/**
	 * Appends one text command: x, y, rotation code, font, height and width multipliers and a
	 * reverse flag, followed by Data in quotes. Data is inserted unchanged, so a quote character
	 * inside it ends the field early.
	 */
	public int printDeviceFont(int x, int y, int Rotate, int Font, int Height_Multi, int Width_Multi, int Rev, String Data){
		int i_Rotate =0;
		// Maps degrees to a rotation code: 90 to 1, 180 to 2, 270 to 3; every other value,
		// including 0 or 45, becomes 0.
		switch (Rotate) {
		case 90:
			i_Rotate = 1;
			break;
		case 180:
			i_Rotate = 2;
			break;
		case 270:
			i_Rotate = 3;
			break;
		default:
			break;
		}
		
		addTokenString("");
		addTokenComma(x);
		addTokenComma(y);
		addTokenComma(i_Rotate);
		addTokenComma(Font);
		addTokenComma(Height_Multi);
		addTokenComma(Width_Multi);
		// Rev 0 selects one flag, and any other value selects the other.
		if(Rev == 0) addTokenComma("");
		else addTokenComma("");
		
		addTokenString("\"");
		addTokenString(Data);
		addTokenLast("\"");
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		
		return 0;		
	}
	
	
	/**
	 * Same layout as printDeviceFont, but with the bar code type, the narrow and wide bar widths
	 * and the height; Read 0 and non-zero choose between two flags.
	 */
	public int printBarCode(int x, int y, int Rotate, String Type, int NarrowWidth, int WideWidth, int BarHeight, int Read, String Data){
		int i_Rotate =0;
		switch (Rotate) {
		case 90:
			i_Rotate = 1;
			break;
		case 180:
			i_Rotate = 2;
			break;
		case 270:
			i_Rotate = 3;
			break;
		default:
			break;
		}
		
		addTokenString("");
		addTokenComma(x);
		addTokenComma(y);
		addTokenComma(i_Rotate);
		addTokenComma(Type);
		addTokenComma(NarrowWidth);
		addTokenComma(WideWidth);
		addTokenComma(BarHeight);
		if( Read == 0) addTokenComma("");
		else  addTokenComma("");
		
		addTokenString("\"");
		addTokenString(Data);
		addTokenLast("\"");
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		return 0;		
	}
	
	
	/**
	 * Returns -2 for Model outside 0..1 and -3 for Level outside 0..3 before it touches the
	 * buffer; Model is written one higher, so 0 becomes 1.
	 */
	public int printQRCode(int x, int y, int Model, int CellSize, int Level, String Data){
		String i_Level = null;
		
		if( Model < 0 || Model > 1 ) return -2;
		Model++;
		
		if( Level < 0 || Level > 3 ) return -3;
		
		// Each of the levels 0..3 picks the token written for it; the range check above guarantees
		// that i_Level is set.
		switch (Level) {
			case 0:
				i_Level = "";
				break;
			case 1:
				i_Level = "";
				break;
			case 2:
				i_Level = "";
				break;
			case 3:
				i_Level = "";
				break;
				
		}
		
		// Clears first, so any text that paperCut left in the buffer is dropped rather than sent
		// with this command.
		clearBuffer();
		
		addTokenString("");
		addTokenComma(x);
		addTokenComma(y);
		addTokenComma("");
		addTokenComma(Model);
		addTokenComma(CellSize);
		addTokenComma(i_Level);
		addTokenString("\"");
		addTokenString(Data);
		addTokenLast("\"");	
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		} catch(Exception e) {
		}		
		
		return 0;
	}
	
	
	
	/**
	 * Writes x, y, a fixed field, the rotation code and the cell size, then the quoted data;
	 * rotation uses the same mapping as printDeviceFont.
	 */
	public int printDataMatrix(int x, int y, int Rotate, int CellX, String Data){
		int i_Rotate =0;
		switch (Rotate) {
		case 90:
			i_Rotate = 1;
			break;
		case 180:
			i_Rotate = 2;
			break;
		case 270:
			i_Rotate = 3;
			break;
		default:
			break;
		}
		clearBuffer();
		addTokenString("");
		addTokenComma(x);
		addTokenComma(y);
		addTokenComma("");
		addTokenComma(i_Rotate);
		addTokenComma(CellX);
		addTokenString("\"");
		addTokenString(Data);
		addTokenLast("\"");	
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		return 0;		
	}
	
	
	/**
	 * Clears pending text, then writes x, y, the two SQRT values and the column and line counts,
	 * each count after its own prefix, followed by the quoted data.
	 */
	public int printPDF417(int x, int y, int SQRT1, int SQRT2, int CellCol, int CellLine, String Data){

		clearBuffer();
		
		addTokenString("");
		addTokenComma(x);
		addTokenComma(y);
		addTokenComma("");
		addTokenComma(SQRT1);
		addTokenComma(SQRT2);
		addTokenString("");
		addTokenComma(CellCol);
		addTokenString("");
		addTokenComma(CellLine);
		addTokenComma("");
		addTokenString("\"");
		addTokenString(Data);
		addTokenLast("\"");	
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		return 0;		
	}
	
	
	/**
	 * Returns the index where the next application identifier starts in temp, or temp.length()
	 * when none is found. Each table entry is searched with indexOf, and only first occurrences at
	 * indexes 4 through 199 count, so the first four characters always stay with the current
	 * element. Example: if the table holds "17", "ABCD17XYZ" gives 4; with no match the result is
	 * 9.
	 */
	private int SearchNextAi(String temp){
		int rPos = 0;
		// 200 serves both as the not-found marker and as the upper limit for accepted positions;
		// this local hides the iMin field.
		int iMin = 200;
		int i;
		for ( i = 0; i < gs1cmd.getAiTotalLength(); i++) {
			rPos = temp.indexOf(gs1cmd.getAiString(i));
			if( rPos != 0 && rPos != -1 && rPos >= 4 && rPos < iMin){
				iMin = rPos;
			} 
		}
		
		if (iMin == 200) {
			iMin = temp.length();
		}
		return iMin;
	}
	
	
	
	/**
	 * Writes the GS1 command header and then the data in quotes. Input that starts with '[' is
	 * treated as already bracketed and passed through; other input is split using the identifiers
	 * in gs1cmd and rewritten as "[AI]data" groups. If splitting takes more than 20 passes, the
	 * method returns -1 and discards the buffer.
	 */
	public int printGS1(int x, int y, int Symbology, int MultipleX, int Ratio, int Height, int Rows, String string){
		int i_temp; 
		int imaxCount = 0;
		String tempData;
		String strHexTest;
		int nexti;
		
		addTokenString("");
		addTokenComma(x);
		addTokenComma(y);
		addTokenComma("");
		addTokenComma(Symbology);
		addTokenComma("0");
		addTokenComma(MultipleX);
		addTokenComma(Ratio);
		addTokenComma(Height);
		addTokenComma(Rows);
		addTokenString("\"");
		
		if( string.startsWith("[") == false ){
			
			gs1Buffer = new StringBuffer();
			
			strHexTest = string;
			
			int remainLen = strHexTest.length();

			// Each pass takes the first table entry that prefixes the remaining text, moves that
			// element into gs1Buffer and shortens strHexTest; a pass that matches nothing changes
			// nothing, so only the pass limit ends the loop in that case.
			while( remainLen > 0 ){
				
				for ( i_temp = 0; i_temp < gs1cmd.getAiTotalLength(); i_temp++) {
					if( strHexTest.startsWith(gs1cmd.getAiString(i_temp)) == false ) continue;
					// A data length of 100 marks a variable-length element.
					if( gs1cmd.getAiDataLength(i_temp) == 100 ){
						if( strHexTest.startsWith("91") ){
							// Split only when exactly 19 characters remain: the identifier is
							// bracketed and the next 17 characters become its data. With any other
							// length the pass changes nothing.
							if( strHexTest.length() == 19 ){
								tempData = strHexTest.substring(0, gs1cmd.getAiStringLength(i_temp));
								gs1Buffer.append("["+tempData+"]");
								// replaceFirst with Pattern.quote removes the text literally;
								// because tempData is a prefix, its first occurrence is the one at
								// index 0.
								strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
								
								tempData = strHexTest.substring(0, 17);
								gs1Buffer.append(tempData);
								strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
								remainLen = strHexTest.length();
							}
						} else {
							tempData = strHexTest.substring(0, gs1cmd.getAiStringLength(i_temp));
							gs1Buffer.append("["+tempData+"]");
							strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
							
							// Variable-length data runs up to the next identifier found by
							// SearchNextAi, or to the end of the text.
							nexti = SearchNextAi(strHexTest);
							tempData = strHexTest.substring(0, nexti);
							gs1Buffer.append(tempData);
							strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
							remainLen = strHexTest.length();
						}

					} else {
						tempData = strHexTest.substring(0, gs1cmd.getAiStringLength(i_temp));
						// A fixed-length element is taken only when the identifier plus its full
						// data length fit in what remains. Example: an identifier of length 2 with
						// data length 14, in a 20-character remainder, consumes 16 characters and
						// leaves 4.
						if( (tempData.length() + gs1cmd.getAiDataLength(i_temp)) <= strHexTest.length() ){
							gs1Buffer.append("["+tempData+"]");
							strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
							
							tempData = strHexTest.substring(0, gs1cmd.getAiDataLength(i_temp));
							gs1Buffer.append(tempData);
							strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
							
							remainLen = strHexTest.length();
						} else {
							gs1Buffer.append(strHexTest);
							remainLen -= strHexTest.length();
						}

					}
					// Stops at the first matching table entry, so table order decides between
					// identifiers that share a prefix.
					break;
				}
				imaxCount++;
				// Allows at most 21 passes; input that matches no identifier, or a "91" element of
				// the wrong length, ends here with -1.
				if(imaxCount > 20){
					clearBuffer();
					return -1;
				}
			}
			addTokenString(gs1Buffer.toString());
			
		} else {
			addTokenString(string);
		}
		addTokenLast("\"");
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		return 0;		
		
	}
	
	/**
	 * Identical to the other printGS1 except for the extra Columns field after Rows; the splitting
	 * rules and the pass limit are the same.
	 */
	public int printGS1(int x, int y, int Symbology, int MultipleX, int Ratio, int Height, int Rows, int Columns, String string){
		int i_temp; 
		int imaxCount = 0;
		String tempData;
		String strHexTest;
		int nexti;
		addTokenString("");
		addTokenComma(x);
		addTokenComma(y);
		addTokenComma("");
		addTokenComma(Symbology);
		addTokenComma("0");
		addTokenComma(MultipleX);
		addTokenComma(Ratio);
		addTokenComma(Height);
		addTokenComma(Rows);
		addTokenComma(Columns);
		addTokenString("\"");
	
		if( string.startsWith("[") == false ){
			
			gs1Buffer = new StringBuffer();
			
			strHexTest = string;
			
			int remainLen = strHexTest.length();

			while( remainLen > 0 ){
				
				for ( i_temp = 0; i_temp < gs1cmd.getAiTotalLength(); i_temp++) {
					if( strHexTest.startsWith(gs1cmd.getAiString(i_temp)) == false ) continue;
					if( gs1cmd.getAiDataLength(i_temp) == 100 ){
						if( strHexTest.startsWith("91") ){
							if( strHexTest.length() == 19 ){
								tempData = strHexTest.substring(0, gs1cmd.getAiStringLength(i_temp));
								gs1Buffer.append("["+tempData+"]");
								strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
								
								tempData = strHexTest.substring(0, 17);
								gs1Buffer.append(tempData);
								strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
								remainLen = strHexTest.length();
							}
						} else {
							tempData = strHexTest.substring(0, gs1cmd.getAiStringLength(i_temp));
							gs1Buffer.append("["+tempData+"]");
							strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
							
							nexti = SearchNextAi(strHexTest);
							tempData = strHexTest.substring(0, nexti);
							gs1Buffer.append(tempData);
							strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
							remainLen = strHexTest.length();
						}

					} else {
						tempData = strHexTest.substring(0, gs1cmd.getAiStringLength(i_temp));
						if( (tempData.length() + gs1cmd.getAiDataLength(i_temp)) <= strHexTest.length() ){
							gs1Buffer.append("["+tempData+"]");
							strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
							
							tempData = strHexTest.substring(0, gs1cmd.getAiDataLength(i_temp));
							gs1Buffer.append(tempData);
							strHexTest = strHexTest.replaceFirst(Pattern.quote(tempData), "");
							
							remainLen = strHexTest.length();
						} else {
							gs1Buffer.append(strHexTest);
							remainLen -= strHexTest.length();
						}

					}
					break;
				}
				imaxCount++;
				if(imaxCount > 20){
					clearBuffer();
					return -1;
				}
			}
			addTokenString(gs1Buffer.toString());
			
		} else {
			addTokenString(string);
		}
		addTokenLast("\"");
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		return 0;		
		
	}
	
	
	
	
	/**
	 * Writes one line command with x, y and the horizontal and vertical sizes.
	 */
	public int printLine(int x, int y, int HorizontalSize, int VerticalSize){
		String str = "";
		addTokenString(str);
		addTokenComma(x);
		addTokenComma(y);
		addTokenComma(HorizontalSize);
		addTokenLast(VerticalSize);
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		return 0;
	}
	
	/**
	 * Writes the start point, thickness and end point as one command line.
	 */
	public int printDiagonalLine(int SLX, int SLY, int Thickness, int ELX, int ELY){
		String str = "";
		
		addTokenString(str);
		addTokenComma(SLX);
		addTokenComma(SLY);
		addTokenComma(Thickness);
		addTokenComma(ELX);
		addTokenLast(ELY);
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		return 0;		
	}
	
	/**
	 * Uses the same field order as printDiagonalLine: start corner, thickness, end corner.
	 */
	public int printBox(int Sx, int Sy, int Thickness, int Ex, int Ey){
		String str = "";
		
		addTokenString(str);
		addTokenComma(Sx);
		addTokenComma(Sy);
		addTokenComma(Thickness);
		addTokenComma(Ex);
		addTokenLast(Ey);
		
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		

		return 0;		
	}
	
	/**
	 * Returns -1 when imageLoad gives null, otherwise 0. img.length is used as the width,
	 * converted to bytes for the header, and img[0].length as the height in dots. compress 0 sends
	 * raw rows; any other value goes through printGraphicZ.
	 */
	public int printBitmap(String filePath, int printX, int printY, int compress) throws IOException{
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.imageLoad(filePath);
		if(img != null){
			bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
			if( compress == 0 ){
				printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
			} else {
				printGraphicZ(mConverter, mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
			}
			return 0;
		}
		return -1;
	}
	
	/**
	 * Same as the path version, but with no null check on img and no return code.
	 */
	public void printBitmap(Bitmap bmp, int printX, int printY, int compress) throws IOException{
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(bmp);
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		if( compress == 0 ){
			printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
		} else {
			printGraphicZ(mConverter, mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
		}
		
	}
	
	/**
	 * Queues only the graphic header, made of position, width in bytes and height in dots. It ends
	 * in a comma so that the raw bitmap bytes follow directly.
	 */
	private void printGraphicC(int bytesWidth, int dotHeight, int printX, int printY) {
		
		addTokenString("");
		addTokenComma(printX);
		addTokenComma(printY);
		addTokenComma(bytesWidth);
		addTokenComma(dotHeight);
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}		
	}
	
	/**
	 * Sends the header, then the bitmap bytes without charset encoding, then CRLF to end the
	 * command. Header and data go out as separate queue requests, so nothing else should be queued
	 * between them.
	 */
	protected void printGraphicC(int bytesWidth, int dotHeight, int printX, int printY, byte[] bitmap) throws UnsupportedEncodingException
    {
		printGraphicC(bytesWidth, dotHeight, printX, printY);

		int MAX_SIZE = 4096;
		int sended_size = 0;
		byte[] sendBuffer;
		int total_size = bitmap.length;
		
		int remain_size = total_size;
		
		// Large bitmaps are queued in chunks of at most MAX_SIZE bytes
		if( total_size > MAX_SIZE ){
			while( remain_size > 0 ){
				if( remain_size > MAX_SIZE ){
					sendBuffer = new byte[MAX_SIZE];
					System.arraycopy(bitmap, sended_size, sendBuffer, 0, MAX_SIZE);
					requestQueue.addRequest(sendBuffer);
					sended_size += MAX_SIZE;
					remain_size = total_size - sended_size;
				} else {
					sendBuffer = new byte[remain_size];
					System.arraycopy(bitmap, sended_size, sendBuffer, 0, remain_size);
					requestQueue.addRequest(sendBuffer);
					sended_size += remain_size;
					remain_size = total_size - sended_size;
				}
			}
		} else {
			requestQueue.addRequest(bitmap);
		}
		// CRLF is plain ASCII, so the platform default charset is enough here.
		requestQueue.addRequest(CRLF.getBytes());
		clearBuffer();
    }
	
	/**
	 * Delegates with compress mode 0, the uncompressed path.
	 */
	public int printBitmap(String filePath, int printX, int printY) throws IOException{
		int compress = 0;
		return printBitmap(filePath, printX, printY, compress);
	}
	
	public void printBitmap(Bitmap bmp, int printX, int printY) throws IOException{
		int compress = 0;
		printBitmap(bmp, printX, printY, compress);
	}
	
	
	/**
	 * Maps true to compress mode 1 and false to 0.
	 */
	public int printBitmap(String filePath, int printX, int printY, boolean compress) throws IOException{
		int nCompress = 0;
		if(compress == true) nCompress = 1;
		return printBitmap(filePath, printX, printY, nCompress);
	}
	
	public void printBitmap(Bitmap bmp, int printX, int printY, boolean compress) throws IOException{
		int nCompress = 0;
		if(compress == true) nCompress = 1;
		printBitmap(bmp, printX, printY, nCompress);
	}
	
	/**
	 * Sends the same header as printGraphicC, then hands the bitmap to divideBitmapCompress, which
	 * queues a length field, the converted bytes and the closing CRLF.
	 */
	protected void printGraphicZ(MobileImageConverter mConverter, int bytesWidth, int dotHeight, int printX, int printY, byte[] bitmap) throws UnsupportedEncodingException
    {
		addTokenString("");
		addTokenComma(printX);
		addTokenComma(printY);
		addTokenComma(bytesWidth);
		addTokenComma(dotHeight);
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
			clearBuffer();
		}catch(Exception e) {
		}			
		
		if( speedjni == null ) speedjni = new SpeedJNI();
		
		divideBitmapCompress(0, mConverter.getxL(), mConverter.getxH(), mConverter.getyL(), mConverter.getyH(), bitmap);
    }
	
	  
	/**
	 * Asks speedjni for an output length for buf, copies that many bytes into readBuffer and then
	 * clears speedjni's state, in that order. The length goes out as its own comma-terminated text
	 * request, after the header that printGraphicZ has already queued and before readBuffer and
	 * CRLF.
	 */
	private int divideBitmapCompress(int m, int xL, int xH, int yL, int yH, byte[] buf)
	{
	    int bufRead = 0;
	    int bufLength = 0;
	    
	    bufLength = speedjni.CheckLength(buf, buf.length);
	    
		byte[] readBuffer = new byte[bufLength];
		speedjni.CopyLength(readBuffer, bufLength);
		speedjni.ClearLength();
		
		bufRead = buf.length;
		addTokenComma(bufLength);
		try {
			requestQueue.addRequest(getBuffer().toString().getBytes(charSet));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestQueue.addRequest(readBuffer);
		requestQueue.addRequest(CRLF.getBytes());
		clearBuffer();
	    return 0;
	}
	
	
	/**
	 * Polls once per second, using only the last byte of each reply, masked to its low four bits.
	 * While bit 0 is set, polling continues; otherwise bit 2 gives 4, bit 1 gives 2 and any other
	 * set bit gives 8. Returns 0 once all four bits are clear and -1 on an exception.
	 */
	private int printerResults(){
		byte[] status = new byte[64];		
		int rv = -1;
		
		try {
			statusVal = 0;
			do {
				Thread.sleep(1000);
				
				rv = readByteData(status);
				// A read of zero bytes keeps the previous value, so an empty first read leaves
				// statusVal at 0 and ends the loop with 0.
				if(rv > 0){
					statusVal = status[rv-1];
				}
				
				statusVal &= 0x0F;

				// Example: a last byte of 0x25 masks to 0x05 with bit 0 set, so polling continues;
				// 0x06 returns 4.
				if((statusVal & 0x01) <= 0 && (statusVal & 0x0F) > 0){
					if((statusVal & 0x04) > 0){
						return 4;
					}
					else if((statusVal & 0x02) > 0){
						return 2;
					} else {
						return 8;
					}	
				}
			} while((statusVal & 0x0F) != 0);
			
		} catch (Exception e) {
			
			return -1;
		}
		return 0;		
	}

	/**
	 * Encodes with charSet and, unlike the print methods, lets UnsupportedEncodingException reach
	 * the caller.
	 */
	public void write(String data) throws UnsupportedEncodingException
	{
		requestQueue.addRequest(data.getBytes(charSet), true);
	}
	
	/**
	 * Renders the text black on a white RGB_565 bitmap that is widthDots wide, wrapped by
	 * StaticLayout and as tall as the laid-out lines. alignment 0, 1 and 2 give normal, centred
	 * and opposite alignment; any other value leaves mTextLayout null and getHeight throws
	 * NullPointerException.
	 */
	private Bitmap DravalorDrawText(String text, int widthDots, int textSize, int alignment){
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		textPaint.setTextSize(textSize);
		StaticLayout mTextLayout = null;
		switch(alignment){
	        case 0x00:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	        	break;
	        case 0x01:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
	        	break;
	        case 0x02:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
	        	break;
		}
		
		Bitmap b = Bitmap.createBitmap(widthDots, mTextLayout.getHeight(), Config.RGB_565);
		Canvas c = new Canvas(b);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		// Fills the whole bitmap white first, so only text pixels are dark when the image is
		// thresholded.
		c.drawPaint(paint);
		
		c.save();
		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();
		return b;
	}
	
	/**
	 * Same as the variant above, with typeface applied when it is not null.
	 */
	private Bitmap DravalorDrawText(Typeface typeface, String text, int widthDots, int textSize, int alignment){
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		if( typeface != null )	textPaint.setTypeface(typeface);
		
		textPaint.setTextSize(textSize);
		StaticLayout mTextLayout = null;
		switch(alignment){
	        case 0x00:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	        	break;
	        case 0x01:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
	        	break;
	        case 0x02:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
	        	break;
		}
		
		Bitmap b = Bitmap.createBitmap(widthDots, mTextLayout.getHeight(), Config.RGB_565);
		Canvas c = new Canvas(b);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);
		
		c.save();
		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();
		return b;
	}
	
	/**
	 * Adds fake bold, a -0.25 horizontal skew for italic, and underline to the typeface variant
	 * before layout.
	 */
	private Bitmap DravalorDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String text, int widthDots, int textSize, int alignment){
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		if( typeface != null )	textPaint.setTypeface(typeface);
		
		textPaint.setFakeBoldText(isBold);
		if( isItalic ){
			textPaint.setTextSkewX(-0.25f);
		} else {
			textPaint.setTextSkewX(0.0f);
		}
		textPaint.setUnderlineText(isUnderline);
		
		textPaint.setTextSize(textSize);
		StaticLayout mTextLayout = null;
		switch(alignment){
	        case 0x00:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
	        	break;
	        case 0x01:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
	        	break;
	        case 0x02:
	        	mTextLayout = new StaticLayout(text, textPaint, widthDots, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
	        	break;
		}
		
		Bitmap b = Bitmap.createBitmap(widthDots, mTextLayout.getHeight(), Config.RGB_565);
		Canvas c = new Canvas(b);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);
		
		c.save();
		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();
		return b;
	}
	
	/**
	 * Renders the text at the full widthDots and prints it uncompressed at x 0 and printY.
	 */
	public void printAndroidFont(String textString, int widthDots, int textSize, int printY, int alignment) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(textString, widthDots, textSize, alignment);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
	}
	
	/**
	 * Same as above, rendered with the given typeface.
	 */
	public void printAndroidFont(Typeface typeface, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(typeface, textString, widthDots, textSize, alignment);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
	}
	
	/**
	 * Bold only; italic and underline stay off.
	 */
	public void printAndroidFont(Typeface typeface, boolean isBold, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(typeface, isBold, false, false, textString, widthDots, textSize, alignment);		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
	}
	
	/**
	 * Bold and italic; underline stays off.
	 */
	public void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(typeface, isBold, isItalic, false, textString, widthDots, textSize, alignment);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
	}
	
	/**
	 * Bold, italic and underline are all taken from the caller.
	 */
	public void printAndroidFont(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String textString, int widthDots, int textSize, int printY, int alignment) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(typeface, isBold, isItalic, isUnderline, textString, widthDots, textSize, alignment);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, 0, printY, bimg);
	}
	
	/**
	 * Sizes the bitmap to the measured text width, rounded up to a multiple of 8 pixels; widthDots
	 * is not used here.
	 */
	private Bitmap DravalorDrawText(String text, int widthDots, int textSize){
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		textPaint.setTextSize(textSize);
		
		float width = textPaint.measureText(text);
		int widthBytes = (int) (width/8);
		// Example: a width of 101.3 gives 12 bytes with remainder 5, so 13 bytes and 104 pixels;
		// 96.4 gives remainder 0 and stays at 96 pixels.
		int remain = (int) (width%8);
		if( remain > 0 ) widthBytes++;
		int totalWidthBytes = widthBytes*8;		
		
		StaticLayout mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Config.RGB_565);
		Canvas c = new Canvas(b);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);
		
		c.save();
		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();
		return b;
	}
	
	/**
	 * Same sizing as above, with typeface applied when it is not null.
	 */
	private Bitmap DravalorDrawText(Typeface typeface, String text, int widthDots, int textSize){
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		if( typeface != null )	textPaint.setTypeface(typeface);
		
		textPaint.setTextSize(textSize);
		
		float width = textPaint.measureText(text);
		int widthBytes = (int) (width/8);
		int remain = (int) (width%8);
		if( remain > 0 ) widthBytes++;
		int totalWidthBytes = widthBytes*8;		
		
		StaticLayout mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Config.RGB_565);
		Canvas c = new Canvas(b);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);
		
		c.save();
		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();
		return b;
	}
	
	/**
	 * Same sizing, with bold, italic skew and underline applied before measuring, so the width
	 * includes their effect on measureText.
	 */
	private Bitmap DravalorDrawText(Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String text, int widthDots, int textSize){
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		if( typeface != null )	textPaint.setTypeface(typeface);
		
		textPaint.setFakeBoldText(isBold);
		if( isItalic ){
			textPaint.setTextSkewX(-0.25f);
		} else {
			textPaint.setTextSkewX(0.0f);
		}
		textPaint.setUnderlineText(isUnderline);
		
		textPaint.setTextSize(textSize);
		float width = textPaint.measureText(text);
		int widthBytes = (int) (width/8);
		int remain = (int) (width%8);
		if( remain > 0 ) widthBytes++;
		int totalWidthBytes = widthBytes*8;
				
		StaticLayout mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Config.RGB_565);
		Canvas c = new Canvas(b);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawPaint(paint);
		
		c.save();
		c.translate(0, 0);
		mTextLayout.draw(c);
		c.restore();
		return b;
	}
	
	/**
	 * Renders the text at its own width and returns -1 without queuing anything when that width in
	 * whole bytes exceeds widthDots; otherwise it prints at printX and printY and returns 0.
	 * Example: a 104-pixel rendering with widthDots 100 returns -1.
	 */
	public int printAndroidFont(int printX, int printY, String textString, int widthDots, int textSize) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(textString, widthDots, textSize);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		int totalDots = mConverter.getByteWidth(img.length) * 8;
		// The check comes before conversion, so rejected text leaves the queue untouched.
		if( totalDots > widthDots ) return -1;
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
		return 0;
	}
	
	/**
	 * Same width check and placement as above, with the given typeface.
	 */
	public int printAndroidFont(int printX, int printY, Typeface typeface, String textString, int widthDots, int textSize) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(typeface, textString, widthDots, textSize);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		int totalDots = mConverter.getByteWidth(img.length) * 8;
		if( totalDots > widthDots ) return -1;
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
		return 0;
	}
	
	/**
	 * Bold only, with the same width check.
	 */
	public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, String textString, int widthDots, int textSize) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(typeface, isBold, false, false, textString, widthDots, textSize);		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		int totalDots = mConverter.getByteWidth(img.length) * 8;
		if( totalDots > widthDots ) return -1;
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
		return 0;
	}
	
	/**
	 * Bold and italic, with the same width check.
	 */
	public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, boolean isItalic, String textString, int widthDots, int textSize) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(typeface, isBold, isItalic, false, textString, widthDots, textSize);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		int totalDots = mConverter.getByteWidth(img.length) * 8;
		if( totalDots > widthDots ) return -1;
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
		return 0;
		
	}
	
	/**
	 * Bold, italic and underline, with the same width check.
	 */
	public int printAndroidFont(int printX, int printY, Typeface typeface, boolean isBold, boolean isItalic, boolean isUnderline, String textString, int widthDots, int textSize) throws IOException{
		Bitmap croppedBmp = DravalorDrawText(typeface, isBold, isItalic, isUnderline, textString, widthDots, textSize);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int img[][] = null;
		byte[] bimg = null;
		
		img = imageLoader.getByteArray(croppedBmp);
		int totalDots = mConverter.getByteWidth(img.length) * 8;
		if( totalDots > widthDots ) return -1;
		bimg = mConverter.convertBitImageEPL(img, imageLoader.getThresHoldValue());
		printGraphicC(mConverter.getByteWidth(img.length), img[0].length, printX, printY, bimg);
		return 0;
	}
	
	/**
	 * Queues the model query, waits 100 ms and reads once. Returns 1 or 2 when the reply contains
	 * one of two model markers, 0 for any other reply, and -1 when nothing arrives or the read
	 * throws.
	 */
	public int getModel()
	{
		byte[] szRep = new byte[256];
		byte[] szCmd = new byte[0];

    	int iLen;
    	requestQueue.addRequest(szCmd); 
    	try {
			Thread.sleep(100);		  	
			iLen = readByteData(szRep);
			if( iLen > 0 ){
        		// Decoded with the platform default charset.
        		String strModel = new String(szRep, 0, iLen);
        		if( strModel.indexOf("") != -1 ) return 1;
        		else if( strModel.indexOf("") != -1) return 2;
        		else return 0;			
			}
		} catch (Exception e) {

    	}   		

		return -1;
	}
	
    /**
     * Returns the first four reply bytes as a little-endian int, -10 for a reply of 1 to 3 bytes,
     * and -1 for no reply or an exception.
     */
    public int getStatus()
    {
    	int result; 
    	byte[] szRep = new byte[256];
    	byte[] szCmd = new byte[0];
    	
    	int iLen;

    	requestQueue.addRequest(szCmd); 
    	try {
			Thread.sleep(100);		  	
			iLen = readByteData(szRep);
	        if( iLen >= 4 ){
	          // Each shifted byte is masked so that a negative byte does not spread sign bits.
	          // Example: bytes 0x01, 0x02, 0x03, 0xFF give 0xFF030201, which is negative as an
	          // int.
	          result = ((szRep[3] << 24) & 0xFF000000) + ((szRep[2] << 16) & 0x00FF0000 ) + ((szRep[1] << 8) & 0x0000FF00) + ((szRep[0] & 0x000000FF));
	          return result;	
	        } 
		} catch (Exception e) {
			return -1;
    	}
        
        if( iLen > 0 ) return -10;
        
		return -1;
    }
    
    
    /**
     * Queues a status query and reads up to 4 bytes with no delay. Bit 3 of the third byte gives
     * -2, any other reply gives 0, and no reply or an exception gives -1.
     */
    public int CheckBufferFull()
    {
    	byte[] szCmd = new byte[0];
    	byte[] status = new byte[4];

    	requestQueue.addRequest(szCmd); 
    	
    	try {
			int rv = readByteData(status);
			
			if(rv > 0){
				if( (status[2] & 0x08) == 0x08)
					return -2;
				else 
					return 0;
			}
		} catch (Exception e) {
		}        
        
		return -1;
    }
    
    
    /**
     * Reads a 4-byte status and turns it into OR-ed flags. Byte 0 bits 0x01, 0x02, 0x04, 0x08 and
     * 0x10 map to 4, 2, 16, 32 and 1, and byte 1 bits 0x01, 0x02 or 0x20 add 8. Example: byte 0 of
     * 0x03 and byte 1 of 0x20 give 14. Returns -1 when a read yields no bytes or throws.
     */
    public int printerCheck(){
    	int re_value = 0;
    	byte[] status = new byte[4];
    	byte[] szCmd = new byte[0];
    	int rv = -1;
    	Thread tThread = null;

    	int iTimeout = 5000;
    	requestQueue.addRequest(szCmd); 
    	
    	try {
    		// Only the queue-only setup starts a TimeOutChecker thread, given the query and 5000
    		// ms; the thread is interrupted once the read returns.
    		if(connection == null){
    			tThread = new Thread(new TimeOutChecker(szCmd, iTimeout));
    			tThread.start();
    		}
			rv = readByteData(status);
			
			if (tThread != null && tThread.isAlive())
			{
				tThread.interrupt();
			}
			
			if(rv > 0){
				// After a multi-copy endPage, the first reply is discarded and the printer is
				// re-queried every 100 ms while bit 0 or bit 1 of byte 2 is set. The loop ends on
				// the first error flags or when both bits clear, and a read with no bytes returns
				// -1.
				if( nEndPage > 1 ){
					while (true){
						requestQueue.addRequest(szCmd); 
						rv = readByteData(status);
						if (rv > 0){
							if( ((status[2] & 0x02) == 0x02) || ((status[2] & 0x01) == 0x01)){
								if ((status[0] & 0xff) == 0x00) re_value |= 0;
								if ((status[0] & 0x01) == 0x01) re_value |= 4;
								if ((status[0] & 0x02) == 0x02) re_value |= 2;
								if ((status[0] & 0x04) == 0x04) re_value |= 16;
								if ((status[0] & 0x08) == 0x08) re_value |= 32;
								if ((status[0] & 0x10) == 0x10) re_value |= 1;
								
								if( ((status[1] & 0x01) == 0x01) || ((status[1] & 0x02) == 0x02) || ((status[1] & 0x20) == 0x20) )
								{
									re_value |= 8;
								}
	
								// Flags could accumulate across polls, but the loop continues only
								// while they are 0, so the returned value comes from one reply.
								if(re_value != 0){
									break;
								}
								Thread.sleep(100);
							} else {
								break;
							}
						} else {
							return -1;
						}
					}
				} else {
					if ((status[0] & 0xff) == 0x00) re_value |= 0;
					if ((status[0] & 0x01) == 0x01) re_value |= 4;
					if ((status[0] & 0x02) == 0x02) re_value |= 2;
					if ((status[0] & 0x04) == 0x04) re_value |= 16;
					if ((status[0] & 0x08) == 0x08) re_value |= 32;
					if ((status[0] & 0x10) == 0x10) re_value |= 1;
					
					if( ((status[1] & 0x01) == 0x01) || ((status[1] & 0x02) == 0x02) || ((status[1] & 0x20) == 0x20) )
					{
						re_value |= 8;
					}
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}    		
    	
    	return re_value;
    }
    
    /**
     * Appends one of two cut command lines to the buffer without queuing it. The line goes out
     * with the next command that sends the buffer without clearing it first, such as endPage, and
     * is dropped by printQRCode, printDataMatrix and printPDF417, which clear first.
     */
    public void paperCut(boolean mode){
		if(mode)
			addTokenLast("");	
		else 
			addTokenLast("");
    }
    
    /**
     * Queues its command immediately and reads no reply.
     */
    public void asbEnable()
    {
    	byte[] szCmd = new byte[0];
    	requestQueue.addRequest(szCmd); 
    }
}
