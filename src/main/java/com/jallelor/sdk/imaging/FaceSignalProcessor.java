/*
 * Evaluates a set of caller-supplied expressions against camera, image and timing state to decide
 * whether a face is too close, too far or too bright, a scale value, and timeout and settled
 * states. Callers feed state through applyParams, pushSample, setHistogram and setFixedValue, then
 * call evaluate, which computes derived values, adds a pulse sample and runs the flag and scale
 * expressions before returning a CaptureState snapshot. checkTimeout and checkSettled run their
 * own expressions with the elapsed time bound as p. resetLevels freezes the current values that
 * the "o" variables and the ho function read. Every method that touches shared state synchronizes
 * on the instance, so the fields stay consistent across threads.
 */
package com.jallelor.sdk.imaging;

import android.content.Context;
import android.text.TextUtils;

import com.jallelor.sdk.cameray.CameraEvent;
import com.jallelor.sdk.cameray.ExposureSettings;
import com.jallelor.sdk.core.NumberFormatter;
import com.jallelor.sdk.utils.Base64Encoder;
import com.jallelor.sdk.utils.Smoother;

import java.util.Locale;

/**
 * Holds one parser per expression, and each parser is bound to the shared state below.
 */
public class FaceSignalProcessor {
    private final Context context;
    /**
     * Smoothed pulse samples, read as c and, through a base-2 log, as the fallback for v.
     */
    private final Smoother pulseSmoother = new Smoother(0.4d);
    /**
     * Smoothed level samples from pushSample, read as s; h and ho also need it to hold a value.
     */
    private final Smoother levelSmoother = new Smoother(0.4d);
    private final ExposureSettings exposureSettings;
    /**
     * Stays null until resetLevels runs, so so and ho fall back to the current level until then.
     */
    private Double lastLevel = null;
    private RatioParser tooFarParser;
    private RatioParser tooCloseParser;
    private RatioParser settledParser;
    private RatioParser pulseSampleParser;
    private RatioParser tooBrightParser;
    private RatioParser timeoutParser;
    private RatioParser vEstimateParser;
    private RatioParser scaleParser;
    /**
     * Current histogram from setHistogram; lastHistogram is the copy frozen by resetLevels.
     */
    private Histogram currentHistogram;
    private Histogram lastHistogram;
    /**
     * The defaults of these six fields match the fallbacks in applyParams, so a missing camera
     * value restores the constructor's value.
     */
    private double varianceFactor;
    private double maxValue;
    private double fixedValue;
    private double learnRate;
    private double prevRate;
    private double meanValue;
    /**
     * Last camera event passed to applyParams; while it is null, every camera field in the
     * snapshot is null.
     */
    private CameraEvent paramSet;
    private boolean hasMax;
    private boolean hasVariance;
    private boolean hasLearnRate;
    private double bandwidth;
    private double estimateV;
    private double estimateVo;
    private boolean tooClose;
    private boolean tooFar;
    private boolean tooBright;
    private double scaleValue;
    private boolean timedOut;
    private boolean settled;
    private double elapsedSeconds;
    /**
     * Null until the first evaluate, and buildDebugString returns an empty string while it is.
     */
    private CaptureState evalSnapshot;
    private final Callback expressions;

    /**
     * Package-private, so instances are made inside this package.
     */
    FaceSignalProcessor(Context context, Callback callback, ExposureSettings exposureSettings) {
        this.learnRate = 0.01d;
        this.meanValue = 0.0d;
        this.prevRate = 0.0d;
        this.varianceFactor = 1.8d;
        this.maxValue = 100.0d;
        this.fixedValue = 0.0d;
        this.paramSet = null;
        this.hasMax = false;
        this.hasVariance = false;
        this.hasLearnRate = false;
        this.bandwidth = 0.0d;
        this.estimateV = 0.0d;
        this.estimateVo = 0.0d;
        this.tooClose = false;
        this.tooFar = false;
        this.tooBright = false;
        this.scaleValue = 1.0d;
        this.timedOut = false;
        this.settled = false;
        this.elapsedSeconds = 0.0d;
        this.evalSnapshot = null;
        this.context = context;
        this.exposureSettings = exposureSettings;
        this.expressions = callback;
        // Runs after fixedValue is assigned, because buildParser binds F from it.
        initParsers();
    }

    /**
     * Falls back to 1.0 while the exposure settings report no zoom.
     */
    private double getZoom() {
        Number zoom = exposureSettings.getZoom();
        if (zoom == null) {
            return 1.0d;
        }
        return zoom.doubleValue();
    }

