// Stand-in for the JPush SDK's TagAliasCallback; the push service is not served.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Receives the outcome of setting an alias: code 0 on success, the alias and the tags.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
