// Stand-in for AppLovin's AppLovinSdkConfiguration (com.applovin.sdk, not served here): what
// initialisation hands back.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
