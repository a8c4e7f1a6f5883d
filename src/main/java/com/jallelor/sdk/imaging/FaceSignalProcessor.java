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
 * Evaluates the expressions supplied by the callback against smoothed samples, camera parameters
 * and exposure data. Every method that reads or writes this state locks on this object.
 */
public class FaceSignalProcessor {
    private final Context context;
    private final Smoother pulseSmoother = new Smoother(0.4d);
    private final Smoother levelSmoother = new Smoother(0.4d);
    private final ExposureSettings valueSource;
    /**
     * Stays null until resetLevels stores a level. Until then the "o" variants fall back to the
     * current level.
     */
    private Double lastLevel = null;
    private RatioParser tempCurve;
    private RatioParser attackCurve;
    private RatioParser sustainCurve;
    private RatioParser decayCurve;
    private RatioParser wCurve;
    private RatioParser xCurve;
    private RatioParser yCurve;
    private RatioParser zCurve;
    private Histogram intCurveM;
    private Histogram intCurveP;
    private double varianceFactor;
    private double maxValue;
    private double fixedValue;
    private double learnRate;
    private double prevRate;
    private double meanValue;
    private CameraEvent paramSet;
    private boolean flagS;
    private boolean flagV;
    private boolean flagU;
    private double estimateC;
    private double estimateB;
    private double estimateE;
    private boolean faceFlagJ;
    private boolean faceFlagK;
    private boolean faceFlagI;
    private double scaleH;
    private boolean flagG;
    private boolean flagN;
    private double elapsedSeconds;
    private CaptureState evalSnapshot;
    private final Callback settings;

    /**
     * These defaults match the fallbacks applyParams uses when a field is absent: max 100,
     * variance 1.8, learn rate 0.01.
     */
    FaceSignalProcessor(Context context, Callback callback, ExposureSettings exposureSettings) {
        this.learnRate = 0.01d;
        this.meanValue = 0.0d;
        this.prevRate = 0.0d;
        this.varianceFactor = 1.8d;
        this.maxValue = 100.0d;
        this.fixedValue = 0.0d;
        this.paramSet = null;
        this.flagS = false;
        this.flagV = false;
        this.flagU = false;
        this.estimateC = 0.0d;
        this.estimateB = 0.0d;
        this.estimateE = 0.0d;
        this.faceFlagJ = false;
        this.faceFlagK = false;
        this.faceFlagI = false;
        this.scaleH = 1.0d;
        this.flagG = false;
        this.flagN = false;
        this.elapsedSeconds = 0.0d;
        this.evalSnapshot = null;
        this.context = context;
        this.valueSource = exposureSettings;
        this.settings = callback;
        // Runs after fixedValue is assigned, because buildExpression binds F from it.
        initCurves();
    }

    /**
     * Falls back to 1.0 while the exposure settings report no zoom.
     */
    private double computeZ() {
        Number iso = valueSource.getZoom();
        if (iso == null) {
            return 1.0d;
        }
        return iso.doubleValue();
    }

    // Binds the current state as expression variables and evaluates the given expression.
    private double evaluateCurve(RatioParser ratioParser, String str) throws AnalysisException {
        try {
            // Every call rebinds these variables, so an expression sees the state at evaluation
            // time. p is not rebound here.
            return ratioParser.setVariable("F", this.fixedValue).setVariable("a", this.meanValue).setVariable("c", getFromNumberUtils()).setVariable("e", this.estimateC).setVariable("i", this.maxValue).setVariable("n", this.varianceFactor).setVariable("s", getPdValue()).setVariable("so", getLevelValue()).setVariable("t", this.learnRate).setVariable("v", this.estimateB).setVariable("vo", this.estimateE).setVariable("z", computeZ()).evaluate(str);
        } catch (ExpressionException e) {
            throw new AnalysisException(e);
        }
    }

