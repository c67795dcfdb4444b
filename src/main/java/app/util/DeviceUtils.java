/*
 * Static helpers that read device, network, memory, CPU and screen facts, most of them returning
 * strings. getDeviceProperty is the hub: it switches on a DeviceProperty, delegates to the helpers
 * below and turns any exception into an empty string. CPU figures come from running the shell
 * command top once per request and parsing the first non-empty line of its output into integers.
 * Memory comes from ActivityManager in whole megabytes. The network name and network type both
 * check Wi-Fi before mobile and use getMobileNetworkType for the mobile label.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syriro.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils 
{
	/**
	 * Keys accepted by getDeviceProperty; DEVICE_TOKEN, DEVICE_NAME, DEVICE_UUID, IPHONE_TYPE,
	 * CONTACT_ID, DEVICE_IP_ADDRESS_IPV4 and DEVICE_IP_ADDRESS_IPV6 have no case there, so they
	 * fall through and yield an empty string.
	 */
	public enum DeviceProperty
	{
		DEVICE_TYPE,
		DEVICE_SYSTEM_NAME,
		DEVICE_VERSION,
                DEVICE_SYSTEM_VERSION,
		DEVICE_TOKEN,
		DEVICE_NAME,
		DEVICE_UUID,
		DEVICE_MANUFACTURE,
		IPHONE_TYPE,
		CONTACT_ID, 
		DEVICE_LANGUAGE, 
		DEVICE_TIME_ZONE, 
		DEVICE_LOCAL_COUNTRY_CODE, 
		DEVICE_CURRENT_YEAR, 
		DEVICE_CURRENT_DATE_TIME, 
		DEVICE_CURRENT_DATE_TIME_ZERO_GMT, 
		DEVICE_HARDWARE_MODEL, 
		DEVICE_NUMBER_OF_PROCESSORS, 
		DEVICE_LOCALE,
		DEVICE_NETWORK,
		DEVICE_NETWORK_TYPE, 
		DEVICE_IP_ADDRESS_IPV4, 
		DEVICE_IP_ADDRESS_IPV6,
		DEVICE_MAC_ADDRESS,
		DEVICE_TOTAL_CPU_USAGE,
		DEVICE_TOTAL_MEMORY,
		DEVICE_FREE_MEMORY,
		DEVICE_USED_MEMORY,
		DEVICE_TOTAL_CPU_USAGE_USER,
                DEVICE_TOTAL_CPU_USAGE_SYSTEM,
                DEVICE_TOTAL_CPU_IDLE,
		DEVICE_IN_INCH
	}
	
    /**
     * Upper-cases only the first character and leaves the rest untouched; null or empty input
     * gives "". Example: "acme" becomes "Acme", while "ACME x" is returned as it is.
     */
    private static String capitalize(String str) 
    {
        if(str == null || str.length() == 0) 
        {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) 
        {
            return str;
        } 
        else 
        {
            return Character.toUpperCase(first) + str.substring(1);
        }
    } 
    
    
    public static String getNetworkName(Context cntx)
    {
        // "0" is what callers get when neither interface is available or any lookup throws.
        String networkName = "0";
        try
        {
            ConnectivityManager manager = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mHT = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi wins even when mobile data is also available.
            if (mHT.isAvailable())
            {
                networkName = "Wifi";

            }
            else if (mMobile.isAvailable())
            { 
                // Adds a generation suffix to the mobile label when the network type is known.
                networkName = getMobileNetworkType(cntx);

            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return networkName;
    }
    
    
    
    
    /**
     * Runs top once and returns the first non-empty line it prints. It returns null when the
     * command fails to start or prints nothing, and "" when every line it prints is blank.
     */
    private static String readTopOutput(){
		String first = null;
		java.lang.Process p = null;
		BufferedReader in = null;
        try {
        	// exec splits the command on spaces and runs it without a shell; only its standard
        	// output is read.
        	p = Runtime.getRuntime().exec( "top -n 1" );
    	    in = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
     
   
    	    // Read until the first non-empty line or the end of the output.
    	    while (first == null || first.contentEquals("")) {
		    	// readLine returns null at the end of the output, which ends the loop even if no
		    	// non-empty line came.
		    	String line = in.readLine();
		    	if (line == null)
		    	{
		    		break;
		    	}
		    	first = line;
		    }
        }
        catch( IOException ex )
        {
        	Log.e("executeTop", "error in getting first line of top");
            ex.printStackTrace();
        }
        finally
        {
            try {
                // The process is destroyed and the reader closed on every path, including after a
                // read failure.
                if (p != null) p.destroy();
                if (in != null) in.close();
            }
            catch( IOException ex )
            {
                Log.e("executeTop", "error in closing and destroying top process");
                ex.printStackTrace();
            }
        }
        	
		return first;
	}
	
    
    /**
     * Strips commas, the labels User, System, IOW and IRQ, and percent signs from top's first
     * line, then splits on single spaces and parses every token as an int. Example: "User 5%,
     * System 3%, IOW 0%, IRQ 0%" becomes [5, 3, 0, 0]. A null line or any token that is not a
     * whole number throws inside the try, and the method returns null.
     */
    private static int[] getCpuStats(){
		try{
			String firstLine = readTopOutput();
			firstLine = firstLine.replaceAll(",", ""); 
			firstLine = firstLine.replaceAll("User", ""); 
			firstLine = firstLine.replaceAll("System", ""); 
			firstLine = firstLine.replaceAll("IOW", ""); 
			firstLine = firstLine.replaceAll("IRQ", ""); 
			firstLine = firstLine.replaceAll("%", "");
			
			// Each pass turns a run of n spaces into about n/2, so ten passes reduce any run of up
			// to 1024 spaces to one.
			for (int i=0;i<10 ;i++ )
			{
				firstLine = firstLine.replaceAll("  ", " ");
			}
			
			firstLine  = firstLine.trim();
			
			// Trimming first stops split from producing an empty leading token, which parseInt
			// would reject.
			String[] cols = firstLine.split(" ");
			
			
			int[] results = new int[cols.length];
			
			
			for (int i = 0; i < cols.length; i++)
			{
				cols[i] = cols[i].trim();
				// parseInt rejects decimals, so a load printed as "5.3" makes the whole parse fail
				// and the method return null.
				results[i] = Integer.parseInt(cols[i]);
			}
			
			return results;
		}
		
		catch (Exception e)
        {
            e.printStackTrace();
            Log.e("executeTop", "error in getting cpu statics");
        }
		
		return null;

	}
	
     
    /**
     * Starts from "Mobile Data" and appends a label only for EDGE, GPRS, HSDPA and HSPAP; every
     * other network type returns the bare prefix.
     */
    public static String getMobileNetworkType(Context cntx)
    {
        String type = "Mobile Data";
        TelephonyManager tm = (TelephonyManager) cntx.getSystemService(Context.TELEPHONY_SERVICE);

        switch (tm.getNetworkType())
        {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                type += " EDGE 2G";
                Log.d("Type", "EDGE 2g");
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                type += " GPRS";
                Log.d("Type", "GPRS");
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                type += " 3G";
                Log.d("Type", "3g");
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                type += " 4G";
                Log.d("Type", "4g");
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * On API 21 and later, reads the remaining capacity straight from BatteryManager as a
     * percentage. Older versions read the sticky ACTION_BATTERY_CHANGED broadcast (registering a
     * null receiver only returns it) and scale level by scale. Example: level 45 with scale 50
     * gives 0.9, returned as 90.
     */
    public static int getBatteryLevel(Context context){
        	
if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
    BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
    return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
} else {
    Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int  level = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
    int scale = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

    float batteryPct = level / (float) scale;
    // The cast truncates, so 0.876 gives 87, not 88.
    return (int) (batteryPct * 100.0F);
}
}
    
    /**
     * Physical diagonal from pixel counts divided by dpi on each axis, then Pythagoras. Example:
     * 1080 by 1920 pixels at 480 dpi on both axes is 2.25 by 4 inches, about 4.59 inches. The
     * result is the double's string form, or "-1" if anything throws.
     */
    public static String getScreenInches(Context context)
    {
    	

        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float y = dm.heightPixels / dm.ydpi;
            float x = dm.widthPixels / dm.xdpi;
            double screenInches = Math.sqrt(x * x + y * y);

            return String.valueOf(screenInches);
        } catch (Exception exp) {
           return "-1";
        }
    }
    
    /**
     * Returns "" both for properties with no case and when a branch throws, so callers cannot tell
     * a failure from an empty value; a null deviceProperty also ends here, through the caught
     * exception.
     */
    public static String getDeviceProperty(Context context, DeviceProperty deviceProperty)
    {
    	
    	try
    	{
	        switch (deviceProperty)
	        {
		    	case DEVICE_LANGUAGE:
		    		return Locale.getDefault().getDisplayLanguage();
		    	case DEVICE_TIME_ZONE:
		    		return TimeZone.getDefault().getID();
		    	case DEVICE_LOCAL_COUNTRY_CODE:
		    		// The country comes from the resources configuration rather than
		    		// Locale.getDefault, so it can differ from DEVICE_LOCALE.
		    		return context.getResources().getConfiguration().locale.getCountry();
		    	case DEVICE_CURRENT_YEAR:
		    		Calendar cal = Calendar.getInstance();
		    		return "" + cal.get(Calendar.YEAR);
		    	case DEVICE_CURRENT_DATE_TIME:
		    		Calendar calend = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
		    		// Seconds since the epoch; a Calendar's time zone does not change
		    		// getTimeInMillis, so this case and the next return the same number.
		    		return String.valueOf(calend.getTimeInMillis()/1000);
		    	case DEVICE_CURRENT_DATE_TIME_ZERO_GMT:
		    		Calendar calen = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"), Locale.getDefault());
		    		return String.valueOf(calen.getTimeInMillis()/1000);
		    	case DEVICE_HARDWARE_MODEL: 
		    		return getDeviceModel();
		    	case DEVICE_NUMBER_OF_PROCESSORS: 
		    		return "" + Runtime.getRuntime().availableProcessors();
		    	case DEVICE_LOCALE: 
		    		// Three-letter ISO country code of the default locale, not a language tag.
		    		return Locale.getDefault().getISO3Country();
		    	case DEVICE_MAC_ADDRESS:
		    		// Tries wlan0 first and then eth0, and returns a fixed string when neither has
		    		// an address.
		    		String macAddress = getMacAddress("wlan0");
		            if (TextUtils.isEmpty(macAddress)) {
		                macAddress = getMacAddress("eth0");
		            }
		            return TextUtils.isEmpty(macAddress) ? "DU:MM:YA:DD:RE:SS" : macAddress;
		    	case DEVICE_TOTAL_MEMORY:
                            return String.valueOf(getTotalMemory(context));
                        case DEVICE_FREE_MEMORY:
                            return String.valueOf(getFreeMemory(context));
                        case DEVICE_USED_MEMORY:
    		    	// Total minus available, both in megabytes, taken from two separate memory
    		    	// snapshots.
    		    	return String.valueOf(getTotalMemory(context) - getFreeMemory(context));
		    	case DEVICE_TOTAL_CPU_USAGE:
		    		// Sums the first four parsed values. Each CPU case starts a new top process,
		    		// and fewer than four parsed values throws into the outer catch, which returns
		    		// "".
		    		int[] results = getCpuStats();
		    		if (results!= null )
		    			return String.valueOf(results[0] + results[1] + results[2] + results[3]);
		    		else
		    			return "";
                        case DEVICE_TOTAL_CPU_USAGE_SYSTEM:
                            // CPU load of system processes.
                            int[] results2 = getCpuStats();
                            if (results2!= null )
                                return String.valueOf(results2[1]);
                            else
                                    return "";
		    	case DEVICE_TOTAL_CPU_USAGE_USER:
                            // CPU load of user processes.
		    		int[] results3 = getCpuStats();
		    		if (results3!= null )
		    			return String.valueOf(results3[0]);
		    		else
		    			return "";
                        case DEVICE_MANUFACTURE:
                            return Build.MANUFACTURER;
                        case DEVICE_SYSTEM_VERSION:
                            return Build.VERSION.RELEASE;
		    	case DEVICE_VERSION: 
		    		return String.valueOf(Build.VERSION.SDK_INT);
		    	case DEVICE_IN_INCH: 
		    		return getScreenInches(context);
		        case DEVICE_TOTAL_CPU_IDLE:
		    		// top's first line has no idle figure: idle is what the four loads leave.
		    		int[] results5 = getCpuStats();
		    		// Example: parsed loads 5, 3, 0, 0 give an idle figure of 92.
		    		if (results5!= null )
		    			return String.valueOf(100 - (results5[0] + results5[1] + results5[2] + results5[3]));
		    		else
		    			return "";
		        case DEVICE_NETWORK_TYPE:
                            return getNetworkType(context);
                        case DEVICE_NETWORK:
                            return getNetworkName(context);
                        case DEVICE_TYPE:
                            // A large or xlarge layout is not enough on its own: isTablet must
                            // also measure at least 7 inches, otherwise the answer is still
                            // "Mobile".
                            if (isXLargeScreen(context)) {
                                if (isTablet(context))
                                     return "Tablet";
                                else  return "Mobile"; 
                            }
                            return "Mobile";
                        case DEVICE_SYSTEM_NAME:
                            return "Android OS";
                    }
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	
    	
    	
    	return "";
    }
    
    
    
    /**
     * Uses the same diagonal measure as getScreenInches; true from 7 inches up, and false below
     * that or on any exception.
     */
    public static boolean isTablet(Context context){
    	
    	try
    	{
	    	 DisplayMetrics dm = context.getResources().getDisplayMetrics();
	         float y = dm.heightPixels / dm.ydpi;
	         float x = dm.widthPixels / dm.xdpi;
	         double screenInches = Math.sqrt(x * x + y * y);
	         if (screenInches >= 7)
	         {
	        	 return true;
	         }
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return false;
    }
    
    /**
     * Avoids repeating the maker when the model already starts with it; the check is
     * case-sensitive. Example: maker "acme" with model "X1" gives "Acme X1", and model "acme X1"
     * gives "Acme X1".
     */
    private static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    } 
    
    
    private static long getFreeMemory(Context context)
	{
	        
		 try
         {
			 //in megabytes
	    	 ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	    	 ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    	 activityManager.getMemoryInfo(mi);
	    	 // availMem is in bytes; dividing by 1048576 (2^20) gives whole megabytes, truncated;
	    	 // 0 means the lookup failed.
	    	 return mi.availMem / 1048576L; //in mega
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
              return 0;
	}
    
    
    
    /**
     * Returns the first interface whose name matches, ignoring case, or the first interface of all
     * when interfaceName is null. Each byte becomes two upper-case hex digits followed by a colon,
     * so bytes 0x0A and 0xFF give "0A:FF". The result is "" when the matched interface has no
     * hardware address, when nothing matches, or when enumeration fails.
     */
    @SuppressLint("NewApi")
    private static String getMacAddress(String interfaceName) 
    {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // A matching interface without a hardware address ends the search at once rather
                // than moving on to other interfaces.
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));       
                // Drops the colon appended after the last byte.
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { } // exceptions are ignored
        return "";
    }
	
	/**
	 * Unlike getNetworkName, this returns "noNetwork" when neither interface is available and lets
	 * exceptions reach the caller; only the mobile entry is null-checked.
	 */
	public static String getNetworkType( Context context )
	{		
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);
		
        NetworkInfo mHT = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         
        NetworkInfo mMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         
        if (mHT.isAvailable())
        {
            return "Wifi";
             
        }
        else if (mMobile != null && mMobile.isAvailable())
        { 
        	return getMobileNetworkType(context);
        }
        
        
        return "noNetwork";
        
	}
	
	@SuppressLint("NewApi")
	private static long getTotalMemory(Context context){
        
        try
        {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // totalMem is in bytes, divided down to whole megabytes; 0 means the lookup failed.
            return mi.totalMem / 1048576L; //in megabytes
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
             return 0;
     }
    
    
    /**
     * Falls back to "unknown" only when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersion() {
        String appVersion = "unknown";
        try {
            appVersion = MainApplication.getAppContext().getPackageManager().getPackageInfo(MainApplication.getAppContext().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {

        }

        return appVersion;
    }

    public static boolean isXLargeScreen(Context context)
    {
       // Masks the size bits out of screenLayout and compares them: large and xlarge pass, while
       // small, normal and undefined do not.
       return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
