package com.jallelor.sdk.cameray;

/**
 * Exposure data a camera reports for its frames, as the EXIF tags of a photo would carry it. Any
 * value the camera does not report is null.
 */
public final class CameraEvent {
    private final Double meanValue;
    private final Double max;
    private final Double variance;
    private final Double prevRate;
    private final Double learnRate;
    private final Double fixed;
    private final Double startValue;
    private final Double endValue;
    private final Double attackTime;
    private final Double decayTime;
    private final Double sustainLevel;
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
     * The values the camera sessions fill: meanValue exposure compensation in EV, max ISO
     * sensitivity, variance aperture as f-number, learnRate exposure time in seconds, startValue
     * and endValue the AE target frame rate range, attackTime frame duration in seconds, decayTime
     * focal length in mm, sustainLevel focus distance in diopters. prevRate (brightness value),
     * fixed and the rest are reported by neither camera API and stay null.
     */
    CameraEvent(Double meanValue, Double max, Double variance, Double prevRate, Double learnRate, Double fixed,
            Double startValue, Double endValue, Double attackTime, Double decayTime, Double sustainLevel,
            Double releaseTime, Double lowThreshold, Double highThreshold, Double holdTime, Double offset,
            Double scale, Double gain, Double range, Double bias) {
        this.meanValue = meanValue;
        this.max = max;
        this.variance = variance;
        this.prevRate = prevRate;
        this.learnRate = learnRate;
        this.fixed = fixed;
        this.startValue = startValue;
        this.endValue = endValue;
        this.attackTime = attackTime;
        this.decayTime = decayTime;
        this.sustainLevel = sustainLevel;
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

    public Double getMeanValue() { return meanValue; }
    public Double getMax() { return max; }
    public Double getVariance() { return variance; }
    public Double getPrevRate() { return prevRate; }
    public Double getLearnRate() { return learnRate; }
    public Double getFixed() { return fixed; }
    public Double getStartValue() { return startValue; }
    public Double getEndValue() { return endValue; }
    public Double getAttackTime() { return attackTime; }
    public Double getDecayTime() { return decayTime; }
    public Double getSustainLevel() { return sustainLevel; }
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
