/*
 * Stand-in for the JPush push SDK's alias/tag callback (cn.jpush.android.api.TagAliasCallback).
 * The push service is not rebuilt: see JPushInterface.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