    // Binds the current state as expression variables and evaluates the given expression.
    private double evaluateExpression(RatioParser parser, String expression) throws AnalysisException {
        try {
            // Every call rebinds these variables, so an expression sees the state at evaluation
            // time. p is not rebound here.
            return parser.setVariable("F", this.fixedValue).setVariable("a", this.meanValue).setVariable("c", getPulseValue()).setVariable("e", this.bandwidth).setVariable("i", this.maxValue).setVariable("n", this.varianceFactor).setVariable("s", getLevelValue()).setVariable("so", getStoredLevelValue()).setVariable("t", this.learnRate).setVariable("v", this.estimateV).setVariable("vo", this.estimateVo).setVariable("z", getZoom()).evaluate(expression);
        } catch (ExpressionException e) {
            throw new AnalysisException(e);
        }
    }

    /**
     * Each curve gets its own parser, so p set on one curve does not reach the others. F starts
     * as fixedValue is when the parser is built; evaluateExpression rebinds it.
     */
    private RatioParser buildParser() {
        // Comparison operators get 10 and the & and | operators get 5. The symbols £ and € are
        // used for greater-or-equal and less-or-equal, so expressions must be written with those
        // characters.
        return new RatioParser()
                .addFunction("clamp", (name, source) -> clampValue(name, source))
                .addOperator(new RatioParser.Operator('>', 10, 10, 0x42, false, (left, symbol, right) -> greaterThan(left, symbol, right)))
                .addOperator(new RatioParser.Operator('<', 10, 10, 0x42, false, (left, symbol, right) -> lessThan(left, symbol, right)))
                .addOperator(new RatioParser.Operator('&', 5, 5, 0x42, false, (left, symbol, right) -> bothTrue(left, symbol, right)))
                .addOperator(new RatioParser.Operator('|', 5, 5, 0x42, false, (left, symbol, right) -> eitherTrue(left, symbol, right)))
                .addOperator(new RatioParser.Operator('£', 10, 10, 0x42, false, (left, symbol, right) -> greaterOrEqual(left, symbol, right)))
                .addOperator(new RatioParser.Operator('€', 10, 10, 0x42, false, (left, symbol, right) -> lessOrEqual(left, symbol, right)))
                .addFunction("h", (name, source) -> hFunction(name, source))
                .addFunction("ho", (name, source) -> hoFunction(name, source))
                .defineConstant("A", BitmapHelper.getScreenArea())
                .setVariable("F", fixedValue);
    }

    /**
     * Reads three successive arguments from the expression source.
     */
    private static double clampValue(String name, RatioParser.Source source) throws ExpressionException {
        // Java evaluates the three getValue calls left to right, which fixes the order in which
        // they reach clamp.
        return Base64Encoder.clamp(source.getValue(), source.getValue(), source.getValue());
    }

    // The operators below yield 1.0 for true and 0.0 for false.
    private static double greaterThan(double left, char symbol, double right) throws ExpressionException {
        return left > right ? 1.0d : 0.0d;
    }

    private static double lessThan(double left, char symbol, double right) throws ExpressionException {
        return left < right ? 1.0d : 0.0d;
    }

    private static double bothTrue(double left, char symbol, double right) throws ExpressionException {
        // Only an exact 1.0 counts as true, so 2.0 & 1.0 gives 0.0.
        if (1.0d == left && 1.0d == right) {
            return 1.0d;
        }
        return 0.0d;
    }

    private static double eitherTrue(double left, char symbol, double right) throws ExpressionException {
        // Gives 1.0 when either side is exactly 1.0, so 0.5 | 0.5 gives 0.0.
        if (1.0d != left && 1.0d != right) {
            return 0.0d;
        }
        return 1.0d;
    }

    private static double greaterOrEqual(double left, char symbol, double right) throws ExpressionException {
        return left >= right ? 1.0d : 0.0d;
    }

    private static double lessOrEqual(double left, char symbol, double right) throws ExpressionException {
        return left <= right ? 1.0d : 0.0d;
    }

    /**
     * Backs the h function, which maps its argument through the current histogram.
     */
    private double hFunction(String name, RatioParser.Source source) throws ExpressionException {
        return normalizeValue(source.getValue());
    }

    /**
     * Backs the ho function, which prefers the values frozen by resetLevels.
     */
    private double hoFunction(String name, RatioParser.Source source) throws ExpressionException {
        return normalizeWithLevel(source.getValue());
    }

