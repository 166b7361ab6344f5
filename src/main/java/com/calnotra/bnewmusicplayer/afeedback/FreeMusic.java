/*
 * Holds settings with a default in each field initializer, so a reader gets usable values before
 * any setter runs. Most fields pair a getter with a setter. JMD has only a setter. The two name
 * lists are grown one entry at a time, and their getters hand back the lists themselves.
 */
package com.calnotra.bnewmusicplayer.afeedback;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote config the splash reads. The defaults are those of model.VideoDownload, so the app
 * works before the config arrives.
 */
public class FreeMusic {
    private boolean JMD = false;
    private boolean forcedUpdate = false;
    private int popupProbability = 1;
    /**
     * promotionHtml and promotionID have no initializer and stay null until set.
     */
    private String promotionHtml;
    private String promotionID;
    private boolean showAD = true;
    private boolean showUpdate = false;
    private boolean tubeDownload = true;
    private int versionJMD = 9999999;
    private String tubeEngine = "2";
    /**
     * strategyAD has no initializer, so it starts at 0.
     */
    private int strategyAD;
    /**
     * Both lists start empty and no setter replaces them, so their getters always return a
     * non-null list that the add methods grow in place; duplicate names are kept.
     */
    private List<String> singerNames = new ArrayList<>();
    private List<String> songNames = new ArrayList<>();

    public void setJMD(boolean JMD) {
        this.JMD = JMD;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public int getPopupProbability() {
        return popupProbability;
    }

    public void setPopupProbability(int popupProbability) {
        this.popupProbability = popupProbability;
    }

    public String getPromotionHtml() {
        return promotionHtml;
    }

    public void setPromotionHtml(String promotionHtml) {
        this.promotionHtml = promotionHtml;
    }

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public boolean isShowAD() {
        return showAD;
    }

    public void setShowAD(boolean showAD) {
        this.showAD = showAD;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public boolean isTubeDownload() {
        return tubeDownload;
    }

    public void setTubeDownload(boolean tubeDownload) {
        this.tubeDownload = tubeDownload;
    }

    public int getVersionJMD() {
        return versionJMD;
    }

    public void setVersionJMD(int versionJMD) {
        this.versionJMD = versionJMD;
    }

    public String getTubeEngine() {
        return tubeEngine;
    }

    public void setTubeEngine(String tubeEngine) {
        this.tubeEngine = tubeEngine;
    }

    public int getStrategyAD() {
        return strategyAD;
    }

    public void setStrategyAD(int strategyAD) {
        this.strategyAD = strategyAD;
    }

    /**
     * The caller gets the field itself rather than a copy, so changes the caller makes also show
     * up here.
     */
    public List<String> getSingerNames() {
        return singerNames;
    }

    public void addSingerNames(String name) {
        singerNames.add(name);
    }

    public List<String> getSongNames() {
        return songNames;
    }

    public void addSongNames(String name) {
        songNames.add(name);
    }
}
