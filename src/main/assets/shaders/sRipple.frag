#ifdef GL_ES
precision mediump float;
#endif

// Samples the scene offset by the ripple height, lighter on crests and darker in troughs.
uniform sampler2D u_texture;
varying vec2 v_texCoords;
varying float v_height;

void main()
{
    vec4 color = texture2D(u_texture, v_texCoords + vec2(v_height) * 0.0004);
    gl_FragColor = vec4(color.rgb * (1.0 + v_height * 0.003), 1.0);
}
