/*
 * Static helpers shared across the app: they hash a device id, read the app version, convert dates
 * between formatted text and millisecond strings, decode images from files and assets, download a
 * URL to a file, track version changes, read GBK text, open a share dialog, pick a storage root
 * and append lines to a text file. The methods keep no state of their own. getAppVersion writes
 * its result into CDCommon.mAppVersion, and versionIsUpdate keeps the last version seen in
 * SharedPreferences. downloadFileFromUrl buffers the whole response in memory and passes it to
 * writeFileToCache, and the day-before helpers use DatetoStr to turn a millisecond string into a
 * date before stepping back.
 */
package com.garvoza.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garvoza.cdecip.R;
import com.garvoza.cdecip.onekeyshare.OnekeyShare;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeatureFunction {

	/**
	 * Public pattern for slash-separated dates; strToDate builds its formatter from the same
	 * literal.
	 */
	public static final String DATEFORMAT = "yyyy/MM/dd";
	private static final String TAG = "FeatureFunction";
	
	/**
	* 获取uuid string
	* @param context
	* @return
	*/	
	public static String getUuidString(Context context)
	{
		// Starting from an empty string makes the concatenation below yield text even when no
		// TelephonyManager is available, so the hash input is then just the suffix.
		String deviceID = "";
		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(null != tm)
			deviceID += tm.getDeviceId();
		MD5 md5 = new MD5();
		// A fixed suffix is appended before hashing, so the returned id is the MD5 of the device
		// id plus "40", not of the raw id.
		deviceID = md5.getMD5ofStr(deviceID + "40");
		
		return deviceID;	
	}
	
	/**
	* 获取App 版本号
	* @param context
	* @return
	*/
	public static String getAppVersion(Context context)
	{
		String version = "";
		try {  
		        PackageManager manager = context.getPackageManager(); 
		        PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);  
		        version = info.versionName;  
		        if(version == null || version.length() <= 0)
		        {
		        	return "";
		        }
		        // Drops the first character of versionName, so a versionName of "x1.0" becomes
		        // "1.0"; a one-character name becomes "".
		        version = version.substring(1,version.length());
		    } catch (Exception e) {  
		        e.printStackTrace(); 
		    }
		// Reached after success or an exception, but not after the early empty return, so
		// CDCommon.mAppVersion is left untouched when versionName is empty.
		CDCommon.mAppVersion = version;
		return version;
	}
	
	public static String convertDateFormat(Context context, String srcDate, String time_format, boolean display_year)
	{
    	String strDst = "";
    	SimpleDateFormat format = new SimpleDateFormat(time_format);
    	
    	try {
			// If parsing fails the exception skips every append, so the method returns "" rather
			// than a partial date.
			Date d = format.parse(srcDate);
			if(display_year)
				strDst += (d.getYear() + 1900)+ context.getString(R.string.year);
			strDst += (d.getMonth() + 1)+ context.getString(R.string.month);
			
			strDst += d.getDate()+ context.getString(R.string.day);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	
    	return strDst;
	}
	
    public static String getDateString(Context context,int offset) {   
        SimpleDateFormat formatter = new SimpleDateFormat ("MM月dd日");   
        Date curDate = new Date(System.currentTimeMillis());
        // setDate normalizes out-of-range days, so an offset that passes the end of the month
        // rolls into the next month, and a negative offset gives a past day.
        curDate.setDate(curDate.getDate() + offset);// 按偏移天数调整日期       
        String str = formatter.format(curDate);   
        
        return str;   
    }
    
    public static String getFullDateString(Context context) {   
        // HH gives a 24-hour clock, so an afternoon time prints as 15:30:00 rather than 03:30:00.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");   
        Date curDate = new Date(System.currentTimeMillis());
   
        String str = formatter.format(curDate);   
        
        return str;   
    }
    
    
    // 将字符串转为日期  
    public static String strToDate(String dateText) {  
    	String string = dateText;
    	try
    	{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");  
            ParsePosition pos = new ParsePosition(0);  
            // The ParsePosition overload returns null instead of throwing, so bad input makes
            // getTime throw a NullPointerException; the catch then returns dateText unchanged. On
            // success the result is the millisecond value of local midnight for that day, as text.
            Date strtodate = formatter.parse(dateText, pos);  
            string = String.valueOf(strtodate.getTime());  
	        
    	}catch (Exception e) {
            e.printStackTrace();  
        } 
    	return string;
    }  
    
    public static  String  DatetoStrs(String millisText) {  
    	String datetostr = millisText;
        try {  
         // The pattern has two spaces between date and time. If millisText is not a number, the
         // catch returns the input unchanged.
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm");  
         datetostr = formatter.format(Long.parseLong(millisText));
    
        } catch (Exception e) {
            e.printStackTrace();  
        } 
    	return datetostr;
    } 
    
    public static  String  DatetoStr(String millisText) {  
    	String datetostr = millisText;
        try {  
         // Turns a millisecond string into a year/month/day string with Chinese labels; the
         // day-before helpers parse this output back with the same pattern.
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");  
         datetostr = formatter.format(Long.parseLong(millisText));
    
        } catch (Exception e) {
            e.printStackTrace();  
        } 
    	return datetostr;
    } 
    
    public static  Date  StrtoDate(String string) {  
    	Date datetostr = null;
        try {  
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
         // Returns null when the text does not match yyyy-MM-dd, so callers must check for null.
         datetostr = formatter.parse(string);
        } catch (Exception e) {
            e.printStackTrace();  
        } 
    	return datetostr;
    } 
    
    public static  String  DatetoStrSmall(String millisText) {  
    	// Unlike DatetoStr and DatetoStrs, the fallback here is null, not the input text, so bad
    	// input yields null.
    	String datetostr = null;
        try {  
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
         datetostr = formatter.format(Long.parseLong(millisText));
    
        } catch (Exception e) {
            e.printStackTrace();  
        } 
    	return datetostr;
    } 
    
    public static  String strToTimeMillis(long millis) {
    	
    	String str = "";
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");  
        Date curDate = new Date(millis);
   
        // Formatting to a day-only pattern and parsing it back keeps only the date, so a value at
        // 15:30 local time comes back as that day's local midnight in milliseconds.
        String _str = formatter.format(curDate);
    	
    	try { 
	        Date date = formatter.parse(_str); // 截去时分秒，只保留日期	       
            long l = date.getTime();  
            
            String s = String.valueOf(l);
            
            str = s;
		        
        } catch (ParseException e) {  
			e.printStackTrace();
		}
    	return str;

    }
    
    
    public static  String timeMillisToStr(long millis) {
    	// M and d print without leading zeros, so month 3, day 5 gives "3/5".
    	SimpleDateFormat formatter = new SimpleDateFormat("M/d");  
        Date curDate = new Date(millis);
   
        String str = formatter.format(curDate);
		        
    	return str;

    }
    // 得到昨天 
    public static String getYesterday() 
    {
    	String str = "";
    	Calendar calendar = Calendar.getInstance();  
    	calendar.add(Calendar.DATE, -1);  
    	// Formatting and parsing with a day-only pattern drops the time of day, so the result is
    	// yesterday's local midnight as a millisecond string.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");  
    	String dateStr = sdf.format(calendar.getTime());
    	try { 
    		Date date = sdf.parse(dateStr); // 截去时分秒，只保留日期
            long l = date.getTime();  
            String s = String.valueOf(l);         
            str = s;
		        
        } catch (ParseException e) {  
			e.printStackTrace();
		}
    	
    	return str;	
    }
    
    // 得到一天的前一天  
    public static String getSpecifiedDayBefore(String stime){
        
        String string = "";
        Calendar c = Calendar.getInstance();   
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");  
            
            // stime must be a millisecond string. If it is not numeric, DatetoStr returns it
            // unchanged, this parse throws, and the method returns "".
            Date date =  sdf.parse(DatetoStr(stime)); //将字符串转换为date 

            c.setTime(date);
            int day=c.get(Calendar.DATE);
            // Calendar is lenient by default, so day 1 minus one rolls back to the last day of the
            // previous month.
            c.set(Calendar.DATE,day-1);

            String dayBefore=sdf.format(c.getTime());
            // The round trip through the day-only pattern gives the previous day's local midnight
            // in milliseconds, as text.
            long l = sdf.parse(dayBefore).getTime();
            string = String.valueOf(l);
      

        } catch (ParseException e) {
            System.out.println("getSpecifiedDayBefore== "+e.toString());  
            e.printStackTrace();
        }
        return string;
    }
    
 // 得到一天的前几天 numday
    public static String getSpecifiedNumDayBefore(String stime,int numday){
        
        String string = "";
        Calendar c = Calendar.getInstance();   
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");  
            
            Date date =  sdf.parse(DatetoStr(stime)); //将字符串转换为date 

            c.setTime(date);
            int day=c.get(Calendar.DATE);
            // Same as getSpecifiedDayBefore but steps back numday days; lenient rollover handles
            // any count, and a negative numday moves forward.
            c.set(Calendar.DATE,day-numday);

            String dayBefore=sdf.format(c.getTime());
            long l = sdf.parse(dayBefore).getTime();
            string = String.valueOf(l);
      
            
        } catch (ParseException e) {
            System.out.println("getSpecifiedNumDayBefore== "+e.toString());  
            e.printStackTrace();
        }
        return string;
    }
    
    /**
     * Unlike getYesterday, this returns formatted text without leading zeros, not milliseconds;
     * pastDay 0 gives today.
     */
    public static String getPastday(int pastDay) 
    {
    	Calendar calendar = Calendar.getInstance();  
    	calendar.add(Calendar.DATE, -pastDay);  
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d");  
    	String dateStr = sdf.format(calendar.getTime());
    	
    	return dateStr;
    }
  
	/**
	 * Null, the empty string and the literal "anyType{}" all count as no text; any other string,
	 * including whitespace, counts as text.
	 */
	public static boolean isText(String text) {

		boolean isbool = true;
		
		if(text ==null){
			isbool =false;
		}
	    else if(text.equals("")){
	    	isbool =false;

	    }
	    else if(text.equals("anyType{}")){
	    	isbool =false;

	    }
	    
		return isbool;
	}
	

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内部存储自身存在]
     * 
     * @return
     */
    public static boolean checkSDCard() {

      // Only the fully mounted state counts; a read-only mount or missing storage gives false.
      boolean flag = Environment.getExternalStorageState().equals(
          android.os.Environment.MEDIA_MOUNTED);
      return flag;       
    }
    
	/**
	 * Returns true whenever no exception is thrown, including when the folder already exists; the
	 * mkdirs result itself is not checked.
	 */
	public static boolean newFolder(String folderPath) {
		boolean ok = false;

		try {
			String filePath = folderPath;
			File myFilePath = new File(filePath);
			if (!myFilePath.exists()) {
				myFilePath.mkdirs();
			}
			
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ok;

	}
	
	
	/*
	 * ************************************************************************************************
	 * 【说明】 尝试缩小图片
	 * 【参数】String filePath：读取的文件名
	 * 【参数】int quanlity：主要指定图片压缩的比例，取值范围为1至正无穷大，其数值为1时表示按原图的大小进行解码，
	                值为2时为原图的四分之一大小，值为4时为原图的16分之1大小，依此类推。
	 * 【参数】boolean autoScale：内存不足时是否自动扩大压缩比例重新解码一次
	 * 【返回】Bitmap 解码后的图片
	 * ************************************************************************************************
	 */	
	public static Bitmap tryToDecodeImageFile(String filePath, int quanlity,boolean autoScale)
	{
		Bitmap bitmap = null;
		try {
			// A quality of 1 decodes at full size without options. Any other value is used as
			// inSampleSize, which scales each side by that factor.
			if(quanlity == 1)
			{
				bitmap = BitmapFactory.decodeFile(filePath);								
			}
			else
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = quanlity;
				
				bitmap = BitmapFactory.decodeFile(filePath, opts);
			}
		}catch (OutOfMemoryError error) {
			//这里抛出了内存溢出的错误
			//位图解码操作太耗费内存了，这里尝试缩小加载图片
			//重试后仍然溢出则只记录错误不再处理
			if(autoScale == true){
				// On out of memory with autoScale, the decode is retried once at a coarser sample:
				// quality 1 retries at 4, quality 4 retries at 8. The retry passes autoScale
				// false, so a second failure is only logged and null is returned.
				int rate = 2;
				if (quanlity < 4)
					rate = 4;
				
				Log.d(TAG,"Decode the file automatically with quanlity :"+ quanlity*rate);
				bitmap = tryToDecodeImageFile(filePath, quanlity*rate, false);					
			}
			
			else{
				Log.e(TAG,"Decode the file failed!, out of memory!");
				error.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();		
		}
		
		return bitmap;
	}
	
	/**
	 * ***********************************************************************************
	 * 【说明】从assets目录中读取Drawable类资源
	 * 【参数】Context context：应用程序上下文环境
	 * 【参数】String fileName：文件路径全名
	 * 【返回】Drawable 指定图片的Drawable对象
	 * ***********************************************************************************
	 */	
	public static Drawable getImageFromAssetsFile(Context context,String fileName )
	{
	    Drawable image = null;
	    Bitmap bmp = null;
	    AssetManager am = context.getResources().getAssets();
	    try {
	    	// A missing asset or an undecodable stream leaves bmp null, and the method then
	    	// returns null instead of a drawable.
	    	InputStream is = am.open(fileName);
	        bmp = BitmapFactory.decodeStream(is);
	        is.close();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    if(bmp != null) 	
	    	image = new BitmapDrawable(bmp);

	    return image;    
	}
	
	/**
	 * ***********************************************************************************
	 * 【说明】从assets目录中读取Bitmap类资源
	 * 【参数】Context context：应用程序上下文环境
	 * 【参数】String fileName：文件路径全名
	 * 【返回】Bitmap 指定图片的Bitmap对象
	 * ***********************************************************************************
	 */	 
	public static Bitmap getBitmapFromAssetsFile(Context context,String fileName )
	{
	    Bitmap image = null;
	    AssetManager am = context.getResources().getAssets();
	    try {
	    	// Returns null when the asset cannot be opened or decoded.
	    	InputStream is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    return image;    
	}
	
	/*
	 * ************************************************************************************************
	 * 【说明】从URL中下载指定的文件并保存到本地磁盘
	 * 【参数】String urlString：需要下载的URL地址
	 * 【参数】File file：保存的路径
	 * 【返回】boolean指定文件是否下载成功 true：成功 false：失败
	 * ************************************************************************************************
	 */	
	public static boolean downloadFileFromUrl(String urlString,File file)
	{
		boolean isSuccess = false;
		
		// A null or empty URL returns false without opening a connection.
		if(null != urlString && ! urlString.equals(""))
		{
			try {

				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				
				InputStream is = conn.getInputStream();
				// A body is saved only when the server reports a content length; an unknown length
				// of -1 skips the write and the method returns false.
				if(conn.getContentLength() != -1){  
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] temp = new byte[512];
					int destPos = 0;
					int readLen = 0;
					// Reads in 512-byte chunks into memory; destPos counts the total bytes so the
					// copy below has the exact length.
					while ((readLen = is.read(temp)) > 0) {
						bos.write(temp, 0, readLen);
						destPos = destPos +readLen;
					}
					
					byte[] imgData = new byte[destPos];
					System.arraycopy(bos.toByteArray(), 0, imgData, 0, destPos); 	
					
					// Success requires both a non-null target file and a successful write; a
					// download alone is not enough.
					if(null != file && writeFileToCache(imgData,file))
						isSuccess = true;
				}

				if(is != null){
					is.close();	
				}

				if(conn != null)
					conn.disconnect();

			}catch (MalformedURLException e){
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
				
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				
			}
		}
		
		return isSuccess;
	}
	
	private static boolean writeFileToCache(byte[] imgData,File file)
	{
		boolean isWriteFileSuccess = false;
		FileOutputStream fos = null;
		BufferedOutputStream outPutBuffer  = null;
		
		if (file != null) { 
			try{
				// Opens the file without append, so any existing content is replaced.
				fos = new FileOutputStream(file); 
				outPutBuffer = new BufferedOutputStream(fos);

				outPutBuffer.write(imgData); 
				outPutBuffer.flush(); 
				fos.flush();

				// The result is set after the write and flush, so a later failure while closing is
				// only logged and does not change it.
				isWriteFileSuccess = true;
				
			}catch (IOException ioe){
				Log.d(TAG,ioe.toString());
			}finally{
				try{ 
					if(fos !=  null)
						fos.close();
					
					System.gc();
					if(outPutBuffer !=  null)
						outPutBuffer.close();
				}catch (IOException ioe) { 
					Log.d(TAG,ioe.toString());
				}
			} 
		}
		
		return isWriteFileSuccess;
	}
	
	
	public static boolean versionIsUpdate(Context context){
		boolean isUpdate = false;
		
		SharedPreferences preferences = context.getSharedPreferences("ApplicatoinVersion",Context.MODE_PRIVATE);
		// The default "0" is used before any version has been stored, so the first call normally
		// reports an update and saves the current version.
		String num = preferences.getString("VersionNum", "0");
		String Curversion = FeatureFunction.getAppVersion(context);
		
		// The check uses endsWith, not equals. If getAppVersion returns "", endsWith is true for
		// any stored value, so no update is reported.
		if(! num.endsWith(Curversion)){
			isUpdate = true;
			SharedPreferences.Editor sharedata = preferences
					.edit();
			sharedata.putString("VersionNum", Curversion);
			sharedata.commit();
		}
		
		return isUpdate;
	}
	
	public static boolean isMobileNum(String mobiles){
		// Accepts exactly 11 digits starting with 1 followed by 3, 5 or 8; a null argument throws
		// from matcher.
		Pattern pattern = Pattern.compile("^(1(3|5|8)[0-9]{9})$");
		Matcher m = pattern.matcher(mobiles);
		
		return m.matches();	
	}
	
	public static String getHtml(String fileName)
	{		
		try {
			String str="";     
			String mimeTypeLine="";   
			File urlFile = new File(fileName);  
		    InputStreamReader isr = new InputStreamReader (new FileInputStream (urlFile),"GBK");  
		    BufferedReader br = new BufferedReader(isr);  		  
		      
		    // Lines are joined without separators, so the file's line breaks are dropped. The file
		    // is read as GBK, and any error returns "".
		    while ((mimeTypeLine = br.readLine()) != null) {  
		    	str = str+mimeTypeLine;   
		    }
		    br.close();
		    
		    return str;
		}catch (Exception e) {
			e.printStackTrace();
		}

		return "";	
	}
	
	public static String getFromAssets(Context mContext,String fileName){       
		try { 
		          
		// Reads an asset as GBK and, like getHtml, joins lines without breaks; a missing asset
		// returns "".
		InputStreamReader inputReader = new InputStreamReader( mContext.getResources().getAssets().open(fileName),"GBK");      
		BufferedReader bufReader = new BufferedReader(inputReader);     
		String line="";     
		String Result="";   
		while((line = bufReader.readLine()) != null)     
		Result += line;     
		bufReader.close();
		return Result;   
		} catch (Exception e) {       
		e.printStackTrace();   
		}     
		return ""; 
		}
	
	public static void showShare(Context context, String Content,String imgpath) {	 
		// The caller supplies only the text and image path; the title and comment use the share
		// string, the site name uses the app name, and all three URL fields use one fixed link.
		OnekeyShare oks = new OnekeyShare();
		 oks.setNotification(R.drawable.logo, context.getString(R.string.app_name));
		  	oks.setAddress("");
			oks.setTitle(context.getString(R.string.share));
			oks.setTitleUrl("http://www.share-site.example");
			oks.setText(Content);
			oks.setImagePath(imgpath);
			oks.setUrl("http://www.share-site.example");
			oks.setComment(context.getString(R.string.share));
			oks.setSite(context.getString(R.string.app_name));
			oks.setSiteUrl("http://www.share-site.example");
			oks.setSilent(false);
			oks.show(context);
	}

	
	public static String getSDCardPath(){      
	     // 没有SD卡时用应用自己的目录，与文章、皮肤的下载目录一样
	     File sdcardDir = new File(CDCommon.DATAPATH, "com.garvoza.cdecip");      
	     // The app's own folder under CDCommon.DATAPATH is used only when external storage is not
	     // mounted; otherwise the external storage root is returned.
	     boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);       
	     if   (sdcardExist){                               
	         sdcardDir = Environment.getExternalStorageDirectory();
	     }     
	     return sdcardDir.toString();
	  }

	public static void put(String text, String fileName) {
		try {
			// Appends one line per call to /sdcard/<fileName>.txt in gb2312. Write errors are only
			// logged.
			FileOutputStream fOut = new FileOutputStream("/sdcard/" + fileName
					+ ".txt", true);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut,
					"gb2312");
			myOutWriter.write(text);

			myOutWriter.write("\n");
			myOutWriter.flush();
			// The writer is closed before the underlying stream, which flushes any text still
			// buffered in the encoder.
			myOutWriter.close();
			fOut.close();

		} catch (Exception e) {

			Log.e("m", "file write error");

		}
	}
}
