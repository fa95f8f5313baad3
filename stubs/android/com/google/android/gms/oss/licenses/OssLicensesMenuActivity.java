package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * STAND-IN for the open-source licences screen of Google Play services (play-services-oss-licenses
 * is not served): it lists the open-source libraries the app is built with.
 */
public class OssLicensesMenuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("AndroidX (Apache 2.0)\nGlide (BSD, MIT, Apache 2.0)\nGson (Apache 2.0)\nOkHttp (Apache 2.0)\n"
                + "ZXing (Apache 2.0)\nJoda-Time (Apache 2.0)\nApache Commons Lang (Apache 2.0)\nKotlin (Apache 2.0)");
        setContentView(text);
    }
}
