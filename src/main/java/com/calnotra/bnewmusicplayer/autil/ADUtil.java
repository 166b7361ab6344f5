package com.calnotra.bnewmusicplayer.autil;

import com.calnotra.bnewmusicplayer.MainActivity;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import encrypt.encode.Base64Util;

public class ADUtil {
    private static MainActivity activity;
    private static String pid = "";

    public static void init(MainActivity mainActivity) {
        String s = Base64Util.base64DecodedStr("MzkzODg2MQ==");
        pid = Base64Util.base64DecodedStr("bXVzaWMy");
        activity = mainActivity;
        if (!Constants.getFreeMusic().isShowAD())
            return;
        UnityAds.initialize(activity, s, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                UnityAds.load(pid, new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String s) {

                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {

                    }
                });
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

            }
        });
    }
    public static void AdShow() {
        showU3d();
    }

    private static void showU3d() {
        UnityAds.show(activity, pid, new IUnityAdsShowListener() {

            @Override
            public void onUnityAdsShowStart(String s) {

            }

            @Override
            public void onUnityAdsShowClick(String s) {

            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

                UnityAds.load(pid, new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String s) {

                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {

                    }
                });
            }

            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {

            }
        });
    }
}
