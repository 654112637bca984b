package fi.renvafen.parallaxthree.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Emitter extends Entity {
	
	private ParticleEffect p;
	private TextureAtlas atlas;
	
	public Emitter(String effectPath, TextureAtlas atlas, float x, float y, float scale){
		p = new ParticleEffect();
		this.atlas=atlas;
		p.load(Gdx.files.internal(effectPath), this.atlas);
		p.setPosition(x, y);
		p.scaleEffect(scale);
		p.start();
		// Pre-warm the effect so it starts fully populated
        for(int i=0; i<300; i++){
        	p.update(0.017f);
        }

	}
	
	@Override
	public void update(float delta){		
		p.update(delta);
	}

	@Override
	public void dispose() {
		p.dispose();
	}

	@Override
	public TextureAtlas getAtlas() {
		return atlas;
	}

	@Override
	public void render(PolygonSpriteBatch batch) {
		p.draw(batch);
	}
	
}
