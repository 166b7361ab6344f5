/*
 * Shows Music search results in a RecyclerView, one row per song with title, singer, a cover
 * image, and play and download icons. The adapter keeps one mutable list. addAll replaces its
 * contents and addPage appends to it. Taps are forwarded to two separately registered listeners. A
 * whole-row tap carries the Music stored in the row's tag. An icon tap carries the tapped view and
 * the position the row was bound at.
 */
package com.calnotra.bnewmusicplayer.asearch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnotra.bnewmusicplayer.GlideApp
import com.download.music.rrtyu3.R.id
import com.calnotra.bnewmusicplayer.model.Music
import com.download.music.rrtyu3.R

/**
 * The list passed in is used directly, not copied. addAll and addPage call no notify method, so
 * the RecyclerView shows their changes only after the caller notifies it.
 */
class E_MyMusicRecyclerViewAdapter(private var mValues: ArrayList<Music>) :
    RecyclerView.Adapter<E_MyMusicRecyclerViewAdapter.ViewHolder>() {

    /**
     * While this is null, row taps do nothing.
     */
    private var mListener: OnItemClickListener? = null

    private var musicListItemSubItemClickListener: E_OnMusicListItemSubItemClickListener? = null

    /**
     * Set on every onCreateViewHolder. Binding relies on it because RecyclerView always creates a
     * holder before binding one.
     */
    private var mContent: Context? = null


    /**
     * One listener instance is shared by all rows. It reads the Music from the view's tag, so
     * onBindViewHolder must set the tag, which it does before attaching this listener.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        val music = v.tag as Music
        mListener?.onItemClick(music)
    }

    /**
     * Looks up the row's child views once, by ids in the e_adapter_search_qq_list layout, so
     * binding does no findViewById calls.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mIdView: TextView        = mView.findViewById(id.tv_song_name)
        val mContentView: TextView   = mView.findViewById(id.tv_singer_name)
        val mCoverView: ImageView    = mView.findViewById(id.iv_album)
        val mAuditionView: ImageView = mView.findViewById(id.iv_music_list_audition)
        val mDownloadView:ImageView  = mView.findViewById(id.iv_music_list_download)

        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.e_adapter_search_qq_list, parent, false)
        mContent = parent.context
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val music = mValues[position]
        val imageUrl = music.imageUrl
        val songName = music.songName
        val singerName = music.singerName
        holder.mIdView.text = songName
        holder.mContentView.text = singerName
        val platform = music.platform
        // Only YT results load a cover through Glide, cropped to a circle. The album icon is shown
        // while loading and if loading fails.
        if (platform === Music.Platform.YT) {
            GlideApp.with(mContent!!)
                .load(imageUrl)
                .placeholder(R.drawable.ic_album_icon)
                .error(R.drawable.ic_album_icon)
                .circleCrop()
                .into(holder.mCoverView)
        }
        holder.mView.tag = music
        holder.mView.setOnClickListener(mOnClickListener)
        // The lambda captures the position as it was when the row was bound and passes it to the
        // listener with the tapped icon.
        holder.mAuditionView.setOnClickListener {
            if (null != musicListItemSubItemClickListener) {
                musicListItemSubItemClickListener?.onPlayIconClick(it, position);
            }
        }
        holder.mDownloadView.setOnClickListener {
            if (null != musicListItemSubItemClickListener) {
                musicListItemSubItemClickListener?.onDownIconClick(it,position);
            }
        }
        holder.mAuditionView.tag = holder.mAuditionView;
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Replaces the whole list, as for a new search.
     */
    fun addAll(list: List<Music>) {
        mValues.clear()
        mValues.addAll(list)

        if (mValues.isEmpty()) {

        }
    }

    /**
     * Appends to the existing list, as for the next page of the same search.
     */
    fun addPage(list: List<Music>) {
        mValues.addAll(list)
        if (mValues.isEmpty()) {

        }
    }

    /**
     * Returns the adapter's live list, so any change made through it changes what the adapter
     * shows.
     */
    val dataList: ArrayList<Music>
        get() = mValues

    interface OnItemClickListener {
        fun onItemClick(music: Music?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    fun setOnSubIconClickListener(listener: E_OnMusicListItemSubItemClickListener) {
        musicListItemSubItemClickListener = listener;
    }
}
