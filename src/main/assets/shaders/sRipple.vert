// Final pass: the mesh's z is the ripple height that RippleSimulation writes.
attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projectionViewMatrix;
varying vec2 v_texCoords;
varying float v_height;

void main()
{
    v_texCoords = a_texCoord0;
    v_height = a_position.z;
    gl_Position = u_projectionViewMatrix * vec4(a_position.xy, 0.0, 1.0);
}
