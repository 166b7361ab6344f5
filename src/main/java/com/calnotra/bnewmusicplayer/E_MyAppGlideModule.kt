package com.calnotra.bnewmusicplayer

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

//Glide Generated APIs
//מבנה פשוט של גלייד.
@GlideModule
class E_MyAppGlideModule : AppGlideModule()
