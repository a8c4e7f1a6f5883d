// Full-screen quad that zooms the texture by (scaleX, scaleY) about the point (offsetX, offsetY),
// the preview transform of PreviewScaler (scale 1 shows the whole frame).
attribute vec4 vPosition;
attribute vec4 vTexCoord;

uniform float scaleX;
uniform float scaleY;
uniform float offsetX;
uniform float offsetY;

varying vec2 texCoord;

void main() {
    vec2 offset = vec2(offsetX, offsetY);
    gl_Position = vPosition;
    texCoord = (vTexCoord.xy - offset) / vec2(scaleX, scaleY) + offset;
}
