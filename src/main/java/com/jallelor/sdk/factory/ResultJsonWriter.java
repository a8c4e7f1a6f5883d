/*
 * Flattens one LuxData result into a single JSONObject under short keys. putSummary is the entry
 * point: it writes the capture metrics first, then time and state, then sLux if present.
 * Unconditional metrics and 0/1 flags are always written. Optional Double metrics are skipped when
 * missing or non-finite, so the object's key set varies between captures.
 */
package com.jallelor.sdk.factory;

import com.jallelor.sdk.imaging.LuxData;
import com.jallelor.sdk.imaging.CaptureState;

import org.json.JSONException;
import org.json.JSONObject;

final class ResultJsonWriter {

    // Boolean flags are written as 1.0 when set and 0.0 otherwise.
    private static void putMetrics(org.json.JSONObject topOut, CaptureState capture) throws org.json.JSONException {
        topOut.put("F", capture.metricF);

        topOut.put("A", capture.metricUpperA);
        topOut.put("a", capture.metricA);
        topOut.put("c", capture.metricC);
        topOut.put("e", capture.metricE);
        topOut.put("hMedian", capture.hMedian);
        topOut.put("hoMedian", capture.hoMedian);
        topOut.put("i", capture.metricI);
        topOut.put("qi", !capture.flagQi ? 0.0d : 1.0d);
        topOut.put("n", capture.metricN);
        topOut.put("qn", !capture.flagQn ? 0.0d : 1.0d);
        topOut.put("s", capture.metricS);
        topOut.put("so", capture.metricSo);
        topOut.put("t", capture.metricT);
        topOut.put("qt", !capture.flagQt ? 0.0d : 1.0d);
        topOut.put("v", capture.metricV);
        topOut.put("z", capture.metricZ);
        topOut.put("vo", capture.metricVo);
        topOut.put("tb", !capture.flagTb ? 0.0d : 1.0d);
        topOut.put("tc", !capture.flagTc ? 0.0d : 1.0d);
        topOut.put("tf", !capture.flagTf ? 0.0d : 1.0d);
        topOut.put("sd", capture.metricSd);
        topOut.put("su", !capture.flagSu ? 0.0d : 1.0d);
        topOut.put("sl", !capture.flagSl ? 0.0d : 1.0d);
        topOut.put("p", capture.metricP);
        // A skipped metric leaves no key rather than a zero; for example metricSa = NaN produces
        // an object with no "sa" entry, so readers must treat a missing key as unknown.
        putOptionalDouble(topOut, "sa", capture.metricSa);
        putOptionalDouble(topOut, "sb", capture.metricSb);
        putOptionalDouble(topOut, "eb", capture.metricEb);
        putOptionalDouble(topOut, "mm", capture.metricMm);
        putOptionalDouble(topOut, "cs", capture.metricCs);
        putOptionalDouble(topOut, "sm", capture.metricSm);
        putOptionalDouble(topOut, "cc", capture.metricCc);
        putOptionalDouble(topOut, "st", capture.metricSt);
        putOptionalDouble(topOut, "ct", capture.metricCt);
        putOptionalDouble(topOut, "gc", capture.metricGc);
        putOptionalDouble(topOut, "wb", capture.metricWb);
        putOptionalDouble(topOut, "dr", capture.metricDr);
        putOptionalDouble(topOut, "ma", capture.metricMa);
        putOptionalDouble(topOut, "sf", capture.metricSf);
    }

    // Writes the value only when it is present and a finite number.
    private static void putOptionalDouble(org.json.JSONObject out, java.lang.String key, java.lang.Double d) throws org.json.JSONException {
        // The null test must come first, because calling isNaN on a null Double would throw a
        // NullPointerException while unboxing.
        if (d != null && !d.isNaN() && !d.isInfinite()) {
            out.put(key, d);
        }
    }

    static void putSummary(JSONObject out, LuxData data) throws JSONException {
        // Metrics share one flat object with the summary fields; no metric key shown equals
        // "time", "state" or "sLux", so nothing is overwritten.
        putMetrics(out, data.capture);
        out.put("time", data.time);
        out.put("state", data.state);
        // Unlike time and state, sLux is omitted entirely when null instead of being written as a
        // JSON null.
        if (data.sLux != null) {
            out.put("sLux", data.sLux);
        }
    }
}
