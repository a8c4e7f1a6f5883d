// Composes the filtered frame (iChannel0) over the camera frame (iChannel1) by blendAlpha, then
// tints it with nextRGB inside the wave of radius q around p (texture coordinates) and draws the
// wave's edge in lineRGB.
precision mediump float;

varying vec2 texCoord;
uniform sampler2D iChannel0;
uniform sampler2D iChannel1;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;
uniform float blendAlpha;
uniform vec3 nextRGB;
uniform vec3 lineRGB;
uniform vec2 p;
uniform vec2 q;

void main() {
    vec4 image = mix(texture2D(iChannel1, texCoord), texture2D(iChannel0, texCoord), blendAlpha);
    float wave = length((texCoord - p) / q);
    // The edge line is about two pixels wide.
    float line = 2.0 / min(iResolution.x, iResolution.y) / min(q.x, q.y);
    vec3 colour = wave < 1.0 ? image.rgb * nextRGB : image.rgb;
    gl_FragColor = vec4(abs(wave - 1.0) < line ? lineRGB : colour, image.a);
}
