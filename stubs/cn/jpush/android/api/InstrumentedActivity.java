// Stand-in for the JPush SDK's InstrumentedActivity (remote service: push): an Activity whose statistics
// would go to the push server; there is none, so it is a plain Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
