package com.jalvorio.android.breakit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;

/**
 * Frame-driven tween queue for andengine sprites; init() must run before tweens are added,
 * otherwise the static add methods silently do nothing.
 */
public class TweenLite {
	private static TweenLite instance;
    private static List<Tween> tweens;
    
    /**
     * New Motion tween registration (without listener)
     * 
     * @param tweenType - Type of tween (use constants defined in Tween class)
     * @param sp - Sprite to tween
     * @param fx - Start x coordinate
     * @param fy - Start y coordinate
     * @param tx - Target x coord
     * @param ty - Target y coord
     * @param fromDeg - start rotation in degrees
     * @param toDeg - target rotation
     * @param fromS - start sprite scale
     * @param toS - target sprite scale
     * @param frameNum - how many frames tween will live
     */
    public static void addMotionTween(int tweenType,Sprite sp,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frameNum){
    	// No-op until init() has set both statics, and again after destory().
    	if(tweens!=null && instance!=null)
    		instance.addMT(tweenType,sp,fx,fy,tx,ty,fromDeg,toDeg,fromS,toS,frameNum);
    }
    
    /**
     * New Motion tween registration (with listener).
     
	 * @param listener - will be notified when animation end, listener methods 
	 * will be executed before object will be removed from tweens queue
     */
    public static void addMotionTween(int tweenType,Sprite sp,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frameNum,TweenListener listener){
    	if(tweens!=null && instance!=null)
    		instance.addMT(tweenType,sp,fx,fy,tx,ty,fromDeg,toDeg,fromS,toS,frameNum,listener);
    }
    
    /**
     * New Motion tween registration (with animation looping possibility)
     * @param loop
     */
    public static void addMotionTween(int tweenType,Sprite sp,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frameNum,boolean loop){
    	if(tweens != null && instance!=null)
    		instance.addMT(tweenType,sp,fx,fy,tx,ty,fromDeg,toDeg,fromS,toS,frameNum,loop);
    }
    
    /**
     * Executes all tween-process routines (moving,rotating,scaling,notifying etc.)
     */
    public static void processTweens(){
    	// Expected once per frame; each call advances every queued tween by exactly one frame.
    	if(instance!=null)
    		instance.processMT();
    }
    
    /**
     * Equations.<br>
     */
	private float getEquationResult(int type,float t,float d,float c,float b){
    	float f = 0;
    	if(type == Tween.BACK_EASE_IN){
    		// Overshoot amount for the back curves; with this value back-ease-in dips about 10% of
    		// c below the start before heading to the target.
    		float s = 1.70158f;
    		f = c*(t/=d)*t*((s+1)*t-s)+b;
    	}
    	else if(type == Tween.BACK_EASE_OUT){
    		float s = 1.70158f;
    		f = c*((t=t/d-1)*t*((s+1)*t+s)+1)+b;
    	}
    	else if(type == Tween.BOUNCE_EASE_OUT){
    		// Four parabola segments split at 1/2.75, 2/2.75 and 2.5/2.75 of the duration, each
    		// ending at c*1 where it touches the target.
    		if((t/=d)<(1/2.75))
    			f = c*(7.5625f*t*t)+b;
    		else if(t<(2/2.75))
    			f = c*(7.5625f*(t-=(1.5f/2.75f))*t+.75f)+b;
    		else if(t<(2.5/2.75))
    			f = c*(7.5625f*(t-=(2.25f/2.75f))*t+.9375f)+b;
    		else
    			f = c*(7.5625f*(t-=(2.625f/2.75f))*t+.984375f)+b;
    	}
    	else if(type == Tween.BOUNCE_EASE_IN){
    		// runs the bounce curve on the remaining time, mirrored so it ends on the target
    		if((t=(d-t)/d)<(1/2.75))
    			f = c-c*(7.5625f*t*t)+b;
    		else if(t<(2/2.75))
    			f = c-c*(7.5625f*(t-=(1.5f/2.75f))*t+.75f)+b;
    		else if(t<(2.5/2.75))
    			f = c-c*(7.5625f*(t-=(2.25f/2.75f))*t+.9375f)+b;
    		else
    			f = c-c*(7.5625f*(t-=(2.625f/2.75f))*t+.984375f)+b;
    	}
    	else
    		f = c*t/d+b;
		return f;
	}
	
	/**
	 * Class-container for all tween types.
	 */
	class Tween{
		public static final int LINEAR = 0;
		public static final int BACK_EASE_IN = 1;
		public static final int BACK_EASE_OUT = 2;
		public static final int BOUNCE_EASE_OUT = 3;
		/**
		 * Value 4 is unused; any type not listed here is treated as linear.
		 */
		public static final int BOUNCE_EASE_IN = 5;
		
		public int type = LINEAR;
		public Sprite sp; //sprite to tween
		public float fromX; //x start coord
		public float fromY; //y start coord
		public float toX; //x target coord
		public float toY; //y target coord
		public float fromR; //fromRotation
		public float toR;
		public int curFrame; //current frame
		/**
		 * Frame count is fixed at construction; curFrame counts up from 0 to it.
		 */
		public final int maxFrame; //max frame number
		public float fromSize; //from scale
		public float toSize; //to scale
		public boolean loop; //is tween looped
		
		public TweenListener listener = null;//additional functionallity. It exec when tween ended.
		
