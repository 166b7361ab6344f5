/*
 * MainActivity runs the main screen: a two-page ViewPager tied to a bottom navigation bar, a side
 * drawer with download, playlist, share and promotion entries, and toolbar icons for the drawer
 * and downloads. onCreate creates notification channels, wires the pager adapter and all
 * listeners, asks for storage permission and may show an update dialog. Bottom-nav selections set
 * viewPager.currentItem, and page changes flow back into the bar's checked state through
 * onPageSelected. On each resume the activity adds itself as a playback listener to the bound play
 * service, and downloadCurrentMusic hands that service's current track to a Downloader.
 */
package com.calnotra.bnewmusicplayer

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calnotra.bnewmusicplayer.adownload.E_MyDownloadActivity
import com.calnotra.bnewmusicplayer.amyfreemp3s.E_MyFreeMp3sFragment
import com.calnotra.bnewmusicplayer.aplayback.amediaplayerplayback.E_MediaPlayerPlayBack
import com.calnotra.bnewmusicplayer.asearch.E_SearchMusicFragment
import com.calnotra.bnewmusicplayer.aui.amediaplaerui.E_BaseMusicMediaPlayerActivity
import com.calnotra.bnewmusicplayer.autil.Constants
import com.calnotra.bnewmusicplayer.autil.Downloader
import com.calnotra.bnewmusicplayer.autil.E_AppUpdateDialogHelper
import com.calnotra.bnewmusicplayer.autil.E_GooglePlayUtils
import com.calnotra.bnewmusicplayer.autil.E_LogHelper
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils
import com.calnotra.bnewmusicplayer.playlist.PlaylistActivity
import com.download.music.rrtyu3.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent

class MainActivity : E_BaseMusicMediaPlayerActivity(),
    E_MediaPlayerPlayBack,
    ViewPager.OnPageChangeListener {
    /**
     * Tag used by the E_LogHelper.d calls in onStop and onDestroy.
     */
    private val TAG = E_LogHelper.makeLogTag(MainActivity::class.java)
    private lateinit var viewPager: ViewPager
    private lateinit var mBottomNavigationView: BottomNavigationView
    /**
     * Bottom-nav item last checked by onPageSelected; null until the first page selection.
     */
    private var menuItem: MenuItem? = null
    /**
     * The fragment instances are created with the activity and handed to the adapter in list
     * order, so mainFragment is page 0 and myFreeMp3sFragment is page 1.
     */
    private val mainFragment: MainFragment = MainFragment()

    private val myFreeMp3sFragment = E_MyFreeMp3sFragment()
    private val searchFragment = E_SearchMusicFragment()
    private lateinit var title: TextView
    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var mNavigationVIew: NavigationView
    private lateinit var ivNavMenu: ImageView
    private lateinit var nav_download: LinearLayout
    private lateinit var nav_fb: LinearLayout
    private lateinit var nav_s: LinearLayout
    private lateinit var nav_v: LinearLayout
    private lateinit var ivdownload: ImageButton


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_main)
        createNotificationChannel()



        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // An empty toolbar title keeps the action bar from showing a default label.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        initNotificationChannel()

