// Vignette: full image within innerRadius pixels of the centre, fading to black at outerRadius.
precision mediump float;

varying vec2 texCoord;
uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;
uniform vec3 iResolution;
uniform float innerRadius;
uniform float outerRadius;

void main() {
    vec4 colour = texture2D(iChannel0, texCoord);
    float distanceFromCentre = distance(gl_FragCoord.xy, iResolution.xy * 0.5);
    float shade = 1.0 - smoothstep(innerRadius, outerRadius, distanceFromCentre);
    gl_FragColor = vec4(colour.rgb * shade, colour.a);
}
