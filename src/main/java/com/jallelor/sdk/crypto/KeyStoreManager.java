/*
 * A lazily created singleton opens the key store and makes the key pair if its alias is absent. It
 * then serves the public key, the key's kind and signatures, all from that one alias. Every
 * provider failure on these paths is wrapped in CryptoException, except in findCipherKey, which
 * turns it into null.
 */
package com.jallelor.sdk.crypto;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

/**
 * The device signing key in Android's "AndroidKeyStore": an EC P-256 pair made on first use under
 * an alias of the app's package, kept by the key store across sessions; signs with SHA256withECDSA.
 */
public final class KeyStoreManager {
    private static final String PROVIDER = "AndroidKeyStore";
    private static final String SIGNATURE = "SHA256withECDSA";
    private static KeyStoreManager instance;
    private final KeyStore keyStore;
    private final String alias;

    private KeyStoreManager(String alias) throws CryptoException {
        this.alias = alias;
        try {
            keyStore = KeyStore.getInstance(PROVIDER);
            // The key store has to be loaded before containsAlias or getKey may be called;
            // AndroidKeyStore reads no input stream, hence null.
            keyStore.load(null);
            // The pair is generated only when the alias is missing, so a later process reuses the
            // stored key rather than replacing it.
            if (!keyStore.containsAlias(alias)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, PROVIDER);
                generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .build());
                // The returned pair is not kept: the key store holds it under the alias, and every
                // later call looks it up there.
                generator.generateKeyPair();
            }
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Synchronized so two threads on first use cannot both construct the manager and generate a
     * key; the Context passed after the first call is not used.
     */
    public static synchronized KeyStoreManager getInstance(Context context) throws CryptoException {
        if (instance == null) {
            instance = new KeyStoreManager(context.getPackageName() + ".signing");
        }
        return instance;
    }

    /**
     * The kind of the manager's key, or null when the key store holds none.
     */
    public static CipherKey findCipherKey(KeyStoreManager manager) {
        try {
            java.security.Key key = manager.keyStore.getKey(manager.alias, null);
            if (key == null) {
                return null;
            }
            // A stored key of any algorithm other than EC reports UNSUPPORTED (code 0) rather than
            // null.
            return KeyProperties.KEY_ALGORITHM_EC.equals(key.getAlgorithm()) ? CipherKey.EC : CipherKey.UNSUPPORTED;
        } catch (Exception e) {
            return null;
        }
    }

    public PublicKey getPublicKey() throws CryptoException {
        try {
            // The public half comes from the certificate the key store keeps for the alias; with
            // no entry the certificate is null, and the resulting NullPointerException is wrapped
            // like any other failure.
            return new PublicKeyImpl(keyStore.getCertificate(alias).getPublicKey());
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public byte[] signData(byte[] data) throws CryptoException {
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            // The private key and the Signature are fetched anew on every call, so calls share no
            // signing state.
            signature.initSign((PrivateKey) keyStore.getKey(alias, null));
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }
}