    /**
     * Builds the eight parsers in turn; they share no variable bindings.
     */
    private void initParsers() {
        tooFarParser = buildParser();
        tooCloseParser = buildParser();
        tooBrightParser = buildParser();
        scaleParser = buildParser();
        vEstimateParser = buildParser();
        timeoutParser = buildParser();
        settledParser = buildParser();
        pulseSampleParser = buildParser();
    }

    /**
     * Computes log2(n² / t) and gives 0.0 when either input is not positive. With the defaults n =
     * 1.8 and t = 0.01, 3.24 / 0.01 = 324, and log2(324) is about 8.34.
     */
    private double computeBandwidth() {
        double rate = learnRate;
        if (rate > 0.0d) {
            double variance = varianceFactor;
            if (variance > 0.0d) {
                return Math.log((variance * variance) / rate) / Math.log(2.0d);
            }
        }
        return 0.0d;
    }

    /**
     * Gives -1.0 when the pulse smoother is empty. A smoothed value of 8 gives 3.0, and a value of
     * 0 gives negative infinity.
     */
    private double computeLogValue() {
        Number number = pulseSmoother.get();
        if (number == null) {
            return -1.0d;
        }
        return Math.log(number.doubleValue()) / Math.log(2.0d);
    }

    /**
     * The level is only checked for presence; the result comes from the histogram alone and is
     * scaled by 255, so a bucket of 255 gives 1.0.
     */
    private double normalizeValue(double fraction) {
        if (levelSmoother.get() != null) {
            Histogram histogram = currentHistogram;
            if (histogram != null) {
                return histogram.computeBucket(fraction) / 255.0d;
            }
        }
        return -1.0d;
    }

    // Uses the stored level and histogram, falling back to the current ones without storing them.
    private double normalizeWithLevel(double fraction) {
        Double level = lastLevel;
        if (level == null) {
            level = levelSmoother.get();
        }
        Histogram histogram = lastHistogram;
        if (histogram == null) {
            histogram = currentHistogram;
        }
        if (level != null && histogram != null) {
            return histogram.computeBucket(fraction) / 255.0d;
        }
        return -1.0d;
    }

    /**
     * Passes -1.0 as the default for an empty pulse smoother, matching the -1.0 that
     * computeLogValue and normalizeValue return when data is missing.
     */
    private double getPulseValue() {
        return Base64Encoder.orDefault(pulseSmoother.get(), -1.0d).doubleValue();
    }

    private double getLevelValue() {
        return Base64Encoder.orDefault(levelSmoother.get(), -1.0d).doubleValue();
    }

    /**
     * Uses the frozen level when there is one, and otherwise the current level or its -1.0
     * default.
     */
    private double getStoredLevelValue() {
        return Base64Encoder.orDefault(lastLevel, getLevelValue()).doubleValue();
    }

    // Feeds the pulse sample result into the pulse smoother when it is within range.
    private void addPulseSample() throws AnalysisException {
        // Samples below 0 or above 100000 are dropped, and so is every sample while t is above 10,
        // whatever its value.
        double sample = evaluateExpression(pulseSampleParser, expressions.getPulseSampleExpression());
        // The bounds are written as negations, so a NaN result also passes and is added. Rewriting
        // them as sample >= 0 && sample <= 100000 would reject NaN.
        if (!(sample < 0.0d) && !(sample > 100000.0d) && !(learnRate > 10.0d)) {
            pulseSmoother.add(sample);
            return;
        }
        Locale.getDefault();
        Double.valueOf(sample);
    }

    /**
     * The order matters. v and vo come from prevRate, or from the log of the pulse before this
     * round's pulse sample is added. The v estimate expression sees v still equal to that rate. The
     * pulse sample expression then sees the overridden v.
     */
    final CaptureState evaluate(boolean fastMode) throws AnalysisException {
        // Holds the lock for the whole round, so no setter can change state between the
        // expressions.
        synchronized (this) {
            this.bandwidth = computeBandwidth();
            double rate = prevRate;
            // applyParams stores a missing previous rate as 0.0, so zero is read as no rate and
            // the log of the smoothed pulse is used. For example, with no previous rate and a
            // smoothed pulse of 8, v and vo both start at 3.0.
            if (rate == 0.0d) {
                rate = computeLogValue();
            }
            this.estimateV = rate;
            this.estimateVo = rate;
            // Without fast mode the v estimate expression is skipped and v keeps the rate from
            // above.
            if (fastMode) {
                this.estimateV = evaluateExpression(vEstimateParser, expressions.getVEstimateExpression());
            }
            addPulseSample();
            // Each flag is true only when its expression gives exactly 1.0; any other result, NaN
            // included, gives false.
            this.tooClose = evaluateExpression(tooCloseParser, expressions.getTooCloseExpression()) == 1.0d;
            this.tooFar = evaluateExpression(tooFarParser, expressions.getTooFarExpression()) == 1.0d;
            this.tooBright = evaluateExpression(tooBrightParser, expressions.getTooBrightExpression()) == 1.0d;
            // The scale is stored as returned, with no range check.
            this.scaleValue = evaluateExpression(scaleParser, expressions.getScaleExpression());
            // Kept so that buildDebugString can show the inputs and results of this round.
            this.evalSnapshot = buildSnapshot();
            return this.evalSnapshot;
        }
    }

