package com.cytaren.cloudcorelibrary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * Static helpers for dialogs, keyboard, layout, images and text formatting.
 */
public class CommonUtil {

	/**
	 * Flag 0 means no special hide flags.
	 */
	public static void HideKeyboard(Context context, EditText crTxt) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(crTxt.getWindowToken(), 0);

  	}
	///////////////////////////////////////////////////////////////////////////////////////////


	/**
	 * Shows a dialog with a single OK button.
	 * @param context
	 * @param title   shown only when not empty
	 * @param message
	 */
	public static void MessageBox(Context context,String title, String message) {

		// title must be non-null, because its length is read.
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);

		alert_confirm.setMessage(message);

		if (title.length() > 0)
			alert_confirm.setTitle(title);

		// The listener does nothing. The dialog closes on the button press by itself.
		alert_confirm.setPositiveButton("\ud655\uc778",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

 					}
				});
		alert_confirm.show();
	}

	/**
	 * Shows a dialog without a title and with a single OK button.
	 * @param context
	 * @param message
	 */
	public static void MessageBox(Context context, String message) {
		MessageBox(context,"",message);
	}

	/**
	 * Shows a dialog with a single OK button; OK sends message 0 to okHandler.
	 * @param context
	 * @param title   shown only when not empty
	 * @param message
	 * @param okHandler
	 */
	public static void MessageBox(Context context, String title, String message, final Handler okHandler) {

		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
		alert_confirm.setMessage(message);

		if (title.length() > 0)
			alert_confirm.setTitle(title);

		alert_confirm.setPositiveButton("\ud655\uc778",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null handler just closes the dialog.
						if(okHandler != null)
						okHandler.sendEmptyMessage(0);
					}
				});
		alert_confirm.show();
	}

	/**
	 * Shows a dialog with OK and cancel buttons; each sends message 0 to its handler.
	 * @param context
	 * @param message
	 * @param ok
	 * @param cancel
	 */
	public static void MessageBox(Context context, String title, String message, final Handler ok, final Handler cancel) {

		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
		alert_confirm.setMessage(message);

		if (title.length() > 0)
			alert_confirm.setTitle(title);

		alert_confirm.setPositiveButton("\ud655\uc778",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(ok != null)
							ok.sendEmptyMessage(0);
					}
				});
		// The cancel button also sends message 0. Which handler receives it tells the two buttons
		// apart.
		alert_confirm.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                if(cancel != null)
				cancel.sendEmptyMessage(0);
			}
		});
		alert_confirm.show();
	}





	/*  
	 * dp to px, in integer arithmetic
	 */  
	public static int dpToPx(Context context, int dp) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    // Integer product, then integer division over 160, so Math.round sees a truncated value.
	    // For example, 10 dp at 480 dpi is 4800/160 = 30.
	    return Math.round(dp * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
	/*  
	 * px to dp, in integer arithmetic
	 */  
	public static int pxToDp(Context context, int px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Truncates the same way. For example, 50 px at 480 dpi is 8000/480 = 16.
		return Math.round(px * DisplayMetrics.DENSITY_DEFAULT / displayMetrics.densityDpi);
	}
	
	/**
	 * True when wifi or mobile network is available and connected or connecting.
	 * @param context
	 * @return
	 */
	public static boolean isNetWork(Context context) {

		boolean wifi_rtn=false;
		boolean mobile_rtn=false;

		ConnectivityManager NetManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A device without a mobile radio (or without Wi-Fi) has no info for that network.
		NetworkInfo mobile = NetManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean bMobile = mobile != null && mobile.isAvailable();
		boolean bMobileConnected = mobile != null && mobile.isConnectedOrConnecting();

		NetworkInfo wifi = NetManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean bWifi = wifi != null && wifi.isAvailable();
		boolean bWifiConnected = wifi != null && wifi.isConnectedOrConnecting();


		// A network counts only when it is both available and connected or connecting.
		if(bWifi && bWifiConnected) {

			wifi_rtn=true;
		} else{
			wifi_rtn=false;
		}

		if(bMobile && bMobileConnected) {
			mobile_rtn=true;
		} else{
			mobile_rtn=false;
		}

		return wifi_rtn || mobile_rtn;
	}
	
	/**
	 * Class name of this package's launcher activity, or "" if none.
	 * @param context
	 * @return
	 */
	public static String getLauncherClassName(Context context) {
	     
	    final String launcherPackageName = context.getPackageName();
	     
	    final PackageManager pm = context.getPackageManager();
	    final Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setPackage(launcherPackageName);
	     
	    final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
	    // The first matching activity is used.
	    return apps == null || apps.size() <= 0 ? "" : apps.get(0).activityInfo.name;
	}
	
	public static Bitmap getImage(Context context, String imgPath) {
		
		 WindowManager window = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		 window.getDefaultDisplay();
		
		int rtn_hdpi_width=400;
		int rtn_hdpi_height=300;
		
		
		
		BitmapFactory.Options options = new BitmapFactory.Options();        
        
		// RGB_565 uses 2 bytes per pixel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		
		// read only the image size first
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no bitmap is returned. Only outWidth and outHeight are
		// filled.
		BitmapFactory.decodeFile(imgPath, options);
	   
		// These are integer divisions before widening. For example, 1600x900 gives 4 and 3, so
		// inSampleSize is 4.
		float widthRatio = options.outWidth/rtn_hdpi_width; 
		float heightRatio = options.outHeight/rtn_hdpi_height; 
		
		
		// sample size from the larger ratio to 400x300
		float opRatio = widthRatio > heightRatio ? widthRatio : heightRatio ;
		if(opRatio >=20){
				options.inSampleSize=20;
		}else if(opRatio >=18){
					options.inSampleSize=18;
		}else if(opRatio >=16){
						options.inSampleSize=16;
		}else if(opRatio >=14){
						options.inSampleSize=14;
		}else if(opRatio >=12){
						options.inSampleSize=12;							
		}else if(opRatio >=10){
						options.inSampleSize=10;
		}else if(opRatio >=8){
						options.inSampleSize=8;
		}else if(opRatio >=6){
						options.inSampleSize=6;
		}else if(opRatio >=4){							
						options.inSampleSize=4;
		}else if(opRatio >=2){
						options.inSampleSize=2;
		}else{
						options.inSampleSize=1;
		}										
		 
		// This must be reset, or the second decode returns no bitmap either.
		options.inJustDecodeBounds = false;       
		Bitmap bitmapImg = BitmapFactory.decodeFile(imgPath, options);
		
		return bitmapImg;
    }
	
	
	
	public static String getRealPathFromURI(Context context,Uri contentUri) {
       String[] proj = { MediaStore.Images.Media.DATA };
       Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
       try {
           int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
           // Only the first row is read.
           cursor.moveToFirst();
           return cursor.getString(column_index);
       } finally {
           cursor.close();
       }
    }
	
	/*
	 * "1" -> true, any other number -> false
	 */
	public static boolean getBoolean(String znItem){
		boolean rslt = false;
		// Non-numeric input throws NumberFormatException.
		int ntVal = Integer.parseInt(znItem);
		if(ntVal==1){
			rslt = true;
		}
		return rslt;
	}
	
	public static String getProText(String znPro){
		String rslt = "----";
		// "1" gives the label. Any other number gives "----". Non-numeric input throws.
		int ntVal = Integer.parseInt(znPro);
		if(ntVal==1){
			rslt = "\uc120\uc218\ucd9c\uc2e0";
		}
		return rslt;
	}
	public static String getFootText(String znPro){
		String rslt = "----";
		int ntVal = Integer.parseInt(znPro);
		if(ntVal==1){
			rslt = "\uc67c\ubc1c\uc0ac\uc6a9";
		}
		return rslt;
	}
	
	// sets the list's height to the sum of its items plus dividers
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        // An unspecified spec lets the list measure without a parent limit.
        listView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
 
        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();
        
    	for (int size = 0; size < adapterCount; size++) {
            View listItem = listAdapter.getView(size, null, listView);
            // 0,0 is an UNSPECIFIED spec of size 0, so each item takes its wanted height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider between each pair of items, so count-1 dividers.
        int height=totalHeight+
        		  (listView.getDividerHeight() * (adapterCount-1) );
       
        params.height = height;
        
        listView.setLayoutParams(params);
        listView.requestLayout();
 
    }
	
	/*
	   * sets the grid's height from its items and vertical spacing
	  */ 
		@SuppressLint("NewApi")
		public static void setListViewHeightBasedOnChildren(GridView listView) {
	        ListAdapter listAdapter = listView.getAdapter(); 
	        if (listAdapter == null) {
	            // pre-condition
	            return;
	        }
	 
	        int totalHeight = 0;
	        // Counts rows as items divided by columns, a last partial row included, and measures
	        // that many items as row heights.
	        int listAdapterSize = (listAdapter.getCount() + listView.getNumColumns() - 1)/listView.getNumColumns();
	      	for (int size = 0; size < listAdapterSize; size++) {
	            View listItem = listAdapter.getView(size, null, listView);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	 
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // One spacing between each pair of rows.
	        params.height = totalHeight + (listView.getVerticalSpacing() * (listAdapterSize-1) );
	        listView.setLayoutParams(params);
	        listView.requestLayout();
	 
	    }
	/*
	   * money type code "0".."2" to its label, else ""
	   */ 
	public static String getMopneyType(String znMoneyType){
		String rslt = "";
		if(znMoneyType.equals("0")){
			rslt = "\ud300\ub2f9";
		}else if(znMoneyType.equals("1")){
			rslt = "\uc778\ub2f9";
		}else if(znMoneyType.equals("2")){
			rslt = "\ubb34\ub8cc";
		}
		return rslt;
	}
	/*
	   * consult category code "0".."3" to its label, else ""
	   */ 
	public static String getConsultCtg(String znConsultCtg){
		String rslt = "";
		if(znConsultCtg.equals("0")){
			rslt = "\uc778/\ud5c8\uac00";
		}else if(znConsultCtg.equals("1")){
			rslt = "\uad00\ub9ac";
		}else if(znConsultCtg.equals("2")){
			rslt = "\uac74\uc124";
		}else if(znConsultCtg.equals("3")){
			rslt = "\ubd80\uc9c0";
		}
		return rslt;
	}
	
	/*
	   * same values give one age with the "\ub300" suffix, else "a-b"; "----" if either is null
	   */ 
	public static String getAge(String birth , String sex_cd){
		
	    String age = "----";
	    if(birth != null && sex_cd != null){
	    	if(birth.equals(sex_cd)){
	    		age = birth +"\ub300";
	    	}else{
	    		age = birth +"-"+sex_cd;
	    	}
	    }
	    
		return age;
	}
	
	/*
	   * age counted from the birth year, the birth year itself counting as 1
	   */ 
	public static String getBirth2Age(String birth){
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.KOREA);
	    Date currentTime = new Date();
	    String mTime = simpleDateFormat.format(System.currentTimeMillis());
	    
	    String yyyy = mTime;
	    String yy = birth;
	    
	    String rsltAge = "0";
	    int rsltYYYY = 0;
	    // Input shorter than 4 characters gives "0". Only the first four characters are read as
	    // the year.
	    if(yy.length()<4){
	    	return rsltAge;
	    }
	    yy = yy.substring(0,4);
	   
	    // The birth year itself counts as 1, so a birth year equal to the current year gives 1.
	    rsltYYYY = Integer.parseInt(yyyy) - Integer.parseInt(yy) + 1;
	    rsltAge = rsltYYYY + "";
	    return rsltAge;
	}
	
	/*
	   * removes the hyphens
	   */ 	
	public static String birth2Int(String birth){
		return birth.replaceAll("-","");
	}
	/*
	  * yyyyMMdd -> yyyy.MM.dd, "" if shorter than 8
	  */ 	
	public static String birthAddPoint(String znResit){
		// For example, "12345678" becomes "1234.56.78". Characters after the eighth are dropped.
		if(znResit.length() < 8) {
			return "";
		}
			znResit = znResit.substring(0,4)+"."+znResit.substring(4,6)+"."+znResit.substring(6,8);
			return znResit;
	}
	
	/*
	  * yyyyMMdd -> yyyy-MM-dd, "" if shorter than 8
	  */ 	
	public static String birthAddHipn(String znResit){
		if(znResit.length() < 8) {
			return "";
		}
			znResit = znResit.substring(0,4)+"-"+znResit.substring(4,6)+"-"+znResit.substring(6,8);
			return znResit;
	}

	/**
	 * URL-encodes like JavaScript's encodeURIComponent.
	 */
	public static String encodeURIComponent(String str){
	        String result = str;

	        try {
	        	// URLEncoder does form encoding. The replacements restore the space and the
	        	// characters that encodeURIComponent leaves unescaped.
	        	result = URLEncoder.encode(str, "UTF-8")
	        	// spaces as %20 instead of +
	        	.replaceAll("\\+", "%20")
	        	.replaceAll("\\%21", "!")
	        	.replaceAll("\\%27", "'")
	        	.replaceAll("\\%28", "(")
	        	.replaceAll("\\%29", ")")
	        	.replaceAll("\\%7E", "~");
	        } catch (UnsupportedEncodingException e) {
	        }

	        // If encoding fails, the input is returned unchanged.
	        return result;
	}
	
}
