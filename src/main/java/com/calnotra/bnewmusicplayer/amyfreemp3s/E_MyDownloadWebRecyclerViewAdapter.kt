/*
 * Binds a list of Music to rows that show the song name and singer name, and forwards taps to
 * listeners that the host sets. Each row view carries its Music as a tag, so one shared click
 * listener can recover the item from whichever view was clicked. The more button instead captures
 * the item and position at bind time. Both listeners are optional, and taps are ignored until they
 * are set. The list is held by reference, so the host changes mValues and then notifies the
 * adapter for the change to show.
 */
package com.calnotra.bnewmusicplayer.amyfreemp3s

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnotra.bnewmusicplayer.adownload.E_OnMoreClickListener
import com.calnotra.bnewmusicplayer.asearch.E_OnMusicListItemSubItemClickListener
import com.calnotra.bnewmusicplayer.model.Music
import com.download.music.rrtyu3.R

import java.util.ArrayList

class E_MyDownloadWebRecyclerViewAdapter(
    private val mValues: ArrayList<Music>
) : RecyclerView.Adapter<E_MyDownloadWebRecyclerViewAdapter.ViewHolder>() {
    private var mListener: OnItemClickListener? = null
    private var mMoreClickListener: E_OnMoreClickListener? = null
    /**
     * Set from the parent in onCreateViewHolder, so it stays null until the first row is created.
     */
    private var mContent: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.e_vip_adapter_download_qq_list, parent, false)
        mContent = parent.context
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Music = mValues.get(position)
        holder.mIdView.text = item.getSongName()
        holder.mContentView.text = item.getSingerName()
        // The tag is reset on every bind, so a recycled view always hands mOnClickListener the
        // item it currently shows.
        holder.mView.setTag(item)
        holder.mView.setOnClickListener(mOnClickListener)
        // position is fixed when the row is bound, so it matches the list only if rows are rebound
        // after insertions or removals.
        holder.ibMore.setOnClickListener(View.OnClickListener {
            mMoreClickListener?.onMoreClickListener(item, position)
        })
    }


    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * This listener is created with the adapter, before any bind, and casts the tag back to Music;
     * a view with any other tag would throw ClassCastException.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        val music: Music = v.getTag() as Music
        if (mListener != null) {
            mListener!!.onItemClick(music)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    fun setOnMoreClickListener(listener: E_OnMoreClickListener) {
        mMoreClickListener = listener
    }

    fun setOnSubIconClickListener(listener: E_OnMusicListItemSubItemClickListener) {

    }

    /**
     * The init block looks up every child once per holder, and a missing id throws when the holder
     * is constructed.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mIdView: TextView
        val mContentView: TextView
        private val mCoverView: ImageView
        val ibMore: ImageButton

        override fun toString(): String {
            return super.toString() + " '" + mContentView.getText() + "'"
        }

        init {
            mIdView = mView.findViewById(R.id.tv_song_name)
            mContentView = mView.findViewById(R.id.tv_singer_name)
            mCoverView = mView.findViewById(R.id.iv_album)
            ibMore = mView.findViewById(R.id.ib_more)
        }
    }

    interface OnItemClickListener {
        //item点击事件
        fun onItemClick(music: Music?)
    }
}