    /**
     * Each curve gets its own parser, so p set on one curve does not reach the others. F starts
     * as fixedValue is when the parser is built; evaluateCurve rebinds it.
     */
    private RatioParser buildExpression() {
        return new RatioParser()
                .addFunction("clamp", (str, source) -> clampValue(str, source))
                .addOperator(new RatioParser.Operator('>', 10, 10, 0x42, false, (d1, c1, d2) -> greaterThanCurve(d1, c1, d2)))
                .addOperator(new RatioParser.Operator('<', 10, 10, 0x42, false, (d1, c1, d2) -> lessThanCurve(d1, c1, d2)))
                .addOperator(new RatioParser.Operator('&', 5, 5, 0x42, false, (d1, c1, d2) -> andCurve(d1, c1, d2)))
                .addOperator(new RatioParser.Operator('|', 5, 5, 0x42, false, (d1, c1, d2) -> orCurve(d1, c1, d2)))
                .addOperator(new RatioParser.Operator('£', 10, 10, 0x42, false, (d1, c1, d2) -> greaterEqualCurve(d1, c1, d2)))
                .addOperator(new RatioParser.Operator('€', 10, 10, 0x42, false, (d1, c1, d2) -> lessEqualCurve(d1, c1, d2)))
                .addFunction("h", (str, source) -> hFunction(str, source))
                .addFunction("ho", (str, source) -> hoFunction(str, source))
                .defineConstant("A", BitmapHelper.getScreenDiagonalArea())
                .setVariable("F", fixedValue);
    }

    private static double clampValue(String str, RatioParser.Source source) throws ExpressionException {
        // Java evaluates the three getValue calls left to right, which fixes the order in which
        // they reach blend.
        return Base64Encoder.blend(source.getValue(), source.getValue(), source.getValue());
    }

    // The operators below yield 1.0 for true and 0.0 for false.
    private static double greaterThanCurve(double d, char c, double d2) throws ExpressionException {
        return d > d2 ? 1.0d : 0.0d;
    }

    private static double lessThanCurve(double d, char c, double d2) throws ExpressionException {
        return d < d2 ? 1.0d : 0.0d;
    }

    /**
     * Only exactly 1.0 counts as true, so an operand of 2.0 makes the result 0.0.
     */
    private static double andCurve(double d, char c, double d2) throws ExpressionException {
        if (1.0d == d && 1.0d == d2) {
            return 1.0d;
        }
        return 0.0d;
    }

    /**
     * True only when at least one operand is exactly 1.0.
     */
    private static double orCurve(double d, char c, double d2) throws ExpressionException {
        if (1.0d != d && 1.0d != d2) {
            return 0.0d;
        }
        return 1.0d;
    }

    private static double greaterEqualCurve(double d, char c, double d2) throws ExpressionException {
        return d >= d2 ? 1.0d : 0.0d;
    }

    private static double lessEqualCurve(double d, char c, double d2) throws ExpressionException {
        return d <= d2 ? 1.0d : 0.0d;
    }

    private double hFunction(String str, RatioParser.Source source) throws ExpressionException {
        return normalizeValue(source.getValue());
    }

    private double hoFunction(String str, RatioParser.Source source) throws ExpressionException {
        return normalizeWithLevel(source.getValue());
    }

    private void initCurves() {
        tempCurve = buildExpression();
        attackCurve = buildExpression();
        wCurve = buildExpression();
        zCurve = buildExpression();
        yCurve = buildExpression();
        xCurve = buildExpression();
        sustainCurve = buildExpression();
        decayCurve = buildExpression();
    }

    /**
     * Log base 2 of variance squared over rate. With the defaults, 1.8 * 1.8 / 0.01 = 324, which
     * gives about 8.34. Returns 0 when either input is not positive, which avoids a division by
     * zero or the log of a non-positive number.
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
     * Returns -1 while no pulse sample exists. A smoothed value of 0 yields negative infinity.
     */
    private double computeLogValue() {
        Number number = pulseSmoother.get();
        if (number == null) {
            return -1.0d;
        }
        return Math.log(number.doubleValue()) / Math.log(2.0d);
    }

