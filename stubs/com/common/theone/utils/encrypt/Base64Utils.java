// Stand-in for the maker's common SDK helper com.common.theone.utils.encrypt.Base64Utils.
// Here it encodes with android.util.Base64 on one line (NO_WRAP).
package com.common.theone.utils.encrypt;

import android.util.Base64;

public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
