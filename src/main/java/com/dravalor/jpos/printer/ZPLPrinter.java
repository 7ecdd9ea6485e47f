package com.dravalor.jpos.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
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

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class contains the methods for a label printer using the ZPL command set.
 * To print bitmap data, it depends on the class MobileImageConverter.
 */
public class ZPLPrinter {	
		protected boolean startXA = false;
		
	    private String charset;	      
		RequestQueue requestQueue;
		private DeviceConnection connection;
		private int blockingTimeout = 5000;
		private static final int BITMAP_MAX = 8200;
		private static final String defaultCharset = "ISO-8859-1";
		private PdfRenderer renderer = null;
		private Bitmap bitmap_resized;
		private int statusVal;
		private ParcelFileDescriptor pdf;		
		private int absX;
		private int absY;		
		private String hexData;
		private SpeedJNI speedjni;
		
		private int readByteData(byte[] readBuffer) throws IOException, InterruptedException{
			int rv = -1;
			if (connection ==null){
				BlockingReadStatus readStatus = new BlockingReadStatus(blockingTimeout);
				rv = readStatus.readData(readBuffer);
			}
			else if (connection instanceof WiFiPortConnection){  
				rv = connection.readData(readBuffer);				
			}
			else if (connection instanceof USBPortConnection){
				connection.setDevTimeout(blockingTimeout);
				rv = connection.readData(readBuffer);
			}
			return rv;
		}

	    public ZPLPrinter(){   //	constructor. Declares a new printer object with the default charset.	       	
	        this(defaultCharset);	        
	    }
	    
	    public ZPLPrinter(DeviceConnection port){ //	constructor. Declares a new printer object with the default charset.
	        this(defaultCharset, port);
	    }    

	    public ZPLPrinter(String charSet){	//	constructor. Declares a new printer object and declares the charset used.	 	    	      	
	        this.charset=charSet;           
			requestQueue = RequestQueue.getInstance();			
	    }

	    public ZPLPrinter(String charset, DeviceConnection port){  //	constructor. Declares a new printer object and declares the charset used.
	    	this.charset = charset;
	    	requestQueue = port.getQueue();
	    	connection = port;
	    }
		
	/**
	 * 
	 * @param charset Default charset used is "ISO-8859-1". You can change it calling this method.
	 */
	public void setCharSet(String charset){  		
	      this.charset=charset;	        
	}	    
	
	/**
	 * @param iCharSet : Code Page (iCharSet)
	437,737,850,852,857,858,860,863,864,865,866
	932,936,949,950
	1250,1251,1252,1253,1254,1256,1257,1258
	88591,88592,88597,88599
	 * @return (int) 0 : Success, -1 : Fail 
	 */
	public int setCharacterSet(int iCharSet){
		switch(iCharSet){
		case 437: setCharSet(""); break; //USA
		case 850: setCharSet(""); break; //Multilingual
		case 852: setCharSet(""); break; //Slavic
		case 857: setCharSet(""); break; //Turkish
		case 858: setCharSet(""); break; //Euro
		case 860: setCharSet(""); break; //Portuguese
		case 863: setCharSet(""); break; //Canadian-French
		case 865: setCharSet(""); break; //Norwegian
		case 1250: setCharSet(""); break; //Eastern European
		case 1251: setCharSet(""); break; //Cyrillic
		case 1252: setCharSet(""); break; //Windows - 1252
		case 1253: setCharSet(""); break; //Greek
		case 1254: setCharSet(""); break; //Turkish
		case 88591: setCharSet("ISO-8859-1"); break; //West Europe
		case 88592: setCharSet("ISO-8859-2"); break; //East Europe
		case 88597: setCharSet("ISO-8859-7"); break; //GREEK
		case 88599: setCharSet("ISO-8859-9"); break; //TURKISH	
		//ORIENTAL
		case 932: setCharSet("Shift_JIS"); break; //Japanese
		case 936: setCharSet(""); break; //Chinese (Simple)
		case 949: setCharSet(""); break; //Korean
		case 950: setCharSet(""); break; //Chinese (Traditional)
		case 737: setCharSet(""); break; //Greek
		case 864: setCharSet(""); break; //Arabic
		case 866: setCharSet(""); break; //Russian
		case 1256: setCharSet(""); break; //Arabic
		case 1257: setCharSet(""); break; //Baltic
		case 1258: setCharSet(""); break; //Vietnamese
		default: return -1;
		}	
		return 0;
	}
	
	/**
	 * @param internationalFont : number of the international font to select on the printer
	 */
	public void setInternationalFont(int internationalFont){
		String prs = ""+internationalFont;	
		if (!startXA) {
			byte[] nStartXA = "".getBytes();
			requestQueue.addRequest(nStartXA);
			startXA = true;
		}
		requestQueue.addRequest(prs.getBytes());
		
		if (!startXA) {
			byte[] nEndXz = "".getBytes();
			requestQueue.addRequest(nEndXz);
		}			
	}
	
	/**
	 * @param ucToPrinter : Command or String to printer
	 * @param wLength : Length of character string to send to a printer (0 : whole array)
	 * @param ucFromResponse : Store the responses from a printer
	 * @return int : Number of the response bytes from a printer
	 * @ if -1 : Error making communication port
	 * @ if 0 : No response from the printer.
	 */
	public int getPrinterInfo(byte[] ucToPrinter, int wLength, byte[] ucFromResponse){		
		
		byte[] ucResponse = new byte[256];
		byte[] ucToPrinterBuffer;
		
		if (wLength == 0) {
			ucToPrinterBuffer = new byte[ucToPrinter.length];
			System.arraycopy(ucToPrinter, 0, ucToPrinterBuffer, 0, ucToPrinter.length);
		}
		else {
			ucToPrinterBuffer = new byte[wLength];
			System.arraycopy(ucToPrinter, 0, ucToPrinterBuffer, 0, wLength);
		}	
		Thread tThread = null;
		requestQueue.addRequest(ucToPrinterBuffer, false);
        int rv = -1;
		
		try{
			Thread.sleep(200);	
			if (connection == null){
				tThread = new Thread(new TimeOutChecker(ucToPrinterBuffer, blockingTimeout));
				tThread.start();
				
			}
			rv = readByteData(ucResponse);
			if (tThread != null &&tThread.isAlive())
				tThread.interrupt();
		}
		catch(Exception e)
		{
			return -1;
		}		
		
		//Received response
		if (rv < 0)  //No response
			return 0;
		if (rv >= 1) //Response
		{
			int usiLen;					
			for (usiLen=0; usiLen < rv; usiLen++)
				ucFromResponse[usiLen] = ucResponse[usiLen];
			
			return rv; //OK
		}
		//response length is 0
		return 0;
	}
	
