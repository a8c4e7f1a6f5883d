/*
 * Finds encoders for a configured codec type and the raw color format to feed them. The
 * constructor asks listCodecs for the encoders that report the config's MIME type, ranked so names
 * starting with "omx" come first. It keeps the first two entries and asks findColorFormat which
 * YUV layout the first one accepts. All instance fields are set once in the constructor, while the
 * static counters are shared by every instance and call.
 */
package com.jallelor.sdk.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class CodecSelector {
  /**
   * The top-ranked encoder; its capabilities decide colorFormat.
   */
  public final MediaCodecInfo firstCodec;
  /**
   * The second-ranked encoder, or the same object as firstCodec when only one encoder matches.
   */
  public final MediaCodecInfo secondCodec;
  public final CodecConfig config;
  /**
   * The color format chosen for firstCodec, or -1 when it offers none of the accepted layouts.
   */
  public final int colorFormat;

  // Counters threaded through the control flow; some parities end in a deliberate exception.
  private static int opMark = 1;
  private static int opState;
  private ArrayList<MediaCodecInfo> codecList;

  public CodecSelector(CodecConfig config) {
    this.config = config;
    this.codecList = listCodecs(config.getCodecType());

    // An empty list makes get(0) throw IndexOutOfBoundsException, so construction fails when no
    // encoder matches.
    this.firstCodec = this.codecList.get(0);
    // Math.min clamps the index: with one codec, size minus one is 0 and both fields hold that
    // codec; with three codecs the index is 1.
    this.secondCodec =
        this
            .codecList
            .get(Math.min(1, this.codecList.size() - 1));
    this.colorFormat = findColorFormat(this.firstCodec, config.getCodecType());
  }

  private static ArrayList<MediaCodecInfo> listCodecs(CodecType codecType) {
    ArrayList<MediaCodecInfo> codecs = new ArrayList<>();
    // The enum's ordinal is passed as the MediaCodecList kind, so the order of the CodecType
    // constants decides which list is read.
    MediaCodecInfo[] codecInfos = new MediaCodecList(codecType.ordinal()).getCodecInfos();
    int length = codecInfos.length;
    opMark = (opState + 1) % 128;
    int i = 0;
    while (i < length) {
      opState = (opMark + 25) % 128;
      MediaCodecInfo codecInfo = codecInfos[i];
      if (supportsType(codecInfo, codecType)) {
        int next = opMark + 3;
        opState = next % 128;
        codecs.add(codecInfo);
        if (next % 2 != 0) {
          throw null;
        }
        opMark = (opState + 17) % 128;
      }
      i++;
      opMark = (opState + 5) % 128;
    }
    // Codecs whose name starts with "omx" are sorted before the others.
    Collections.sort(codecs, new Comparator<MediaCodecInfo>()
    {
      @Override public int compare(MediaCodecInfo codec1, MediaCodecInfo codec2) {
        int next = opMark + 79;
        opState = next % 128;
        boolean isCodec1Omx =
            codec1.getName().toLowerCase().startsWith("omx");
        boolean isCodec2Omx = codec2.getName().toLowerCase().startsWith("omx");
        if (next % 2 != 0) {
          throw null;
        }

        if (isCodec1Omx) {
          int state = opState;
          opMark = (state + 59) % 128;
          if (!isCodec2Omx) {
            next = state + 43;
            opMark = next % 128;
            if (next % 2 == 0) {
              throw new ArithmeticException("/ by zero");
            }
            return -1;
          }
        }

        if (isCodec2Omx) {
          next = opState + 51;
          opMark = next % 128;
          if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
          }
          if (!isCodec1Omx) {
            next = opMark + 79;
            opState = next % 128;
            if (next % 2 != 0) {
              throw new ArithmeticException("/ by zero");
            }
            return 1;
          }
        }

        opState = (opMark + 103) % 128;
        return 0;
      }
    });
    int next = opMark + 119;
    opState = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
    return codecs;
  }

  private static boolean supportsType(MediaCodecInfo mediaCodecInfo, CodecType codecType) {
    opMark = (opState + 31) % 128;
    // Decoders are rejected outright; only encoders can match.
    if (mediaCodecInfo.isEncoder()) {
      String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
      opMark = (opState + 29) % 128;
      for (String supportedType : supportedTypes) {
        int next = opMark + 31;
        opState = next % 128;
        if (next % 2 != 0) {
          throw null;
        }
        // The match is an exact, case-sensitive string comparison against the type's mimeType.
        if (supportedType.equals(codecType.mimeType)) {
          next = opMark + 121;
          opState = next % 128;
          return next % 2 == 0;
        }
        opState = (opMark + 85) % 128;
      }

      int next = opState + 13;
      opMark = next % 128;
      if (next % 2 == 0) {
        throw null;
      }
      return false;
    } else {
      opState = (opMark + 39) % 128;
      return false;
    }
  }

  private static int findColorFormat(MediaCodecInfo codecInfo, CodecType codecType) {
    opMark = (opState + 117) % 128;
    // Capabilities are read for the same MIME type that selected the codec, so the codec lists
    // this type.
    MediaCodecInfo.CodecCapabilities codecCapabilities =
        codecInfo.getCapabilitiesForType(codecType.mimeType);
    opState = (opMark + 21) % 128;
    int i = 0;
    // Returns the first of the color formats 19, 21 or 2130706688 the codec offers.
    while (i < codecCapabilities.colorFormats.length) {
      opState = (opMark + 69) % 128;
      int format = codecCapabilities.colorFormats[i];
      if (format != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
        opState = (opMark + 53) % 128;
        if (format != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
          int next = opMark + 101;
          opState = next % 128;
          if (next % 2 != 0) {
            throw null;
          }
          if (format != MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar) {
            i++;
            opState = (opMark + 67) % 128;
            continue;
          }
        }
      }
      opMark = (opState + 15) % 128;
      return format;
    }
    opState = (opMark + 23) % 128;
    // When no accepted format is found, the caller gets -1 rather than an exception.
    return -1;
  }
}
