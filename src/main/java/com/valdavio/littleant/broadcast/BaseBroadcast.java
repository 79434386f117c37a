package com.valdavio.littleant.broadcast;

import android.content.BroadcastReceiver;

/**
 * 应用内广播的基类
 */
public abstract class BaseBroadcast extends BroadcastReceiver {
}