    /**
     * Returns -1 until a level sample and a histogram are both present. A bucket of 51 maps to
     * 0.2.
     */
    private double normalizeValue(double d) {
        if (levelSmoother.get() != null) {
            Histogram histogram = intCurveM;
            if (histogram != null) {
                return histogram.computeBucket(d) / 255.0d;
            }
        }
        return -1.0d;
    }

    // Uses the stored level and histogram, falling back to the current ones without storing them.
    private double normalizeWithLevel(double d) {
        Double level = lastLevel;
        if (level == null) {
            level = levelSmoother.get();
        }
        Histogram histogram = intCurveP;
        if (histogram == null) {
            histogram = intCurveM;
        }
        if (level != null && histogram != null) {
            return histogram.computeBucket(d) / 255.0d;
        }
        return -1.0d;
    }

    /**
     * -1 marks "no sample yet" for expressions.
     */
    private double getFromNumberUtils() {
        return Base64Encoder.orDefault(pulseSmoother.get(), -1.0d).doubleValue();
    }

    private double getPdValue() {
        return Base64Encoder.orDefault(levelSmoother.get(), -1.0d).doubleValue();
    }

    /**
     * Prefers the level stored by resetLevels over the current one.
     */
    private double getLevelValue() {
        return Base64Encoder.orDefault(lastLevel, getPdValue()).doubleValue();
    }

    // Feeds the decay result into the pulse smoother when it is within range.
    private void updateFromSettings() throws AnalysisException {
        double evaluateCurve = evaluateCurve(decayCurve, settings.getDecayExpression());
        // The bounds are written as negations, so a NaN result also passes and is added. Rewriting
        // them as d >= 0 && d <= 100000 would reject NaN.
        if (!(evaluateCurve < 0.0d) && !(evaluateCurve > 100000.0d) && !(learnRate > 10.0d)) {
            pulseSmoother.add(evaluateCurve);
            return;
        }
        Locale.getDefault();
        Double.valueOf(evaluateCurve);
    }

    /**
     * The order matters. v and vo come from prevRate, or from the log of the pulse before this
     * round's decay value is added. The y expression sees v still equal to that rate. The decay
     * expression then sees the overridden v.
     */
    final CaptureState evaluate(boolean fastMode) throws AnalysisException {
        synchronized (this) {
            this.estimateC = computeBandwidth();
            double rate = prevRate;
            // A prevRate of 0, which is also the default, means the measured pulse is used
            // instead.
            if (rate == 0.0d) {
                rate = computeLogValue();
            }
            this.estimateB = rate;
            this.estimateE = rate;
            if (fastMode) {
                this.estimateB = evaluateCurve(yCurve, settings.getYExpression());
            }
            updateFromSettings();
            // Each flag is set only when its expression yields exactly 1.0.
            this.faceFlagJ = evaluateCurve(attackCurve, settings.getAttackExpression()) == 1.0d;
            this.faceFlagK = evaluateCurve(tempCurve, settings.getTempExpression()) == 1.0d;
            this.faceFlagI = evaluateCurve(wCurve, settings.getWExpression()) == 1.0d;
            this.scaleH = evaluateCurve(zCurve, settings.getZExpression());
            // Kept for buildDebugString.
            this.evalSnapshot = buildSnapshot();
            return this.evalSnapshot;
        }
    }

