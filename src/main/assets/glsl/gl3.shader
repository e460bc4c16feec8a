uniform mat4 uMVPMatrix;
uniform float start_tx;
attribute vec3 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vTextureCoord;
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = vec2(aTextureCoord.x + start_tx, aTextureCoord.y);
}
