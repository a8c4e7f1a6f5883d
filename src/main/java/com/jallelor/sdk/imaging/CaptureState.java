/*
 * Immutable snapshot of one verdict, except for usesCamera2: every other field is final and set
 * once by the package-private constructor, so only code in com.jallelor.sdk.imaging can create
 * one. Primitive fields always carry a number or flag, while the Double fields are boxed and may
 * hold null.
 */
package com.jallelor.sdk.imaging;

/**
 * The figures of one face verdict, as FaceSignalProcessor.evaluate leaves them: the expression
 * variables, the verdict flags and the camera parameters of the last applyParams (null until then).
 * usesCamera2 is set afterwards by EventHub.
 */
public final class CaptureState {
    public final double metricF;
    public final double metricUpperA;
    public final double metricA;
    public final double metricC;
    public final double metricE;
    public final double hMedian;
    public final double hoMedian;
    public final double metricI;
    public final boolean flagQi;
    public final double metricN;
    public final boolean flagQn;
    public final double metricS;
    public final double metricSo;
    public final double metricT;
    public final boolean flagQt;
    public final double metricV;
    public final double metricZ;
    public final double metricVo;
    public final boolean flagTb;
    public final boolean flagTc;
    public final boolean flagTf;
    public final double metricSd;
    public final boolean flagSu;
    public final boolean flagSl;
    public final double metricP;
    /**
     * From here to metricSf the fields are boxed Double; reading one into a double unboxes it and
     * throws NullPointerException when it is null, so check first.
     */
    public final Double metricSa;
    public final Double metricSb;
    public final Double metricEb;
    public final Double metricMm;
    public final Double metricCs;
    public final Double metricSm;
    public final Double metricCc;
    public final Double metricSt;
    public final Double metricCt;
    public final Double metricGc;
    public final Double metricWb;
    public final Double metricDr;
    public final Double metricMa;
    public final Double metricSf;
    /**
     * The only mutable field; the constructor leaves it at Java's default false.
     */
    public boolean usesCamera2;

    /**
     * Takes 39 arguments by position in field order. Many neighbours share the type double or
     * Double, so swapped arguments still compile and land in the wrong field.
     */
    CaptureState(double f, double upperA, double a, double c, double e, double h, double ho, double i, boolean qi,
                 double n, boolean qn, double s, double so, double t, boolean qt, double v, double z, double vo,
                 boolean tb, boolean tc, boolean tf, double sd, boolean su, boolean sl, double p,
                 Double sa, Double sb, Double eb, Double mm, Double cs, Double sm, Double cc, Double st,
                 Double ct, Double gc, Double wb, Double dr, Double ma, Double sf) {
        metricF = f;
        metricUpperA = upperA;
        metricA = a;
        metricC = c;
        metricE = e;
        // Parameters h and ho are stored under the names hMedian and hoMedian.
        hMedian = h;
        hoMedian = ho;
        metricI = i;
        flagQi = qi;
        metricN = n;
        flagQn = qn;
        metricS = s;
        metricSo = so;
        metricT = t;
        flagQt = qt;
        metricV = v;
        metricZ = z;
        metricVo = vo;
        flagTb = tb;
        flagTc = tc;
        flagTf = tf;
        metricSd = sd;
        flagSu = su;
        flagSl = sl;
        metricP = p;
        metricSa = sa;
        metricSb = sb;
        metricEb = eb;
        metricMm = mm;
        metricCs = cs;
        metricSm = sm;
        metricCc = cc;
        metricSt = st;
        metricCt = ct;
        metricGc = gc;
        metricWb = wb;
        metricDr = dr;
        metricMa = ma;
        metricSf = sf;
    }
}
