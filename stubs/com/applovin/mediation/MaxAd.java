// Stand-in for AppLovin MAX's MaxAd (com.applovin.mediation, not served here).
package com.applovin.mediation;

public interface MaxAd {
}
