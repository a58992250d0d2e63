/*
 * Turns touch events on the character screen into reactions. onTouch feeds each event to a
 * GestureDetector, which calls onFling back on this listener. onFling sorts a fling by direction,
 * travel, speed and the height of its end point. It then updates shared state on the BackTalk
 * instance (interaction level, gestureCount, speaking, animationName, animationFrame), stops any
 * voice playback and starts a sound effect and an animation through runAnimation. Some flings only
 * show a toast and count the gesture, and while talk.gesturesEnabled is false a fling does nothing
 * beyond clearing awaitingTouch.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Random;

/**
 * A gesture handler implemented as a GestureDetector.OnGestureListener.
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	/**
	 * Activity whose state each reaction changes; it also supplies the resources, the toast
	 * context and the voice player.
	 */
	final BackTalk talk;
	
	Context context;

	int touchCount = 0;
	float scaleFactor = 1.f;

	PointF downPoint = new PointF();
	PointF lastPoint = new PointF();

	GestureDetector detector;

	/**
	 * With a null detector a new GestureDetector is built that calls this listener, so events
	 * passed to onTouch come back to onFling; a supplied detector is kept as is.
	 */
	public GestureHandler (BackTalk app, Context context, GestureDetector detector) {
		super();

		talk = app;

		// Use a detector bound to this listener unless one is supplied
		if (detector == null) {
			detector = new GestureDetector(context, this);
		}
		this.context = context;
		// The parameter may have been replaced just above, so this stores the detector actually in
		// use.
		this.detector = detector;
	}

	public GestureHandler (BackTalk app, Context context) {
		this(app, context, null);
	}

	/**
	 * Every path returns false: result either stays false or comes from the base
	 * SimpleOnGestureListener.onFling, which returns false, so the fling is never reported as
	 * consumed.
	 */
	@Override
	public boolean onFling (MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

		boolean result = false;
		// Cleared on every fling, before the gesturesEnabled check, so even an ignored fling ends
		// the wait for a touch.
		talk.awaitingTouch = false;
		if (talk.gesturesEnabled) {

			// Both points are needed for the distances, so a null event is only logged and the
			// fling is ignored.
			if (event1 == null) {
				Log.e("BackTalk", "e1 Motion Event Null");

			} else if (event2 == null) {
				Log.e("BackTalk", "e2 Motion Event Null");

			} else {

				// diffY is positive when the finger moved up and diffX when it moved right, both
				// in pixels truncated to int. The next line maps the end point onto a 533-unit
				// screen height: on a 1066-pixel screen, an end at y=300 gives 533/1066*300 = 150,
				// which falls in the 66–220 head band.
				int diffY = (int) (event1.getY() - event2.getY());
				int diffX = (int) (event2.getX() - event1.getX());

				// End point of the fling, scaled to a screen height of 533 units
				float screenY = (int) (533.0F / talk.getResources().getDisplayMetrics().heightPixels * event2.getY());

				// Horizontal swipes
				if ((Math.abs(diffX) > 100) && (Math.abs(velocityX) > Math.abs(velocityY))){

					// Head area
					if ((screenY >= 66) && (screenY <= 220)){

						// A horizontal fling needs more than 100 pixels of sideways travel and
						// more horizontal than vertical speed. A positive velocityX means
						// rightward. The speed bands, in pixels per second, are above 1800, above
						// 1000 up to 1800, and the rest.
						if (velocityX > 0) {

							// The fastest band only shows a toast and counts the gesture: there is
							// no sound and no animation, and any voice keeps playing.
							if (velocityX > 1800/*Headsmash*/) {

								Toast.makeText(talk.getBaseContext(), R.string.headsmash_text, Toast.LENGTH_LONG).show();
								BackTalk.resetInteraction();
								talk.handleInteraction(100);
								talk.gestureCount = talk.gestureCount + 1;
							
							} else if (velocityX > 1000) {

								// nextInt(10) gives 0–9, so r of 5 or more (five of ten values)
								// picks effect 102 and the rest pick 105, an even split. Throwable
								// is swallowed so a failed effect doesn't stop the reaction.
								int r = new Random().nextInt(10);
								if (r >= 5 && r <= 10) { 
									try {
										EffectPlayer.play(102, 1.0F);
									} catch (Throwable t){}
								} else {
									try {
										EffectPlayer.play(105, 1.0F);
									} catch (Throwable t){}
								}

								// The voice is stopped and speaking is cleared before the new
								// animation so that speech doesn't carry on over the hit.
								// animationFrame is set to 1 so the new animation starts from its
								// first frame.
								BackTalk.resetInteraction();
								talk.handleInteraction(100);
								talk.gestureCount = talk.gestureCount + 1;
								talk.speaking = false;
								if (talk.voicePlayer != null && talk.voicePlayer.isPlaying()) {
									talk.voicePlayer.stop();
								}
								Log.i("BackTalk", "Launching HeadHitRight Animimation");
								talk.animationFrame = 1;
								talk.animationName = "HeadHitRightAnimation";
								talk.runAnimation();
							
							} else {

								int r = new Random().nextInt(10);
								if (r >= 5 && r <= 10) { 
									try {
										EffectPlayer.play(100, 1.0F);
									} catch (Throwable t){}
								} else {
									try {
										EffectPlayer.play(101, 1.0F);
									} catch (Throwable t){}
								}

								BackTalk.resetInteraction();
								// A slow head fling counts as a bump and passes 60 to
								// handleInteraction, where every other reaction in this method
								// passes 100.
								talk.handleInteraction(60);
								talk.gestureCount = talk.gestureCount + 1;
								talk.speaking = false;
								if (talk.voicePlayer != null && talk.voicePlayer.isPlaying()) {
									talk.voicePlayer.stop();
								}
								Log.i("BackTalk", "Launching HeadBumpRight Anim #1");
								talk.animationFrame = 1;
								talk.animationName = "HeadBumpRightAnimation";
								talk.runAnimation();
							
							}
						} else {

							// Leftward flings mirror the rightward bands with negative thresholds.
							// For example, velocityX = -1200 lands in the hit band and starts
							// HeadHitLeftAnimation.
							if (velocityX < -1800/*Headsmash*/) {

								Toast.makeText(talk.getBaseContext(), R.string.headsmash_text, Toast.LENGTH_LONG).show();
								BackTalk.resetInteraction();
								talk.handleInteraction(100);
								talk.gestureCount = talk.gestureCount + 1;
							
							} else if (velocityX < -1000) {

								int r = new Random().nextInt(10);
								if (r >= 5 && r <= 10) { 
									try {
										EffectPlayer.play(102, 1.0F);
									} catch (Throwable t){}
								} else {
									try {
										EffectPlayer.play(105, 1.0F);
									} catch (Throwable t){}
								}

								BackTalk.resetInteraction();
								talk.handleInteraction(100);
								talk.gestureCount = talk.gestureCount + 1;
								talk.speaking = false;
								if (talk.voicePlayer != null && talk.voicePlayer.isPlaying()) {
									talk.voicePlayer.stop();
								}
								Log.i("BackTalk", "Launching HeadHitLeft Animimation");
								talk.animationFrame = 1;
								talk.animationName = "HeadHitLeftAnimation";
								talk.runAnimation();
							
							} else {

								int r = new Random().nextInt(10);
								if (r >= 5 && r <= 10) { 
									try {
										EffectPlayer.play(100, 1.0F);
									} catch (Throwable t){}
								} else {
									try {
										EffectPlayer.play(101, 1.0F);
									} catch (Throwable t){}
								}

								BackTalk.resetInteraction();
								talk.handleInteraction(60);
								talk.gestureCount = talk.gestureCount + 1;
								talk.speaking = false;
								if (talk.voicePlayer != null && talk.voicePlayer.isPlaying()) {
									talk.voicePlayer.stop();
								}
								Log.i("BackTalk", "Launching HeadBumpLeft Anim #1");
								talk.animationFrame = 1;
								talk.animationName = "HeadBumpLeftAnimation";
								talk.runAnimation();
							
							}
						}
					} else if (screenY >= 440/*CartWheel*/){
						// The bottom band (screenY 440 and up) reacts only to leftward flings; a
						// rightward fling there does nothing.
						if (velocityX < 0) {
							Toast.makeText(talk.getBaseContext(), R.string.cartwheel_text, Toast.LENGTH_LONG).show();
							BackTalk.resetInteraction();
							talk.handleInteraction(100);
							talk.gestureCount = talk.gestureCount + 1;
						}
					} else if (screenY >= 260){
						// The middle band covers screenY 260–439. End points at 221–259 or below
						// 66 get no reaction at all.
						if (velocityX > 0) {

							// Each r from 0 to 4 picks one of five effects, 160 to 164, with equal
							// chance. The left and right branches differ only in the animation
							// they start.
							int r = new Random().nextInt(5);
							if (r >= 0 && r <= 0) { 
								try {
									EffectPlayer.play(160, 1.0F);
								} catch (Throwable t){}
							} else if (1 <= r && r <= 1) {
								try {
									EffectPlayer.play(161, 1.0F);
								} catch (Throwable t){}
							} else if (2 <= r && r <= 2) {
								try {
									EffectPlayer.play(162, 1.0F);
								} catch (Throwable t){}
							} else if (3 <= r && r <= 3) {
								try {
									EffectPlayer.play(163, 1.0F);
								} catch (Throwable t){}
							} else if (4 <= r && r <= 4) {
								try {
									EffectPlayer.play(164, 1.0F);
								} catch (Throwable t){}
							} 

							BackTalk.resetInteraction();
							talk.handleInteraction(100);
							talk.gestureCount = talk.gestureCount + 1;
							talk.speaking = false;
							if (talk.voicePlayer != null && talk.voicePlayer.isPlaying()) {
								talk.voicePlayer.stop();
							}
							Log.i("BackTalk", "Launching FlingRight Anim #1");
							talk.animationFrame = 1;
							talk.animationName = "FlingRightAnimation";
							talk.runAnimation();
						
						} else {

							int r = new Random().nextInt(5);
							if (r >= 0 && r <= 0) { 
								try {
									EffectPlayer.play(160, 1.0F);
								} catch (Throwable t){}
							} else if (1 <= r && r <= 1) {
								try {
									EffectPlayer.play(161, 1.0F);
								} catch (Throwable t){}
							} else if (2 <= r && r <= 2) {
								try {
									EffectPlayer.play(162, 1.0F);
								} catch (Throwable t){}
							} else if (3 <= r && r <= 3) {
								try {
									EffectPlayer.play(163, 1.0F);
								} catch (Throwable t){}
							} else if (4 <= r && r <= 4) {
								try {
									EffectPlayer.play(164, 1.0F);
								} catch (Throwable t){}
							} 

							BackTalk.resetInteraction();
							talk.handleInteraction(100);
							talk.gestureCount = talk.gestureCount + 1;
							talk.speaking = false;
							if (talk.voicePlayer != null && talk.voicePlayer.isPlaying()) {
								talk.voicePlayer.stop();
							}
							Log.i("BackTalk", "Launching FlingLeft Anim #1");
							talk.animationFrame = 1;
							talk.animationName = "FlingLeftAnimation";
							talk.runAnimation();
						
						}
					}

					// Only a fling that passes the horizontal test reaches here, whichever band it
					// ended in.
					result = super.onFling(event1, event2, velocityX, velocityY);
				} else if ((Math.abs(diffY) > 100) && (Math.abs(velocityY) > Math.abs(velocityX)) && (Math.abs(velocityY) > 600)){
						
					// A vertical fling needs more than 100 pixels of vertical travel, more
					// vertical than horizontal speed, and a vertical speed over 600. A positive
					// velocityY means downward. Unlike the other reactions this one skips
					// resetInteraction, and it cancels idleTimer so that no idle animation starts
					// over the fall.
					if (velocityY > 0){

						talk.handleInteraction(100);
						talk.gestureCount = talk.gestureCount + 1;
						talk.speaking = false;
						if (talk.voicePlayer != null && talk.voicePlayer.isPlaying()) {
							talk.voicePlayer.stop();
						}
						if (talk.idleTimer != null) {
							talk.idleTimer.cancel();
						}
						// flungDown is set, then both control panels close and their handle
						// backgrounds are cleared before FlingDownAnimation starts.
						talk.flungDown = true;
						talk.controlPanel.close();
						talk.controlPanelHandle.setBackgroundResource(0);
						talk.controlPanel2.close();
						talk.controlPanel2Handle.setBackgroundResource(0);
						Log.i("BackTalk", "Launching FlingDown Anim #1");
						talk.animationFrame = 1;
						talk.animationName = "FlingDownAnimation";
						talk.runAnimation();
						
						// Here the effect starts after runAnimation. r from nextInt(12) selects
						// one of twelve effects, from 170 for 0 up to 181 for 11.
						int r = new Random().nextInt(12);
						if (r >= 0 && r <= 0) { 
							try {
								EffectPlayer.play(170, 1.0F);
							} catch (Throwable t){}
						} else if (1 <= r && r <= 1) {
							try {
								EffectPlayer.play(171, 1.0F);
							} catch (Throwable t){}
						} else if (2 <= r && r <= 2) {
							try {
								EffectPlayer.play(172, 1.0F);
							} catch (Throwable t){}
						} else if (3 <= r && r <= 3) {
							try {
								EffectPlayer.play(173, 1.0F);
							} catch (Throwable t){}
						} else if (4 <= r && r <= 4) {
							try {
								EffectPlayer.play(174, 1.0F);
							} catch (Throwable t){}
						} else if (5 <= r && r <= 5) {
							try {
								EffectPlayer.play(175, 1.0F);
							} catch (Throwable t){}
						} else if (6 <= r && r <= 6) {
							try {
								EffectPlayer.play(176, 1.0F);
							} catch (Throwable t){}
						} else if (7 <= r && r <= 7) {
							try {
								EffectPlayer.play(177, 1.0F);
							} catch (Throwable t){}
						} else if (8 <= r && r <= 8) {
							try {
								EffectPlayer.play(178, 1.0F);
							} catch (Throwable t){}
						} else if (9 <= r && r <= 9) {
							try {
								EffectPlayer.play(179, 1.0F);
							} catch (Throwable t){}
						} else if (10 <= r && r <= 10) {
							try {
								EffectPlayer.play(180, 1.0F);
							} catch (Throwable t){}
						} else if (11 <= r && r <= 11) {
							try {
								EffectPlayer.play(181, 1.0F);
							} catch (Throwable t){}
						} 

					} else {
						// An upward fling only shows a toast and counts the gesture, with no sound
						// or animation.
						Toast.makeText(talk.getBaseContext(), R.string.flingup_text, Toast.LENGTH_LONG).show();
						BackTalk.resetInteraction();
						talk.handleInteraction(100);
						talk.gestureCount = talk.gestureCount + 1;
					}

					result = super.onFling(event1, event2, velocityX, velocityY);
				}
			}
		}

		return result;
	}

	@Override
	public boolean onSingleTapConfirmed (MotionEvent e) {
		return super.onSingleTapConfirmed(e);
	}

	/**
	 * Forwards every event to the detector and returns whether it consumed the event; onFling is
	 * called from inside this call.
	 */
	@Override
	public boolean onTouch (View view, MotionEvent event) {
		return (detector.onTouchEvent(event));
	}

	/**
	 * Returns the detector this listener feeds, whether it was built here or supplied.
	 */
	public GestureDetector getDetector() {
		return detector;
	}
	
}
