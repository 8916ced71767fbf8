/*
 * Gates the app's start on a license check. A stored count of licensed starts above zero sends the
 * user straight to the converter; otherwise a device-bound AES cipher pair is built, handed with
 * this activity to a LicenseCallback, and a LicenseChecker runs the check against the policy. The
 * two counters live in the private "LoadingScreenSettings" preferences, read in onCreate and
 * written by saveCounters before the converter opens. showLicenseError wipes the app's settings
 * and license store and shows a dialog that can't be cancelled, and onDestroy releases the
 * checker's service binding and handler looper.
 */
package com.easy.currency.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.easy.currency.extra.androary.CurrencyConverter;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AlertDialogs;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.CipherPair;
import unnamed.CryptoConstants;
import unnamed.LicenseCallback;
import unnamed.LicenseChecker;
import unnamed.LoadingDialogClickListener;
import unnamed.ThemeUtils;
import unnamed.VariantHolder;

/**
 * Initial loading screen. License check is done here.
 */
public class LoadingScreen extends Activity {

	public Handler handler;
	public VariantHolder policy;
	
	public LicenseChecker licenseChecker = null;
	public int appStartsWithLicense = 0;

	public int failsSinceLastCheck = 0;

	public final void saveCounters(Context applicationContext) {
		SharedPreferences zurfs = applicationContext.getSharedPreferences(
				"LoadingScreenSettings", MODE_PRIVATE);
		SharedPreferences.Editor e = zurfs.edit();
		e.putInt("failsSinceLastCheck", failsSinceLastCheck);
		e.putInt("appStartsWithLicense", appStartsWithLicense);
		// apply writes in the background, so the call returns at once.
		e.apply();
	}

	public final void showLicenseError() {
		// Both stores are reset before the dialog is built, so they are cleared whichever button
		// is pressed.
		AppSettings.reset(getApplicationContext());
		ThemeUtils.reset(getApplicationContext());
		AlertDialog.Builder builder = AlertDialogs.newBuilder(this);
		builder.setTitle(R.string.license_app_error_title);
		String message = getString(R.string.license_app_error_message, "contact@developer.example");
		builder.setMessage(message);
		// Back presses and outside taps don't close the dialog; only its two buttons do.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.settings_contact_dev, new LoadingDialogClickListener(this, (byte) 3));
		builder.setNegativeButton(R.string.button_cancel, new LoadingDialogClickListener(this, (byte) 2));
		builder.create().show();
	}

	public final void openCurrencyConverter() {
		// Counters are saved first so the next start reads the values current at this point.
		saveCounters(getApplicationContext());
		Intent intent = new Intent(this, CurrencyConverter.class);
		// CLEAR_TOP reuses an existing converter instance in the task and closes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.updateScreenOrientation(this);

		// Restore preferences
        SharedPreferences settings = getApplicationContext().getSharedPreferences("LoadingScreenSettings", MODE_PRIVATE);
		failsSinceLastCheck = settings.getInt("failsSinceLastCheck", 0);
		appStartsWithLicense = settings.getInt("appStartsWithLicense", 0);
				
		// a licensed start was already recorded: open CurrencyConverter directly
		if (appStartsWithLicense > 0) {
			// This path returns before handler, policy and licenseChecker are created, so they
			// stay null; onDestroy checks licenseChecker for null for that reason.
			openCurrencyConverter();
			return;
		}
		
		handler = new Handler();

		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        policy = new VariantHolder(this, (byte) 14);
		byte[] salt = CryptoConstants.SALT;
		String packageName = getPackageName();
		CipherPair cipherPair = new CipherPair((byte) 0, false);
		try {
			// key derived from the package name and the device id
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
			// The password joins the package name and ANDROID_ID, so the derived key differs per
			// device and per app; it is derived with CryptoConstants.SALT, 1024 iterations and a
			// 256-bit length.
			char[] password = (packageName + deviceId).toCharArray();
			byte[] encoded = factory.generateSecret(new PBEKeySpec(password, salt, 1024, 256)).getEncoded();
			SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
			Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipherPair.encryptCipher = encryptCipher;
			byte[] iv = CipherPair.IV;
			// Both ciphers share the same key and IV, so data encrypted by one can be decrypted by
			// the other.
			encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
			Cipher decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipherPair.decryptCipher = decryptCipher;
			decryptCipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
		} catch (GeneralSecurityException e) {
			// On failure the error is logged and no license check is started, so nothing moves on
			// from this screen here.
			AppLogger.error("Invalid environment", e);
			return;
		}
		LicenseCallback licenseCallback = new LicenseCallback(this, cipherPair);

        licenseChecker = new LicenseChecker(this, licenseCallback);
		licenseChecker.checkAccess(policy);
	}

	@Override
	public final void onDestroy() {
        super.onDestroy();
		// Release all resources consumed by the library.
		LicenseChecker checker = this.licenseChecker;
		if (checker != null) {
			// Locks the checker while its binding is released. Unbinding an already unbound
			// service throws IllegalArgumentException, which is only logged; service is nulled
			// either way so a later release won't try again.
			synchronized (checker) {
				if (checker.service != null) {
					try {
						checker.context.unbindService(checker);
					} catch (IllegalArgumentException e) {
						Log.e("LicenseChecker", "Unable to unbind from licensing service (already unbound)");
					}
					checker.service = null;
				}
				// Quits the looper behind the checker's handler, so no further messages are
				// handled on it.
				checker.handler.getLooper().quit();
			}
		}
	}

}
