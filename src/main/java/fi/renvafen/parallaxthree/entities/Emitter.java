/*
 * Runs a particle effect loaded from an internal file, with images taken from the given atlas. It
 * is placed and scaled once at construction, then stepped and drawn each frame like any Entity.
 */
package fi.renvafen.parallaxthree.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Emitter extends Entity {
	
	private ParticleEffect effect;
	private TextureAtlas atlas;
	
	public Emitter(String effectPath, TextureAtlas atlas, float x, float y, float scale){
		effect = new ParticleEffect();
		this.atlas=atlas;
		effect.load(Gdx.files.internal(effectPath), this.atlas);
		effect.setPosition(x, y);
		effect.scaleEffect(scale);
		effect.start();
		// Pre-warm the effect so it starts fully populated
        for(int i=0; i<300; i++){
        	effect.update(0.017f);
        }

	}
	
	@Override
	public void update(float delta){		
		effect.update(delta);
	}

	@Override
	public void dispose() {
		effect.dispose();
	}

	@Override
	public TextureAtlas getAtlas() {
		return atlas;
	}

	@Override
	public void render(PolygonSpriteBatch batch) {
		effect.draw(batch);
	}
	
}
