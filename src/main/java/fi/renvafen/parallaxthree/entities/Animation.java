/*
 * Wraps a Spine skeleton, loaded from a JSON file with its atlas, into an Entity. The constructor
 * builds the skeleton, its animation state and a renderer, starts the default animation looping on
 * track 0, then hands off to the subclass's create. Each frame, update advances and poses the
 * skeleton and render draws it.
 */
package fi.renvafen.parallaxthree.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public abstract class Animation extends Entity {
	
	TextureAtlas atlas;
	public Skeleton skeleton;
	public AnimationState state;
    SkeletonRenderer skeletonRenderer;
    public AnimationStateData stateData;
	
	public Animation(TextureAtlas atlas, String jsonPath, String defaultAnimName) {
		
		this.atlas=atlas;
    	skeletonRenderer = new SkeletonRenderer();
    	skeletonRenderer.setPremultipliedAlpha(true);
    	
    	SkeletonJson json = new SkeletonJson(this.atlas);
    	json.setScale(1);
    	SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(jsonPath));
    	
    	skeleton = new Skeleton(skeletonData);
    	skeleton.setPosition(0, 0);
    	
    	stateData = new AnimationStateData(skeletonData);
    	state = new AnimationState(stateData);
    	state.setTimeScale(1);
    	state.setAnimation(0, defaultAnimName, true);
    	
    	// create runs from this constructor, before any field initializers or constructor body of
    	// the subclass.
    	create();
	}
	
	public void setPosition(float x, float y){
		skeleton.setPosition(x, y);
	}
	
	public void setScale(float scale){
		// Scales only the root bone, so the whole skeleton scales around the root.
		skeleton.getRootBone().setScale(scale);
	}
	
	public void setTimeScale(float timeScale){
		state.setTimeScale(timeScale);
	}
	
	public abstract void create();
	
	public TextureAtlas getAtlas(){
		return atlas;
	}
	
	@Override
	public void update(float delta){
		// Order matters: time advances, the pose is applied, then world transforms are computed,
		// and render draws whatever the last update left.
		state.update(delta);
    	state.apply(skeleton);
    	skeleton.updateWorldTransform();
	}
	
	@Override
	public void render(PolygonSpriteBatch batch) {
		skeletonRenderer.draw(batch, skeleton);
	}
	
	public void dispose() {
		// Disposes the atlas given to the constructor, so no other holder may use it afterwards.
		atlas.dispose();
	}
	
}
