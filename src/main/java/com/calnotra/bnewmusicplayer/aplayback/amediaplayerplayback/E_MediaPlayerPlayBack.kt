package com.calnotra.bnewmusicplayer.aplayback.amediaplayerplayback

import com.calnotra.bnewmusicplayer.model.Music

/**
 * Callbacks for a player view covering play, pause, progress, buffering and music changes;
 * musicInfo may be null.
 */
interface E_MediaPlayerPlayBack {

    /**
     * 播放音乐
     */
    fun play();


    /**
     * 暂停播放音乐
     */
    fun pause();

    /**
     * 更新播放进度
     *
     * @param progress
     */
    fun updateProgress(progress: Int);

    /**
     * 更改音乐信息
     *
     * @param musicInfo
     */
    fun onChange(musicInfo: Music?);

    /**
     * 播放前音乐信息设置，初始化进度和歌词同步
     *
     * @param musicInfo
     */
    fun onStart(musicInfo: Music?);

    //缓存进度
    fun onBufferingUpdate(percent: Int);

}
