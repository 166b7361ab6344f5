// Stand-in for Bmob's SaveListener (cn.bmob.v3, not served here).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
    /** On the main thread: the new objectId, or the error. */
    public abstract void done(T result, BmobException e);
}
