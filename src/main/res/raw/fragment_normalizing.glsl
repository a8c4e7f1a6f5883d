// Normalizes each pixel's brightness: the colour is scaled so its brightest channel is 1.
precision mediump float;

varying vec2 texCoord;
uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;

void main() {
    vec4 colour = texture2D(iChannel0, texCoord);
    float peak = max(max(colour.r, colour.g), max(colour.b, 0.001));
    gl_FragColor = vec4(colour.rgb / peak, colour.a);
}
