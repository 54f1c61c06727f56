/*
 * Static helpers that read phone identity values through the application-wide
 * BbcApplication.context. The three TelephonyManager lookups first check READ_PHONE_STATE and
 * return an empty string without it. They also turn a null platform result into an empty string,
 * so none of them returns null. Model, OS release and serial come straight from Build with no
 * permission check.
 */
package com.belviro.main.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.belviro.main.BbcApplication;

public class ImeiUtil {

	public static String getIMEI(){
		TelephonyManager tm = (TelephonyManager) BbcApplication.context.getSystemService(Context.TELEPHONY_SERVICE);  
		int result = ActivityCompat.checkSelfPermission(BbcApplication.context, Manifest.permission.READ_PHONE_STATE);
		String id = null;
		if(result == PackageManager.PERMISSION_GRANTED){
			id = tm.getDeviceId();
			if(id == null){
				id = "";
			}
			// Saved under the same user_imei key that DeviceInfoUtil writes, even when empty,
			// replacing any earlier stored id.
			ShareUtil.getInstance().saveString("user_imei",id);
		}else{
			id = "";
		}
		return id;
	}
	
	public static String getPhoneNumber(){
		TelephonyManager tm = (TelephonyManager) BbcApplication.context.getSystemService(Context.TELEPHONY_SERVICE);  
		// Without READ_PHONE_STATE this returns "", as getIMEI does.
		if(ActivityCompat.checkSelfPermission(BbcApplication.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			return "";
		}
		String num = tm.getLine1Number();//获取本机号码
		if(num == null){
			num = "";
		}
		return num;
	}
	
	public static String getPhone(){
		String PhoneModel=android.os.Build.MODEL;
		return PhoneModel;
	}
	
	public static String getOSVersion(){
		String OSVersion=android.os.Build.VERSION.RELEASE;
		return OSVersion;
	}
	
	public static String getISMI(){
		TelephonyManager tm = (TelephonyManager) BbcApplication.context.getSystemService(Context.TELEPHONY_SERVICE);  
		if(ActivityCompat.checkSelfPermission(BbcApplication.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			return "";
		}
		String ismi = tm.getSubscriberId();
		if(ismi == null){
			ismi = "";
		}
		return ismi;
	}
	
	public static String getSerial(){
		// Read from Build.SERIAL with no permission check.
		String SerialNumber=android.os.Build.SERIAL;
		return SerialNumber;
	}
}
