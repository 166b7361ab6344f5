// Stand-in for AppLovin MAX's MaxError (com.applovin.mediation, not served here).
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}
