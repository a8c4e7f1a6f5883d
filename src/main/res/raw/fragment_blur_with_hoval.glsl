// Blurs the frame outside the head oval (hoval) and, by innerHovalBlurFactor, inside it; paints
// maskColor outside the rounded image rectangle. The oval fills hovalSize pixels at hovalOffset (its
// corner, a fraction of the view); its left half is traced by the sampled Bezier curves ht (top
// quarter) and hb (bottom quarter) in a unit box, mirrored for the right half.
// hovalRelativeWidth and animationDuration are received with the oval but not needed here.
precision mediump float;

varying vec2 texCoord;
uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;

uniform float kernel[49];
uniform float blurXOffset;
uniform float blurYOffset;
uniform float innerHovalBlurFactor;

uniform vec2 hovalSize;
uniform vec2 hovalOffset;
uniform float hovalRelativeWidth;
uniform float animationDuration;
uniform int totalPoints;
uniform float ht_x[99];
uniform float ht_y[99];
uniform float hb_x[99];
uniform float hb_y[99];

uniform float imageTop;
uniform float imageBottom;
uniform float imageLeft;
uniform float imageRight;
uniform float cornerRadius;
uniform vec4 maskColor;

// 7x7 kernel (row-major), sampled every blurXOffset/blurYOffset pixels.
vec4 blurred() {
    vec4 sum = vec4(0.0);
    vec2 texel = vec2(blurXOffset, blurYOffset) / iChannelResolution[0].xy;
    for (int row = 0; row < 7; row++) {
        for (int col = 0; col < 7; col++) {
            vec2 shift = vec2(float(col - 3), float(row - 3)) * texel;
            sum += kernel[row * 7 + col] * texture2D(iChannel0, texCoord + shift);
        }
    }
    return sum;
}

// The oval's left edge at height y of its box: x of the nearest sampled curve point.
float hovalEdge(float y) {
    float edge = 0.0;
    float best = 2.0;
    for (int i = 0; i < 99; i++) {
        if (i >= totalPoints) break;
        float top = abs(ht_y[i] - y);
        if (top < best) { best = top; edge = ht_x[i]; }
        float bottom = abs(hb_y[i] - y);
        if (bottom < best) { best = bottom; edge = hb_x[i]; }
    }
    return edge;
}

bool insideHoval() {
    vec2 box = (gl_FragCoord.xy / iResolution.xy - hovalOffset) * iResolution.xy / hovalSize;
    if (box.x < 0.0 || box.x > 1.0 || box.y < 0.0 || box.y > 1.0) return false;
    return min(box.x, 1.0 - box.x) >= hovalEdge(box.y);
}

// An empty image rectangle (its edges not sent yet) masks nothing.
bool outsideImage() {
    vec2 low = vec2(min(imageLeft, imageRight), min(imageBottom, imageTop)) * iResolution.xy;
    vec2 high = vec2(max(imageLeft, imageRight), max(imageBottom, imageTop)) * iResolution.xy;
    if (low.x == high.x || low.y == high.y) return false;
    float radius = cornerRadius * min(iResolution.x, iResolution.y);
    vec2 nearest = clamp(gl_FragCoord.xy, low + radius, high - radius);
    return distance(gl_FragCoord.xy, nearest) > radius;
}

void main() {
    if (outsideImage()) {
        gl_FragColor = maskColor;
    } else if (insideHoval()) {
        gl_FragColor = mix(texture2D(iChannel0, texCoord), blurred(), innerHovalBlurFactor);
    } else {
        gl_FragColor = blurred();
    }
}
