package com.jallelor.sdk.cameray;

/**
 * Exposure data a camera reports for its frames, as the EXIF tags of a photo would carry it. Any
 * value the camera does not report is null.
 */
public final class CameraEvent {
    private final Double exposureCompensation;
    private final Double iso;
    private final Double aperture;
    private final Double prevRate;
    private final Double exposureTime;
    private final Double fixed;
    private final Double minFps;
    private final Double maxFps;
    private final Double frameDuration;
    private final Double focalLength;
    private final Double focusDistance;
    private final Double releaseTime;
    private final Double lowThreshold;
    private final Double highThreshold;
    private final Double holdTime;
    private final Double offset;
    private final Double scale;
    private final Double gain;
    private final Double range;
    private final Double bias;

    /**
     * The values the camera sessions fill: exposureCompensation in EV, iso the ISO sensitivity,
     * aperture as f-number, exposureTime in seconds, minFps and maxFps the AE target frame rate
     * range, frameDuration in seconds, focalLength in mm, focusDistance in diopters. prevRate
     * (brightness value), fixed and the rest are reported by neither camera API and stay null.
     */
    CameraEvent(Double exposureCompensation, Double iso, Double aperture, Double prevRate, Double exposureTime, Double fixed,
            Double minFps, Double maxFps, Double frameDuration, Double focalLength, Double focusDistance,
            Double releaseTime, Double lowThreshold, Double highThreshold, Double holdTime, Double offset,
            Double scale, Double gain, Double range, Double bias) {
        this.exposureCompensation = exposureCompensation;
        this.iso = iso;
        this.aperture = aperture;
        this.prevRate = prevRate;
        this.exposureTime = exposureTime;
        this.fixed = fixed;
        this.minFps = minFps;
        this.maxFps = maxFps;
        this.frameDuration = frameDuration;
        this.focalLength = focalLength;
        this.focusDistance = focusDistance;
        this.releaseTime = releaseTime;
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
        this.holdTime = holdTime;
        this.offset = offset;
        this.scale = scale;
        this.gain = gain;
        this.range = range;
        this.bias = bias;
    }

    public Double getExposureCompensation() { return exposureCompensation; }
    public Double getIso() { return iso; }
    public Double getAperture() { return aperture; }
    public Double getPrevRate() { return prevRate; }
    public Double getExposureTime() { return exposureTime; }
    public Double getFixed() { return fixed; }
    public Double getMinFps() { return minFps; }
    public Double getMaxFps() { return maxFps; }
    public Double getFrameDuration() { return frameDuration; }
    public Double getFocalLength() { return focalLength; }
    public Double getFocusDistance() { return focusDistance; }
    public Double getReleaseTime() { return releaseTime; }
    public Double getLowThreshold() { return lowThreshold; }
    public Double getHighThreshold() { return highThreshold; }
    public Double getHoldTime() { return holdTime; }
    public Double getOffset() { return offset; }
    public Double getScale() { return scale; }
    public Double getGain() { return gain; }
    public Double getRange() { return range; }
    public Double getBias() { return bias; }
}
