// Stand-in for the support library's AppCompatActivity (obfuscated name c).
package android.support.v7.app;

import android.support.v4.app.g;

public class c extends g {
}
