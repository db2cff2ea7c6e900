/*
 * Decrypts Base64 text that was RSA-encrypted with OAEP padding, using a Base64 PKCS#8 private
 * key, and returns the plaintext as UTF-8. The ciphertext is split into 256-byte blocks; each
 * block is decrypted separately and the results are joined.
 */
package app.support;

import com.veltalio.mobile.push.Base64Decoder;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class RsaDecrypter {

    public static String decryptWithPrivateKey(String privateKey, String content) throws Exception {
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(
                Base64Decoder.decode(privateKey));
        PrivateKey pk = null;
        Cipher cp = null;
        try {
            KeyFactory pr = KeyFactory.getInstance("RSA");
            pk = pr.generatePrivate(pkcs8EncodedKeySpec);
            cp = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
        } catch (InvalidKeySpecException e) {
            throw e;
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (NoSuchPaddingException e) {
            throw e;
        }

        // The spec passed at init also sets MGF1 to SHA-256; for this transformation name, some
        // providers otherwise use SHA-1 for MGF1.
        MGF1ParameterSpec mgf1ParameterSpec = MGF1ParameterSpec.SHA256;
        OAEPParameterSpec params = new OAEPParameterSpec("SHA-256", "MGF1", mgf1ParameterSpec,
                PSource.PSpecified.DEFAULT);

        try {
            cp.init(Cipher.DECRYPT_MODE, pk, params);
        } catch (InvalidAlgorithmParameterException e) {
            throw e;
        } catch (InvalidKeyException e) {
            throw e;
        }
        byte[] encryptedData = Base64Decoder.decode(content);
        int inputLen = encryptedData.length;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // bitsToBytes(2048) = 256, so blocks are 256 bytes whatever the actual key length.
            int keySize = bitsToBytes(2048);
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > keySize) {
                    cache = cp.doFinal(encryptedData, offSet, keySize);
                } else {
                    cache = cp.doFinal(encryptedData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * keySize;
            }
            byte[] decryptedData = out.toByteArray();
            // UTF-8 decoding runs once on the joined output, so a multi-byte character split
            // across blocks is still decoded intact.
            return new String(decryptedData, "UTF-8");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Integer division by 8 truncates: 2048 gives 256, and 1001 gives 125.
     */
    public static int bitsToBytes(int kLen) {
        return kLen / Byte.SIZE;
    }

}