	/**
	 * @param ucToPrinter : Command or String to printer
	 * @param wLength : Length of character string to send to a printer (0 : whole array)
	 * @return int : always 0
	 */
	public int setPrinterInfo(byte[] ucToPrinter, int wLength){
		byte[] ucToPrinterBuffer;		
		if (wLength == 0) {
			ucToPrinterBuffer = new byte[ucToPrinter.length];
			System.arraycopy(ucToPrinter, 0, ucToPrinterBuffer, 0, ucToPrinter.length);
		}
		else {
			ucToPrinterBuffer = new byte[wLength];
			System.arraycopy(ucToPrinter, 0, ucToPrinterBuffer, 0, wLength);
		}	
		requestQueue.addRequest(ucToPrinterBuffer, false);		
		return 0;
	}

//	Start Page	
	public void startPage(){
		
		if (!startXA) {
			String prs = "";
			requestQueue.addRequest(prs.getBytes());
			startXA = true;
		}		
	}	
	//----------------------------------------------------------------------------------
	
//	End Page	
	public void endPage(int quantity){
		endPage(quantity, 0, 0, "");
	}	
	/**
	 * 
	 * @param quantity number of labels to print
	 * @param cut
	 * @param delete
	 * @param pause
	 */
	public void endPage(int quantity, int cut, int delete, String pause){
				
		if (startXA) {
			String prs = ""+quantity+","+cut+","+delete+","+pause;		
			String prs2 = "";			
			requestQueue.addRequest(prs.getBytes());
			requestQueue.addRequest(prs2.getBytes());	
			startXA = false;
		}
	}	
	//----------------------------------------------------------------------------------
	
//	set speed
	/**
	 * Set the print speed.
	 * @param speed print speed
	 */
	public void setSpeed(String speed) {
		String prs = ""+speed;		
		if (!startXA) {
			byte[] nStartXA = "".getBytes();
			requestQueue.addRequest(nStartXA);
			startXA = true;
		}
		requestQueue.addRequest(prs.getBytes());
		
		if (!startXA) {
			byte[] nEndXz = "".getBytes();
			requestQueue.addRequest(nEndXz);
		}	
	}	
	//----------------------------------------------------------------------------------
	
//	set darkness
	/**
	 * Set the print darkness.
	 * @param darkness print darkness
	 */
	public void setDarkness(String darkness) {
		String sd = ""+darkness;
		
		if (!startXA) {
			byte[] nStartXA = "".getBytes();
			requestQueue.addRequest(nStartXA);
			startXA = true;
		}
		requestQueue.addRequest(sd.getBytes());
		
		if (!startXA) {
			byte[] nEndXz = "".getBytes();
			requestQueue.addRequest(nEndXz);
		}	
	}
	//----------------------------------------------------------------------------------
	/**
	 * Set the printer orientation, media tracking, label width and label length.
	 * @param orientation print orientation
	 * @param mTrack media tracking mode
	 * @param width Sets the printable width of a label.
	 * @param length Sets the printable length of a label.
	 */
	public void setupPrinter(char orientation, char mTrack, int width, int length) {
		String po = ""+orientation;
		String mn = ""+mTrack;
		String pw = ""+width;
		String ll = ""+length;
				
		requestQueue.addRequest((po+mn+pw+ll).getBytes());
	}
	
	/**
	 * Prints a text field.
	 * @param deviceFont printer font; 'W', 'X', 'Y', 'Z' select bitmap fonts, 'a', 'b', 'c' select label fonts
	 * @param orientation Orientation of the text. N: Normal, R: Rotated 90 degrees (clockwise), I: Inverted 180 degrees), B: Bottom-up 270 degrees)
	 * @param height Text string height, in dots.
	 * @param width Width of a character, in dots.
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param data field data
	 * @param format serialization format, used only together with increment
	 * @param increment serialization increment, used only together with format
	 * @throws UnsupportedEncodingException
	 */
	public void printTextFormat(char deviceFont, char orientation, int height, int width, int x, int y, String data, String format, String increment) throws UnsupportedEncodingException {							
		
		String FO = ""+x+","+y;
		String BITMAP_FONT = "";
		String LABEL_FONT = "";
		boolean bCheck = false;
		switch (deviceFont) {
			case 'a':
				deviceFont = 'k';
				LABEL_FONT = "9";
				break;
			case 'b':
				deviceFont = '#';
				LABEL_FONT = "9";
				break;
			case 'c':
				deviceFont = '#';
				LABEL_FONT = "8";
				break;
			case 'W':
				deviceFont = '@';
				BITMAP_FONT = ",HAN_BITMAP";
				break;
			case 'X':
				deviceFont = '@';
				BITMAP_FONT = ",SJIS_BITMAP";
				break;
			case 'Y':
				deviceFont = '@';
				BITMAP_FONT = ",GB2312_BITMAP";
				break;
			case 'Z':
				deviceFont = '@';
				BITMAP_FONT = ",BIG5_BITMAP";
				break;				
		}
		
        if ((data.indexOf("~") != -1) || (data.indexOf("^") != -1)) 
        {
        	String temp = String.format("", data);
        	if (data.indexOf("_") != -1) 
				 {
				   temp = data.replace("_","");
				 }
             bCheck = true;
             data = temp.replace("~","").replace("^",""); //Special Characters         
        }  
        
	    String A = ""+deviceFont+LABEL_FONT+orientation+","+height+","+width+BITMAP_FONT; //character selection
	    
	    String FDFS = ""+data;
	    
		if (format != null && increment != null) {		
			FDFS+=""+format+","+increment;	
		}	   	    
	    String FDFS1 = FDFS+"";	    
	    
	    if(bCheck){setHexadecimalMode();}
		
	    requestQueue.addRequest(FO.getBytes(charset));
	    requestQueue.addRequest(A.getBytes(charset));	    
	    requestQueue.addRequest(FDFS1.getBytes(charset));
	}	
	
	/**
	 * Prints a text field.
	 * @param deviceFont printer font
	 * @param orientation Orientation of the text. N: Normal, R: Rotated 90 degrees (clockwise), I: Inverted 180 degrees), B: Bottom-up 270 degrees)
	 * @param height Text string height, in dots.
	 * @param width Width of a character, in dots.
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param data field data
	 * @throws UnsupportedEncodingException
	 */
	public void printText(char deviceFont, char orientation, int height, int width, int x, int y, String data) throws UnsupportedEncodingException { 		
		
		this.printTextFormat(deviceFont, orientation, height, width, x, y, data, null, null);
	}
	
	
	 /**
	 * @param barcodeProp barcode field properties, sent comma separated
	 */
	public void setBarcodeField(ArrayList<String> barcodeProp) { 	
		
		StringBuffer sb = new StringBuffer("");		
			
		if(barcodeProp == null) return;
	       
		Iterator<String> iter = barcodeProp.iterator();
		if(!iter.hasNext()) return;
		sb.append(iter.next());
		while (iter.hasNext()){
			sb.append(',');
			sb.append(iter.next());
		}
		requestQueue.addRequest(sb.toString().getBytes());
	}
	
	
	public void printBarcode(String barcodeType, ArrayList<String> barcodeProp, int x, int y, String data) throws UnsupportedEncodingException { 
		StringBuffer sb = new StringBuffer();
		
		sb.append(""+x+","+y);

		sb.append(barcodeType);
		if(barcodeProp != null) {
			Iterator<String> iter = barcodeProp.iterator();
			if(!iter.hasNext()) return;
			sb.append(iter.next());
			while (iter.hasNext()){
				sb.append(',');
				sb.append(iter.next());
			}
		}
		
		sb.append("");
		sb.append(data);
		sb.append("");
		
		requestQueue.addRequest(sb.toString().getBytes(charset));
	}

	/**
	 * @param fileName Path of an image file
	 * @param locaX
	 * @param locaY
	 * @throws IOException
	 */
	public void printImage(String  fileName, int locaX, int locaY) throws IOException{

	    String fo = ""+locaX+","+locaY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter converter = new MobileImageConverter();
	    int[][] tpix = imageLoader.imageLoad(fileName);
        int i = tpix.length*tpix[0].length/8;
        int byteWidth = converter.getByteWidth(tpix.length);
        byte[] img = converter.convertBitImage(tpix,imageLoader.getThresHoldValue()); 
        int byteCount = img.length;
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";
        requestQueue.addRequest(fo.getBytes(charset)); 
            
        requestQueue.addRequest(gf.getBytes(charset));		
        requestQueue.addRequest(img);                              
	}	
	    
	  
	/**  
	 * @throws IOException
	 */
	public void printImage(Bitmap imageBitmap, int locaX, int locaY) throws IOException{	
		
		String fo = ""+locaX+","+locaY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(imageBitmap); 
        int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";
        requestQueue.addRequest(fo.getBytes(charset));
            
        requestQueue.addRequest(gf.getBytes(charset));		
        requestQueue.addRequest(bimg);                              
	  }
	
