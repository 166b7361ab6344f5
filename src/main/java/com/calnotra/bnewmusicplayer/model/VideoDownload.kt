/*
 * Remote settings record stored as a Bmob cloud object. Each property is a column, and the
 * initializers give a freshly built instance's values before any stored data fills it.
 */
package com.calnotra.bnewmusicplayer.model

import cn.bmob.v3.BmobObject

class VideoDownload : BmobObject() {
    var showUpdate = false
    var forcedUpdate = false
    var VersionJMD = 9999999
    var showAD = true
    var promotionID: String? = null
    var vipID: String? = null
    var promotionHtml: String? = null
    var popupProbability = 1 //弹窗概率
    var feedbackProbability = 5
    var AdSelect = "2"
    var AdSelect2 = "2"
    var dataSource = "0" // 片源编号
    var shareID : String? = "com.download.music.rrtyu3"
    var playQuality = "M500"
    var isJMD = false
    var tubeDownload = true
    var TubeEngine = "2"
    var isShowWebTab = false
    var tubePlay = false
}