    private synchronized CaptureState buildSnapshot() {
        // Every camera value is null until applyParams has supplied an event.
        Double minFps = paramSet != null ? paramSet.getMinFps() : null;
        Double maxFps = paramSet != null ? paramSet.getMaxFps() : null;
        Double frameDuration = paramSet != null ? paramSet.getFrameDuration() : null;
        Double focalLength = paramSet != null ? paramSet.getFocalLength() : null;
        Double focusDistance = paramSet != null ? paramSet.getFocusDistance() : null;
        Double releaseTime = paramSet != null ? paramSet.getReleaseTime() : null;
        Double lowThreshold = paramSet != null ? paramSet.getLowThreshold() : null;
        Double highThreshold = paramSet != null ? paramSet.getHighThreshold() : null;
        Double holdTime = paramSet != null ? paramSet.getHoldTime() : null;
        Double offset = paramSet != null ? paramSet.getOffset() : null;
        Double scale = paramSet != null ? paramSet.getScale() : null;
        Double gain = paramSet != null ? paramSet.getGain() : null;
        Double range = paramSet != null ? paramSet.getRange() : null;
        Double bias = paramSet != null ? paramSet.getBias() : null;
        // The arguments are positional and must keep the order of the CaptureState constructor. h
        // and ho are sampled at 0.5, and these are the values shown as h[o](0.5) in the debug
        // text.
        return new CaptureState(this.fixedValue,
                BitmapHelper.getScreenArea(),
                this.meanValue,
                getPulseValue(),
                this.bandwidth,
                normalizeValue(0.5d),
                normalizeWithLevel(0.5d),
                this.maxValue,
                this.hasMax,
                this.varianceFactor,
                this.hasVariance,
                getLevelValue(),
                getStoredLevelValue(),
                this.learnRate,
                this.hasLearnRate,
                this.estimateV,
                getZoom(),
                this.estimateVo,
                this.tooBright,
                this.tooClose,
                this.tooFar,
                this.scaleValue,
                this.timedOut,
                this.settled,
                this.elapsedSeconds,
                minFps,
                maxFps,
                frameDuration,
                focalLength,
                focusDistance,
                releaseTime,
                lowThreshold,
                highThreshold,
                holdTime,
                offset,
                scale,
                gain,
                range,
                bias);
    }

    final boolean checkTimeout(long elapsedMillis) throws AnalysisException {
        synchronized (this) {
            // Converts to seconds, for example 1500 ms becomes 1.5. p is bound only on timeoutParser.
            elapsedSeconds = elapsedMillis / 1000.0d;
            // p is set on the shared timeoutParser and kept there, so it holds the last elapsed
            // time between calls.
            double result = evaluateExpression(timeoutParser.setVariable("p", elapsedSeconds), expressions.getTimeoutExpression());
            // Only an exact 1.0 counts as timed out.
            timedOut = result == 1.0d;
            return timedOut;
        }
    }

    final boolean checkSettled(long elapsedMillis) throws AnalysisException {
        synchronized (this) {
            // Shares elapsedSeconds with checkTimeout, so the snapshot shows whichever ran last.
            elapsedSeconds = elapsedMillis / 1000.0d;
            // The settled parser gets its own p, separate from the one on the timeout parser.
            settled = 1.0d == evaluateExpression(settledParser.setVariable("p", elapsedSeconds), expressions.getSettledExpression());
            return settled;
        }
    }

    final synchronized boolean isTooClose() {
        return tooClose;
    }

    final synchronized boolean isTooFar() {
        return tooFar;
    }

    final synchronized boolean isTooBright() {
        return tooBright;
    }

    final synchronized double getScale() {
        return scaleValue;
    }

    /**
     * Freezes the current histogram, level and v as the "o" values read by ho, so and vo.
     * estimateVo keeps this value only until the next evaluate resets it.
     */
    final synchronized void resetLevels() {
        // Copies references only. A later setHistogram replaces currentHistogram but leaves this
        // frozen one in place.
        lastHistogram = currentHistogram;
        lastLevel = levelSmoother.get();
        estimateVo = estimateV;
    }