createDownloadNotificationChannel()

        title = findViewById(R.id.iv_title)
        val fragments: MutableList<Fragment> = ArrayList()
        fragments.add(mainFragment)
        fragments.add(myFreeMp3sFragment)
        nav_download = findViewById(R.id.nav_downloaded)
        nav_fb = findViewById(R.id.nav_feedback)

        nav_s = findViewById(R.id.nav_share)
        nav_v = findViewById(R.id.nav_vip)

        // The VIP drawer entry is hidden whenever Constants.isjmd returns true.
        if (Constants.isjmd(this)) {
            nav_v.visibility = View.GONE
        }
        // The drawer is closed before the new screen starts, so it is already shut when the user
        // comes back.
        nav_download.setOnClickListener {
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            drawerLayout.closeDrawers()
            val i = Intent(this, E_MyDownloadActivity::class.java)
            startActivity(i)
        }
        nav_fb.setOnClickListener {
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            drawerLayout.closeDrawers()
            startActivity(Intent(this, PlaylistActivity::class.java))
        }
        nav_s.setOnClickListener {
            // A null or blank promotionID falls back to the fixed package name; otherwise
            // promotionID is used as the package id in the shared store link.
            if (E_MyApplication.mFreeMusic.promotionID.isNullOrBlank()){
                shareApp("com.download.music.rrtyu3")
            }else{
                shareApp(E_MyApplication.mFreeMusic.promotionID!!)}
        }
        nav_v.setOnClickListener {
            // This check uses isNullOrEmpty, so a whitespace-only promotionID takes the else
            // branch and is passed to goToGooglePlay.
            if (E_MyApplication.mFreeMusic.promotionID.isNullOrEmpty()){
                E_GooglePlayUtils.goToGooglePlay(applicationContext,"com.download.music.rrtyu3")
            }else{
                E_GooglePlayUtils.goToGooglePlay(applicationContext,E_MyApplication.mFreeMusic.promotionID)
            }
        }
        val mOnNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener
  // ac holds the activity, which is passed as the context to goToGooglePlay from inside the
  // bottom-nav listener.
  val  ac=this
        val mViewFragmentAdapter: PagerAdapter =
            E_BottomViewFragmentAdapter(supportFragmentManager, fragments)
        viewPager = findViewById(R.id.viewpager)
        viewPager.adapter = mViewFragmentAdapter
        viewPager.addOnPageChangeListener(this)
        mBottomNavigationView = findViewById(R.id.bottom_nav)
        // Returning true marks the tapped item as selected and false leaves the selection
        // unchanged. The search tabs map to pages 0 and 1. The VIP tab opens the store and returns
        // true only when promotionID is non-blank. Every branch first returns false unless both
        // pages are present.
        mOnNavigationItemSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.bottom_tab_nav_qq_search -> {
                        if (fragments.size < 2) {
                            return@OnNavigationItemSelectedListener false
                        }
                        viewPager.currentItem = 0
                        return@OnNavigationItemSelectedListener true
                    }
                    R.id.bottom_tab_nav_web_search -> {
                        if (fragments.size < 2) {
                            return@OnNavigationItemSelectedListener false
                        }
                        viewPager.currentItem = 1
                        return@OnNavigationItemSelectedListener true
                    }
                    R.id.bottom_tab_nav_vip_app -> {
                        if (fragments.size < 2) {
                            return@OnNavigationItemSelectedListener false
                        }
                        if (E_MyApplication.mFreeMusic.promotionID.isNullOrBlank()){
                            return@OnNavigationItemSelectedListener false
                        }
                        E_GooglePlayUtils.goToGooglePlay(ac,E_MyApplication.mFreeMusic.promotionID)
                        return@OnNavigationItemSelectedListener true
                    }
                }
                // Item ids not matched above are never selected.
                false
            }
        mBottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // The permission is requested on every creation while it is still missing; the answer
        // arrives in onRequestPermissionsResult under request code 1.
        requestPermission()

        mDrawerLayout = findViewById(R.id.drawer_layout)
        mNavigationVIew = findViewById(R.id.navigation_view)

        ivNavMenu = findViewById(R.id.iv_lf_icon)
        // The drawer opens with animation.
        ivNavMenu.setOnClickListener {
            mDrawerLayout
                .openDrawer(mNavigationVIew, true);
        }



        ivdownload = findViewById(R.id.iv_download_icon)

        ivdownload.setOnClickListener {
            val i = Intent(this, E_MyDownloadActivity::class.java)
            startActivity(i)
        }
        // Sets the Umeng analytics scenario; the session is tracked by the MobclickAgent calls in
        // onResume and onPause.
        MobclickAgent.setScenarioType(
            this.applicationContext,
            MobclickAgent.EScenarioType.E_UM_NORMAL
        )
        // The update dialog is shown only when isShowUpdate is set.
        if (E_MyApplication.mFreeMusic.isShowUpdate){
            E_AppUpdateDialogHelper(this@MainActivity).show()}
        Constants.init(this)



    }

    /**
     * Opens the same drawer as the toolbar menu icon. It needs onCreate to have run first, since
     * mDrawerLayout is lateinit and throws if unassigned.
     */
    fun openMenu() {
        mDrawerLayout.openDrawer(mNavigationVIew, true)
    }


    /**
     * Starts the same download screen as the toolbar download icon.
     */
    fun openDownload() {
        val i = Intent(this, E_MyDownloadActivity::class.java)
        startActivity(i)
    }

    override fun onStart() {
        super.onStart()
    }
    /**
     * Creates a low-importance channel with id "download", so notifications posted on it make no
     * sound. Channels exist only from API 26 on, so older versions skip this step.
     */
    private fun createDownloadNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "download"
            val name: CharSequence = "downloadMusic"
            val description = "download"
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(id, name, importance)
            mChannel.description = description

            // The cast result is force-unwrapped, so a missing notification service throws here.
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager!!.createNotificationChannel(mChannel)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // The listener is added on every resume. If the service is not bound yet, the binder or
        // service is null and the call is skipped.
        getSimplePlayServiceBinder()?.service?.addMediaPlayBackListener(this)

        val mDrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer is closed without animation, so returning from a screen opened from the
        // drawer shows the content directly.
        mDrawerLayout.closeDrawer(Gravity.START, false)


    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }

    override fun onStop() {
        super.onStop()
        E_LogHelper.d(TAG, "onStop")
    }


    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()

        E_LogHelper.d(TAG, "onDestroy")
    }

    private fun requestPermission() {
        // Runtime permission checks apply from API 23 on; earlier versions grant the permission at
        // install.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
                )
            }
        }
    }


    /**
     * Request codes 1 and 2 are handled the same way: a denied first permission shows a toast and
     * finishes the activity. An empty result array, as when the request is cancelled, leaves the
     * activity running.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Rejecting the necessary permissions, app will not work", Toast.LENGTH_SHORT).show()
                finish()
            }
            2 -> if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Rejecting the necessary permissions, app will not work", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "downloadmusic"
            val descriptionText = "download"
            val importance = NotificationManager.IMPORTANCE_LOW
            // The channel id comes from E_MyApplication.CHANNEL_ID, which notifications must use
            // to land on this channel.
            val channel = NotificationChannel(E_MyApplication.CHANNEL_ID, name, importance)
            channel.description = descriptionText
            val notificationManager =
                  getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(channel)



        }
    }


    /**
     * Registers the low-importance "CHANELL" channel named BackPlayer, on API 26 and above only.
     */
    private fun initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "BackPlayer"
            val descriptionText = "Player"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel("CHANELL", name, importance)
            channel.description = descriptionText

            val notificationManager =
                  getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(channel)



        }
    }


    /**
     * Back first closes the playing fragment if it is shown. Otherwise it opens the home screen,
     * so this activity is not finished by back.
     */
    override fun onBackPressed() {
        if (isPlayingFragmentShowed) {
            hidePlayingFragment()
            return
        }
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }


    /**
     * On the first call, menuItem is null and tab 0 is unchecked; later calls re-check the
     * previously stored item. The tab at the page index is then checked and remembered; for
     * example, swiping to page 1 checks the second tab. Page index and menu index are used as
     * equal, so the menu order must match the fragment order.
     */
    override fun onPageSelected(position: Int) {
        if (menuItem != null) {
            menuItem!!.isChecked = true
        } else {
            mBottomNavigationView.menu.getItem(0).isChecked = false
        }
        menuItem = mBottomNavigationView.menu.getItem(position)
        menuItem!!.isChecked = true
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Sends a text/plain share with a Play Store link for the given package through a chooser, so
     * the user picks the target app.
     */
    private fun shareApp(packageName: String) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_SUBJECT, "Share App")
        share
            .putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + packageName
            )
        share.type = "text/plain"
        startActivity(Intent.createChooser(share, "Share App"))
    }

    override fun downloadCurrentMusic() {
        // The ad call is picked by versionJMD: showAds when it equals 10015, showAd otherwise. The
        // ad is shown before the playing-track check, so it appears even when nothing is playing.
        if (E_MyApplication.mFreeMusic.versionJMD==10015){  Constants.showAds()}else{
            Constants.showAd()
        }
        // A null binder, null service or null current track all end in the same "No songs are
        // playing" toast and return.
        val binder = getSimplePlayServiceBinder()
          val music = binder?.service?.currentPlayingMusic
        if (music == null) {
            E_ToastUtils.commonToast(this, "No songs are playing")
            return
        }

        // The track's play URL is the download source and its song name is the download title.
        Downloader().setContext(this)
            .setDownloadUrl(music.playUrl)
            .setTitle(music.songName)
            .download()

    }


}
