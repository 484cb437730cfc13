/*
 * Reads the single signing certificate of the package named by TssSdkRuntime, as CertPublicKeyHex
 * does, but returns the modulus of the RSA public key as a decimal string. It returns null when
 * the context or package name is missing, when the package has other than one signature, when the
 * key algorithm name does not contain "RSA", or when any step throws.
 */
package com.tencent.tersafe2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.tersafe2.TssSdkRuntime;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

@SuppressWarnings("unused")
public final class RsaModulusUtil
{
    public static String getRsaModulus() {
        Context context = TssSdkRuntime.getAppContext();
        if (context == null) {
            return null;
        }

        String package_name = TssSdkRuntime.getPackageName();
        if (package_name == null) {
            return null;
        }

        String rsaModulus = null;
        try {
            PackageInfo sig = context.getPackageManager().getPackageInfo(package_name, PackageManager.GET_SIGNATURES);
            Signature[] signs = sig.signatures;
            if (signs.length != 1) {
                return null;
            }

            byte[] cert = signs[0].toByteArray();

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(cert));
            PublicKey publickey = x509Cert.getPublicKey();

            String publicKeyAlg = publickey.getAlgorithm();
            // This is a substring test, so any algorithm name containing "RSA" passes. If the key
            // then does not implement RSAPublicKey, the cast throws and the catch leaves the
            // result null.
            if (publicKeyAlg == null || publicKeyAlg.indexOf("RSA") == -1) {
                return null;
            }

            RSAPublicKey rsaPublicKey = (RSAPublicKey) publickey;
            BigInteger modulus = rsaPublicKey.getModulus();
            if (modulus == null) {
                return null;
            }

            // BigInteger.toString() gives base 10, so a modulus of 3233 becomes "3233", not hex.
            rsaModulus = modulus.toString();
        } catch (Exception e) {

        }

        return rsaModulus;
    }
}
