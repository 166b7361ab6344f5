/*
 * Carries the text of one feedback message, with the app and device details that go with it, as a
 * BmobObject subclass. Each field has a setter and none has a getter here, so values are only
 * written through this class.
 */
package com.calnotra.bnewmusicplayer.model;

import cn.bmob.v3.BmobObject;

/**
 * A feedback record saved to Bmob by E_FeedbackActivity.
 */
public class FeedbackInfo extends BmobObject {
    private String applicationId;
    private String deviceType;
    private String feedbackText;
    private String systemVersion;
    private String versionNme;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setVersionNme(String versionNme) {
        this.versionNme = versionNme;
    }
}
