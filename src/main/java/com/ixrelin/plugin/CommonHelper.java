/*
 * Provides Android helper calls for a host app: opening a messaging activity, guessing whether the
 * device is an emulator, reading the app's signing-key hash, checking Play services, and showing
 * HTML or a URL in a WebView dialog. A single, lazily created instance holds the context passed to
 * setContext. sendSMS and checkPlayServices use that context, so setContext must be called before
 * them. The other methods take their context or activity as an argument. The two dialog methods
 * post their work to the activity's UI thread, so callers may use them from any thread.
 */
package com.ixrelin.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonHelper {
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static CommonHelper instance = null;
	private Context mContext = null;
	/**
	 * Creates the shared instance on the first call and returns that same instance on later calls;
	 * it starts with no context.
	 */
	public static CommonHelper instance() {
		if(instance == null)
			instance = new CommonHelper();
		return instance;
	}
	
	public void setContext(Context ctx){
		mContext = ctx;
	}
	
	/**
	 * Opens a messaging activity with the number in the address extra and the text in the sms_body
	 * extra. NEW_TASK is added because mContext may be an application context rather than an
	 * activity.
	 */
	public void sendSMS(String phoneNo, String msg) {
		Log.v("CommonHelper", "====>sendSMS:" + phoneNo);
		Uri smsUri = Uri.parse("tel:" + phoneNo);
		Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("address", phoneNo);
		intent.putExtra("sms_body", msg);
		intent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(intent);
	}
	
	public boolean isRunningOnEmulator(Context inContext) {
		  // getDeviceId may return null on devices without telephony, so the constant is compared
		  // against it.
		  TelephonyManager theTelephonyManager = (TelephonyManager) inContext.getSystemService(Context.TELEPHONY_SERVICE);

		  // check for emulator using IMEI
		  boolean hasEmulatorImei = "000000000000000".equals(theTelephonyManager.getDeviceId());

		  // check for emulator using Build parameters. This can be easily faked
		  boolean hasEmulatorModelBrand = Build.BRAND.equalsIgnoreCase("generic");

		  // Any one of the three checks is enough. For example, a Build.MODEL of "Android SDK
		  // built for x86" contains "Android SDK", so the method returns true.
		  boolean hasEmulatorModel = Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK");
		  Log.e("Build.MODEL", "Build.MODEL" + Build.BRAND + " " + Build.MODEL + "  ");

		  return (hasEmulatorImei || hasEmulatorModel || hasEmulatorModelBrand);
	}
	
	/**
	 * Takes a SHA digest of each signing certificate and Base64-encodes it. If there are several
	 * signatures, the last one's hash is returned. Null comes back if the package lookup fails,
	 * the algorithm is missing or there are no signatures. Base64.DEFAULT ends the string with a
	 * newline.
	 */
	public String getHashKey(Context inContext){
		String keyHash = null;
		try {
			PackageInfo info = inContext.getPackageManager().getPackageInfo(inContext.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// digest() resets the digest, so it is taken only once
				String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.e("KeyHash:", inContext.getPackageName() + " " + hash);
				keyHash = hash;
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch(NoSuchAlgorithmException ex){
		}
		
		return keyHash;
	}
	
	/**
	 * Returns true only when Play services report SUCCESS; false for any other status or if the
	 * availability call throws.
	 */
	public boolean checkPlayServices(){
		boolean result;
		try{
			// Uses the context from setContext rather than a parameter.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
			result = resultCode == ConnectionResult.SUCCESS;
		}catch(Exception e){
			result = false;
		}
	    
		return result;		
	}
	
	public void showDialogWebView(final Activity inContext, final String content,final boolean isUrl){
		inContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The WebView is built on the application context, while the Dialog below is built
				// on the activity itself so that it can attach its window.
				WebView wv = new WebView(inContext.getApplicationContext());
				wv.getSettings().setJavaScriptEnabled(true);
				if(isUrl){
					wv.loadUrl(content);
					// Returning true after loadUrl keeps followed links inside this WebView
					// instead of handing them to another app.
					wv.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
				}else{
					// When isUrl is false, content is loaded as raw HTML markup rather than
					// fetched.
					wv.loadData(content, "text/html", "utf-8");
				}
				
				Dialog webViewDialog = new Dialog(inContext);
				webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				webViewDialog.setContentView(wv);
			    webViewDialog.setCancelable(true);
			    webViewDialog.show();	
			 }
		});	
	}
	
	public void showAlertWebView(final Activity inContext, final String button, final String content, final boolean isUrl){
		inContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				WebView wv = new WebView(inContext.getApplicationContext());
				wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setUseWideViewPort(true);
				if(isUrl){
					wv.loadUrl(content);
					wv.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
				}else{
					wv.loadData(content, "text/html", "utf-8");
				}
				
				AlertDialog.Builder alertbuild = new AlertDialog.Builder(inContext);
				// The button's listener does nothing, but the AlertDialog still closes when the
				// button is tapped.
				alertbuild.setPositiveButton(button, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) { }
			       });
				AlertDialog alert = alertbuild.setView(wv).create();
				alert.setCancelable(true);
				// The light transparent background is set from the show listener, once the dialog
				// is on screen.
				alert.setOnShowListener(new DialogInterface.OnShowListener() {
					
					@Override
					public void onShow(final DialogInterface dialog) {
						inContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((AlertDialog) dialog).getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_light_transparent);								
							}
						});
					}
				});
				// Copying the current window attributes first keeps them unchanged while width and
				// height are widened to MATCH_PARENT. The new parameters are applied after show(),
				// so the window that is shown takes them.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			    lp.copyFrom(alert.getWindow().getAttributes());
			    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			    alert.show();
			    alert.getWindow().setAttributes(lp);
			}
		});	
	}
}
