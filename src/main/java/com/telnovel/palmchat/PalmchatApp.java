package com.telnovel.palmchat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.core.AfPalmchat;
import com.telnovel.palmchat.palmplay.manager.PalmPlayInitManager;
import com.telnovel.palmchat.palmplay.receiver.AppInstallAndRemoveReceiver;
import com.telnovel.palmchat.palmplay.receiver.NetStateReceiver;

import java.util.Locale;

/**
 * The app's Application: holds the core handle, the device's country and IMSI, the in-app sound
 * player and the player's prediction-game points.
 */
public class PalmchatApp extends Application {
	private static PalmchatApp application;
	private static OsInfo osInfo;

	public AfPalmchat mAfCorePalmchat;
	private SoundManager mSoundManager;
	private long mMyPoints;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		mAfCorePalmchat = AfPalmchat.getAfCorePalmchat();
		PalmPlayInitManager.init(this);
		NetStateReceiver.registerReceiver(this);
		AppInstallAndRemoveReceiver.registerReceiver(this);
	}

	public static PalmchatApp getApplication() {
		return application;
	}

	/**
	 * The newest live screen tracked by MyActivityManager, or null.
	 */
	public static Activity getCurActivity() {
		return MyActivityManager.getScreenManager().currentActivity();
	}

	public static OsInfo getOsInfo() {
		if (osInfo == null) {
			osInfo = new OsInfo(application);
		}
		return osInfo;
	}

	public Context getContext() {
		return this;
	}

	public int getWindowWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public SoundManager getSoundManager() {
		if (mSoundManager == null) {
			mSoundManager = new SoundManager();
		}
		return mSoundManager;
	}

	public long getMyPoints() {
		return mMyPoints;
	}

	public void setMyPoints(long points) {
		mMyPoints = points;
	}

	/**
	 * Short feedback sounds for in-app events (4 = a like), played as a tone on the
	 * notification stream.
	 */
	public static class SoundManager {
		private static final int TONE_MS = 150;
		private ToneGenerator mToneGenerator;

		public void playInAppSound(int sound) {
			if (mToneGenerator == null) {
				mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME / 2);
			}
			mToneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, TONE_MS);
		}
	}

	/**
	 * The device's country (from the SIM, else the mobile network, else the locale), its phone
	 * calling code, and the IMSI when the app may read it.
	 */
	public static class OsInfo {
		/**
		 * ISO 3166 country code followed by its calling code, one entry per space.
		 */
		private static final String CALLING_CODES = "AF93 AL355 DZ213 AS1684 AD376 AO244 AI1264 AG1268 AR54 AM374 AW297 AU61 "
				+ "AT43 AZ994 BS1242 BH973 BD880 BB1246 BY375 BE32 BZ501 BJ229 BM1441 BT975 BO591 BA387 BW267 BR55 BN673 "
				+ "BG359 BF226 BI257 KH855 CM237 CA1 CV238 KY1345 CF236 TD235 CL56 CN86 CO57 KM269 CG242 CD243 CK682 CR506 "
				+ "CI225 HR385 CU53 CY357 CZ420 DK45 DJ253 DM1767 DO1809 EC593 EG20 SV503 GQ240 ER291 EE372 ET251 FJ679 "
				+ "FI358 FR33 GF594 PF689 GA241 GM220 GE995 DE49 GH233 GI350 GR30 GL299 GD1473 GP590 GU1671 GT502 GN224 "
				+ "GW245 GY592 HT509 HN504 HK852 HU36 IS354 IN91 ID62 IR98 IQ964 IE353 IL972 IT39 JM1876 JP81 JO962 KZ7 "
				+ "KE254 KI686 KP850 KR82 KW965 KG996 LA856 LV371 LB961 LS266 LR231 LY218 LI423 LT370 LU352 MO853 MK389 "
				+ "MG261 MW265 MY60 MV960 ML223 MT356 MH692 MQ596 MR222 MU230 YT262 MX52 FM691 MD373 MC377 MN976 ME382 "
				+ "MS1664 MA212 MZ258 MM95 NA264 NR674 NP977 NL31 NC687 NZ64 NI505 NE227 NG234 NO47 OM968 PK92 PW680 "
				+ "PS970 PA507 PG675 PY595 PE51 PH63 PL48 PT351 PR1787 QA974 RE262 RO40 RU7 RW250 KN1869 LC1758 VC1784 "
				+ "WS685 SM378 ST239 SA966 SN221 RS381 SC248 SL232 SG65 SK421 SI386 SB677 SO252 ZA27 SS211 ES34 LK94 "
				+ "SD249 SR597 SZ268 SE46 CH41 SY963 TW886 TJ992 TZ255 TH66 TL670 TG228 TO676 TT1868 TN216 TR90 TM993 "
				+ "TC1649 TV688 UG256 UA380 AE971 GB44 US1 UY598 UZ998 VU678 VE58 VN84 YE967 ZM260 ZW263";

		private final Context mContext;
		private String imsi;

		OsInfo(Context context) {
			mContext = context;
		}

		/**
		 * Upper-case ISO 3166 code of the device's country.
		 */
		private String getCountryIso(Context context) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String iso = tm == null ? null : tm.getSimCountryIso();
			if (TextUtils.isEmpty(iso) && tm != null) {
				iso = tm.getNetworkCountryIso();
			}
			if (TextUtils.isEmpty(iso)) {
				iso = Locale.getDefault().getCountry();
			}
			return iso == null ? "" : iso.toUpperCase(Locale.US);
		}

		/**
		 * Phone calling code of the device's country without "+", e.g. "234"; "" when unknown.
		 */
		public String getCountryCode() {
			String iso = getCountryIso(mContext);
			if (iso.length() == 2) {
				for (String entry : CALLING_CODES.split(" ")) {
					if (entry.startsWith(iso)) {
						return entry.substring(2);
					}
				}
			}
			return "";
		}

		/**
		 * Name of the device's country in the current language.
		 */
		public String getCountry(Context context) {
			return new Locale("", getCountryIso(context)).getDisplayCountry();
		}

		public String getImsi() {
			if (TextUtils.isEmpty(imsi) && mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				try {
					TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
					imsi = tm.getSubscriberId();
				} catch (SecurityException e) {
					// Since Android 10 only privileged apps may read the IMSI.
				}
			}
			return imsi;
		}

		public void setImsi(String imsi) {
			this.imsi = imsi;
		}
	}
}