	/**  
	 * @param level 0: default  1: Compression mode
	 * @throws IOException
	 */
	public void printImage(Bitmap imageBitmap, int locaX, int locaY, int level) throws IOException
	{		
		if(level == 0)
			printImage(imageBitmap, locaX, locaY);
		else if(level == 1)
			printCompressImage(imageBitmap, locaX, locaY);
	}

	
	/**
	 * @param fileName Path of an image file
	 * @param locaX
	 * @param locaY
	 * @param level 0: default  1: Compression mode
	 * @throws IOException
	 */
	public void printImage(String  fileName, int locaX, int locaY, int level) throws IOException{
		if(level == 0)
			printImage(fileName, locaX, locaY);
		else if(level == 1)
			printCompressImage(fileName, locaX, locaY);
	}	
	
	/**
	 * @param fileName Path of an image file 
	 * @param locaX
	 * @param locaY
	 * @throws IOException
	 */
	private void printCompressImage(String  fileName, int locaX, int locaY) throws IOException{

		String fo = ""+locaX+","+locaY;
        ImageLoader imageLoader = new ImageLoader();
        //Compress + Convert Image
        MobileImageConverter converter = new MobileImageConverter();
        int[][] tpix = imageLoader.imageLoad(fileName);
        int i = tpix.length*tpix[0].length/8;
        int byteWidth = converter.getByteWidth(tpix.length);
        byte[] img = converter.convertBitImage(tpix,imageLoader.getThresHoldValue()); 
        int byteCount = img.length;

        if(speedjni == null) speedjni = new SpeedJNI();
        int compSize = speedjni.CheckLength(img,img.length);
        byte[] abyte2 = new byte[compSize];
        speedjni.CopyLength(abyte2,compSize);
        speedjni.ClearLength();   
        
        String gf = ""+compSize+","+byteCount+","+byteWidth+",";

        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(abyte2);                             
	}		  
	
	/**  
	 * @throws IOException
	 */
	private void printCompressImage(Bitmap imageBitmap, int locaX, int locaY) throws IOException{	
		
		String fo = ""+locaX+","+locaY;
	    ImageLoader imageLoader = new ImageLoader();	    
	    MobileImageConverter converter = new MobileImageConverter();	    
	    //Compress + Convert Image
	    int[][] img = imageLoader.getByteArray(imageBitmap); 
        int i = img.length*img[0].length/8;
        int byteWidth = converter.getByteWidth(img.length);
        byte[] bimg = converter.convertBitImage(img,imageLoader.getThresHoldValue());
        int byteCount = bimg.length;
        
        if(speedjni == null) speedjni = new SpeedJNI();
        int compSize = speedjni.CheckLength(bimg,bimg.length);
        byte[] abyte2 = new byte[compSize];
        speedjni.CopyLength(abyte2,compSize);
        speedjni.ClearLength();
        
        String gf = ""+compSize+","+byteCount+","+byteWidth+",";

        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(abyte2);
	  }

