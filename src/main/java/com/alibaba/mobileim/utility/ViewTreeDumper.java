/*
 * Logs a view hierarchy through ChannelLogger at debug level, depth-first. For each group it lists
 * the direct children with their ids before recursing into them.
 */
package com.alibaba.mobileim.utility;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.util.ChannelLogger;

public class ViewTreeDumper {
    public static final String TAG = ViewTreeDumper.class.getSimpleName();
    public static void dumpViewTree(View v, int level, String tag){
        if(v instanceof ViewGroup){
            int childCount = ((ViewGroup) v).getChildCount();
            ChannelLogger.d(tag, "Father " + level + " " + v.toString() + " child num = " + childCount + " id = " + v.getId());
            for(int i = 0; i < childCount; i++){
                View child = ((ViewGroup) v).getChildAt(i);
                ChannelLogger.d(tag, "child " + i + " " + child.toString() + " id = " + child.getId());
            }

            ChannelLogger.d(tag, "Father " + level + " enter childs");
            // Each recursive call passes the child's index as level, not its depth. So "Father 2"
            // means the third child of its parent, not a view two levels deep.
            for (int i = 0; i < childCount; i++)
                dumpViewTree(((ViewGroup) v).getChildAt(i), i, tag);

        } else {
            ChannelLogger.d(tag, "child " + level + " is view = " + v.toString() + " id = " + v.getId());
        }
    }
}
