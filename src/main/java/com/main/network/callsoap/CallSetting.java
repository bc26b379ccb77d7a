/*
 * Builds a per-user key from the device's first Google account and synchronises a settings string
 * with the server through NetworkApi.get. getKeyMd5AccountGoogle fills data.keyAccoutnGoogle and
 * data.keyMd5AccoutnGoogle, and the add, update and get requests read those fields. It must
 * therefore succeed before those requests carry a user name and key. Server replies are handled
 * asynchronously and write their results back into the same shared data object.
 */
package com.main.network.callsoap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.main.network.NetworkApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

public class CallSetting {
	/**
	 * A non-empty cached key returns true without reading accounts again. Otherwise the first
	 * "com.google" account's name is cached, and the MD5 of the fixed prefix plus that name is
	 * cached too. Any exception leaves the result false.
	 */
	public static boolean getKeyMd5AccountGoogle(Context context) {
		boolean isGoogleAccount = false;
		try {
			String key = "KEY_PREFIX_PLACEHOLDER";
			int len = NetworkApi.getInstance().data.keyMd5AccoutnGoogle.length();
			if (len == 0) {
				TelephonyManager manager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				AccountManager accountManager = AccountManager.get(context);
				Account account = accountManager
						.getAccountsByType("com.google").length == 0 ? null
						: accountManager.getAccountsByType("com.google")[0];
				if (account != null) {
					NetworkApi.getInstance().data.keyAccoutnGoogle = account.name;
					key += NetworkApi.getInstance().data.keyAccoutnGoogle;
					NetworkApi.getInstance().data.keyMd5AccoutnGoogle = md5(key);
					isGoogleAccount = true;
				} else {
					isGoogleAccount = false;
				}
			} else {
				isGoogleAccount = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isGoogleAccount;
	}

	/**
	 * Each digest byte is widened with & 0xff and raised by 256 so it always prints as three hex
	 * digits, and the first is dropped. For example, 0x0a gives 266, then "10a", then "0a". The
	 * result is 32 lowercase hex characters of the platform-default byte encoding of s.
	 */
	public static String md5(String s) throws Exception {
		StringBuilder stringBuffer = new StringBuilder();
		byte[] md5s = md5(s.getBytes());
		for (byte ch : md5s) {
			stringBuffer.append(Integer.toHexString((ch & 0xff) + 256)
					.substring(1));
		}

		return stringBuffer.toString();
	}

	/**
	 * Returns the first Google account's name, or null when the device has none.
	 */
	public static String getAccountGoogle(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = accountManager.getAccountsByType("com.google").length == 0 ? null
				: accountManager.getAccountsByType("com.google")[0];
		return account == null ? null : account.name;
	}

	/**
	 * On UnsupportedEncodingException the initial empty value is returned instead of throwing.
	 */
	private static String enCodeString(String elem) {
		String enCodeString = "";
		try {
			enCodeString = URLEncoder.encode(elem, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return enCodeString;
	}

	private static String deCodeString(String elem) {
		String deCodeString = "";
		try {
			deCodeString = URLDecoder.decode(elem, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return deCodeString;
	}

	private static byte[] md5(byte[] data) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");

		md.update(data);

		return md.digest();
	}

	/**
	 * The user name and settings are URL-encoded, while the key is sent as is because it is
	 * already hex. The response body is ignored.
	 */
	public static void addSettingServer(String stringSetting) {

		try {
			String path = "/update/member.aspx?username="
					+ enCodeString(NetworkApi.getInstance().data.keyAccoutnGoogle)
					+ "&key="
					+ NetworkApi.getInstance().data.keyMd5AccoutnGoogle
					+ "&action="
					+ "add"
					+ "&settings="
					+ enCodeString(stringSetting)
					+ "&password=";

			NetworkApi.getInstance().get(path, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the user name is sent. Settings are written only when the reply's member.Settings is
	 * not "Error".
	 */
	public static void getSettingServer() {
		try {
			String path = "/json/member.aspx?username="
					+ enCodeString(NetworkApi.getInstance().data.keyAccoutnGoogle)
					+ "&password=";

			NetworkApi.getInstance().get(path, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							try {
								JSONObject dataJson = new JSONObject(response);
								JSONObject result = dataJson
										.getJSONObject("member");
								String data = result.getString("Settings");
								// Settings are stored as "<zone source key>@<font size>"
								if (!data.equals("Error")) {
									// For example, "abc@14" sets the font size to 14 and the key
									// to "abc". Without an '@', or with a non-numeric size, the
									// exception is caught before either field changes, because the
									// font size is assigned first.
									String[] arr = data.split("@");
									NetworkApi.getInstance().data.INDEX_FONT_SIZE = Integer
											.parseInt(arr[1]);
									NetworkApi.getInstance().data.KEY_ZONESOURCE_SERVER = (arr[0]);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Issues an add request with the fixed value "phone_" and then an update with stringSetting.
	 * data.isUpdateSetting becomes true only in the update request's success callback.
	 */
	public static void updateSettingServer(String stringSetting) {

		try {
			addSettingServer("phone_");

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String path = "/update/member.aspx?username="
					+ enCodeString(NetworkApi.getInstance().data.keyAccoutnGoogle)
					+ "&key="
					+ NetworkApi.getInstance().data.keyMd5AccoutnGoogle
					+ "&action="
					+ "update"
					+ "&settings="
					+ enCodeString(stringSetting)
					+ "&password=";

			NetworkApi.getInstance().get(path, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							try {
								NetworkApi.getInstance().data.isUpdateSetting = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
