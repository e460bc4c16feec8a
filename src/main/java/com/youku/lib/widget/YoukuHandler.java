/*
 * Handler base class that holds its target only through a weak reference. It forwards each
 * message, together with the target, to the subclass while the target is still reachable.
 */
package com.youku.lib.widget;

import android.os.Handler;
import android.os.Message;

import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * 控制对象回用免内存泄露
 *
 * @param <T> 传过来的对象
 */
public abstract class YoukuHandler<T> extends Handler{
    private static String TAG = "YoukuHandler";

    WeakReference<T> objectReference;

    /**
     * 初始化该对象
     *
     * @param Object
     */
    public YoukuHandler(T Object){
        objectReference = new WeakReference<T>(Object);
    }

    @Override
    public void handleMessage(Message msg){
        try{
            // Once the target has been garbage collected, get returns null and the message is
            // silently dropped.
            T object = objectReference.get();
            if(object != null){
                handleYKMessage(object,msg);
            }
        }catch(Exception e){
            // Any exception thrown by handleYKMessage is logged here and does not propagate out of
            // handleMessage.
            Logger.d(TAG, "handle message exception...");
            e.printStackTrace();
        }
    }

    public abstract void handleYKMessage(T object,Message msg);
}
