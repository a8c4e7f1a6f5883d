// Shows the region of the frame that vertex_crop selected.
precision mediump float;

varying vec2 texCoord;
uniform sampler2D iChannel0;
uniform vec3 iChannelResolution[2];
uniform int iFrame;

void main() {
    gl_FragColor = texture2D(iChannel0, texCoord);
}
