package com.socialapplibrary.utility;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Timestamp;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.joda.time.Instant;

public final class Utility {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Utility() {
    }

    // ISO-8601 text, such as 2027-01-31T18:00:00Z
    public static Instant getDate(String date) {
        return Instant.parse(date);
    }

    public static void throwNullParamException(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter " + name + " must not be null");
        }
    }

    public static Instant getUtcNow() {
        return Instant.now();
    }

    public static Instant getEpochTime() {
        return new Instant(0L);
    }

    public static byte[] getNextSalt() {
        // Each call gives 16 new random bytes. The salt must be stored with the hash, since
        // generateHash needs it to reproduce the hash.
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        return salt;
    }

    // PBKDF2 hash of the password with the given salt
    public static byte[] generateHash(char[] password, byte[] salt) {
        // This uses 65536 iterations and a 256-bit key, so the result is 32 bytes. Changing either
        // number makes every stored hash stop matching.
        PBEKeySpec spec = new PBEKeySpec(password, salt, 65536, 256);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } finally {
            // This wipes the password held by the spec, whether hashing succeeded or threw.
            spec.clearPassword();
        }
    }

    /**
     * Reads the text of Timestamp.toString() in the default zone, the one the driver wrote the
     * timestamp in, so a stored instant comes back unchanged.
     */
    public static Instant parseSQLTimestampToInstant(String timestamp) {
        return new Instant(Timestamp.valueOf(timestamp).getTime());
    }
}