	public void printPDFFile(String pdfFileName, int locaX, int locaY, int paper_size, int level) throws IOException {	
		
		  Bitmap bitmap = null;		
		  File file = new File(pdfFileName); 		
		  if(file.exists()) { 
			  pdf = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);  
			  int nPaperCount = 0;
				
				  renderer = new PdfRenderer(pdf);				  
				  nPaperCount = renderer.getPageCount();
				  for(int i=0; i < nPaperCount; i++) { 
					  PdfRenderer.Page page = renderer.openPage(i); 
					  int width = page.getWidth()*6;
					  int height = page.getHeight()*6;
					  if (height > BITMAP_MAX) {
						  width = (int)(BITMAP_MAX/(double)height * width);
						  height = BITMAP_MAX;
					  }
					  if (width > BITMAP_MAX) {
						  height = (int)(BITMAP_MAX/(double)width * height);
						  width = BITMAP_MAX;
					  }

					  if(bitmap != null)
						  bitmap.recycle();
			    	   
					  if(bitmap_resized != null)
						  bitmap_resized.recycle();
			    	   
					  bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
					  bitmap.eraseColor(Color.WHITE);
			    	   
					  page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
			    	   
					  if(paper_size == 0)
						  paper_size = page.getWidth();
			    	   
					  ResizeImage(bitmap, paper_size);
			    	   
					  if(nPaperCount > 1) {
						  if(i == 0) {
							  printImage(bitmap_resized, locaX, locaY, level);
							  endPage(1);
						  }
			    		   
						  else {		
							  if(i == (nPaperCount -1)) {
								  startPage();
								  printImage(bitmap_resized, locaX, locaY, level);
			    			   
							  }
							  else {
								  startPage();						    	
								  printImage(bitmap_resized, locaX, locaY, level);
								  endPage(1);
							  }
						  }
					  }
			    	   
					  else 
						  printImage(bitmap_resized, locaX, locaY, level);
			    
					  page.close();		    
				  }		    
			  renderer.close();
			  
			  //Bitmap memory release
			  if(bitmap != null)
				  bitmap.recycle();
		   
			  if(bitmap_resized != null)
					  bitmap_resized.recycle();
		}
	}
	
	public void printPDFFile(File file, int locaX, int locaY, int paper_size, int level) throws IOException {	
		
		   Bitmap bitmap = null;		
		   
		   if(file.exists()) { 
			  pdf = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);  
			  int nPaperCount = 0;
				
				  renderer = new PdfRenderer(pdf);				  
				  nPaperCount = renderer.getPageCount();
				  for(int i=0; i < nPaperCount; i++) { 
					  PdfRenderer.Page page = renderer.openPage(i); 
					  int width = page.getWidth()*6;
					  int height = page.getHeight()*6;
					  if (height > BITMAP_MAX) {
						  width = (int)(BITMAP_MAX/(double)height * width);
						  height = BITMAP_MAX;
					  }
					  if (width > BITMAP_MAX) {
						  height = (int)(BITMAP_MAX/(double)width * height);
						  width = BITMAP_MAX;
					  }

					  if(bitmap != null)
						  bitmap.recycle();
			    	   
					  if(bitmap_resized != null)
						  bitmap_resized.recycle();
			    	   
					  bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
					  bitmap.eraseColor(Color.WHITE);
			    	   
					  page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
			    	   
					  if(paper_size == 0)
						  paper_size = page.getWidth();
			    	   
					  ResizeImage(bitmap, paper_size);
			    	   
					  if(nPaperCount > 1) {
						  if(i == 0) {
							  printImage(bitmap_resized, locaX, locaY, level);
							  endPage(1);
						  }
			    		   
						  else {		
							  if(i == (nPaperCount -1)) {
								  startPage();
								  printImage(bitmap_resized, locaX, locaY, level);
			    			   
							  }
							  else {
								  startPage();						    	
								  printImage(bitmap_resized, locaX, locaY, level);
								  endPage(1);
							  }
						  }
					  }
			    	   
					  else 
						  printImage(bitmap_resized, locaX, locaY, level);
			    
					  page.close();		    
				  }		    
			  renderer.close();
			  
			  //Bitmap memory release
			  if(bitmap != null)
				  bitmap.recycle();
		   
			  if(bitmap_resized != null)
				  bitmap_resized.recycle();
		}
	}
	
	public void ResizeImage(Bitmap file, int paper_size) {     
	    int width = file.getWidth();
	    int height = file.getHeight();    
	     
	    bitmap_resized = Bitmap.createScaledBitmap(file, paper_size, (int)((paper_size / (double)width ) * height), true);	            
	}
	
	private Bitmap DravalorDrawText(String text, int textWidth, int textSize, int alignment) 
	{ 
				
	    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);  
	    textPaint.setStyle(Paint.Style.FILL); 
	    textPaint.setColor(Color.BLACK);
	    textPaint.setTextSize(textSize);
	        
	    StaticLayout mTextLayout = null; // Create a StaticLayout object to read the specified string of Width
	    
		switch (alignment)
		{
			case 0:// Left aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		    	break;
									
			case 1:// Center aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		    	break;			

			case 2:// Right aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
		    	break;				
		}
	    // Create a Bitmap and draw the text layout
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
	        
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.WHITE);
	    c.drawPaint(paint);

	    // Draw the text
	    c.save();
	    c.translate(0, 0);
	    mTextLayout.draw(c);
	    c.restore();
	        
		return b;
	}
	
	private Bitmap DravalorDrawText(Typeface tf, String text, int textWidth, int textSize, int alignment) 
	{ 
				
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);  
	    textPaint.setStyle(Paint.Style.FILL); 
	    textPaint.setColor(Color.BLACK);
	    if(tf !=null)
	    	textPaint.setTypeface(tf);
	    textPaint.setTextSize(textSize);
	        
	    StaticLayout mTextLayout = null; // Create a StaticLayout object to read the specified string of Width
	    
		switch (alignment)
		{
			case 0:// Left aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		    	break;
									
			case 1:// Center aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		    	break;			

			case 2:// Right aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
		    	break;				
		}
		
	    // Create a Bitmap and draw the text layout
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
	        
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.WHITE);
	    c.drawPaint(paint);

	    // Draw the text
	    c.save();
	    c.translate(0, 0);
	    mTextLayout.draw(c);
	    c.restore();
	        
		return b;
	}
	
	private Bitmap DravalorDrawText(Typeface tf, boolean bBold, boolean bItalic, boolean bUnderLine, String text, int textWidth, int textSize, int alignment) 
	{ 
				
	    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);  
	    textPaint.setStyle(Paint.Style.FILL); 
	    textPaint.setColor(Color.BLACK);
	    if(tf !=null)
	    	textPaint.setTypeface(tf);
	    
	    textPaint.setFakeBoldText(bBold);
	    if(bItalic)
	    	textPaint.setTextSkewX(-0.25f);
	    else
	    	textPaint.setTextSkewX(0.0f);	    
	    textPaint.setUnderlineText(bUnderLine);
	    
	    textPaint.setTextSize(textSize);
	        
		StaticLayout mTextLayout = null; // Create a StaticLayout object to read the specified string of Width
	    
		switch (alignment)
		{
			case 0:// Left aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		    	break;
									
			case 1:// Center aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
		    	break;			

			case 2:// Right aligning
				mTextLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, false);
		    	break;				
		}
	    // Create a Bitmap and draw the text layout
        Bitmap b = Bitmap.createBitmap(textWidth, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
	        
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.WHITE);
	    c.drawPaint(paint);

	    // Draw the text
	    c.save();
	    c.translate(0, 0);
	    mTextLayout.draw(c);
	    c.restore();
	        
		return b;
	}
	

	
	 /**
	 * @param xPOS print start x axis 
	 * @param yPOS print start y axis 
	 */
	public void setAndroidXY(int xPOS, int yPOS)
	{
		absX = xPOS;
		absY = yPOS;
	}
	
	/**
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots
	 * @param textSize Font size. Note : Specifies function is only applicable for Android-based products.
	 * @param alignment 0 : left, 1 : center, 2 : right
	 * @throws IOException
	 */
	public void printAndroidFont(String data, int widthDots, int textSize, int alignment) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(data, widthDots, textSize, alignment);
		String fo = ""+absX+","+absY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);  
	}
	
	/**
	 * @param tf Font type
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots
	 * @param textSize Font size. Note : Specifies function is only applicable for Android-based products.
	 * @param alignment 0 : left, 1 : center, 2 : right
	 * @throws IOException
	 */
	public void printAndroidFont(Typeface tf, String data, int widthDots, int textSize, int alignment) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(tf, data, widthDots, textSize, alignment);
		String fo = ""+absX+","+absY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);  
	}
	
	/**
	 * @param tf Font type
	 * @param bBold True : Bold enable, False : Bold disable
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots
	 * @param textSize Font size. Note : Specifies function is only applicable for Android-based products.
	 * @param alignment 0 : left, 1 : center, 2 : right
	 * @throws IOException
	 */
	public void printAndroidFont(Typeface tf, boolean bBold, String data, int widthDots, int textSize, int alignment) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(tf, bBold, false, false, data, widthDots, textSize, alignment);
		String fo = ""+absX+","+absY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);  
	}
	
	/**
	 * @param tf Font type
	 * @param bBold True : Bold enable, False : Bold disable
	 * @param bItalic True : Italic enable, False : Italic disable
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots
	 * @param textSize Font size. Note : Specifies function is only applicable for Android-based products.
	 * @param alignment 0 : left, 1 : center, 2 : right
	 * @throws IOException
	 */
	public void printAndroidFont(Typeface tf, boolean bBold, boolean bItalic, String data, int widthDots, int textSize, int alignment) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(tf, bBold, bItalic, false, data, widthDots, textSize, alignment);
		String fo = ""+absX+","+absY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);  
	}
	
	/**
	 * @param tf Font type
	 * @param bBold True : Bold enable, False : Bold disable
	 * @param bItalic True : Italic enable, False : Italic disable
	 * @param bUnderLine True : UnderLine enable, False : UnderLine disable
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots
	 * @param textSize Font size. Note : Specifies function is only applicable for Android-based products.
	 * @param alignment 0 : left, 1 : center, 2 : right
	 * @throws IOException
	 */
	public void printAndroidFont(Typeface tf, boolean bBold, boolean bItalic, boolean bUnderLine, String data, int widthDots, int textSize, int alignment) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(tf, bBold, bItalic, bUnderLine, data, widthDots, textSize, alignment);
		String fo = ""+absX+","+absY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);  
	}	
	
	private Bitmap DravalorDrawText(String text, int textWidth, int textSize) 
	{ 
				
	    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);  
	    textPaint.setStyle(Paint.Style.FILL); 
	    textPaint.setColor(Color.BLACK);
	    textPaint.setTextSize(textSize);
	    
	    float width = textPaint.measureText(text);
	    
	    // round the measured width up to a multiple of 8 dots
	    int widthBytes = (int)(width/8.0) ;
	    int remain = (int)(width%8.0); 

	    if(remain > 0) {
	    	widthBytes++;
	    }
		int totalWidthBytes = widthBytes * 8;
		
	    StaticLayout mTextLayout; // Create a StaticLayout object to read the specified string of Width
	    
		mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

	    // Create a Bitmap and draw the text layout
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
	        
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.WHITE);
	    c.drawPaint(paint);

	    // Draw the text
	    c.save();
	    c.translate(0, 0);
	    mTextLayout.draw(c);
	    c.restore();
	        
		return b;
	}
	
	private Bitmap DravalorDrawText(Typeface tf, String text, int textWidth, int textSize) 
	{ 
				
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);  
	    textPaint.setStyle(Paint.Style.FILL); 
	    textPaint.setColor(Color.BLACK);
	    if(tf !=null)
	    	textPaint.setTypeface(tf);
	    textPaint.setTextSize(textSize);
	    
	    float width = textPaint.measureText(text);
	    
	    // round the measured width up to a multiple of 8 dots
	    int widthBytes = (int)(width/8.0) ;
	    int remain = (int)(width%8.0); 

	    if(remain > 0) {
	    	widthBytes++;
	    }
		int totalWidthBytes = widthBytes * 8;
		
	    StaticLayout mTextLayout; // Create a StaticLayout object to read the specified string of Width
	    
		mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

	    // Create a Bitmap and draw the text layout
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
	        
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.WHITE);
	    c.drawPaint(paint);

	    // Draw the text
	    c.save();
	    c.translate(0, 0);
	    mTextLayout.draw(c);
	    c.restore();
	        
		return b;
	}
	
	private Bitmap DravalorDrawText(Typeface tf, boolean bBold, boolean bItalic, boolean bUnderLine, String text, int textWidth, int textSize) 
	{ 
				
	    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);  
	    textPaint.setStyle(Paint.Style.FILL); 
	    textPaint.setColor(Color.BLACK);
	    if(tf !=null)
	    	textPaint.setTypeface(tf);
	    
	    textPaint.setFakeBoldText(bBold);
	    if(bItalic)
	    	textPaint.setTextSkewX(-0.25f);
	    else
	    	textPaint.setTextSkewX(0.0f);	    
	    textPaint.setUnderlineText(bUnderLine);
	    
	    textPaint.setTextSize(textSize);
	    
	    float width = textPaint.measureText(text);
	    
	    // round the measured width up to a multiple of 8 dots
	    int widthBytes = (int)(width/8.0) ;
	    int remain = (int)(width%8.0); 

	    if(remain > 0) {
	    	widthBytes++;
	    }
		int totalWidthBytes = widthBytes * 8;
		
	    StaticLayout mTextLayout; // Create a StaticLayout object to read the specified string of Width
	    
		mTextLayout = new StaticLayout(text, textPaint, totalWidthBytes, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

	    // Create a Bitmap and draw the text layout
        Bitmap b = Bitmap.createBitmap(totalWidthBytes, mTextLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
	        
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.WHITE);
	    c.drawPaint(paint);

	    // Draw the text
	    c.save();
	    c.translate(0, 0);
	    mTextLayout.draw(c);
	    c.restore();
	        
		return b;
	}
	
	/**
	 * @param xPOS Absolute x axis starting position of Android font print.
	 * @param yPOS Absolute y axis starting position of Android font print.
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots. Note : Printing data wider than this width will return error code.
	 * @param textSize Font size. 
	 * @throws IOException
	 * @return Note : Specifies function is only applicable for Android-based products. return error code 0 : Success, -1 : Data exceeds printer width
	 */
	public int printAndroidFont(int xPOS, int yPOS, String data, int widthDots, int textSize) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(data, widthDots, textSize);
		String fo = ""+xPOS+","+yPOS;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    
	    if((mConverter.getByteWidth(img.length) * 8) > widthDots)
	    	return -1;
	    
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);
        
        return 0;
	}
	
	/**
	 * @param xPOS Absolute x axis starting position of Android font print.
	 * @param yPOS Absolute y axis starting position of Android font print.
	 * @param tf Font type 
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots. Note : Printing data wider than this width will return error code.
	 * @param textSize Font size. 
	 * @throws IOException
	 * @return Note : Specifies function is only applicable for Android-based products. return error code 0 : Success, -1 : Data exceeds printer width
	 */

	public int printAndroidFont(int xPOS, int yPOS, Typeface tf, String data, int widthDots, int textSize) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(tf, data, widthDots, textSize);
		String fo = ""+xPOS+","+yPOS;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    
	    if((mConverter.getByteWidth(img.length) * 8) > widthDots)
	    	return -1;
	    
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);
        
        return 0;
	}
	
	/**
	 * @param xPOS Absolute x axis starting position of Android font print.
	 * @param yPOS Absolute y axis starting position of Android font print.
	 * @param tf Font type 
	 * @param bBold True : Bold enable, False : Bold disable
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots. Note : Printing data wider than this width will return error code.
	 * @param textSize Font size. 
	 * @throws IOException
	 * @return Note : Specifies function is only applicable for Android-based products. return error code 0 : Success, -1 : Data exceeds printer width
	 */
	public int printAndroidFont(int xPOS, int yPOS, Typeface tf, boolean bBold, String data, int widthDots, int textSize) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(tf, bBold, false, false, data, widthDots, textSize);
		String fo = ""+xPOS+","+yPOS;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    
	    if((mConverter.getByteWidth(img.length) * 8) > widthDots)
	    	return -1;
	    
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);
        
        return 0;
	}
	
	/**
	 * @param xPOS Absolute x axis starting position of Android font print.
	 * @param yPOS Absolute y axis starting position of Android font print.
	 * @param tf Font type 
	 * @param bBold True : Bold enable, False : Bold disable
	 * @param bItalic True : Italic enable, False : Italic disable
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots. Note : Printing data wider than this width will return error code.
	 * @param textSize Font size. 
	 * @throws IOException
	 * @return Note : Specifies function is only applicable for Android-based products. return error code 0 : Success, -1 : Data exceeds printer width
	 */

	public int printAndroidFont(int xPOS, int yPOS, Typeface tf, boolean bBold, boolean bItalic, String data, int widthDots, int textSize) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(tf, bBold, bItalic, false, data, widthDots, textSize);
		String fo = ""+xPOS+","+yPOS;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    
	    if((mConverter.getByteWidth(img.length) * 8) > widthDots)
	    	return -1;
	    
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);
        
        return 0;
	}
	
	/**
	 * @param xPOS Absolute x axis starting position of Android font print.
	 * @param yPOS Absolute y axis starting position of Android font print.
	 * @param tf Font type 
	 * @param bBold True : Bold enable, False : Bold disable
	 * @param bItalic True : Italic enable, False : Italic disable
	 * @param bUnderLine True : UnderLine enable, False : UnderLine disable
	 * @param data : Data to be printed 
	 * @param widthDots print width in dots. Note : Printing data wider than this width will return error code.
	 * @param textSize Font size. 
	 * @throws IOException
	 * @return Note : Specifies function is only applicable for Android-based products. return error code 0 : Success, -1 : Data exceeds printer width
	 */	
	public int printAndroidFont(int xPOS, int yPOS, Typeface tf, boolean bBold, boolean bItalic, boolean bUnderLine, String data, int widthDots, int textSize) throws IOException
	{
		Bitmap croppedBmp = DravalorDrawText(tf, bBold, bItalic, bUnderLine, data, widthDots, textSize);
		String fo = ""+xPOS+","+yPOS;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(croppedBmp); 
	    
	    if((mConverter.getByteWidth(img.length) * 8) > widthDots)
	    	return -1;
	    
	    int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";         
        requestQueue.addRequest(fo.getBytes(charset));
        
        requestQueue.addRequest(gf.getBytes(charset));
 
        requestQueue.addRequest(bimg);
        
        return 0;
	}	
	
	/**
	 * @ This command draws a diagonal line on the label.  x : x-axis location (in dots) y : y-axis location (in dots)
	 * @param width horizontal distance in dots
	 * @param height vertical distance in dots
	 * @param thickness thickness in dots of the line to be drawn
	 * @param lineColor Color of the line; B = black and W = white
	 * @param direction orientation of the line; R = right and L = left
	 */
	public void printDiagonalLine(int x, int y, int width, int height, int thickness,char lineColor, char direction)
	{
		String line = ""+width+","+height+","+thickness+","+lineColor+","+direction;
		
		StringBuffer sb = new StringBuffer();		
		sb = sb.append(""+x+","+y);
		
		requestQueue.addRequest(sb.toString().getBytes());
		requestQueue.addRequest(line.getBytes());
	}	
	
	/**
	 * @ This command draws a circle on the label. 
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param diameter diameter of the circle in dots
	 * @param thickness thickness in dots of the line to be drawn
	 * @param lineColor Color of the line; B = black and W = white
	 */
	public void printCircle(int x, int y, int diameter, int thickness,char lineColor)
	{
		String circle = ""+diameter+","+thickness+","+lineColor;
		
		StringBuffer sb = new StringBuffer();		
		sb = sb.append(""+x+","+y);
		
		requestQueue.addRequest(sb.toString().getBytes());
		requestQueue.addRequest(circle.getBytes());
	}	
	
	/**
	 * @ This command draws an ellipse on the label. 
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param width horizontal axis size in dots
	 * @param height vertical axis size in dots
	 * @param thickness thickness in dots of the line to be drawn
	 * @param lineColor Color of the line; B = black and W = white
	 */
	public void printEllipse(int x, int y, int width, int height, int thickness,char lineColor)
	{
		String ellipse = ""+width+","+height+","+thickness+","+lineColor;
		
		StringBuffer sb = new StringBuffer();		
		sb = sb.append(""+x+","+y);
		
		requestQueue.addRequest(sb.toString().getBytes());
		requestQueue.addRequest(ellipse.getBytes());
	}	
	
	/**
	 * @ This command draws a rectangle (or a square) on the label. 
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param width width in dots
	 * @param height height in dots
	 * @param thickness thickness in dots of the line to be drawn
	 * @param lineColor Color of the line; B = black and W = white
	 * @param rounding degree of corner rounding
	 */
	public void printRectangle(int x, int y, int width, int height, int thickness,char lineColor,int rounding)
	{
		String rectangle = ""+width+","+height+","+thickness+","+lineColor+","+rounding;
		
		StringBuffer sb = new StringBuffer();		
		sb = sb.append(""+x+","+y);
		requestQueue.addRequest(sb.toString().getBytes());
		requestQueue.addRequest(rectangle.getBytes());
	}	
	
	/**
	 * @ This command draws PDF417 bar codes. 
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param orientation Orientation of the bar code. N: Normal, R: Rotated 90 degrees (clockwise), I: Inverted 180 degrees), B: Bottom-up 270 degrees)
	 * @param security security level
	 * @param numOfData number of columns in the PDF417 symbol
	 * @param numOfRow number of rows in the PDF417 symbol
	 * @param truncate truncation option
	 * @param data string of data that creates the bar code
	 */
	public void printPDF417(int x, int y, char orientation, int security, int numOfData, int numOfRow, char truncate, String data) throws UnsupportedEncodingException
	{
		ArrayList<String> barProp = new ArrayList<String>();
		barProp.add(new Character(orientation).toString());		
		barProp.add(Integer.toString(security));
		barProp.add(Integer.toString(numOfData));
		barProp.add("");
		barProp.add(Integer.toString(numOfRow));
		barProp.add(new Character(truncate).toString());		
		
		printBarcode("",barProp, x, y, data);		
	}
	
	/**
	 * @ This command draws QR bar codes.
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param model QR code model
	 * @param magnification module magnification factor
	 * @param ECL error correction level
	 * @param data string of data that creates the bar code. 
	 */
	public void printQRCode(int x, int y, int model, int magnification, char ECL, String data) throws UnsupportedEncodingException
	{		
		ArrayList<String> barProp = new ArrayList<String>();
		barProp.add("");		
		barProp.add(Integer.toString(model));
		barProp.add(Integer.toString(magnification));
		barProp.add(new Character(ECL).toString());		
		
		printBarcode("",barProp, x, y, data);		
	}
	
	/**
	 * @ This command draws DataMatrix bar codes. 
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param orientation Orientation of the bar code. N: Normal, R: Rotated 90 degrees (clockwise), I: Inverted 180 degrees), B: Bottom-up 270 degrees)
	 * @param quality quality level
	 * @param columns number of columns
	 * @param rows number of rows (not sent)
	 * @param data string of data that creates the bar code.
	 */
	public void printDataMatrix(int x, int y, char orientation, int quality, int columns, int rows, String data)throws UnsupportedEncodingException
	{			
		ArrayList<String> barProp = new ArrayList<String>();
		barProp.add(new Character(orientation).toString());		
		barProp.add(Integer.toString(columns));
		barProp.add(Integer.toString(quality));
		
		printBarcode("",barProp, x, y, data);		
	}
	
	/**
	 * @ This command draws DataMatrix bar codes. 
	 * @param x x-axis location (in dots)
	 * @param y y-axis location (in dots)
	 * @param orientation Orientation of the bar code. N: Normal, R: Rotated 90 degrees (clockwise), I: Inverted 180 degrees), B: Bottom-up 270 degrees)
	 * @param quality quality level
	 * @param cellSize size of element
	 * @param data string of data that creates the bar code.
	 */
	public void printDataMatrix(int x, int y, char orientation, int quality, int cellSize, String data)throws UnsupportedEncodingException
	{			
		ArrayList<String> barProp = new ArrayList<String>();
		barProp.add(new Character(orientation).toString());		
		barProp.add(Integer.toString(cellSize));
		barProp.add(Integer.toString(quality));			
		
		printBarcode("",barProp, x, y, data);		
	}	
	
	/**
	 * @return the last byte of the printer's emulation response, -1 on error
	 */
	public int getEmulation()
	{
		int rv = -1;	
		byte[] nEmulation = new byte[8];
		byte[] emulation = new byte[] {};
		requestQueue.addRequest(emulation);
		try{
			Thread.sleep(100);
			rv = readByteData(nEmulation);
			return nEmulation[rv-1];
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * @return 1 or 2 : recognized model, 0 : unknown model, -1 : error or no response
	 */
	public int getModel()
	{
		byte[] szRep = new byte[256];
		int iLen;
		byte[] command = {};
		String strModel;
		
		requestQueue.addRequest(command);
		
		try{
			Thread.sleep(100);
			iLen = readByteData(szRep);	
			if(iLen > 0){
				strModel = new String(szRep,0,iLen);
				
				if(strModel.indexOf("")!=-1)
					return 1;
				else if(strModel.indexOf("")!=-1)
					return 2;
				else
					return 0;
			}
		}
		catch(Exception e){
			return -1;
		}
		
		return -1; // error case		
	}
	
	
	/**
	 * Sends the command string to the printer as it is.
	 */
	public void directCommand(String command) throws UnsupportedEncodingException{
		requestQueue.addRequest(command.getBytes(charset));
	}
	
	/**
	 * @param buffer data to read from port
	 * @return number of bytes read, negative on failure
	 * @throws InterruptedException 
	 * @throws IOException 
	 */
	public int readData(byte[] buffer) throws IOException, InterruptedException {
		
		return readByteData(buffer);
	}
	
	public void printBitmap(String  fileName, int locaX, int locaY) throws IOException{

		String fo = ""+locaX+","+locaY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter converter = new MobileImageConverter();
	    int[][] tpix = imageLoader.imageLoad(fileName);
        int i = tpix.length*tpix[0].length/8;
        int byteWidth = converter.getByteWidth(tpix.length);
        byte[] img = converter.convertBitImage(tpix,imageLoader.getThresHoldValue()); 
        int byteCount = img.length;
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";
        requestQueue.addRequest(fo.getBytes(charset)); 
        requestQueue.addRequest(gf.getBytes(charset));		
        requestQueue.addRequest(img);                              
	} 

	public void printBitmap(Bitmap imageBitmap, int locaX, int locaY) throws IOException{	
		
		String fo = ""+locaX+","+locaY;
	    ImageLoader imageLoader = new ImageLoader();
	    MobileImageConverter mConverter = new MobileImageConverter();
	    int[][] img = imageLoader.getByteArray(imageBitmap); 
        int i = img.length*img[0].length/8;
        int byteWidth = mConverter.getByteWidth(img.length);
        byte[] bimg = mConverter.convertBitImage(img,imageLoader.getThresHoldValue()); 
        int byteCount = bimg.length;
        
        String gf = ""+byteCount+","+byteCount+","+byteWidth+",";
        requestQueue.addRequest(fo.getBytes(charset));
            
        requestQueue.addRequest(gf.getBytes(charset));		
        requestQueue.addRequest(bimg);                              
	  }

	private char uplow(byte c, boolean upper) {
		int d = c;
		char rval = 0;

		if (d < 0)
			d += 256;
		if (upper)
			d /= 16;
		else
			d %= 16;

		if (d > 9) {
			switch (d) {
			case 10:
				rval = 'A';
				break;
			case 11:
				rval = 'B';
				break;
			case 12:
				rval = 'C';
				break;
			case 13:
				rval = 'D';
				break;
			case 14:
				rval = 'E';
				break;
			case 15:
				rval = 'F';
				break;
			}
		} else
			rval = (char) (d + 48);

		return rval;
	}

	
	private String getHexString(byte[] buffer, int len) {
		int i;
		StringBuffer sb;
		sb = new StringBuffer();
		for (i = 0; i < len; i++) {
			sb.append(uplow(buffer[i], true));
			sb.append(uplow(buffer[i], false));
		}
		return sb.toString();
	}
	
	/**
	 * @param fileName
	 * @param imageSaveName
	 * @throws IOException
	 */
	public String downloadGraphicCMD(String fileName, String imageSaveName) throws IOException {

		byte[] img;
		String saveName;

		if (imageSaveName.length() > 8)
			saveName = imageSaveName.substring(0, 8);
		else
			saveName = imageSaveName;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter converter = new MobileImageConverter();
		int[][] tpix = imageLoader.imageLoad(fileName);
		int i = tpix.length * tpix[0].length / 8;
		int byteWidth = converter.getByteWidth(tpix.length);
		img = converter.convertBitImage(tpix, imageLoader.getThresHoldValue());

		int byteCount = img.length;
		
		hexData = getHexString(img, img.length);
		
		String dge = ""+saveName+""+byteCount+","+byteWidth+","+hexData;

		return dge;
	}
	
	/**
	 * @param imageSaveName
	 * @param x
	 * @param y
	 * @param widthMagnif
	 * @param hightMagnif
	 * @throws IOException
	 */
	public String printGraphicCMD(String imageSaveName, int x, int y, int widthMagnif, int hightMagnif) throws IOException {

		String printName;
		if (imageSaveName.length() > 8)
			printName = imageSaveName.substring(0, 8);
		else
			printName = imageSaveName;

		String xge = ""+x+","+y+""+printName+""+widthMagnif+","+hightMagnif;

		return xge;
	}	
	
	/**
	 * @param imageSaveName
	 * @throws IOException
	 */
	public String deleteGraphicCMD(String imageSaveName) throws IOException {

		String deleteName;
		if (imageSaveName.length() > 8)
			deleteName = imageSaveName.substring(0, 8);
		else
			deleteName = imageSaveName;

		String ide = ""+deleteName+"";

		return ide;
	}	
	
	/**
	 * @param fileName : File path to download
	 * @param imageSaveName : Name to be saved in printer
	 * @throws IOException
	 */
	public void downloadGraphic(String fileName, String imageSaveName) throws IOException {

		byte[] img;
		String saveName;

		if (imageSaveName.length() > 8)
			saveName = imageSaveName.substring(0, 8);
		else
			saveName = imageSaveName;

		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter converter = new MobileImageConverter();
		int[][] tpix = imageLoader.imageLoad(fileName);
		int i = tpix.length * tpix[0].length / 8;
		int byteWidth = converter.getByteWidth(tpix.length);
		img = converter.convertBitImage(tpix, imageLoader.getThresHoldValue());

		int byteCount = img.length;

		hexData = getHexString(img, img.length);
		
		String dge = ""+saveName+""+byteCount+","+byteWidth+",";

		requestQueue.addRequest(dge.getBytes(charset));
		requestQueue.addRequest(hexData.getBytes(charset));
	}
	
	/**
	 * @param imageSaveName : Name to be saved in printer
	 * @param x : X axis print position
	 * @param y : Y axis print position
	 * @param widthMagnif : Enlargement ratio of width compared to the original
	 * @param hightMagnif : Enlargement ratio of hight compared to the original
	 * @throws IOException
	 */
	public void printGraphic(String imageSaveName, int x, int y, int widthMagnif, int hightMagnif) throws IOException {

		String printName;
		if (imageSaveName.length() > 8)
			printName = imageSaveName.substring(0, 8);
		else
			printName = imageSaveName;

		String xge = ""+x+","+y+""+printName+""+widthMagnif+","+hightMagnif;

		requestQueue.addRequest(xge.getBytes(charset));
	}	

	/**
	 * @param imageSaveName : Name to be saved in printer
	 * @throws IOException 
	 */
	public void downloadGraphic(Bitmap bitmap, String imageSaveName) throws IOException {

		byte[] bimg;
		String saveName;

		if (imageSaveName.length() > 8)
			saveName = imageSaveName.substring(0, 8);
		else
			saveName = imageSaveName;
		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mConverter = new MobileImageConverter();
		int[][] img = imageLoader.getByteArray(bitmap);
		int i = img.length * img[0].length / 8;
		int byteWidth = mConverter.getByteWidth(img.length);
		bimg = mConverter.convertBitImage(img, imageLoader.getThresHoldValue());

		int byteCount = bimg.length;

		hexData = getHexString(bimg, bimg.length);
		
		String dge = ""+saveName+""+byteCount+","+byteWidth+",";

		requestQueue.addRequest(dge.getBytes(charset));
		requestQueue.addRequest(hexData.getBytes(charset));
	}		
	
	/**
	 * @param imageSaveName : Name to be saved in printer
	 * @throws IOException
	 */
	public void deleteGraphic(String imageSaveName) throws IOException {

		String deleteName;
		if (imageSaveName.length() > 8)
			deleteName = imageSaveName.substring(0, 8);
		else
			deleteName = imageSaveName;

		String xge = ""+deleteName+"";

		requestQueue.addRequest(xge.getBytes(charset));
	}	

	/**
	 * Sends the automatic status back enable command to the printer.
	 */
	public void asbEnable() {

		byte[] command = {};
		requestQueue.addRequest(command);
	}
	
	/**
	 * print multiple lines in given label block
	 * @param data 
	 */
	public void printMultiLine(char deviceFont, char orientation, int fontHeight,int fontWidth, int x, int y, int width, int maxLine, int line, String data) throws UnsupportedEncodingException {		
		
		String FB = ""+width+","+maxLine+","+line+",";
			
	    requestQueue.addRequest(FB.getBytes(charset));
	    
		this.printTextFormat(deviceFont, orientation, fontHeight, fontWidth, x, y, data, null,null);
	  
	}			
	
	private void setHexadecimalMode() throws UnsupportedEncodingException 
	{
		String FH = "";
	    requestQueue.addRequest(FH.getBytes(charset)); 
	}
	
	/**
	 * Prints the PDF file.	(File of type ParcelFileDescriptor is called.)
	 * @param fd_PDF PDF file type to be printed
	 * @param locaX Absolute x axis starting position of PDF print.
	 * @param locaY Absolute y axis starting position of PDF print.
	 * @param paper_size print width in dots; 0 uses the page width
	 * @param level 0: default  1: Compression mode
	 *
	 */
	public void printPDFFile(ParcelFileDescriptor fd_PDF, int locaX, int locaY, int paper_size, int level) throws IOException {	
		
		  Bitmap bitmap = null;		
		  
		  if(fd_PDF != null) { 						 
			  int nPaperCount = 0;
				
				  renderer = new PdfRenderer(fd_PDF);
				  nPaperCount = renderer.getPageCount();
				  for(int i=0; i < nPaperCount; i++) { 
					  PdfRenderer.Page page = renderer.openPage(i); 
					  int width = page.getWidth()*6;
					  int height = page.getHeight()*6;
					  if (height > BITMAP_MAX) {
						  width = (int)(BITMAP_MAX/(double)height * width);
						  height = BITMAP_MAX;
					  }
					  if (width > BITMAP_MAX) {
						  height = (int)(BITMAP_MAX/(double)width * height);
						  width = BITMAP_MAX;
					  }

					  if(bitmap != null)
						  bitmap.recycle();
			    	   
					  if(bitmap_resized != null)
						  bitmap_resized.recycle();
			    	   
					  bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
					  bitmap.eraseColor(Color.WHITE);
			    	   
					  page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
			    	   
					  if(paper_size == 0)
						  paper_size = page.getWidth();
			    	   
					  ResizeImage(bitmap, paper_size);
			    	   
					  if(nPaperCount > 1) {
						  if(i == 0) {
							  printImage(bitmap_resized, locaX, locaY, level);
							  endPage(1);
						  }
			    		   
						  else {		
							  if(i == (nPaperCount -1)) {
								  startPage();
								  printImage(bitmap_resized, locaX, locaY, level);
			    			   
							  }
							  else {
								  startPage();						    	
								  printImage(bitmap_resized, locaX, locaY, level);
								  endPage(1);
							  }
						  }
					  }
			    	   
					  else 
						  printImage(bitmap_resized, locaX, locaY, level);
			    
					  page.close();		    
				  }		    
			  renderer.close();
			  
			  //Bitmap memory release
			  if(bitmap != null)
				  bitmap.recycle();
		   
			  if(bitmap_resized != null)
					  bitmap_resized.recycle();
		}
	}	
	
	/**
	 * Checks the status of the printer.(Delivers only the most basic part.)
	 * @param timeout timeout (in milli second)
	 * @return Return status (Ref. the table below)
	 * @
	 * @Return value Description
	 * @0 Normal printer status
	 * @1 The feed button has been pressed.
	 * @2 The printer entered pause mode by the pause key.
	 * @4 Head open.
	 * @8 Ribbon end
	 * @16 Ribbon On/Off detection error.
	 * @32 Paper jam
	 * @ -1 Error initializing the communication port
	 * @ -2 Printer is not responding.
	 */
	public int labelPrinterCheck(int timeout) {

		int rv = -1;
		int re_value = 0;
		byte[] status = new byte[4];
		byte[] checkCMD ={};		
		Thread tThread = null;
		blockingTimeout = timeout;		
		
		requestQueue.addRequest(checkCMD);

		try {

			if (connection == null){
				tThread = new Thread(new TimeOutChecker(checkCMD, timeout));
				tThread.start();
			}
			rv = readByteData(status); 

			if (tThread != null &&tThread.isAlive())
				tThread.interrupt();

			if (rv > 0) {

				if((byte)(status[0] & 0xFF) == 0)
					re_value |= 0;
				if ((byte) (status[0] & 0x01) == 0x01)
					re_value |= 4;
				if ((byte) (status[0] & 0x02) == 0x02)
					re_value |= 2;
				if ((byte) (status[0] & 0x04) == 0x04)
					re_value |= 16;
				if ((byte) (status[0] & 0x08) == 0x08)
					re_value |= 32;
				if ((byte) (status[0] & 0x10) == 0x10)
					re_value |= 1;
				if((byte) (status[1] & 0x01) == 0x01 ||(byte) (status[1] & 0x02) == 0x02 ||(byte) (status[1] & 0x20) == 0x20)
					re_value |= 8;
			}
		} catch (Exception e) {
			return -1; // Error initializing the port
		}
	  
		  if (rv < 0) // Printer is not responding.
			  return -2;
		  
		return re_value;
	}	
	
	/**
	 * Sends 0x1B+f and keeps the low 4 bits of the last status byte, read with status().
	 * @return 0 : status read, -1 : error or invalid response, -2 : printer is not responding
	 */
	public int mobilePrinterCheck(int timeout){ 
		int rv = -1;		
		Thread tThread = null;
		byte[] status = new byte[8];
		byte[] checkCMD ={0x1B, 0x66};
		blockingTimeout = timeout;		
		requestQueue.addRequest(checkCMD);
		try {
			Thread.sleep(100);
			if (connection == null){
				tThread = new Thread(new TimeOutChecker(checkCMD, timeout));
				tThread.start();
			}
			rv = readByteData(status);
			if (tThread != null &&tThread.isAlive())
				tThread.interrupt();
			  
			if (rv > 0) {
					if(rv >= 2)
					{
					// 0xFD 0xFE at the start or end of the response marks an invalid status
					if((status[0] & 0xFF) == 0xfd && (status[1] & 0xFF) == 0xfe 
							|| (status[rv-2] & 0xFF) == 0xfd && (status[rv-1] & 0xFF) == 0xfe)
					{
						statusVal = -1; 
						return -1;
					}else{
						statusVal = status[rv-1];
						statusVal = statusVal & 0xf;	
					}
					}else{
						statusVal = status[rv-1];
						statusVal = statusVal & 0xf;
					}
			}
		} catch (Exception e) {
			return -1; // Error initializing the port
		}
		if (rv < 0) // Printer is not responding.
			return -2;
		if (rv < 0)
			return -1;
	  return 0;
	}
	
	/**
	 * Status value stored by mobilePrinterCheck()
	 */
	public int status()
	{
		return statusVal;
	}

	/**
	 * @param timeout timeout (in milli second)
	 * @return  Return status 0 : Normal status, 1 : status bit set, -1 : Communication error, -2 : No response
	 */
	public int writeTagCheck(int timeout){
		
	 int rv = -1;
	 byte[] status = new byte[4];  
	 byte[] checkCMD = {};
	 blockingTimeout = timeout;
	 
	 requestQueue.addRequest(checkCMD);
	 try{
		 Thread.sleep(300); 
		 rv = readByteData(status); 		 
		 if(rv > 0)
		 {
			 if((byte)(status[0] & 0x01) == 0x01)
			 {
				 return 1;
			 }
		 }
	 }
	 catch(Exception e){
		 return -1;  // Error initializing the port
	 }
	 if (rv < 0) // Printer is not responding.
	   return -2;
	 return 0;
	}
	
	/**
	 * @param data RFID Data
	 */
	public void writeTagRFID(String data)
	{
		String rfid_Data = ""+data+"";
		requestQueue.addRequest(rfid_Data.getBytes());
	}		
}
