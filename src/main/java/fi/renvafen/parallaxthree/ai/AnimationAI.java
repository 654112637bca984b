package fi.renvafen.parallaxthree.ai;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import fi.renvafen.parallaxthree.entities.Animation;

/**
 * Base for per-animation behaviour: initialize runs once when activated, then update runs every
 * render cycle with the Spine state.
 */
public abstract class AnimationAI {
	
	public AnimationAI(){}
	
	/** Called when Animation AI is first activated.*/
	public abstract void initialize(Animation anim);
	
	/** Called on every render cycle.*/
	public abstract void update(AnimationState as, Skeleton skel, AnimationStateData asData, Animation anim, float delta);
	
}
