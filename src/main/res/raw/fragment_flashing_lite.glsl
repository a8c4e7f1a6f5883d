// A white flash around p (image texture coordinates, placed on the zoomed preview through the crop
// transform scale/offset): full at p, fading to nothing at radius q.
precision mediump float;

varying vec2 texCoord;
uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;
uniform float scaleX;
uniform float scaleY;
uniform float offsetX;
uniform float offsetY;
uniform vec2 p;
uniform vec2 q;

void main() {
    vec4 image = texture2D(iChannel0, texCoord);
    vec2 offset = vec2(offsetX, offsetY);
    vec2 centre = (p - offset) * vec2(scaleX, scaleY) + offset;
    float flash = 1.0 - clamp(length((texCoord - centre) / q), 0.0, 1.0);
    gl_FragColor = vec4(mix(image.rgb, vec3(1.0), flash), image.a);
}
