// Stand-in for the push service's SDK, which no registry serves: it only logs what it is given.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		Log.i("JPushInterface", "alias=" + alias + " tags=" + tags);
	}
}
