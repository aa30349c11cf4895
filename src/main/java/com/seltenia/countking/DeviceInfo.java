/*
 * Gathers device, locale and app-version details into static fields and sends country, language
 * and version to the native side through JniObject. setDevieInfo has to run first, because it
 * stores the activity that getPhoneNo, getEMail and getInquiryMailInfo read. getLocalIP,
 * getPhoneNo and getInquiryMailInfo fill their field on the first call and return the cached value
 * after that. getInquiryMailInfo builds a mail footer from those cached fields plus the current
 * time.
 */
package com.seltenia.countking;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.seltenia.jni.JniObject;
import com.seltenia.platform.GFManager;
import com.seltenia.util.GameUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class DeviceInfo {

	/**
	 * Set by setDevieInfo. The getters that reach system services or resources dereference it, so
	 * it must be set before they are called.
	 */
	public static Activity mMainActivity = null;
	
	public static String eMail = "";
	public static String localIP = null;
	
	public static String hardware = null;
	public static String model = null;
	public static String product = null;
	public static String brand = null;
	public static String device = null;
	public static String telecom = null;
	public static String device_id = null;
	public static String phoneNo = null;
	public static String os = "android";
	public static String os_version = null;
	public static String nation = null;
	public static String lang = null;
	
	public static int versionCode = 0;
	public static String versionName = null;

	public static String inquiryMailInfo = null;

	/**
	 * 국가/언어 및 게임 버전 정보를 셋팅하고 JNI로 전달함
	 */
	@SuppressLint("DefaultLocale")
	public static void setDevieInfo(Activity mainActivity) {
		mMainActivity = mainActivity;
		model = Build.MODEL;
		os_version = Build.VERSION.RELEASE;
		
		// Country and language are both upper-cased, so a language of "en" is sent as "EN"; a null
		// from the locale becomes "".
		nation = mMainActivity.getResources().getConfiguration().locale.getCountry();
		if(nation == null)
			nation = "";
		else
			nation = nation.toUpperCase();
		lang = mMainActivity.getResources().getConfiguration().locale.getLanguage();
		if(lang == null)
			lang = "";
		else
			lang = lang.toUpperCase();
		
		JniObject.setPhoneInfo(eMail, nation, lang);
		
		
		// Defaults are set before the lookup, so if getPackageInfo throws, the native side still
		// gets 0 and "".
		versionCode = 0;
		versionName = "";
		PackageInfo i;
		try {
			i = mMainActivity.getPackageManager().getPackageInfo(mMainActivity.getPackageName(), 0);
			versionCode = i.versionCode;
			versionName = i.versionName;
		} catch (Exception e) {
		}
		
		// The version code is passed as text, so 12 becomes "12".
		JniObject.setGameVersion(""+versionCode, versionName, GameUtil.IS_DEBUG, GameUtil.IS_TEST);
	}
	
	/**
	 * loopback이 아닌 IPv4 주소를 반환함(없으면 "N/A")
	 * @return
	 */
	public static String getLocalIP() {
		
		// Only the first call scans the interfaces. Later calls return the cached result,
		// including "N/A".
		if(localIP == null) {
			localIP = "N/A";
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// Skips loopback and any address containing ':' (IPv6). The scan keeps
						// going, so the last IPv4 match found is kept.
						if (!inetAddress.isLoopbackAddress()
								&& !inetAddress.getHostAddress().toString()
										.contains(":")) {
							localIP = inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException ex) {
				// On failure the field keeps "N/A", or any address already found, and the scan is
				// not retried.
				ex.printStackTrace();
			}
		}
		
		return localIP;
	}

	/**
	 * 
	 * @return 전화번호(없으면 "")
	 */
	public static String getPhoneNo() {
		if( phoneNo == null ) {
			TelephonyManager telephonyManager ;
			telephonyManager = (TelephonyManager)mMainActivity.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNo = telephonyManager.getLine1Number();
			
			// A missing number is stored as "", so the telephony lookup runs only once.
			if(phoneNo == null)
				phoneNo = "";
		}
		
		return phoneNo;
	}
	
	/**
	 * 
	 * @return 이메일 형식인 첫 계정 이름(없으면 "")
	 */
	public static String getEMail() {
		
		if( eMail == null ) {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
			
			Account[] accounts = AccountManager.get(mMainActivity).getAccounts();
			// Takes the first account whose name matches the email pattern.
			for (Account account : accounts) {
			    if (emailPattern.matcher(account.name).matches()) {
			        eMail = account.name;
			        if( eMail != null )
			        	break;
			    }
			}
			
			if(eMail == null)
				eMail = "";
		}
		
		return eMail;
	}

	
	/**
	 * 
	 * @return 현재 시각(yyyy-MM-dd HH:mm:ss)
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurDateTime() {
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		SimpleDateFormat CurDateFormat = new SimpleDateFormat(	"yyyy-MM-dd HH:mm:ss");
		String strCurDate = CurDateFormat.format(date);
		
		return strCurDate;
	}
	
	/**
	 * 
	 * @return 문의 메일 본문에 붙일 기기/게임 정보
	 */
	public static String getInquiryMailInfo() {
		
		// The blank lines keep the footer apart from the user's text. The time is added fresh on
		// each call, while the block below is cached.
		String txts = "\n\n\n\n\n=========================\n";
		
		txts += getCurDateTime() + "\n";
		
		if( inquiryMailInfo == null ) {
			inquiryMailInfo = mMainActivity.getString(R.string.app_name) + "\n";
			inquiryMailInfo += versionName + "(" + versionCode + ")\n";
			// The user ID is read only when the block is first built, so later changes to it do
			// not appear in the footer.
			inquiryMailInfo += "UserID:" + GFManager.mSSOID + "\n";
			inquiryMailInfo += model + "\n";
			inquiryMailInfo += nation + "(" + lang + ")\n";
			inquiryMailInfo += os + " - " + os_version + "\n";
			inquiryMailInfo += "=========================";
		}
		txts += inquiryMailInfo;
		return txts;
	}
}
