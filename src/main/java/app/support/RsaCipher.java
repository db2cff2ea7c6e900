/*
 * Decrypts Base64 RSA ciphertext with a public key using PKCS#1 v1.5 padding, block by block, and
 * returns the joined result as UTF-8 text. decryptWithPublicKey parses the key from Base64 X.509
 * form and passes it to decryptWithKey along with the key size in bits.
 */
package app.support;

import android.util.Base64;

import com.veltalio.mobile.push.Base64Decoder;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {

    public static final byte[] PART_MARKER = "#PART#".getBytes();

    public static String decryptWithKey(String content, Key key, int strengthBits) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] encryptedData = Base64Decoder.decode(content);
        int inputLen = encryptedData.length;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // The block length in bytes equals the key size. For example, 1024 bits gives 128, so
            // a 256-byte input is decrypted as two blocks at offsets 0 and 128.
            int keySize = bitsToBytes(strengthBits);
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > keySize) {
                    cache = cipher.doFinal(encryptedData, offSet, keySize);
                } else {
                    cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * keySize;
            }
            byte[] decryptedData = out.toByteArray();
            // The blocks are joined before decoding, so a multi-byte character split across blocks
            // still decodes whole.
            return new String(decryptedData, "UTF-8");
        } catch (Exception e) {
            throw e;
        }
    }

    public static String decryptWithPublicKey(String content, String key, int strengthBits) throws Exception {
        return decryptWithKey(content, loadPublicKey(key), strengthBits);
    }

    public static int bitsToBytes(int kLen) {
        return kLen / Byte.SIZE;
    }

    private static PublicKey loadPublicKey(String publicKey) {
        // Flag 0 is Base64.DEFAULT. A key that is not valid Base64, or not an X.509 RSA key, ends
        // in an exception.
        byte[] bytes = Base64.decode(publicKey, 0);
        try {
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Load public key failed " + e, e);
        }
    }
}
