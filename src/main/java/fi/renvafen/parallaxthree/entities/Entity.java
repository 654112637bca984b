/*
 * Common contract for scene objects: advance by a time delta, draw into a shared
 * PolygonSpriteBatch, report an atlas, and release resources.
 */
package fi.renvafen.parallaxthree.entities;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public abstract class Entity {
	
	public abstract TextureAtlas getAtlas();
	public abstract void update(float delta);
	public abstract void render(PolygonSpriteBatch batch);
	public abstract void dispose();
	
}
