// Paints maskColor outside the image rectangle (imageLeft..imageRight, imageBottom..imageTop, as
// fractions of the view) whose corners are rounded by cornerRadius (a fraction of the shorter side).
precision mediump float;

varying vec2 texCoord;
uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;
uniform float imageTop;
uniform float imageBottom;
uniform float imageLeft;
uniform float imageRight;
uniform float cornerRadius;
uniform vec4 maskColor;

bool outsideImage() {
    vec2 low = vec2(min(imageLeft, imageRight), min(imageBottom, imageTop)) * iResolution.xy;
    vec2 high = vec2(max(imageLeft, imageRight), max(imageBottom, imageTop)) * iResolution.xy;
    float radius = cornerRadius * min(iResolution.x, iResolution.y);
    vec2 nearest = clamp(gl_FragCoord.xy, low + radius, high - radius);
    return distance(gl_FragCoord.xy, nearest) > radius;
}

void main() {
    gl_FragColor = outsideImage() ? maskColor : texture2D(iChannel0, texCoord);
}
