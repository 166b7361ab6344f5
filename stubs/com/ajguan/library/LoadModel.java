// Stand-in for EasyRefreshLayout's LoadModel (com.ajguan.library, not served here).
package com.ajguan.library;

public enum LoadModel {
    /** onLoadMore when the list is scrolled to its end */
    COMMON_MODEL,
    /** no load-more */
    NONE
}
