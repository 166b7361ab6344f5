/*
 * Shows a list of Music items as rows with the song name and the singer name. Each row view
 * carries its Music as its tag, and one shared click listener reads that tag back and passes the
 * item to OnItemClickListener. The row's more button passes the item and its bound position to
 * E_OnMoreClickListener. Both listeners are optional and set after construction; while one is
 * unset, its clicks do nothing.
 */
package com.calnotra.bnewmusicplayer.adownload

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calnotra.bnewmusicplayer.asearch.E_OnMusicListItemSubItemClickListener
import com.calnotra.bnewmusicplayer.model.Music
import com.download.music.rrtyu3.R

class E_MyDownloadQqRecyclerViewAdapter(
        private var mValues : ArrayList<Music>
) : RecyclerView.Adapter<E_MyDownloadQqRecyclerViewAdapter.ViewHolder>() {

    /**
     * Receives row taps; may be null.
     */
    private var mListener: OnItemClickListener? = null
    /**
     * Receives more-button taps together with the row index.
     */
    private var mMoreClickListener: E_OnMoreClickListener? = null
    private var mContent: Context? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    fun setOnMoreClickListener(listener: E_OnMoreClickListener) {
        this.mMoreClickListener = listener
    }

    fun setOnSubIconClickListener(listener: E_OnMusicListItemSubItemClickListener) {
        // sub icon clicks are not handled by this adapter
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.e_adapter_download_qq_list, parent, false)

        // Overwritten with the parent's context each time a holder is created.
        mContent = parent.context
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mIdView.text = item.songName
        holder.mContentView.text = item.singerName
        with(holder.mView) {
            // The tag lets the shared mOnClickListener find the item without knowing the position.
            tag = item
            setOnClickListener(mOnClickListener)
        }

        holder.ibMore.setOnClickListener {
            // Passes the position captured when this row was bound.
            mMoreClickListener?.onMoreClickListener(item, position)
        }
    }

    /**
     * Shared by all rows; the cast relies on onBindViewHolder having set a Music tag.
     */
    private val mOnClickListener = View.OnClickListener { v ->
        val item = v.tag as Music
        mListener?.onItemClick(item)
    }


    /**
     * Row count is the size of the list given to the constructor.
     */
    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        val mIdView: TextView = mView.findViewById(R.id.tv_song_name)
        val mContentView: TextView = mView.findViewById(R.id.tv_singer_name)
        private val mCoverView: ImageView = mView.findViewById(R.id.iv_album)
        val ibMore: ImageButton = mView.findViewById(R.id.ib_more)

        /**
         * Adds the singer text to the default description, for logging.
         */
        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }

    interface OnItemClickListener {
        fun onItemClick(music: Music)
    }

}