		public Tween(Sprite spr,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frame){
			maxFrame = frame;
			this.sp = spr;
			this.fromX = fx;
			this.fromY = fy;
			this.toX = tx;
			this.toY = ty;
			this.fromR = fromDeg;
			this.toR = toDeg;
			curFrame = 0;
			fromSize = fromS;
			toSize = toS;
			loop = false;
		}
		
		public Tween(Sprite spr,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frame,TweenListener listener){
			maxFrame = frame;
			this.sp = spr;
			this.fromX = fx;
			this.fromY = fy;
			this.toX = tx;
			this.toY = ty;
			this.fromR = fromDeg;
			this.toR = toDeg;
			curFrame = 0;
			loop = false;
			fromSize = fromS;
			toSize = toS;
			this.listener = listener;
		}
		
		public Tween(Sprite spr,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frame,boolean isLoop){
			this(spr,fx,fy,tx,ty,fromDeg,toDeg,fromS,toS,frame);
			loop = isLoop;
		}
	}

	/**
	 * Executes tween-process functions (machining all scheduled tweens)<br>
	 */
	public void processMT() {
		if(tweens!=null){
	    	Iterator<Tween> it = tweens.iterator();
	        while (it.hasNext()) {
	        	Tween tw = it.next();
	        	tw.curFrame++;
	        	// curFrame is incremented first, so frames 1..maxFrame are drawn and the sprite
	        	// lands on the target values on the final frame.
	        	if(tw.curFrame<=tw.maxFrame){
	        		float _x = getEquationResult(tw.type,tw.curFrame,tw.maxFrame,tw.toX-tw.fromX,tw.fromX);
	        		float _y = getEquationResult(tw.type,tw.curFrame,tw.maxFrame,tw.toY-tw.fromY,tw.fromY);
	        		float _r = getEquationResult(tw.type,tw.curFrame,tw.maxFrame,tw.toR-tw.fromR,tw.fromR);
	        		float _s = getEquationResult(tw.type,tw.curFrame,tw.maxFrame,tw.toSize-tw.fromSize,tw.fromSize);
	            	tw.sp.setPosition(_x, _y);
	            	tw.sp.setRotation(_r);
	            	tw.sp.setScale(_s);
	        		// A looping tween jumps back to frame 1 after its last frame, so it is never
	        		// removed and its listener never runs.
	        		if(tw.loop)
	        			if(tw.curFrame == tw.maxFrame)
	        				tw.curFrame = 1;
	        	}
	            else{
	            	// The listener runs one call after the final drawn frame, and before removal,
	            	// so it may still see this tween in the queue.
	            	if(tw.listener != null){
	            		tw.listener.onAnimationEnd();
	            	}
	            	// Removing through the iterator is required; removing from the list directly
	            	// while iterating would throw ConcurrentModificationException.
	            	it.remove();
	            }
	        }	
		}
	}

	/**
	 * New Tween registration
	 * @param sp - sprite to tween
	 * @param fx - from x
	 * @param fy - from y
	 * @param tx - to x
	 * @param ty - to y
	 * @param fromDeg - from rotation
	 * @param toDeg - to rotation
	 * @param frameNum  - animation length in frames
	 */
	protected Tween addMT(int tweenType,Sprite sp,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frameNum) {
		Tween tween = new Tween(sp,fx,fy,tx,ty,fromDeg,toDeg,fromS,toS,frameNum);
		tween.type = tweenType;
		if(tweens!=null)
			tweens.add(tween);
        return tween;
	}

	/**
	 * New Tween registration with possibility to listen to tween end
	 * @param sp - sprite to tween
	 * @param fx - from x
	 * @param fy - from y
	 * @param tx - to x
	 * @param ty - to y
	 * @param fromDeg - from rotation
	 * @param toDeg - to rotation
	 * @param frameNum  - animation length in frames
	 * @param listener
	 */
	protected Tween addMT(int tweenType,Sprite sp,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frameNum,TweenListener listener) {
		Tween tween = new Tween (sp,fx,fy,tx,ty,fromDeg,toDeg,fromS,toS,frameNum,listener);
		tween.type = tweenType;
		if(tweens!=null)
			tweens.add(tween);
        return tween;
	}

	/**
	 * New Tween registration with possibility to loop
	 * @param sp
	 * @param fx
	 * @param fy
	 * @param tx
	 * @param ty
	 * @param fromDeg
	 * @param toDeg
	 * @param frameNum
	 * @param loop
	 */
	protected Tween addMT(int tweenType,Sprite sp,float fx,float fy,float tx,float ty,float fromDeg,float toDeg,float fromS,float toS,int frameNum,boolean loop) {
		Tween tween = new Tween(sp,fx,fy,tx,ty,fromDeg,toDeg,fromS,toS,frameNum,loop);
		tween.type = tweenType;
		if(tweens!=null)
			tweens.add(tween);
        return tween;
	}
	
    /**
     * Calling again discards any queued tweens, since a fresh list replaces the old one.
     */
    public static void init() {
        instance = new TweenLite();
        tweens = new ArrayList<Tween>();        
        System.out.println("TweenLite is init");
    }

    /**
     * Clears the queue without calling listeners, then nulls both statics so later add and process
     * calls do nothing until init() runs again.
     */
    public static void destory() {
    	try{
    		if(tweens != null){
		    	Iterator<Tween> it = tweens.iterator();
		        while (it.hasNext()) {
		        	it.next();
		        	it.remove();
		        }
		        tweens = null;
		        instance = null;
    		}
    	}catch(Exception e){
    		instance = null;
    	}finally {
    		instance = null;
            System.out.println("TweenLite is destoryed");
        }
    }

}