    final synchronized void applyParams(CameraEvent cameraEvent) {
        // Every value that is missing from the event resets its field to the constructor default,
        // and the has flags record which values were given.
        meanValue = Base64Encoder.orDefault(cameraEvent.getExposureCompensation(), 0.0d).doubleValue();
        Double max = cameraEvent.getIso();
        hasMax = max != null;
        maxValue = Base64Encoder.orDefault(max, 100.0d).doubleValue();
        Double variance = cameraEvent.getAperture();
        hasVariance = variance != null;
        varianceFactor = Base64Encoder.orDefault(variance, 1.8d).doubleValue();
        prevRate = Base64Encoder.orDefault(cameraEvent.getPrevRate(), 0.0d).doubleValue();
        Double learnRate = cameraEvent.getExposureTime();
        hasLearnRate = learnRate != null;
        this.learnRate = Base64Encoder.orDefault(learnRate, 0.01d).doubleValue();
        // Unlike the fields above, F keeps its current value when the event has none.
        this.fixedValue = Base64Encoder.orDefault(cameraEvent.getFixed(), this.fixedValue).doubleValue();
        this.paramSet = cameraEvent;
    }

    /**
     * A null sample clears the level smoother, so s becomes -1.0 and h gives -1.0 until new
     * samples arrive.
     */
    final synchronized void pushSample(Double sample) {
        if (sample != null) {
            levelSmoother.add(sample);
            return;
        }
        levelSmoother.reset();
    }

    /**
     * A null value is ignored and leaves F unchanged; a non-null float is widened to double.
     */
    final synchronized void setFixedValue(Float f) {
        if (f == null) {
            return;
        }
        this.fixedValue = f.floatValue();
    }

    /**
     * The new histogram is used by h at once, and by ho only while no histogram has been frozen.
     */
    final synchronized void setHistogram(Histogram hist) {
        currentHistogram = hist;
    }

    final synchronized String buildDebugString() {
        // Returns nothing before the first evaluate, because the lines below read the snapshot.
        if (evalSnapshot == null) {
            return "";
        }
        // Lists the eight expressions first, then the variable values of the last snapshot, then
        // the results. ld shows 2 or 1 depending on usesCamera2, and p shows the elapsed time from
        // whichever of checkTimeout or checkSettled ran last before the snapshot.
        return TextUtils.join("\n", new String[]{
                "<- tc: " + expressions.getTooCloseExpression(),
                "<- tf: " + expressions.getTooFarExpression(),
                "<- tb: " + expressions.getTooBrightExpression(),
                "<- sd: " + expressions.getScaleExpression(),
                "<- ev: " + expressions.getVEstimateExpression(),
                "<- su: " + expressions.getTimeoutExpression(),
                "<- sl: " + expressions.getSettledExpression(),
                "<- cl: " + expressions.getPulseSampleExpression(),
                "A = " + NumberFormatter.format(evalSnapshot.metricUpperA),
                "F = " + NumberFormatter.format(evalSnapshot.metricF) + " z = " + NumberFormatter.format(evalSnapshot.metricZ),
                "a = " + NumberFormatter.format(evalSnapshot.metricA),
                "c = " + NumberFormatter.format(evalSnapshot.metricC),
                "e = " + NumberFormatter.format(evalSnapshot.metricE),
                "h[o](0.5) = " + NumberFormatter.format(evalSnapshot.hMedian) + " [" + NumberFormatter.format(evalSnapshot.hoMedian) + "]",
                "i = " + NumberFormatter.format(evalSnapshot.metricI),
                "n = " + NumberFormatter.format(evalSnapshot.metricN),
                "s[o] = " + NumberFormatter.format(evalSnapshot.metricS) + " [" + NumberFormatter.format(evalSnapshot.metricSo) + "]",
                "t = " + NumberFormatter.format(evalSnapshot.metricT),
                "v[o] = " + NumberFormatter.format(evalSnapshot.metricV) + " [" + NumberFormatter.format(evalSnapshot.metricVo) + "]",
                "p = " + NumberFormatter.format(evalSnapshot.metricP),
                "ld = " + (evalSnapshot.usesCamera2 ? 2 : 1),
                "-> tc = " + evalSnapshot.flagTc + " tf = " + evalSnapshot.flagTf + " tb = " + evalSnapshot.flagTb + " sd = " + NumberFormatter.formatValue(evalSnapshot.metricSd) + " su = " + evalSnapshot.flagSu + " sl = " + evalSnapshot.flagSl
        });
    }
}
