/*
 * Holds an immutable session record: an id, label and code fixed when the builder is created, plus
 * lens facing, camera API, zoom and codec type. The builder gathers values through chained calls,
 * and build copies them into a new instance. Every builder step and most accessors also advance
 * two static counters mod 128 using bitwise forms of addition, and several branch on the result's
 * parity.
 */
package com.jallelor.sdk.session4;

import com.jallelor.sdk.cameray.CameraApi2;
import com.jallelor.sdk.cameray.LensFacing;
import com.jallelor.sdk.codec.CodecType;

public final class SessionData {
    // Counters mixed on every call; for some parities a method throws on purpose.
    private static int stateA = 1;
    /**
     * Starts at 0, the Java default for a static int.
     */
    private static int stateB;
    private final String id;
    private final String label;
    private final String code;
    private final LensFacing lensFacing;
    private final CameraApi2 cameraApi;
    /**
     * Boxed, so the zoom may be null when no value was given.
     */
    private final Double zoom;
    private final CodecType codecType;

    /**
     * Its fields start null except the three taken by the constructor; each with-method is
     * package-private and returns this so calls chain.
     */
    public static final class SessionDataBuilder {
        private static int stateA = 1;
        private static int stateB = 0;
        private CameraApi2 cameraApi;
        private String code;
        private LensFacing lensFacing;
        private String id;
        private String label;
        private CodecType codecType;
        private Double zoom;

        public SessionDataBuilder(String id, String label, String code) {
            this.id = id;
            this.label = label;
            this.code = code;
        }

        final SessionDataBuilder withCameraApi(CameraApi2 cameraApi2) {
            int i = stateB;
            // ((x | n) << 1) - (x ^ n) equals x + n, so this is stateB + 97; from stateB at 0 it
            // gives 97.
            stateA = (((i | 98) << 1) - (i ^ 98) - 1) % 128;
            this.cameraApi = cameraApi2;
            // (x ^ n) + ((x & n) << 1) also equals x + n, so stateA ends as stateB + 71,
            // overwriting the value set above.
            stateA = ((i ^ 71) + ((i & 71) << 1)) % 128;
            return this;
        }

        final SessionDataBuilder withLensFacing(LensFacing lensFacing) {
            int i = stateB;
            stateA = (((i | 39) << 1) - (i ^ 39)) % 128;
            this.lensFacing = lensFacing;
            // This is stateB + 5; from 0 it gives 5, which is odd.
            int i2 = (i ^ 6) + ((i & 6) << 1) - 1;
            stateA = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 37 / 0;
            }
            return this;
        }

        final SessionDataBuilder withCodecType(CodecType codecType) {
            int i = stateB;
            int i2 = (i & 77) + (i | 77);
            stateA = i2 % 128;
            this.codecType = codecType;
            if (i2 % 2 == 0) {
                ((Object) null).hashCode();
            }
            // Only here does the builder change stateB: from stateB at 0, stateA is 77 and stateB
            // becomes 102.
            int i4 = stateA + 25;
            stateB = i4 % 128;
            return this;
        }

        public final SessionData build() {
            // All seven values are passed as they stand, so any field left unset stays null in the
            // result.
            SessionData sessionData = new SessionData(this.id, this.label, this.code, this.lensFacing, this.cameraApi, this.zoom, this.codecType);
            int i = stateB + 69;
            stateA = i % 128;
            if (i % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return sessionData;
        }
    }

    /**
     * Package-private, so code outside the package creates instances only through
     * SessionDataBuilder.
     */
    SessionData(String id, String label, String code, LensFacing lensFacing, CameraApi2 cameraApi2, Double zoom, CodecType codecType) {
        this.id = id;
        this.label = label;
        this.code = code;
        this.lensFacing = lensFacing;
        this.cameraApi = cameraApi2;
        this.zoom = zoom;
        this.codecType = codecType;
    }

    public final String getId() {
        int i = stateB;
        // This works out to stateA = (stateB + 41) % 128.
        int i2 = (i ^ 41) + ((i & 41) << 1);
        stateA = i2 % 128;
        String str = this.id;
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return str;
    }

    public final String getLabel() {
        int i = stateB;
        int i2 = (i & 59) + (i | 59);
        stateA = i2 % 128;
        String str = this.label;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return str;
    }

    public final String getCode() {
        int i = stateA;
        // stateB becomes stateA + 7, then stateA becomes that + 85; from stateA 1 this gives 8,
        // then 93.
        int i2 = (((i | 7) << 1) - (i ^ 7)) % 128;
        stateB = i2;
        String str = this.code;
        stateA = ((i2 & 85) + (i2 | 85)) % 128;
        return str;
    }

    public final Double getZoom() {
        int i = stateA;
        stateB = ((i ^ 111) + ((i & 111) << 1)) % 128;
        Double d = this.zoom;
        // The last write leaves stateB as stateA + 89 mod 128, replacing the stateA + 111 value
        // above.
        int i3 = ((i | 89) << 1) - (i ^ 89);
        stateB = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 60 / 0;
        }
        return d;
    }

    @Override
    public final String toString() {
        // Gives a result such as "a | b | c"; StringBuilder appends a null field as the text null.
        String sb = new StringBuilder().append(this.id).append(" | ").append(this.label).append(" | ").append(this.code).toString();
        int i = stateB;
        stateA = (((i | 51) << 1) - (i ^ 51)) % 128;
        return sb;
    }

    public final LensFacing getLensFacing() {
        int i = stateA;
        int i2 = ((i ^ 83) + ((i & 83) << 1)) % 128;
        stateB = i2;
        LensFacing lensFacing = this.lensFacing;
        int i5 = ((i2 | 17) << 1) - (i2 ^ 17);
        stateA = i5 % 128;
        if (i5 % 2 == 0) {
            ((Object) null).hashCode();
        }
        return lensFacing;
    }

    public final CameraApi2 getCameraApi() {
        int i = stateB;
        // stateA becomes stateB + 27, then stateB becomes stateA + 93.
        int i2 = (((i | 27) << 1) - (i ^ 27)) % 128;
        stateA = i2;
        CameraApi2 cameraApi2 = this.cameraApi;
        stateB = ((i2 & 93) + (i2 | 93)) % 128;
        return cameraApi2;
    }

    public final boolean hasCameraApi() {
        int i = stateA;
        int i2 = (i ^ 45) + ((i & 45) << 1);
        int i3 = i2 % 128;
        stateB = i3;
        if (i2 % 2 != 0) {
            int i4 = 84 / 0;
        }
        // Reports only whether a camera API was set; both branches leave stateA as the new stateB
        // + 31.
        if (this.cameraApi == null) {
            int i5 = i3 + 31;
            stateA = i5 % 128;
            if (i5 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return false;
        }
        stateA = (i3 + 31) % 128;
        return true;
    }

    public final CodecType getCodecType() {
        int i = stateA;
        stateB = (i + 33) % 128;
        CodecType codecType = this.codecType;
        // stateB ends as stateA + 17 mod 128, replacing the stateA + 33 set above.
        int i3 = ((i | 17) << 1) - (i ^ 17);
        stateB = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 76 / 0;
        }
        return codecType;
    }
}
