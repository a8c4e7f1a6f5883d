// Sobel edge detector on luminance: white where the gradient reaches threshold, black elsewhere.
precision mediump float;

varying vec2 texCoord;
uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform float threshold;
uniform vec2 uWindow;

float luma(vec2 offset) {
    return dot(texture2D(iChannel0, texCoord + offset / uWindow).rgb, vec3(0.299, 0.587, 0.114));
}

void main() {
    float tl = luma(vec2(-1.0, 1.0));
    float t = luma(vec2(0.0, 1.0));
    float tr = luma(vec2(1.0, 1.0));
    float l = luma(vec2(-1.0, 0.0));
    float r = luma(vec2(1.0, 0.0));
    float bl = luma(vec2(-1.0, -1.0));
    float b = luma(vec2(0.0, -1.0));
    float br = luma(vec2(1.0, -1.0));
    float gx = (tr + 2.0 * r + br) - (tl + 2.0 * l + bl);
    float gy = (tl + 2.0 * t + tr) - (bl + 2.0 * b + br);
    float edge = step(threshold, length(vec2(gx, gy)));
    gl_FragColor = vec4(vec3(edge), 1.0);
}
