package com.calnotra.bnewmusicplayer.autil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.MainActivity;
import com.calnotra.bnewmusicplayer.UpdateActivity;
import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.dao.Preferences;

import encrypt.pck.JiaMiEncrypted;

import java.net.Proxy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Constants {
    public static MainActivity activity;
    public static boolean isStartShow = false;
    public static boolean isEmulator = false;

    static String[] JMD_IDS = {"JAMENDO_CLIENT_ID_1", "JAMENDO_CLIENT_ID_2", "JAMENDO_CLIENT_ID_3", "JAMENDO_CLIENT_ID_4", "JAMENDO_CLIENT_ID_5", "JAMENDO_CLIENT_ID_6", "JAMENDO_CLIENT_ID_7", "JAMENDO_CLIENT_ID_8", "JAMENDO_CLIENT_ID_9", "JAMENDO_CLIENT_ID_10"};

    public static String getJson(String result) {
        if (result.startsWith("(")) {
            String results[] = result.substring(1).split("\\);");
            return results[0];
        }
        return result;
    }

    public static int getPendingFlag() {
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return flag;
    }

    public static void showDownload() {
        boolean showAD = E_MyApplication.Companion.getMFreeMusic().getVersionJMD() == 10015;
        if (showAD) {
            showAds();
        } else {
            {
                showAd();
            }
        }
    }

    public static String getJmd_ID() {
        Random random = new Random();
        int temp = random.nextInt(JMD_IDS.length - 1);
        return JMD_IDS[temp];
    }

    public static void getBackend(Callback backcall) {
        Request request = new Request.Builder().url(JiaMiEncrypted.configBaseUrl).build();
        Call call = getOkhttp().newCall(request);
        call.enqueue(backcall);
    }

    private static MaxInterstitialAd interstitialAd;
    private static IAdLoadListener adLoadListener;
    private static boolean isshow = false;
    private static boolean ismine = false;

    public static void init(MainActivity mainActivity) {
        activity = mainActivity;
        mActivity = mainActivity;
        int strategyAD = getFreeMusic().getStrategyAD();
        if (strategyAD == 3) {
            if (!Preferences.getIns(mainActivity).getIsFirst()) {
                initAd(mainActivity);
            }
            Preferences.getIns(mainActivity).putIsFirst(false);
        } else {
            initAd(mainActivity);
        }
    }

    private static MainActivity mActivity;
    public static void initAd(MainActivity mainActivity) {
        mActivity = mainActivity;
        if (!E_MyApplication.Companion.getMFreeMusic().isShowAD())
            return;
        ismine =  E_ProbabilityGenerateUtil.INSTANCE.generateProbability(8);
        if(ismine){
            ADUtil.init(mainActivity);
            return;
        }
        initAds();
        setAdLoadListener(new IAdLoadListener() {
            @Override
            public void onReady() {
                if (isshow) return;
                if (E_MyApplication.Companion.getMFreeMusic().getVersionJMD() == 10001) {
                    Intent intent = new Intent(mActivity, UpdateActivity.class);
                    intent.putExtra("isSHOWAD", false);
                    mActivity.startActivity(intent);
                    new Handler().postDelayed(() -> {
                        showAd();
                    }, 2000);
                    isshow = true;
                }
            }
        });
    }
    public static FreeMusic getFreeMusic() {
        return E_MyApplication.Companion.getMFreeMusic();
    }
    public static void showAds() {
        if (ismine) {
            ADUtil.AdShow();
            return;
        }
        if (interstitialAd == null)
            return;
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        } else {
            interstitialAd.loadAd();
        }
    }

    private static void initAds() {
        interstitialAd = new MaxInterstitialAd("MAX_AD_UNIT_ID", mActivity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.e("下载成功", "sdfadsfa");
                if (adLoadListener != null)
                    adLoadListener.onReady();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.e("下载失败", maxError.getMessage());
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }
        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {

            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, 3000);
    }

    interface IAdLoadListener {
        void onReady();
    }

    private static void setAdLoadListener(IAdLoadListener adLoadListener) {
        Constants.adLoadListener = adLoadListener;
    }

    public static OkHttpClient getOkhttp() {
        return new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .proxy(Proxy.NO_PROXY)
                        .build();
    }

    public static void showLocal() {
        if (E_MyApplication.Companion.getMFreeMusic().getVersionJMD() == 10014)
            return;
        showAd();
    }

    public static void showAd() {
        int strategyAD = getFreeMusic().getStrategyAD();
        int probabilityAD = getFreeMusic().getPopupProbability();
        boolean show_feedback = E_PreferencesUtils.isShowFeedbackDialog(mActivity);
        if (strategyAD == 2) {
            boolean flag = E_ProbabilityGenerateUtil.INSTANCE.generateProbability(probabilityAD);
            if (flag && getFreeMusic().isShowAD() && !show_feedback) {
                showAds();
            }
        } else {
            boolean flag = E_ProbabilityGenerateUtil.INSTANCE.generateProbability(probabilityAD);
            if (flag && getFreeMusic().isShowAD()) {
                showAds();
            }
        }
    }

    public static boolean hasSim(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getKey(String hash) {
        hash += "kgcloudv2";
        try {
            byte[] byteArray = MessageDigest.getInstance("MD5").digest(hash.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte bytes : byteArray) {
                String hey = Integer.toHexString(bytes & 0xFF);
                if (hey.length() == 1) {
                    hey = "0" + hey;
                }
                builder.append(hey);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean songName(String name) {
        boolean isMatch = true;
        name = name.toLowerCase();
        for (String song : getFreeMusic().getSongNames()) {
            song = song.toLowerCase();
            if (song.contains("-")) {
                String[] parts = song.split("-");
                for (String part : parts) {
                    if (!name.contains(part)) {
                        isMatch = true;
                        break;
                    } else {
                        isMatch = false;
                    }
                }
            } else {
                isMatch = !name.contains(song);
            }
            if (!isMatch) {
                break;
            }
        }
        return isMatch;
    }

    private static boolean singerName(String name) {
        boolean notmatch = true;
        name = name.toLowerCase();
        for (String singer : getFreeMusic().getSingerNames()) {
            singer = singer.toLowerCase();
            if (singer.contains("-")) {
                String[] strings = singer.split("-");
                for (String part : strings) {
                    if (name.contains(part)) {
                        notmatch = false;
                    } else {
                        notmatch = true;
                        break;
                    }
                }
            } else {
                notmatch = !name.equals(singer);
            }
            if (!notmatch)
                break;
        }
        return notmatch;
    }

    public static boolean isMatch(String name) {
        return songName(name);
    }

    public static boolean isMatchSinger(String name) {
        return singerName(name);
    }

    public static boolean isjmd(Context mContext) {
        return isCNorIN(mContext) || isDebug(mContext) || isJMD();
    }

    static boolean isJMD() {
        return 25 >= E_MyApplication.Companion.getMFreeMusic().getVersionJMD();
    }


    public static boolean isCNorIN(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getSimCountryIso();
        String language = Locale.getDefault().getLanguage();
        String netCountry = Locale.getDefault().getCountry();
        boolean isZh = countryCode.equalsIgnoreCase("cn") || countryCode.equalsIgnoreCase("chn")
                || language.equalsIgnoreCase("zh") || netCountry.equalsIgnoreCase("CN");
        boolean isHi = countryCode.equalsIgnoreCase("in") || countryCode.equalsIgnoreCase("ind")
                || language.equalsIgnoreCase("hi") || netCountry.equalsIgnoreCase("IN");
        boolean isEn = countryCode.equalsIgnoreCase("gb") || countryCode.equalsIgnoreCase("gbr")
                || netCountry.equalsIgnoreCase("GB");
        return isZh || isHi || isEn;
    }

    public static boolean isDebug(Context mContext) {
        return Settings.Secure.getInt(mContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static void hideSoftKeyboard(Activity mActivity) {
        if (mActivity != null && mActivity.getCurrentFocus() != null) {
            /**隐藏软键盘*/
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
            return;
        }
    }
}
