package util;

import android.text.TextUtils;
import android.util.Base64;

import fmo.TcmFormulaCh.MyApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies purchase data against the signature of the billing service.
 */
public final class Security {

    private Security() {
    }

    /**
     * Whether the signature is a SHA1withRSA signature of the data by the app's licence key (a
     * base64 X.509 RSA public key). An empty key, data or signature, or a bad key, fails.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        String key = MyApplication.getInstance().getAppLicenceKey();
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
