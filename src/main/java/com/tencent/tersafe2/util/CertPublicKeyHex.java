/*
 * Reads the signing certificate of the package named by TssSdkRuntime and returns the encoded
 * bytes of its public key as one uppercase hex string. It returns null when the context or package
 * name is missing, when the package has other than exactly one signature, or when any step throws.
 */
package com.tencent.tersafe2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tencent.tersafe2.TssSdkRuntime;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

@SuppressWarnings("unused")
public final class CertPublicKeyHex
{
    public static String getPublicKeyHex() {
        Context context = TssSdkRuntime.getAppContext();
        if (context == null) {
            return null;
        }

        String package_name = TssSdkRuntime.getPackageName();
        if (package_name == null) {
            return null;
        }

        String publicKeyHex = null;
        try {
            PackageInfo sig = context.getPackageManager().getPackageInfo(package_name, PackageManager.GET_SIGNATURES);
            Signature[] signs = sig.signatures;
            // Only single-signer packages are handled; zero or several signatures give null.
            if (signs.length != 1) {
                return null;
            }

            byte[] cert = signs[0].toByteArray();
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(cert));
            PublicKey publicKey = x509Cert.getPublicKey();
            // getEncoded returns the key's standard encoded form, so the hex covers the whole
            // encoded key and not just its raw numbers.
            byte[] publicKeyBytes = publicKey.getEncoded();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < publicKeyBytes.length; ++i) {
                // For a byte argument, "%02X" prints two uppercase hex digits for the unsigned
                // value, so -1 gives "FF" and 10 gives "0A".
                sb.append(String.format("%02X", publicKeyBytes[i]));
            }
            publicKeyHex = sb.toString();
        } catch (Exception e) {

        }

        // Stays null when any exception was thrown above, because the assignment happens only
        // after all steps succeed.
        return publicKeyHex;
    }
}
