#ifdef GL_ES
precision mediump float;
#endif

// One-dimensional horizontal blur: five taps of a Gaussian, radius in texels of a texture
// resolution texels across.
uniform sampler2D u_texture;
uniform float resolution;
uniform float radius;
varying vec4 v_color;
varying vec2 v_texCoords;

void main()
{
    vec2 offset = vec2(1.0, 0.0) * radius / resolution;
    vec4 sum = texture2D(u_texture, v_texCoords) * 0.2270270270;
    sum += texture2D(u_texture, v_texCoords - offset * 1.3846153846) * 0.3162162162;
    sum += texture2D(u_texture, v_texCoords + offset * 1.3846153846) * 0.3162162162;
    sum += texture2D(u_texture, v_texCoords - offset * 3.2307692308) * 0.0702702703;
    sum += texture2D(u_texture, v_texCoords + offset * 3.2307692308) * 0.0702702703;
    gl_FragColor = v_color * vec4(sum.rgb, 1.0);
}
