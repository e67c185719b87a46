// Stand-in for the maker's common SDK helper com.common.theone.utils.encrypt.RSAUtils.
// Here it does real RSA/ECB/PKCS1Padding encryption with a Base64 X.509 public key.
package com.common.theone.utils.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * Encrypts data in one block, so it must fit the key (117 bytes for a 1024-bit key).
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
