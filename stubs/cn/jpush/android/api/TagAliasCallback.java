// Stand-in for the JPush SDK's TagAliasCallback (remote service: push): the outcome of setting an alias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
