/*
 * A static textured sprite with fixed position and size; update does nothing and render draws the
 * sprite.
 */
package fi.renvafen.parallaxthree.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import fi.renvafen.parallaxthree.Config;

public class Prop extends Entity {
	
	public Texture texture;
	public Sprite sprite;
	
	public Prop(Texture tx, float x, float y, float width, float height){
		this.texture=tx;
		// Config.filterInt 0 selects nearest filtering for both minification and magnification;
		// any other value selects linear.
		if(Config.filterInt==0){
			this.texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		} else {
			this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		sprite = new Sprite(texture);
		sprite.setSize(width, height);
		sprite.setPosition(x, y);
	}
	
	public Prop(TextureAtlas.AtlasRegion region, float x, float y, float width, float height){
		sprite = new Sprite(region);
		sprite.setSize(width, height);
		sprite.setPosition(x, y);
		// The texture here is the atlas page backing the region, so dispose releases that whole
		// page.
		this.texture=sprite.getTexture();
	}
	
	@Override
	public void update(float delta) {}
	
	@Override
	public void render(PolygonSpriteBatch batch) {
		sprite.draw(batch);
	}

	@Override
	public TextureAtlas getAtlas() {
		// Props report no atlas; callers receive null.
		return null;
	}

	@Override
	public void dispose() {
		texture.dispose();
	}

}