    /**
     * Every CameraEvent field is null until applyParams has run. h and ho are sampled at 0.5.
     */
    private synchronized CaptureState buildSnapshot() {
        CameraEvent cameraEvent = paramSet;
        Double startValue = cameraEvent != null ? cameraEvent.getMinFps() : null;
        CameraEvent cameraEvent2 = paramSet;
        Double endValue = cameraEvent2 != null ? cameraEvent2.getMaxFps() : null;
        CameraEvent cameraEvent3 = paramSet;
        Double attackTime = cameraEvent3 != null ? cameraEvent3.getFrameDuration() : null;
        CameraEvent cameraEvent4 = paramSet;
        Double decayTime = cameraEvent4 != null ? cameraEvent4.getFocalLength() : null;
        CameraEvent cameraEvent5 = paramSet;
        Double sustainLevel = cameraEvent5 != null ? cameraEvent5.getFocusDistance() : null;
        CameraEvent cameraEvent6 = paramSet;
        Double releaseTime = cameraEvent6 != null ? cameraEvent6.getReleaseTime() : null;
        CameraEvent cameraEvent7 = paramSet;
        Double lowThreshold = cameraEvent7 != null ? cameraEvent7.getLowThreshold() : null;
        CameraEvent cameraEvent8 = paramSet;
        Double highThreshold = cameraEvent8 != null ? cameraEvent8.getHighThreshold() : null;
        CameraEvent cameraEvent9 = paramSet;
        Double holdTime = cameraEvent9 != null ? cameraEvent9.getHoldTime() : null;
        CameraEvent cameraEvent10 = paramSet;
        Double offset = cameraEvent10 != null ? cameraEvent10.getOffset() : null;
        CameraEvent cameraEvent11 = paramSet;
        Double scale = cameraEvent11 != null ? cameraEvent11.getScale() : null;
        CameraEvent cameraEvent12 = paramSet;
        Double gain = cameraEvent12 != null ? cameraEvent12.getGain() : null;
        CameraEvent cameraEvent13 = paramSet;
        Double range = cameraEvent13 != null ? cameraEvent13.getRange() : null;
        CameraEvent cameraEvent14 = paramSet;
        Double bias = cameraEvent14 != null ? cameraEvent14.getBias() : null;
        return new CaptureState(this.fixedValue,
                BitmapHelper.getScreenDiagonalArea(),
                this.meanValue,
                getFromNumberUtils(),
                this.estimateC,
                normalizeValue(0.5d),
                normalizeWithLevel(0.5d),
                this.maxValue,
                this.flagS,
                this.varianceFactor,
                this.flagV,
                getPdValue(),
                getLevelValue(),
                this.learnRate,
                this.flagU,
                this.estimateB,
                computeZ(),
                this.estimateE,
                this.faceFlagI,
                this.faceFlagJ,
                this.faceFlagK,
                this.scaleH,
                this.flagG,
                this.flagN,
                this.elapsedSeconds,
                startValue,
                endValue,
                attackTime,
                decayTime,
                sustainLevel,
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

    final boolean pushTimestamp(long elapsedMillis) throws AnalysisException {
        synchronized (this) {
            // Converts to seconds, for example 1500 ms becomes 1.5. p is bound only on xCurve.
            elapsedSeconds = elapsedMillis / 1000.0d;
            double evaluateCurve = evaluateCurve(xCurve.setVariable("p", elapsedSeconds), settings.getXExpression());
            flagG = evaluateCurve == 1.0d;
            return flagG;
        }
    }

    final boolean checkElapsed(long elapsedMillis) throws AnalysisException {
        synchronized (this) {
            // Shares elapsedSeconds with pushTimestamp, so the snapshot shows whichever ran last.
            elapsedSeconds = ((double) elapsedMillis) / 1000.0d;
            flagN = 1.0d == evaluateCurve(sustainCurve.setVariable("p", elapsedSeconds), settings.getSustainExpression());
            return flagN;
        }
    }

    final synchronized boolean isFaceFlagJ() {
        return faceFlagJ;
    }

    final synchronized boolean isFaceFlagK() {
        return faceFlagK;
    }

    final synchronized boolean isFaceFlagI() {
        return faceFlagI;
    }

    final synchronized double getScaleH() {
        return scaleH;
    }

    /**
     * Freezes the current histogram, level and v as the "o" values read by ho, so and vo.
     * estimateE keeps this value only until the next evaluate resets it.
     */
    final synchronized void resetLevels() {
        intCurveP = intCurveM;
        lastLevel = levelSmoother.get();
        estimateE = estimateB;
    }

    /**
     * The event must be non-null. Absent fields fall back to the defaults, and the flags record
     * which fields were supplied. fixedValue instead keeps its previous value when absent.
     */
    final synchronized void applyParams(CameraEvent cameraEvent) {
        meanValue = Base64Encoder.orDefault(cameraEvent.getExposureCompensation(), 0.0d).doubleValue();
        Double max = cameraEvent.getIso();
        flagS = max != null;
        maxValue = Base64Encoder.orDefault(max, 100.0d).doubleValue();
        Double variance = cameraEvent.getAperture();
        flagV = variance != null;
        varianceFactor = Base64Encoder.orDefault(variance, 1.8d).doubleValue();
        prevRate = Base64Encoder.orDefault(cameraEvent.getPrevRate(), 0.0d).doubleValue();
        Double learnRate = cameraEvent.getExposureTime();
        flagU = learnRate != null;
        this.learnRate = Base64Encoder.orDefault(learnRate, 0.01d).doubleValue();
        this.fixedValue = Base64Encoder.orDefault(cameraEvent.getFixed(), this.fixedValue).doubleValue();
        this.paramSet = cameraEvent;
    }

    /**
     * A null clears the level smoother, so h, s and the snapshot report -1 until new samples
     * arrive.
     */
    final synchronized void pushSample(Double d) {
        if (d != null) {
            levelSmoother.add(d);
            return;
        }
        levelSmoother.reset();
    }

    /**
     * A null leaves the current value unchanged.
     */
    final synchronized void setFixedValue(Float f) {
        if (f == null) {
            return;
        }
        this.fixedValue = f.floatValue();
    }

    final synchronized void setIntCurve(Histogram hist) {
        intCurveM = hist;
    }

    final synchronized String buildDebugString() {
        // Stays empty until evaluate has produced a snapshot.
        if (evalSnapshot == null) {
            return "";
        }
        return TextUtils.join("\n", new String[]{
                "<- tc: " + settings.getAttackExpression(),
                "<- tf: " + settings.getTempExpression(),
                "<- tb: " + settings.getWExpression(),
                "<- sd: " + settings.getZExpression(),
                "<- ev: " + settings.getYExpression(),
                "<- su: " + settings.getXExpression(),
                "<- sl: " + settings.getSustainExpression(),
                "<- cl: " + settings.getDecayExpression(),
                "A = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricUpperA)),
                "F = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricF)) + " z = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricZ)),
                "a = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricA)),
                "c = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricC)),
                "e = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricE)),
                "h[o](0.5) = " + NumberFormatter.format(Double.valueOf(evalSnapshot.hMedian)) + " [" + NumberFormatter.format(Double.valueOf(evalSnapshot.hoMedian)) + "]",
                "i = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricI)),
                "n = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricN)),
                "s[o] = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricS)) + " [" + NumberFormatter.format(Double.valueOf(evalSnapshot.metricSo)) + "]",
                "t = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricT)),
                "v[o] = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricV)) + " [" + NumberFormatter.format(Double.valueOf(evalSnapshot.metricVo)) + "]",
                "p = " + NumberFormatter.format(Double.valueOf(evalSnapshot.metricP)),
                "ld = " + (evalSnapshot.usesCamera2 ? 2 : 1),
                "-> tc = " + evalSnapshot.flagTc + " tf = " + evalSnapshot.flagTf + " tb = " + evalSnapshot.flagTb + " sd = " + NumberFormatter.formatValue(Double.valueOf(evalSnapshot.metricSd)) + " su = " + evalSnapshot.flagSu + " sl = " + evalSnapshot.flagSl
        });
    }
}
